// Stand-in for the Neshan map SDK's org.neshan.mapsdk.MapView (not served by any registry).
// A plain View: the app only looks it up in its layout, hides or shows it and hands it to
// MapViewWrapper; the Google map is the one in use (MainActivity sets mapMode 0).
package org.neshan.mapsdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
