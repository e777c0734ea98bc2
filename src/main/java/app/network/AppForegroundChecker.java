/*
 * Reports whether this app's own process is currently ranked foreground by the system.
 * isAppInForeground runs the task and blocks on get() until doInBackground returns, so the caller
 * waits for the whole scan. An interrupt or execution failure is printed and yields false.
 * doInBackground matches each running process on both its name equalling the package name and its
 * importance being IMPORTANCE_FOREGROUND.
 */
package app.network;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class AppForegroundChecker extends AsyncTask<Context, Void, Boolean> {

    public static boolean isAppInForeground(Context context) {
        Boolean result = false;
        try {
            result = new AppForegroundChecker().execute(context).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public Boolean doInBackground(Context... contexts) {
        boolean isInForeground = false;
        // The application context supplies both the ActivityManager and the package name compared
        // below.
        Context context = contexts[0].getApplicationContext();
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> tasks = activityManager.getRunningAppProcesses();
        // With a null list the result stays false.
        if (tasks != null) {
            final String packageName = context.getPackageName();
            for (final ActivityManager.RunningAppProcessInfo task : tasks) {
                if (task.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && task.processName.equals(packageName)) {
                    isInForeground = true;
                    break;
                }
            }
        }
        return isInForeground;
    }
}
