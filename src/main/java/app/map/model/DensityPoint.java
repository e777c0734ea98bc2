package app.map.model;

import com.google.android.gms.maps.model.LatLng;

public class DensityPoint {
    public LatLng position;
    public int count;

    public DensityPoint() {

    }

    /**
     * Builds position from raw coordinates. The count is stored unchanged.
     */
    public DensityPoint(double latitude, double longitude, int count) {
        this.position = new LatLng(latitude, longitude);
        this.count = count;
    }
}
