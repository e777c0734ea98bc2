/*
 * Holds a location as raw coordinates with text fields; toLatLng builds a new map LatLng from them
 * on each call.
 */
package app.map.model;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

public class Place implements Serializable {
    public double latitude;
    public double longitude;
    public String address;
    public String description;
    public String label;
    public boolean isDefault;

    public LatLng toLatLng() {
        return new LatLng(latitude, longitude);
    }
}
