/*
 * Holds the GoogleMap once it is ready and forwards its events to the MapActions callback.
 * mapReadyCallback stores the map and reports readiness. It then registers camera-idle,
 * marker-click and map-click listeners and picks a light or night style. buildBounds and
 * animateMarker are helpers; animateMarker drives position and rotation with Handler frames about
 * 16 ms apart.
 */
package app.map.camera;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

public class MapController {
    /**
     * Stays null until onMapReady assigns it; CameraBoundsUpdater checks for null before using it.
     */
    public GoogleMap map;

    public Activity activity;

    /**
     * Must be set before the map is ready, because onMapReady and every listener call it without a
     * null check.
     */
    public MapActions callback;

    public MapController(Activity activity) {
        this.activity = activity;
    }


    /**
     * Any RuntimeRemoteException here stops the rest of the setup.
     */
    public OnMapReadyCallback mapReadyCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap googleMap) {

            map = googleMap;
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            // Runs before the listeners and style below are set, so code inside it sees the map
            // without them.
            callback.onMapReady();

            // When the camera stops, its target, zoom and bearing go to onCameraIdle.
            map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {
                    // Only target position, zoom and bearing are filled in; the other MarkerState
                    // fields keep their defaults.
                    CameraPosition position = map.getCameraPosition();
                    MarkerState state = new MarkerState();
                    state.latitude = position.target.latitude;
                    state.longitude = position.target.longitude;
                    state.zoom = position.zoom;
                    state.bearing = position.bearing;
                    callback.onCameraIdle(state);
                }
            });
            map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // The returned value goes back to the map: true consumes the click and the
                    // default marker behaviour is skipped.
                    return callback.onMarkerClick(marker);
                }
            });


            try {
                // nightModeFlags matters only when the default night mode is neither 1 nor 2.
                int nightModeFlags = MyApplication.appContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                // 1: forced light mode, 2: forced night mode, otherwise follow the system setting
                if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_NO) {
                    map.setMapStyle(MapStyleOptions.loadRawResourceStyle(activity, R.raw.style_json));
                } else if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                    map.setMapStyle(MapStyleOptions.loadRawResourceStyle(activity, R.raw.style_json_night));

                } else {
                    // When following the system, only an explicit UI_MODE_NIGHT_NO picks the light
                    // style, and any other flag value gives the night style.
                    if (nightModeFlags == Configuration.UI_MODE_NIGHT_NO) {
                        map.setMapStyle(MapStyleOptions.loadRawResourceStyle(activity, R.raw.style_json));
                    } else {
                        map.setMapStyle(MapStyleOptions.loadRawResourceStyle(activity, R.raw.style_json_night));
                    }
                }
            } catch (Resources.NotFoundException e) {
                // Only a missing resource is caught; the map then keeps its default style.
                Log.e("LOG", "Can't find style. Error: ", e);
            }


            // A tap on the map hands the tapped point to onMapClick.
            map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    // Zoom and bearing stay 0 in states built from a tap.
                    MarkerState state = new MarkerState();
                    state.latitude = latLng.latitude;
                    state.longitude = latLng.longitude;
                    callback.onMapClick(state);
                }
            });
        }
    };


    /**
     * Returns bounds covering both points, or null when either point is null, so callers must
     * check the result.
     */
    public final LatLngBounds buildBounds(LatLng latLng1, LatLng latLng2) {

        if (latLng1 != null && latLng2 != null) {
            return new LatLngBounds.Builder().include(latLng1).include(latLng2).build();
        }
        return null;
    }

    /**
     * Moves the marker and rotates it in parallel, both over timeInMs. googleMap supplies the projection
     * for the starting point. Visibility is set once, on the final frame.
     */
    public void animateMarker(final Marker marker, final LatLng toPosition,
                              final boolean hideOnArrival, int timeInMs, int bearingTarget, GoogleMap googleMap) {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one.
        final Handler handler = new Handler();

        // rotate the marker towards the target bearing over the same duration
        float targetRotation = bearingTarget;
        Handler rotationHandler = new Handler();
        long rotationStart = SystemClock.uptimeMillis();
        float startRotation;
        startRotation = marker.getRotation();
        // Differences above 120 degrees snap at once instead of animating; e.g. 10 to 200 jumps,
        // while 10 to 100 animates over timeInMs. The difference is not wrapped, so 350 to 10
        // counts as 340 and snaps.
        if (Math.abs(startRotation - targetRotation) > 120) {
            marker.setRotation(targetRotation);
        } else {
            Interpolator rotationInterpolator = new LinearInterpolator();
            rotationHandler.post(new BearingAnimator(rotationStart, rotationInterpolator, timeInMs, targetRotation, startRotation, marker, rotationHandler));
        }

        final long start = SystemClock.uptimeMillis();
        Projection proj = googleMap.getProjection();
        LatLng markerPosition = marker.getPosition();
        // The start point is converted to screen coordinates and back through the projection, and
        // later frames start from that resolved point.
        Point startPoint = proj.toScreenLocation(markerPosition);
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final long duration = timeInMs;

        final Interpolator interpolator = new LinearInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation(Math.min(1f, (float) elapsed
                        / duration));
                // Latitude and longitude are interpolated separately; e.g. halfway from (35.0,
                // 51.0) to (35.2, 51.4) gives (35.1, 51.2).
                double lng = t * toPosition.longitude + (1 - t) * startLatLng.longitude;
                double lat = t * toPosition.latitude + (1 - t) * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                } else {
                    // Visibility is set only on the final frame, so the marker keeps its current
                    // visibility while it moves.
                    if (hideOnArrival) {
                        marker.setVisible(false);
                    } else {
                        marker.setVisible(true);
                    }
                }
            }
        });
    }


}
