package app.map.camera;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import e.b.k.l_2;
import e.y.t;

import g.d.a.b.h.i_2;
import g.d.a.b.h.n_2;
import g.d.a.b.h.o;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

/**
 * Holds the map once it is ready and moves markers on it. callback must be set before the map
 * becomes ready, because it is called without a null check.
 */
public class MapController {
    public g.d.a.b.h.b map;

    public Activity activity;

    public MapActions callback;

    public MapController(Activity activity) {
        this.activity = activity;
    }


    /**
     * Any RemoteException here is rethrown as an unchecked e_2, so a failure stops the rest of the
     * setup.
     */
    public g.d.a.b.h.d_2 mapReadyCallback = new g.d.a.b.h.d_2() {
        @Override
        public void a(g.d.a.b.h.b googleMap) {

            map = googleMap;
            try {
                map.a.h(1);
            } catch (RemoteException e) {
                throw new g.d.a.b.h.h.e_2(e);
            }
            // map is assigned first so the onMapReady handler can already use it.
            callback.onMapReady();

            try {
                map.a.f0(new n_2(new g.d.a.b.h.b.a() {
                }));
            } catch (RemoteException e) {
                throw new g.d.a.b.h.h.e_2(e);
            }
            try {
                map.a.A(new i_2(new g.d.a.b.h.b.c() {
                }));
            } catch (RemoteException e) {
                throw new g.d.a.b.h.h.e_2(e);
            }


            try {
                // nightModeFlags matters only when l_2.b_3 is neither 1 nor 2.
                int nightModeFlags = MyApplication.appContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                // 1: forced light mode, 2: forced night mode, otherwise follow the system setting
                if (l_2.b_3 == 1) {
                    map.c(g.d.a.b.h.h.b.a(activity, R.raw.style_json));
                } else if (l_2.b_3 == 2) {
                    map.c(g.d.a.b.h.h.b.a(activity, R.raw.style_json_night));

                } else {
                    // Only an explicit UI_MODE_NIGHT_NO gets the light style; both "yes" and
                    // "undefined" fall through to the night style.
                    if (nightModeFlags == Configuration.UI_MODE_NIGHT_NO) {
                        map.c(g.d.a.b.h.h.b.a(activity, R.raw.style_json));
                    } else {
                        map.c(g.d.a.b.h.h.b.a(activity, R.raw.style_json_night));
                    }
                }
            } catch (Resources.NotFoundException e) {
                // A missing style is only logged, so the registration below still runs.
                Log.e("LOG", "Can't find style. Error: ", e);
            }


            try {
                map.a.d0(new o(new g.d.a.b.h.b.b_2() {
                }));
            } catch (RemoteException e) {
                throw new g.d.a.b.h.h.e_2(e);
            }
        }
    };


    /**
     * Returns null if either point is null, so callers must check the result before building a
     * camera update from it.
     */
    public final LatLngBounds buildBounds(LatLng latLng1, LatLng latLng2) {

        if (latLng1 != null && latLng2 != null) {
            LatLngBounds.a builder = new LatLngBounds.a();
            builder.a(latLng1);
            builder.a(latLng2);
            t.o(!Double.isNaN(builder.c), "no included points");
            return new LatLngBounds(new LatLng(builder.a, builder.c), new LatLng(builder.b, builder.d));
        }
        return null;
    }

    /**
     * Moves the marker and rotates it in parallel, both over timeInMs. m supplies the projection
     * for the starting point. Visibility is set once, on the final frame.
     */
    public void animateMarker(final g.d.a.b.h.h.c marker, final LatLng toPosition,
                              final boolean hideOnArrival, int timeInMs, int bearingTarget, g.d.a.b.h.b m) {
        // Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread.
        final Handler handler = new Handler();

        // rotate the marker towards the target bearing over the same duration
        float targetRotation = bearingTarget;
        Handler rotationHandler = new Handler();
        long rotationStart = SystemClock.uptimeMillis();
        float startRotation;
        try {
            startRotation = marker.a.B();
        } catch (RemoteException e) {
            throw new g.d.a.b.h.h.e_2(e);
        }
        // Gaps over 120 degrees snap straight to the target instead of animating. For example, 350
        // to 10 is a gap of 340, so the marker jumps.
        if (Math.abs(startRotation - targetRotation) > 120) {
            marker.d(targetRotation);
        } else {
            Interpolator rotationInterpolator = new LinearInterpolator();
            rotationHandler.post(new BearingAnimator(rotationStart, rotationInterpolator, timeInMs, targetRotation, startRotation, marker, rotationHandler));
        }

        final long start = SystemClock.uptimeMillis();
        g.d.a.b.h.g.d_2 proj;
        try {
            proj = m.a.I();
        } catch (RemoteException e) {
            throw new g.d.a.b.h.h.e_2(e);
        }
        LatLng markerPosition = marker.a();
        t.l(markerPosition);
        Point startPoint;
        try {
            // The current position is converted to a Point and back through the projection, and
            // the result is where interpolation starts.
            startPoint = (Point) g.d.a.b.d.c.D0(proj.M(markerPosition));
        } catch (RemoteException e) {
            throw new g.d.a.b.h.h.e_2(e);
        }
        t.l(startPoint);
        final LatLng startLatLng;
        try {
            startLatLng = proj.T(new g.d.a.b.d.c<>(startPoint));
        } catch (RemoteException e) {
            throw new g.d.a.b.h.h.e_2(e);
        }
        final long duration = timeInMs;

        final Interpolator interpolator = new LinearInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                // t is elapsed / duration. 500 ms into a 1000 ms move, t = 0.5 and the marker sits
                // at the midpoint. Frames repeat every 16 ms.
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation((float) elapsed
                        / duration);
                double lng = t * toPosition.c + (1 - t) * startLatLng.c;
                double lat = t * toPosition.b + (1 - t) * startLatLng.b;
                marker.c(new LatLng(lat, lng));
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                } else {
                    if (hideOnArrival) {
                        marker.e(false);
                    } else {
                        marker.e(true);
                    }
                }
            }
        });
    }


}
