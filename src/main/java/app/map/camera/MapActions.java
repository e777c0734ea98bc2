package app.map.camera;

/**
 * Implemented by the caller of NeshanMapController.initMap, which keeps it as the map callback.
 */
public interface MapActions {
    void onMapReady();
    boolean onMarkerClick(g.d.a.b.h.h.c marker);
    void moveCamera(MarkerState markerState);
    void drawMarker(MarkerState markerState);
}
