package app.map.model;

import com.google.android.gms.maps.model.LatLng;

public class MapMarker {
    public LatLng position;
    public int index;

    public MapMarker() {

    }

    /**
     * Builds position from raw coordinates. The index is stored unchanged.
     */
    public MapMarker(double latitude, double longitude, int index) {
        this.position = new LatLng(latitude, longitude);
        this.index = index;
    }
}
