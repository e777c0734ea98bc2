package app.helper;

import android.app.Activity;

/**
 * Holds the given activity in a final field that is never replaced.
 */
public class ActivityWrapper implements g.d.a.b.j.c {

    public final Activity activity;

    public ActivityWrapper(Activity activity) {
        this.activity = activity;
    }
}
