package app.map.model;

import com.google.android.gms.maps.model.LatLng;

public class MapMarker {
    public LatLng position;
    public int count;

    public MapMarker() {

    }

    /**
     * Builds position from raw coordinates. The count is stored unchanged.
     */
    public MapMarker(double latitude, double longitude, int count) {
        this.position = new LatLng(latitude, longitude);
        this.count = count;
    }
}
