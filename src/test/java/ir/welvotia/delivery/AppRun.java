package ir.welvotia.delivery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.LocationListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the app the way Android does, under Robolectric: the manifest's Application, then its launcher
 * activity, following every activity and service the app starts. It runs the main looper while the app works, plays the
 * steps given in -Dapp.steps, then prints the texts on the screen it reached and saves a screenshot
 * (-Dapp.shot, default target/app-run.png). Not part of the test suite: run it by name (see README).
 * Steps, separated by ';': {@code type <view id> <text>}, {@code tap <view id>} (a click), {@code touch <view id>}
 * (a finger down and up), {@code drag <view id> <dy>} (a finger moved dy pixels), {@code longtap <view id>},
 * {@code back}, {@code wait <ms>}, {@code show} (prints the screen), {@code item <list id> <position>} (a tap on a row),
 * {@code fix <lat> <lng>} (a location fix), {@code away} (home, then back to the app after a pause). An id may name its
 * package ({@code android:button1}). Activities stop when another covers them and come back when it finishes; a stopped
 * service ends once nothing is bound to it. The phone: -Dapp.maker (Build.MANUFACTURER) and -Dapp.installed (other apps'
 * activities, package/class, comma-separated).
 * Each step waits -Dapp.pause ms first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {
    private Application app;
    /** The activities the app started, the one on screen last: a finished one is taken off and the one under it comes back. */
    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    /** The running services by class name: the ActivityManager lists them and a bindService reaches their binder. */
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /** Services asked to stop: each ends once no connection is bound any more (a binding keeps it, as on Android). */
    private final Set<String> stopping = new HashSet<>();

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the phone is online: WorkManager waits for a validated network before it runs the push worker
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // a sound lasts as long as its file (Robolectric's MediaPlayer plays none)
        ShadowMediaPlayer.setMediaInfoProvider(this::sound);
        // frames follow the looper's clock, so the offer screen's timer bars don't run the clock ahead
        ShadowChoreographer.setPaused(true);
        // the phone: its maker (-Dapp.maker) and the other apps' activities on it (-Dapp.installed, package/class, ...)
        if (System.getProperty("app.maker") != null) {
            ShadowBuild.setManufacturer(System.getProperty("app.maker"));
        }
        for (String name : System.getProperty("app.installed", "").split(",")) {
            if (!name.isEmpty()) {
                ComponentName other = ComponentName.unflattenFromString(name);
                shadowOf(app.getPackageManager()).addActivityIfNotPresent(other);
                ResolveInfo launcher = new ResolveInfo();
                launcher.activityInfo = app.getPackageManager().getActivityInfo(other, 0);
                shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
            }
        }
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
                    current().onBackPressed();
                    break;
                case "away":
                    // the driver leaves the app (home) and comes back to it after the pause
                    hide(activities.peekLast());
                    run(pause);
                    activities.peekLast().restart().resume();
                    break;
                case "item":
                    item(find(words[1]), Integer.parseInt(words[2]));
                    break;
                case "fix": {
                    // the device's location provider reports a fix to the services that listen for one
                    Location fix = new Location("fused");
                    fix.setLatitude(Double.parseDouble(words[1]));
                    fix.setLongitude(Double.parseDouble(words[2]));
                    fix.setTime(System.currentTimeMillis());
                    for (ServiceController<? extends Service> service : services.values()) {
                        if (service.get() instanceof LocationListener) {
                            ((LocationListener) service.get()).onLocationChanged(fix);
                        }
                    }
                    break;
                }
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
            try {
                TestBackend.idle(50);
            } catch (NullPointerException e) {
                // a theme change recreated the activity, which is up; then ActivityController asks for its window's
                // focus before a frame (frames wait for the looper's clock here) has attached the window
                if (!e.getStackTrace()[1].getMethodName().equals("windowFocusChanged")) {
                    throw e;
                }
            }
            Intent next;
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                startService(next);
            }
            while ((next = shadowOf(app).getNextStoppedService()) != null) {
                stopping.add(next.getComponent().getClassName());
            }
            for (Map.Entry<String, ServiceController<? extends Service>> service : services.entrySet()) {
                if (shadowOf(service.getValue().get()).isStoppedBySelf()) {
                    stopping.add(service.getKey());
                }
            }
            for (String name : new ArrayList<>(stopping)) {
                if (!services.containsKey(name)) {
                    stopping.remove(name);
                } else if (shadowOf(app).getBoundServiceConnections().isEmpty()) {
                    System.out.println("== service ends: " + name.substring(name.lastIndexOf('.') + 1));
                    stopping.remove(name);
                    services.remove(name).destroy();
                    listServices();
                }
            }
            for (ActivityController<? extends Activity> activity : new ArrayList<>(activities)) {
                if (activity.get().isFinishing() && activities.size() > 1) {
                    boolean onScreen = activity == activities.peekLast();
                    activities.remove(activity);
                    hide(activity).destroy();
                    if (onScreen) {
                        System.out.println("== back to: " + current().getClass().getSimpleName());
                        activities.peekLast().restart().resume();
                    }
                }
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
            ServiceController<? extends Service> service = services.get(type.getName());
            if (service == null) {
                service = Robolectric.buildService(type, intent).create();
                services.put(type.getName(), service);
                shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), service.get().onBind(intent));
                listServices();
            }
            stopping.remove(type.getName());
            service.withIntent(intent).startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("== activity: " + type.getSimpleName());
            if (!activities.isEmpty()) {
                hide(activities.peekLast());
            }
            activities.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The length of a sound of the app's, from its WAV header. */
    private ShadowMediaPlayer.MediaInfo sound(DataSource source) {
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            Uri uri = Uri.parse((String) field.get(source));
            byte[] header = new byte[44];
            try (DataInputStream in = new DataInputStream(app.getResources().openRawResource(Integer.parseInt(uri.getLastPathSegment())))) {
                in.readFully(header);
            }
            ByteBuffer wav = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
            return new ShadowMediaPlayer.MediaInfo((int) (wav.getInt(40) * 1000L / wav.getInt(28)), 0);
        } catch (Exception e) {
            throw new IllegalArgumentException("no sound at " + source, e);
        }
    }

    /** Pauses and stops the activity, as far as it is not already. */
    private static ActivityController<? extends Activity> hide(ActivityController<? extends Activity> activity) {
        Lifecycle.State state = ((LifecycleOwner) activity.get()).getLifecycle().getCurrentState();
        if (state.isAtLeast(Lifecycle.State.RESUMED)) {
            activity.pause();
        }
        if (state.isAtLeast(Lifecycle.State.STARTED)) {
            activity.stop();
        }
        return activity;
    }

    private Activity current() {
        return activities.peekLast().get();
    }

    private void listServices() {
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (String name : services.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, name);
            running.add(info);
        }
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(running);
    }

    /** A tap on the row at this position of a list. */
    private static void item(View list, int position) {
        if (list instanceof AdapterView) {
            AdapterView<?> rows = (AdapterView<?>) list;
            rows.performItemClick(rows.getChildAt(position - rows.getFirstVisiblePosition()), position, rows.getItemIdAtPosition(position));
        } else {
            ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView.performClick();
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
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView();
    }

    private View find(String idName) {
        String[] name = idName.contains(":") ? idName.split(":", 2) : new String[]{app.getPackageName(), idName};
        int id = app.getResources().getIdentifier(name[1], "id", name[0]);
        View view = root().findViewById(id);
        if (view == null) {
            view = current().getWindow().getDecorView().findViewById(id);
        }
        if (view == null) {
            throw new IllegalStateException("no view " + idName + " on " + current().getClass().getSimpleName());
        }
        return view;
    }

    private void show() {
        List<String> texts = new ArrayList<>();
        collect(current().getWindow().getDecorView(), texts);
        System.out.println("== screen " + current().getClass().getSimpleName() + ": " + texts);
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
