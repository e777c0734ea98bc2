package app.core.driver.map;

import ir.welvotia.delivery.iranpeyk.R;

/**
 * Picks the driver's map marker for a status: 0 unknown, 1 on a trip, 2 at a station, 3 inactive,
 * 4 online without a station. Any other value gets the unknown marker.
 */
public class MarkerIconFactory {

    public int getIcon(int state) {
        switch (state) {
            case 1:
                return R.mipmap.marker_on_trip;
            case 2:
                return R.mipmap.marker_in_station;
            case 3:
                return R.mipmap.marker_inactive;
            case 4:
                return R.mipmap.marker_online;
            default:
                return R.mipmap.marker_unknown;
        }
    }
}
