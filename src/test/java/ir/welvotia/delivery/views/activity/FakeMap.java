/*
 * Builds Google's map from java.lang.reflect proxies so map code runs without Play services.
 * readyOn gives both factories a wrapping proxy, builds a GoogleMap over a FakeMap delegate and
 * calls the controller's ready callback. Every delegate call lands in invoke, which fills the
 * shared fields that tests read afterwards. cameraStops and the tap methods then call the stored
 * listeners, so a test must run readyOn before them.
 */
package ir.welvotia.delivery.views.activity;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.internal.zzaj;
import com.google.android.gms.maps.internal.zzar;
import com.google.android.gms.maps.internal.zzn;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import app.map.camera.NeshanMapController;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Google's map as Play services would hand it to the app (they are absent under Robolectric): the map's delegate
 * records markers, camera updates, padding and listeners, and the test plays the user's camera moves and taps.
 */
class FakeMap implements InvocationHandler {
    final List<Object> camera = new ArrayList<>(); // CameraPosition / LatLngBounds of each move, in order
    /**
     * Each setPadding call as its four arguments joined by commas, in call order.
     */
    final List<String> padding = new ArrayList<>();
    final List<FakeMarker> markers = new ArrayList<>();
    /**
     * Keyed by the setter's method name, so setting a listener again replaces the old one; the
     * play methods look listeners up by that name.
     */
    final Map<String, Object> listeners = new HashMap<>();
    /**
     * getCameraPosition answers this (0,0 at zoom 12) until a CameraPosition update or cameraStops
     * replaces it.
     */
    CameraPosition position = new CameraPosition(new LatLng(0, 0), 12f, 0f, 0f);

    static class FakeMarker implements InvocationHandler {
        /**
         * Each marker has its own proxy; addMarker returns it, and tap passes the same object back
         * to the click listener.
         */
        final zzt delegate = proxy(zzt.class, this);
        LatLng position;
        boolean visible;
        boolean removed;

        FakeMarker(MarkerOptions options) {
            position = options.getPosition();
            visible = options.isVisible();
        }

        @Override
        public Object invoke(Object self, Method method, Object[] args) {
            switch (method.getName()) {
                case "getPosition": return position;
                case "setPosition": position = (LatLng) args[0]; return null;
                case "isVisible": return visible;
                case "setVisible": visible = (Boolean) args[0]; return null;
                case "remove": removed = true; return null;
                // With no arguments the identity hash is returned; with one, an identity
                // comparison, so a marker equals only its own proxy.
                case "zzj": case "equals": return args == null ? System.identityHashCode(self) : self == args[0];
                case "hashCode": return System.identityHashCode(self);
                default: return none(method);
            }
        }
    }

    /** Hands a new map to the screen's map controller, as getMapAsync would. */
    static FakeMap readyOn(MainActivity activity) {
        return readyOn(activity.mapController);
    }

    static FakeMap readyOn(NeshanMapController controller) {
        // Returns the first argument wrapped, so each factory call yields the very value passed
        // in, such as a CameraPosition or LatLngBounds, and invoke can unwrap it.
        InvocationHandler wrap = (self, method, args) -> ObjectWrapper.wrap(args == null ? null : args[0]);
        // Both factories get the wrapping proxy before the map is handed over, since the ready
        // callback may already build icons and camera updates.
        BitmapDescriptorFactory.zza(proxy(zze.class, wrap));
        CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, wrap));
        FakeMap map = new FakeMap();
        // Calls the controller's stored ready callback directly, in place of an asynchronous map
        // request.
        controller.mapWrapper.mapReadyCallback.onMapReady(new GoogleMap(proxy(IGoogleMapDelegate.class, map)));
        return map;
    }

    @Override
    public Object invoke(Object self, Method method, Object[] args) throws Throwable {
        String name = method.getName();
        if (name.equals("addMarker")) {
            FakeMarker marker = new FakeMarker((MarkerOptions) args[0]);
            markers.add(marker);
            return marker.delegate;
        } else if (name.startsWith("moveCamera") || name.startsWith("animateCamera")) {
            Object update = ObjectWrapper.unwrap((IObjectWrapper) args[0]);
            camera.add(update);
            // Only a CameraPosition update changes the reported position; bounds and other updates
            // are recorded but leave it as it was.
            position = update instanceof CameraPosition ? (CameraPosition) update : position;
        } else if (name.equals("getCameraPosition")) {
            return position;
        } else if (name.equals("getUiSettings")) {
            // A new settings proxy on each call, answering every method with its default.
            return proxy(IUiSettingsDelegate.class, (s, m, a) -> none(m));
        } else if (name.equals("setPadding")) {
            padding.add(args[0] + "," + args[1] + "," + args[2] + "," + args[3]);
        } else if (name.startsWith("setOn")) {
            listeners.put(name, args[0]);
        }
        // Every branch except addMarker and getCameraPosition ends here, returning the default for
        // the method's return type.
        return none(method);
    }

    /**
     * Markers the app has not removed, in the order they were added.
     */
    List<FakeMarker> live() {
        List<FakeMarker> live = new ArrayList<>();
        for (FakeMarker marker : markers) {
            if (!marker.removed) {
                live.add(marker);
            }
        }
        return live;
    }

    void cameraStops(double lat, double lng, float zoom) throws Exception {
        // The position is set before the idle listener runs, so the app reading getCameraPosition
        // inside it sees the new centre and zoom.
        position = new CameraPosition(new LatLng(lat, lng), zoom, 0f, 0f);
        ((zzn) listeners.get("setOnCameraIdleListener")).onCameraIdle();
    }

    void tap(FakeMarker marker) throws Exception {
        ((zzar) listeners.get("setOnMarkerClickListener")).zza(marker.delegate);
    }

    void tap(LatLng point) throws Exception {
        ((zzaj) listeners.get("setOnMapClickListener")).onMapClick(point);
    }

    static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler));
    }

    /**
     * A proxy must return a boxed value for a primitive return type, since a null there throws;
     * false, 0 and 0f cover boolean, int and float, and null is used for the rest.
     */
    static Object none(Method method) {
        Class<?> type = method.getReturnType();
        return type == boolean.class ? (Object) false : type == int.class ? (Object) 0 : type == float.class ? (Object) 0f : null;
    }
}
