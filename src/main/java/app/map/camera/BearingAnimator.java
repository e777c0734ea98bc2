/*
 * A Runnable that rotates a marker from startBearing toward targetBearing. Its progress is
 * measured from startTime and shaped by interpolator, and it reposts itself on handler about every
 * 16 ms until progress reaches 1.
 */
package app.map.camera;

import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.Interpolator;

import com.google.android.gms.maps.model.Marker;

public class BearingAnimator implements Runnable {
    public final long startTime;
    public final Interpolator interpolator;
    public final int durationMs;
    public final float targetBearing;
    public final float startBearing;
    public final Marker marker;
    public final Handler handler;

    public BearingAnimator(long startTime, Interpolator interpolator, int durationMs, float targetBearing, float startBearing, Marker marker, Handler handler) {
        this.startTime = startTime;
        this.interpolator = interpolator;
        this.durationMs = durationMs;
        this.targetBearing = targetBearing;
        this.startBearing = startBearing;
        this.marker = marker;
        this.handler = handler;
    }

    @Override
    public void run() {
        long elapsed = SystemClock.uptimeMillis() - startTime;
        // Progress is clamped at 1 so a late frame still lands on the end; e.g. 250 ms elapsed of
        // 500 with a linear interpolator gives t 0.5.
        float t = interpolator.getInterpolation(Math.min(1f, (float) elapsed / durationMs));
        float bearing = t * targetBearing + (1 - t) * startBearing;
        marker.setRotation(-bearing > 180 ? bearing / 2 : bearing);
        if (t < 1.0) {
            handler.postDelayed(this, 16);
        }
    }
}
