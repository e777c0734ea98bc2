/*
 * Runs a foreground service that hosts a Linphone SIP Core. onCreate turns on log collection,
 * copies the two config files from raw resources into the app's files directory, and creates the
 * Core from them with a listener that logs call states. onStartCommand posts the foreground
 * notification on every start. Only on the first start does it publish the static instance, start
 * the Core and schedule iterate every 20 ms on the main thread. onDestroy reverses this, and
 * isRunning reports whether instance is set.
 */
package app.phone;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import ir.welvotia.delivery.views.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.Factory;
import org.linphone.core.LogCollectionState;
import org.linphone.core.tools.Log;
import org.linphone.mediastream.Version;
import ir.welvotia.delivery.iranpeyk.R;

public class LinphoneService extends Service {
    /**
     * Set only by the first onStartCommand and cleared in onDestroy; isRunning reads it.
     */
    public static LinphoneService instance;
    public static final String TAG = LinphoneService.class.getSimpleName();
    public CoreListenerStub coreListener;
    public Core core;
    public Handler handler;
    public Timer timer;

    /**
     * Copies in 8048-byte chunks into a private file in the files directory, replacing any
     * existing file. Only size bytes are written per read, so a 20000-byte resource is written as
     * 8048, 8048 and 3904 bytes.
     */
    public final void copyRawResource(int id, String to) throws IOException {
        FileOutputStream feDest = openFileOutput(to, MODE_PRIVATE);
        InputStream is = getResources().openRawResource(id);
        int size = 0;
        byte[] buffer = new byte[8048];
        while ((size = is.read(buffer)) != -1) {
            feDest.write(buffer, 0, size);
        }
        feDest.flush();
        feDest.close();
        is.close();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String filesDir = this.getFilesDir().getAbsolutePath();
        Factory.instance().setLogCollectionPath(filesDir);
        Factory.instance().enableLogCollection(LogCollectionState.Enabled);
        Factory.instance().setDebugMode(true, getString(R.string.app_name));

        PackageInfo pinfo = null;
        StringBuilder sb = new StringBuilder();
        sb.append("DEVICE=").append(Build.DEVICE).append("\n");
        sb.append("MODEL=").append(Build.MODEL).append("\n");
        sb.append("MANUFACTURER=").append(Build.MANUFACTURER).append("\n");
        sb.append("SDK=").append(Build.VERSION.SDK_INT).append("\n");
        sb.append("Supported ABIs=");
        for (String abi : Version.getCpuAbis()) {
            sb.append(abi).append(", ");
        }
        sb.append("\n");
        Log.i(sb.toString());
        try {
            // If the lookup fails, pinfo stays null and the version is logged as unknown.
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException nnfe) {
            Log.e(nnfe);
        }
        if (pinfo != null) {
            Log.i("[Service] Linphone version is ", pinfo.versionName + " (" + pinfo.versionCode + ")");
        } else {
            Log.i("[Service] Linphone version is unknown");
        }
        handler = new Handler();
        coreListener = new CoreListenerStub() {
            @Override
            public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
                android.util.Log.i(TAG, "onCallStateChanged: " + state);
                if (state == Call.State.IncomingReceived) {
                    // incoming calls are only logged
                }
            }
        };

        try {
            int defaultConfigId = getResources().getIdentifier("linphonerc_default", "raw", getPackageName());
            int factoryConfigId = getResources().getIdentifier("linphonerc_factory", "raw", getPackageName());
            String rcPath = filesDir + "/" + ".linphonerc";
            File rcConf = new File(rcPath);
            // createCore takes the first path as the writable config and the second as the factory
            // config. .linphonerc is copied only when absent, so settings the Core saved there
            // survive restarts, while linphonerc is overwritten on every creation.
            if (!rcConf.exists()) {
                copyRawResource(defaultConfigId, rcConf.getName());
            }
            copyRawResource(factoryConfigId, "linphonerc");
        } catch (IOException ioe) {
            Log.e(ioe);
        }
        core = Factory.instance().createCore(filesDir + "/.linphonerc", filesDir + "/linphonerc", this);
        core.addListener(coreListener);

        String userCerts = getFilesDir().getAbsolutePath() + "/user-certs";
        File f = new File(userCerts);
        // A failed mkdir is only logged, and the path is still handed to the Core.
        if (!f.exists()) {
            if (!f.mkdir()) {
                Log.e(userCerts + " can't be created.");
            }
        }
        core.setUserCertificatesPath(userCerts);
    }

    @Override
    public void onDestroy() {
        // The listener is removed before stopping so no callbacks arrive during shutdown. Nulling
        // core makes any iterate runnable still queued on the handler skip its work. Clearing
        // instance makes isRunning false.
        core.removeListener(coreListener);
        timer.cancel();
        core.stop();
        core = null;
        instance = null;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.i(TAG, "onStartCommand");

        Intent notifIntent = new Intent(this, SplashActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notifIntent, 0);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "PhoneServiceChanel");
        builder.setContentText("\u062a\u0644\u0641\u0646 \u0634\u0645\u0627 \u0641\u0639\u0627\u0644 \u0627\u0633\u062a");
        builder.setContentTitle("\u062a\u0644\u0641\u0646 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a\u06cc");
        builder.setSmallIcon(ir.welvotia.delivery.iranpeyk.R.drawable.ic_baseline_local_taxi_24);
        builder.setContentIntent(pendingIntent);
        // Called before the instance check, so every start command posts the foreground
        // notification with id 9, repeats included.
        startForeground(9, builder.build());

        // Later start commands stop here, so the Core is started and the timer scheduled once per
        // service instance.
        if (instance != null) {
            return START_NOT_STICKY;
        }
        instance = this;
        core.start();
        // The TimerTask runs on the timer's own thread and posts each iterate to handler. handler
        // was created in onCreate on the main thread, so the Core is always driven from there.
        TimerTask lTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (core != null) {
                            core.iterate();
                        }
                    }
                });
            }
        };
        timer = new Timer("Linphone scheduler");
        // No initial delay, then a fixed 20 ms between runs, about 50 iterations a second.
        timer.schedule(lTask, 0, 20);
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        android.util.Log.i(TAG, "onTaskRemoved: ");
        super.onTaskRemoved(rootIntent);
    }

    public static boolean isRunning() {
        return instance != null;
    }
}
