package app.map.camera;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Does nothing while owner.map is still unassigned (map not ready).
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
        if (owner.map == null) return; // the map is not ready yet: nothing to fit
        owner.map.setPadding(padLeft, padTop, padRight, padBottom);
        // fit the bounds with a 30px padding
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 30);
        owner.map.animateCamera(cameraUpdate);
        owner.map.setPadding(0, 0, 0, 0);

    }


}
