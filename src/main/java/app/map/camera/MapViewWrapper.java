/*
 * Its constructor takes an activity and a MapView and stores neither.
 */
package app.map.camera;

import android.app.Activity;

import org.neshan.mapsdk.MapView;

public class MapViewWrapper {

    public MapViewWrapper(Activity activity, MapView map) {
    }
}
