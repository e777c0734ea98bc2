/*
 * Drives one of two map views in an activity: the Google map in a MapFragment when mapMode is 0,
 * or the Neshan MapView when it is 1. initMap must run first. It finds both views, inside
 * overlayView if one was set or else the window root, hides both, shows the chosen one and builds
 * its wrapper, handing the MapActions callback to MapController for the Google map. Every marker,
 * camera and settings method then acts only in mode 0 through mapWrapper.map, and does nothing or
 * returns null otherwise. Most map calls sit in try/catch blocks that print and swallow
 * exceptions, so a failing call leaves the map unchanged.
 */
package app.map.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import app.helper.PermissionHelper;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import app.helper.AppUtils;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

import org.neshan.mapsdk.MapView;

public class NeshanMapController {
    /**
     * Set by initMap in mode 0; its map field is the GoogleMap that every mode-0 method reads.
     */
    public MapController mapWrapper;
    /**
     * Set by initMap in mode 1 only; no other method here reads it.
     */
    public MapViewWrapper neshanPresenter;
    public View googleMapView;
    public MapView neshanMapView;
    /**
     * When set before initMap, both map views are looked up inside this view instead of the
     * activity's root view.
     */
    public View overlayView = null;
    /**
     * 0 selects the Google map and 1 the Neshan view; any other value makes initMap hide both
     * views and build no wrapper, and every mode-0 method then does nothing.
     */
    public int mapMode = 0;
    public Activity activity;

    public NeshanMapController(Activity activity) {
        this.activity = activity;
    }

    public void setOverlayView(View overlayView) {
        this.overlayView = overlayView;
    }


    /**
     * Returns null outside mode 0 or when the state has no icon; otherwise adds a marker at the
     * state's position, using its bearing as rotation and its visibility flag.
     */
    public Marker addMarker(MarkerState state) {
        Marker marker = null;
        if (mapMode != 0) {
            return null;
        }
        if (state.icon != null) {
            marker = mapWrapper.map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(state.icon)).rotation(state.bearing).visible(state.visible).position(new LatLng(state.latitude, state.longitude)));
        }
        return marker;
    }

    /**
     * Same as addMarker(MarkerState) for an icon, a position, a rotation and a visibility.
     */
    public Marker addMarker(Bitmap icon, LatLng position, float rotation, boolean visible) {
        MarkerState state = new MarkerState();
        state.icon = icon;
        state.latitude = position.latitude;
        state.longitude = position.longitude;
        state.bearing = rotation;
        state.visible = visible;
        return addMarker(state);
    }

    /**
     * Animates only in mode 0, always with zero tilt.
     */
    public void animateCamera(MarkerState markerState) {
        if (mapMode == 0) {
            // The float duration is truncated to int milliseconds, and anything at or below 0
            // becomes 1000, so a duration of 0.4 also animates for one second.
            int duration = (int) markerState.duration;
            if (duration <= 0) {
                duration = 1000;
            }
            try {
                LatLng target = new LatLng(markerState.latitude, markerState.longitude);
                float zoom = markerState.zoom;
                float bearing = markerState.bearing;
                CameraPosition position = new CameraPosition(target, zoom, 0.0F, bearing);
                mapWrapper.map.animateCamera(CameraUpdateFactory.newCameraPosition(position), duration, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null outside mode 0; if the Google map is null, the new state keeps MarkerState's
     * default fields instead of the camera's target, bearing and zoom.
     */
    public MarkerState getCameraRequest() {
        if (mapMode != 0) {
            return null;
        }
        MapController controller = mapWrapper;
        MarkerState markerState = new MarkerState();
        GoogleMap googleMap = controller.map;
        if (googleMap != null) {
            markerState.latitude = googleMap.getCameraPosition().target.latitude;
            markerState.longitude = controller.map.getCameraPosition().target.longitude;
            markerState.bearing = controller.map.getCameraPosition().bearing;
            markerState.zoom = controller.map.getCameraPosition().zoom;
        }
        return markerState;
    }

    /**
     * Jumps the camera with no animation, zero tilt and the state's zoom and bearing; unlike
     * animateCamera it ignores duration.
     */
    public void moveCamera(MarkerState markerState) {
        if (mapMode == 0) {
            try {
                LatLng target = new LatLng(markerState.latitude, markerState.longitude);
                float zoom = markerState.zoom;
                float bearing = markerState.bearing;
                CameraPosition position = new CameraPosition(target, zoom, 0.0F, bearing);
                mapWrapper.map.moveCamera(CameraUpdateFactory.newCameraPosition(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This and the following setters forward one flag to the Google map or its UiSettings in mode
     * 0 and ignore it in any other mode.
     */
    public void setMyLocationButtonEnabled(boolean isEnabled) {
        if (mapMode == 0) {
            try {
                mapWrapper.map.getUiSettings().setMyLocationButtonEnabled(isEnabled);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Without location permission this only starts the request, through
     * MyApplication.currentActivity rather than this.activity, and leaves the location layer as it
     * was, so the caller has to call again after permission is granted.
     */
    public void setMyLocationEnabled(boolean isEnabled) {
        if (mapMode == 0) {
            try {
                // ask for the location permission first when it is still needed
                if (!PermissionHelper.hasLocationPermission(MyApplication.currentActivity)) {
                    PermissionHelper.requestLocationPermission(MyApplication.currentActivity);
                } else {
                    mapWrapper.map.setMyLocationEnabled(isEnabled);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setCompassEnabled(boolean isEnabled) {
        if (mapMode == 0) {
            try {
                mapWrapper.map.getUiSettings().setCompassEnabled(isEnabled);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setBuildingsEnabled(boolean isEnabled) {
        if (mapMode == 0) {
            try {
                mapWrapper.map.setBuildingsEnabled(isEnabled);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setIndoorEnabled(boolean isEnabled) {
        if (mapMode == 0) {
            try {
                mapWrapper.map.setIndoorEnabled(isEnabled);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setTrafficEnabled(boolean isEnabled) {
        if (mapMode == 0) {
            try {
                mapWrapper.map.setTrafficEnabled(isEnabled);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setZoomControlsEnabled(boolean isEnabled) {
        if (mapMode == 0) {
            try {
                mapWrapper.map.getUiSettings().setZoomControlsEnabled(isEnabled);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void initMap(MapActions callback) {
        View v = activity.getWindow().getDecorView().getRootView();
        v = (overlayView != null) ? overlayView : v;
        googleMapView = v.findViewById(R.id.gMap);
        neshanMapView = v.findViewById(R.id.nMap);

        // Both views start hidden so that only the one chosen by mapMode below becomes visible.
        googleMapView.setVisibility(View.GONE);
        neshanMapView.setVisibility(View.GONE);

        switch (mapMode) {
            case 0:
                googleMapView.setVisibility(View.VISIBLE);
                MapController controller = new MapController(activity);
                mapWrapper = controller;
                controller.callback = callback;
                // The cast requires R.id.gMap to hold a MapFragment; getMapAsync delivers the
                // GoogleMap later through controller.mapReadyCallback, not during this call.
                MapFragment fragment = (MapFragment) controller.activity.getFragmentManager().findFragmentById(R.id.gMap);
                fragment.getMapAsync(controller.mapReadyCallback);
                break;

            case 1:
                neshanMapView.setVisibility(View.VISIBLE);
                neshanPresenter = new MapViewWrapper(activity,neshanMapView);
                break;
        }

    }

    /**
     * Fits the camera to all non-null points after a 500 ms delay. The padding reaches
     * CameraBoundsUpdater in left, top, right, bottom order. Example: points (1, 2) and (3, 0) give
     * south-west (1, 0) and north-east (3, 2).
     */
    public void zoomToBounds(int left, int top, int right, int bottom, LatLng... coordinates) {
        if (mapMode == 0) {
            MapController controller = mapWrapper;
            try {
                // An empty argument list schedules nothing.
                if (coordinates.length != 0) {
                    // The first point seeds both corners; when it is null, the first non-null point does.
                    LatLng southWest = coordinates[0];
                    LatLng northEast = coordinates[0];
                    // widen both corners until every point lies inside them
                    for (LatLng point : coordinates) {
                        if (point != null) {
                            if (southWest == null) southWest = northEast = point;
                            if (point.latitude < southWest.latitude) {
                                southWest = new LatLng(point.latitude, southWest.longitude);
                            }
                            if (point.latitude > northEast.latitude) {
                                northEast = new LatLng(point.latitude, northEast.longitude);
                            }
                            if (point.longitude > northEast.longitude) {
                                northEast = new LatLng(northEast.latitude, point.longitude);
                            }
                            if (point.longitude < southWest.longitude) {
                                southWest = new LatLng(southWest.latitude, point.longitude);
                            }
                        }
                    }
                    // A null result from buildBounds schedules nothing.
                    LatLngBounds bounds = controller.buildBounds(southWest, northEast);
                    if (bounds != null) {
                        // Posted on the main handler 500 ms later rather than applied now, so the
                        // camera fits the points only after this method has returned.
                        MyApplication.mainHandler.postDelayed(new CameraBoundsUpdater(controller, left, top, right, bottom, bounds), 500L);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Only in mode 0; any exception from the marker or the animation is printed and swallowed.
     */
    public void updateMarker(Marker marker, MarkerState markerState) {
        if (mapMode == 0) {
            MapController controller = mapWrapper;
            try {
                marker.getPosition();
                // Distance between the marker's current position and the new target, as an int
                // from AppUtils.distanceMeters.
                int distance = AppUtils.distanceMeters(marker.getPosition(), markerState.getPosition());
                BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(markerState.icon);
                // The icon is replaced on every call, even when the position below stays put.
                marker.setIcon(icon);
                // Shifts under 5 are dropped, so a 3 m move changes only the icon, while 5 or more
                // moves the marker.
                if (distance >= 5) {
                    // A zero duration sets position and rotation at once; otherwise MapController
                    // animates over the duration truncated to int, with the bearing also
                    // truncated, so 89.7 becomes 89.
                    if (markerState.duration == 0.0F) {
                        marker.setPosition(markerState.getPosition());
                        marker.setRotation(markerState.bearing);
                    } else {
                        controller.animateMarker(marker, new LatLng(markerState.latitude, markerState.longitude), false, (int) markerState.duration, (int) markerState.bearing, controller.map);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
