/*
 * Replaces the content of an activity's container with a fragment after a 100 ms delay, and can
 * recolour the system bars. create fills an instance and the static fields; callers may then
 * change the public fields before calling replaceFragment. The window changes run at once, before
 * the delayed commit.
 */
package app.helper;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentReplacer {

    public static FragmentReplacer instance;
    public static Activity activity;
    public Fragment fragment = null;
    public String tag = null;
    public boolean addToBackStack = true;
    public FragmentManager fragmentManager = null;
    public int barColor = -1; // -1 leaves the bar colors unchanged
    public boolean immersive = false;
    public int containerId = android.R.id.content;

    /**
     * Each call overwrites the static instance and activity; a replace already requested still
     * commits its own fragment.
     */
    public static FragmentReplacer create(FragmentActivity activity, Fragment fragment) {
        instance = new FragmentReplacer();
        FragmentReplacer.activity = activity;
        // The tag is the fragment's simple class name, so two fragments of one class share a tag
        // and findFragmentByTag returns only one of them.
        instance.tag = fragment.getClass().getSimpleName();
        instance.fragment = fragment;
        instance.fragmentManager = activity.getSupportFragmentManager();
        return instance;
    }


    public void replaceFragment() {
        final FragmentReplacer instance = this; // the pending transaction keeps its own fragment
        try {
            // new Handler() binds to the calling thread's Looper, so replaceFragment must be
            // called on a thread that has one, normally the main thread; the commit runs after
            // this method has returned.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (instance.fragment != null) {
                        FragmentTransaction transaction = instance.fragmentManager.beginTransaction();
                        if (instance.addToBackStack) {
                            // Recording the transaction lets Back undo the replace; the entry gets
                            // no name.
                            transaction.addToBackStack(null);
                        }
                        transaction.replace(
                                instance.containerId,
                                instance.fragment,
                                instance.tag
                        );
                        transaction.commit();
                    } else
                        Log.e("c", "can't replace " + tag + " to " + containerId);
                }
            }, 100);
            try {
                // Uses the static activity from the most recent create call.
                Window window = activity.getWindow();
                if (immersive && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
                // Both bars get the same colour; -1, which as an ARGB int is opaque white, means
                // leave them unchanged.
                if (barColor != -1) {
                    window.setNavigationBarColor(barColor);
                    window.setStatusBarColor(barColor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("c", "can't replace " + tag + " to " + containerId);
        }
    }

}
