package app.map.model;

/**
 * A station's two markers: the code label and the driver-count icon. Both stay null until assigned.
 */
public class RoutePoints {
    public com.google.android.gms.maps.model.Marker labelMarker;
    public com.google.android.gms.maps.model.Marker iconMarker;

}
