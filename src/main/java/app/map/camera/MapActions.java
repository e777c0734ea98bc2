/*
 * Callbacks that a map screen supplies to initMap and that MapController receives: map ready,
 * marker click, camera stop and map tap.
 */
package app.map.camera;

import com.google.android.gms.maps.model.Marker;

public interface MapActions {
    void onMapReady();
    boolean onMarkerClick(Marker marker);
    void onCameraIdle(MarkerState markerState);
    void onMapClick(MarkerState markerState);
}
