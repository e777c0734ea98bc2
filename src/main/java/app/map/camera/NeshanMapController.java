package app.map.camera;

import android.app.Activity;
import android.os.Looper;
import android.os.RemoteException;
import android.view.View;

import app.helper.PermissionHelper;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import e.y.t;

import g.d.a.b.f.d.i_2;
import g.d.a.b.h.k_2;
import g.d.a.b.h.l_2;
import g.d.a.b.h.m_2;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

import org.neshan.mapsdk.MapView;

/**
 * Drives the map chosen by mapMode: 0 uses the gMap view through mapWrapper, 1 uses the nMap view
 * through neshanPresenter. Every method except initMap does nothing, or returns null, unless
 * mapMode is 0.
 */
public class NeshanMapController {
    public MapController mapWrapper;
    public MapViewWrapper neshanPresenter;
    public View googleMapView;
    public MapView neshanMapView;
    /**
     * When set, the map views are looked up inside this view instead of the window root.
     */
    public View overlayView = null;
    /**
     * Must be set before initMap; only initMap reads it to choose which view to show.
     */
    public int mapMode = 0;
    public Activity activity;

    public NeshanMapController(Activity activity) {
        this.activity = activity;
    }


    /**
     * Returns null in any mode other than 0, when state.icon is null, or when the map returns no
     * delegate.
     */
    public g.d.a.b.h.h.c addMarker(MarkerState state) {
        g.d.a.b.h.h.c marker = null;
        if (mapMode != 0) {
            return null;
        }
        MapController controller = mapWrapper;
        if (state.icon != null) {
            g.d.a.b.h.b googleMap = controller.googleMap;
            g.d.a.b.h.h.d_2 options = new g.d.a.b.h.h.d_2();
            options.e_4 = t.K(state.icon);
            options.k = state.bearing;
            options.i = state.visible;
            options.b_3 = new LatLng(state.latitude, state.longitude);
            try {
                t.m(options, "MarkerOptions must not be null.");
                i_2 markerDelegate = googleMap.a.q0(options);
                if (markerDelegate != null) {
                    marker = new g.d.a.b.h.h.c(markerDelegate);
                }
            } catch (RemoteException e) {
                throw new g.d.a.b.h.h.e_2(e);
            }
        }
        return marker;
    }

    /**
     * Animated move. A duration of zero or less falls back to 1000 ms, and tilt is always 0.
     */
    public void animateCamera(MarkerState markerState) {
        if (mapMode == 0) {
            MapController controller = mapWrapper;
            int duration = (int) markerState.duration;
            if (duration <= 0) {
                duration = 1000;
            }
            try {
                LatLng target = new LatLng(markerState.latitude, markerState.longitude);
                t.m(target, "location must not be null.");
                float zoom = markerState.zoom;
                float bearing = markerState.bearing;
                CameraPosition position = new CameraPosition(target, zoom, 0.0F, bearing);
                g.d.a.b.h.b googleMap = controller.googleMap;
                g.d.a.b.h.a cameraUpdate = t.x0(position);
                try {
                    t.m(cameraUpdate, "CameraUpdate must not be null.");
                    googleMap.a.b0(cameraUpdate.a, duration, null);
                } catch (RemoteException e) {
                    throw new g.d.a.b.h.h.e_2(e);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null in other modes. If googleMap is not set yet, it returns a MarkerState with its
     * default field values.
     */
    public MarkerState getCameraRequest() {
        if (mapMode != 0) {
            return null;
        }
        MapController controller = mapWrapper;
        MarkerState markerState = new MarkerState();
        g.d.a.b.h.b googleMap = controller.googleMap;
        if (googleMap != null) {
            markerState.latitude = googleMap.a().target.latitude;
            markerState.longitude = controller.googleMap.a().target.longitude;
            markerState.bearing = controller.googleMap.a().bearing;
            markerState.zoom = controller.googleMap.a().zoom;
        }
        return markerState;
    }

    /**
     * Same as animateCamera, but the camera jumps immediately with no duration.
     */
    public void moveCamera(MarkerState markerState) {
        if (mapMode == 0) {
            MapController controller = mapWrapper;
            try {
                LatLng target = new LatLng(markerState.latitude, markerState.longitude);
                t.m(target, "location must not be null.");
                float zoom = markerState.zoom;
                float bearing = markerState.bearing;
                CameraPosition position = new CameraPosition(target, zoom, 0.0F, bearing);
                g.d.a.b.h.b googleMap = controller.googleMap;
                g.d.a.b.h.a cameraUpdate = t.x0(position);
                try {
                    t.m(cameraUpdate, "CameraUpdate must not be null.");
                    googleMap.a.Q(cameraUpdate.a);
                } catch (RemoteException e) {
                    throw new g.d.a.b.h.h.e_2(e);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setMyLocationButtonEnabled(boolean isEnabled) {
        if (mapMode == 0) {
            MapController controller = mapWrapper;
            try {
                g.d.a.b.h.f_2 uiSettings = controller.googleMap.b();
                try {
                    uiSettings.a.t(isEnabled);
                } catch (RemoteException e) {
                    throw new g.d.a.b.h.h.e_2(e);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * If location permission is still missing, only the request is made and the flag is not
     * applied. Call again after the permission is granted.
     */
    public void setMyLocationEnabled(boolean isEnabled) {
        if (mapMode == 0) {
            MapController controller = mapWrapper;
            try {
                // ask for the location permission first when it is still needed
                if (PermissionHelper.needsLocationPermission(MyApplication.currentActivity)) {
                    PermissionHelper.requestLocationPermission(MyApplication.currentActivity);
                } else {
                    g.d.a.b.h.b googleMap = controller.googleMap;
                    try {
                        googleMap.a.i0(isEnabled);
                    } catch (RemoteException e) {
                        throw new g.d.a.b.h.h.e_2(e);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setCompassEnabled(boolean isEnabled) {
        if (mapMode == 0) {
            MapController controller = mapWrapper;
            try {
                g.d.a.b.h.f_2 uiSettings = controller.googleMap.b();
                try {
                    uiSettings.a.x0(isEnabled);
                } catch (RemoteException e) {
                    throw new g.d.a.b.h.h.e_2(e);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setTrafficEnabled(boolean isEnabled) {
        if (mapMode == 0) {
            MapController controller = mapWrapper;
            try {
                g.d.a.b.h.b googleMap = controller.googleMap;
                try {
                    googleMap.a.u0(isEnabled);
                } catch (RemoteException e) {
                    throw new g.d.a.b.h.h.e_2(e);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setZoomControlsEnabled(boolean isEnabled) {
        if (mapMode == 0) {
            MapController controller = mapWrapper;
            try {
                g.d.a.b.h.f_2 uiSettings = controller.googleMap.b();
                try {
                    uiSettings.a.p0(isEnabled);
                } catch (RemoteException e) {
                    throw new g.d.a.b.h.h.e_2(e);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * In mode 0 this must run on the main thread, or IllegalStateException is thrown. Both views
     * are hidden first so only the chosen one shows; any other mapMode leaves both hidden.
     */
    public void initMap(MapActions callback) {
        View v = activity.getWindow().getDecorView().getRootView();
        v = (overlayView != null) ? overlayView : v;
        googleMapView = v.findViewById(R.id.gMap);
        neshanMapView = (MapView) v.findViewById(R.id.nMap);

        googleMapView.setVisibility(View.GONE);
        neshanMapView.setVisibility(View.GONE);

        switch (mapMode) {
            case 0:
                googleMapView.setVisibility(View.VISIBLE);
                MapController controller = new MapController(activity);
                mapWrapper = controller;
                controller.callback = callback;
                MapFragment fragment = (MapFragment) controller.activity.getFragmentManager().findFragmentById(R.id.gMap);
                g.d.a.b.h.d_2 mapReadyCallback = controller.mapReadyCallback;
                if (Looper.getMainLooper() != Looper.myLooper()) {
                    throw new IllegalStateException("getMapAsync must be called on the main thread.");
                }
                t.m(mapReadyCallback, "callback must not be null.");
                // hand the callback to the map delegate, or queue it until the delegate exists
                m_2 fragmentHelper = fragment.b;
                l_2 mapDelegate = fragmentHelper.a;
                if (mapDelegate != null) {
                    try {
                        mapDelegate.b.j(new k_2(mapReadyCallback));
                    } catch (RemoteException e) {
                        throw new g.d.a.b.h.h.e_2(e);
                    }
                } else {
                    fragmentHelper.h.add(mapReadyCallback);
                }
                break;

            case 1:
                neshanMapView.setVisibility(View.VISIBLE);
                neshanPresenter = new MapViewWrapper(activity,neshanMapView);
                break;
        }

    }

    /**
     * Fits the camera to all non-null points after a 500 ms delay. The padding reaches
     * ZoomToBoundsTask in top, left, right, bottom order. Example: points (1, 2) and (3, 0) give
     * south-west (1, 0) and north-east (3, 2).
     */
    public void zoomToBounds(int left, int top, int right, int bottom, LatLng... coordinates) {
        if (mapMode == 0) {
            MapController controller = mapWrapper;
            try {
                if (coordinates.length != 0) {
                    // The first point seeds both corners, so it must not be null.
                    LatLng southWest = coordinates[0];
                    LatLng northEast = coordinates[0];
                    // widen both corners until every point lies inside them
                    for (LatLng point : coordinates) {
                        if (point != null) {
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
                    LatLngBounds bounds = controller.createBounds(southWest, northEast);
                    // If createBounds returns null, no zoom is scheduled.
                    if (bounds != null) {
                        MyApplication.handler.postDelayed(new ZoomToBoundsTask(controller, top, left, right, bottom, bounds), 500L);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The icon is replaced on every call, but position and bearing change only when the distance
     * is 5 or more. A zero duration jumps straight there; otherwise the move is animated, with
     * duration and bearing truncated to int.
     */
    public void updateMarker(g.d.a.b.h.h.c marker, MarkerState markerState) {
        if (mapMode == 0) {
            MapController controller = mapWrapper;
            try {
                marker.a();
                int distance = t.e(marker.a(), markerState.getLatLng());
                g.d.a.b.h.h.a icon = t.K(markerState.icon);
                try {
                    g.d.a.b.d.b iconWrapper = icon.a;
                    marker.a.O(iconWrapper);
                } catch (RemoteException e) {
                    throw new g.d.a.b.h.h.e_2(e);
                }
                if (distance >= 5) {
                    if (markerState.duration == 0.0F) {
                        marker.c(markerState.getLatLng());
                        marker.d(markerState.bearing);
                    } else {
                        controller.animateMarker(marker, new LatLng(markerState.latitude, markerState.longitude), false, (int) markerState.duration, (int) markerState.bearing, controller.googleMap);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
