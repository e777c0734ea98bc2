/*
 * A mutable holder for a map point with zoom, bearing, duration, icon and visibility.
 * MapController fills it to pass camera and click positions on, and getPosition builds a new
 * LatLng on each call.
 */
package app.map.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.gms.maps.model.LatLng;

public class MarkerState {
    public double longitude, latitude;
    public float zoom = 0f;
    public float bearing = 0f;
    public float duration = 0f;
    public Bitmap icon = null;
    public boolean visible = true;

    public LatLng getPosition() {
        return new LatLng(latitude, longitude);
    }


    /**
     * icon becomes null when the resource cannot be decoded as a bitmap.
     */
    public void loadIcon(Context c, int resourceId) {
        this.icon = BitmapFactory.decodeResource(c.getResources(), resourceId);
    }


}
