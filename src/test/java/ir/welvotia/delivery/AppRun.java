package ir.welvotia.delivery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app the way Android does, under Robolectric: the manifest's Application, then its launcher
 * activity, following every activity and service the app starts. It runs the main looper while the app works, plays the
 * steps given in -Dapp.steps, then prints the texts on the screen it reached and saves a screenshot
 * (-Dapp.shot, default target/app-run.png). Not part of the test suite: run it by name (see README).
 * Steps, separated by ';': {@code type <view id> <text>}, {@code tap <view id>} (a click), {@code touch <view id>}
 * (a finger down and up), {@code drag <view id> <dy>} (a finger moved dy pixels), {@code longtap <view id>},
 * {@code back}, {@code wait <ms>}, {@code show} (prints the screen). An id may name its package ({@code android:button1}).
 * Each step waits -Dapp.pause ms first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {
    private Application app;
    private Activity current;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the phone is online: WorkManager waits for a validated network before it runs the push worker
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // frames follow the looper's clock, so the offer screen's timer bars don't run the clock ahead
        ShadowChoreographer.setPaused(true);
        // the driver grants what the app asks for
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        long pause = Long.getLong("app.pause", 4000);
        for (String step : System.getProperty("app.steps", "").split(";")) {
            String[] words = step.trim().split(" ", 3);
            if (words[0].isEmpty()) {
                continue;
            }
            run(pause);
            System.out.println("== step: " + step.trim());
            switch (words[0]) {
                case "type":
                    ((EditText) find(words[1])).setText(words[2]);
                    break;
                case "tap":
                    find(words[1]).performClick();
                    break;
                case "touch":
                    drag(find(words[1]), 0);
                    break;
                case "drag":
                    drag(find(words[1]), Float.parseFloat(words[2]));
                    break;
                case "longtap":
                    find(words[1]).performLongClick();
                    break;
                case "back":
                    current.onBackPressed();
                    break;
                case "wait":
                    run(Long.parseLong(words[1]));
                    break;
                case "show":
                    show();
                    break;
                default:
                    throw new IllegalArgumentException("unknown step " + step);
            }
        }
        run(pause);
        show();
        screenshot(new File(System.getProperty("app.shot", "target/app-run.png")));
    }

    /** Runs the main looper for a while, starting each activity that the app asks for. */
    private void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            TestBackend.idle(50);
            Intent next;
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                startService(next);
            }
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                    start(next);
                } else {
                    System.out.println("== the app opens outside itself: " + next);
                }
            }
        }
    }

    private void startService(Intent intent) {
        try {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            System.out.println("== service: " + type.getSimpleName());
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("== activity: " + type.getSimpleName());
            current = Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void drag(View view, float dy) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; dy != 0 && i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 250, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView();
    }

    private View find(String idName) {
        String[] name = idName.contains(":") ? idName.split(":", 2) : new String[]{app.getPackageName(), idName};
        int id = app.getResources().getIdentifier(name[1], "id", name[0]);
        View view = root().findViewById(id);
        if (view == null) {
            view = current.getWindow().getDecorView().findViewById(id);
        }
        if (view == null) {
            throw new IllegalStateException("no view " + idName + " on " + current.getClass().getSimpleName());
        }
        return view;
    }

    private void show() {
        List<String> texts = new ArrayList<>();
        collect(current.getWindow().getDecorView(), texts);
        System.out.println("== screen " + current.getClass().getSimpleName() + ": " + texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            List<String> dialogTexts = new ArrayList<>();
            collect(dialog.getWindow().getDecorView(), dialogTexts);
            System.out.println("== dialog: " + dialogTexts);
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) {
            List<String> toastTexts = new ArrayList<>();
            if (ShadowToast.getTextOfLatestToast() != null) {
                toastTexts.add(ShadowToast.getTextOfLatestToast());
            } else if (toast.getView() != null) {
                collectAll(toast.getView(), toastTexts);
            }
            System.out.println("== last toast: " + toastTexts);
        }
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private static void collectAll(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectAll(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private void screenshot(File file) throws Exception {
        View decor = root();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file.getAbsolutePath());
    }
}
