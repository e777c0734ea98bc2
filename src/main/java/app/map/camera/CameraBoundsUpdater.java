package app.map.camera;

import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLngBounds;

import e.y.t;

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
        try {
            // Padding applies only to this move. It is reset to zero at the end so later camera
            // moves are not offset.
            owner.map.a.H(padLeft, padTop, padRight, padBottom);
        } catch (RemoteException e) {
            throw new g.d.a.b.h.h.e_2(e);
        }
        t.m(bounds, "bounds must not be null");
        g.d.a.b.d.b cameraUpdate;
        try {
            g.d.a.b.h.g.a factory = t.f;
            t.m(factory, "CameraUpdateFactory is not initialized");
            // fit the bounds with a 30px padding
            cameraUpdate = factory.k(bounds, 30);
            t.l(cameraUpdate);
        } catch (RemoteException e) {
            throw new g.d.a.b.h.h.e_2(e);
        }
        try {
            owner.map.a.S(cameraUpdate);
        } catch (RemoteException e) {
            throw new g.d.a.b.h.h.e_2(e);
        }
        try {
            owner.map.a.H(0, 0, 0, 0);
        } catch (RemoteException e) {
            throw new g.d.a.b.h.h.e_2(e);
        }

    }


}
