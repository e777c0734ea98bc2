package ir.welvotia.delivery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app the way Android does, under Robolectric: the manifest's Application, then its launcher
 * activity, following every activity the app starts. It runs the main looper while the app works, plays the
 * steps given in -Dapp.steps, then prints the texts on the screen it reached and saves a screenshot
 * (-Dapp.shot, default target/app-run.png). Not part of the test suite: run it by name (see README).
 * Steps, separated by ';': {@code type <view id> <text>}, {@code tap <view id>}, {@code longtap <view id>},
 * {@code back}, {@code wait <ms>}, {@code show} (prints the screen). Each step waits -Dapp.pause ms first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {
    private Application app;
    private Activity current;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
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
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                    start(next);
                } else {
                    System.out.println("== the app opens outside itself: " + next);
                }
            }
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

    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView();
    }

    private View find(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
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
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("== last toast: " + ShadowToast.getTextOfLatestToast());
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
