/*
 * Forwards each non-null location fix from LocationFinder2 to MainActivity.handleLocation for the
 * given activity, always passing true as the third argument. Null fixes are ignored.
 */
package app.ui.listener;

import android.location.Location;

import app.ui.support.LocationFinder2;

import ir.welvotia.delivery.views.activity.MainActivity;

public class MainLocationCallback extends LocationFinder2.LocationCallback
{
    public final MainActivity activity;

    public MainLocationCallback(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onLocation(Location location) {
        if (location == null)
            return;
        MainActivity.handleLocation(activity, location, true);
    }
}
