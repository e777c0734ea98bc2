package app.map.camera;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * owner.map must already be assigned (map ready) before this runs.
 */
public class CameraBoundsUpdater implements Runnable {
    public final MapController owner;
    public final int padLeft;
    public final int padRight;
    public final int padBottom;
    public final int padTop;
    public final LatLngBounds bounds;

    /**
     * Padding arguments arrive as left, top, right, bottom, the same order passed to the map
     * below.
     */
    public CameraBoundsUpdater(MapController owner, int padLeft, int padTop, int padRight, int padBottom, LatLngBounds bounds) {
        this.owner = owner;
        this.padLeft = padLeft;
        this.padTop = padTop;
        this.padRight = padRight;
        this.padBottom = padBottom;
        this.bounds = bounds;
    }

    @Override
    public void run() {
        // Padding applies only to this move. It is reset to zero at the end so later camera
        // moves are not offset.
        owner.map.setPadding(padLeft, padTop, padRight, padBottom);
        // fit the bounds with a 30px padding
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 30);
        owner.map.animateCamera(cameraUpdate);
        owner.map.setPadding(0, 0, 0, 0);

    }


}
