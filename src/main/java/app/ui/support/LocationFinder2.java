/*
 * Gets one location fix for an activity and hands it to a caller's callback. startLocating refuses
 * to go on while the GPS provider is off and shows a retry dialog instead; otherwise it builds a
 * fresh instance, registers listeners on the GPS and network providers and schedules a one-second
 * timeout. Whichever listener fires first cancels the timer, reports the fix and unregisters both
 * listeners. If neither fires in time, the timeout task unregisters them and reports the newest
 * last-known location, or null. Missing permissions are requested with code 100, and the timeout
 * still runs in that case.
 */
package app.ui.support;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.helper.AppUtils;

import app.dialog.MessageDialog;

import ir.welvotia.delivery.app.MyApplication;

import java.util.Timer;
import java.util.TimerTask;

public class LocationFinder2 {
    /**
     * Receives either a live fix or the timeout fallback, which may be null.
     */
    public abstract static class LocationCallback {
        public abstract void onLocation(Location location);
    }

    public LocationManager locationManager;
    public LocationCallback callback;
    /**
     * Both flags are set once in startLocating and read again by the timeout task to choose which
     * providers to ask for last-known locations.
     */
    public boolean gpsEnabled = false;
    public boolean networkEnabled = false;
    public LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Cancelling the timer first keeps the timeout task from delivering a second result
            // after this fix.
            timer.cancel();
            callback.onLocation(location);
            // Both listeners are removed so the other provider cannot report again.
            locationManager.removeUpdates(this);
            locationManager.removeUpdates(networkListener);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };
    public LocationListener networkListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            timer.cancel();
            callback.onLocation(location);
            locationManager.removeUpdates(this);
            locationManager.removeUpdates(gpsListener);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };
    /**
     * Each startLocating call makes its own instance and its own timer, so concurrent lookups do
     * not share state.
     */
    public Timer timer;
    public String[] permissions = new String[]{
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION};

    public static void startLocating(final Activity context, final LocationCallback callback) {
        // A null activity returns silently and the callback is never called.
        if (context == null) return;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only GPS is checked here, so the error dialog appears even when the network provider is
        // on.
        boolean isGps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isGps) {
            // On this path the callback is not called; it runs only if a later retry from the
            // dialog succeeds.
            MyApplication.mainHandler.post(() -> showLocationError(context, callback));
            return;
        }
        LocationFinder2 finder = new LocationFinder2();
        finder.callback = callback;
        if (finder.locationManager == null)
            finder.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // A thrown exception is swallowed and leaves the flag false.
            finder.gpsEnabled = finder.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
        }
        try {
            finder.networkEnabled = finder.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
        }
        // With neither provider on, no listener or timer is set, so the callback never fires.
        if (!finder.gpsEnabled && !finder.networkEnabled) {
            return;
        } else {
            // Both permissions are required; min time and distance of 0 ask for every update,
            // since only the first one is used.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (finder.gpsEnabled)
                    finder.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, finder.gpsListener);
                if (finder.networkEnabled)
                    finder.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, finder.networkListener);
            } else {
                // Locating is not restarted after the permission result; only the timeout below
                // will report.
                ActivityCompat.requestPermissions(context, finder.permissions, 100);

            }

            finder.timer = new Timer();
            // The timer is scheduled in both permission branches, so the callback always fires
            // about 1000 ms later unless a listener fires first.
            finder.timer.schedule(finder.new LocationTimeoutTask(context), 1000);
        }
    }

    /**
     * Shows a non-cancelable dialog whose positive button calls startLocating again, which can
     * reopen this dialog while GPS stays off, and whose negative button opens the system location
     * settings.
     */
    public static void showLocationError(final Activity context, final LocationCallback callback) {
        MessageDialog errorDialog = new MessageDialog(context, 3);
        errorDialog.setMessage("موقعیت مکانی شما خاموش میباشد. برای ادامه فعالیت در برنامه باید GPS دستگاه خود را روشن نمایید.");
        errorDialog.titleText = "خطای موقعیت";
        // The title is set on the field and, when the view already exists, on the view too, so it
        // appears whether or not the dialog has built its views.
        TextView titleView = errorDialog.titleTextView;
        if (titleView != null) {
            titleView.setText("خطای موقعیت");
        }
        errorDialog.positiveCallback = new MessageDialog.DialogCallback() {
            @Override
            public void onConfirm(MessageDialog dialog) {
                startLocating(context, callback);
            }
        };
        errorDialog.positiveText = "تلاش مجدد";
        Button confirmButton = errorDialog.positiveButton;
        if (confirmButton != null) {
            confirmButton.setText("تلاش مجدد");
        }
        errorDialog.setNegativeButton("فعال سازی", new MessageDialog.DialogCallback() {
            @Override
            public void onConfirm(MessageDialog dialog) {
                AppUtils.openLocationSettings(context);
            }
        });
        errorDialog.setCancelable(false);
        errorDialog.show();
    }

    // Falls back to the last known locations when no update arrived in time
    public class LocationTimeoutTask extends TimerTask {
        public Activity activity;

        public LocationTimeoutTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Listeners are removed before reading cached fixes so a late update cannot trigger a
            // second callback.
            timer.cancel();
            locationManager.removeUpdates(gpsListener);
            locationManager.removeUpdates(networkListener);
            Location gpsLocation = null, netLocation = null;
            // Permissions are checked again because they may have been requested, not granted,
            // when locating started; if still missing they are requested again and the callback
            // gets null.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (gpsEnabled)
                    gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (networkEnabled)
                    netLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            } else {

                ActivityCompat.requestPermissions(activity, permissions, 100);


            }
            if (gpsLocation != null && netLocation != null) {
                // The newer fix wins by its UTC time: GPS at 1000 ms and network at 2000 ms report
                // the network fix; equal times also pick network.
                if (gpsLocation.getTime() > netLocation.getTime())
                    callback.onLocation(gpsLocation);
                else
                    callback.onLocation(netLocation);
                return;
            } else if (gpsLocation != null) {
                callback.onLocation(gpsLocation);
                return;
            } else if (netLocation != null) {
                callback.onLocation(netLocation);
                return;
            }
            // Reached when neither provider had a cached fix or permissions were missing.
            callback.onLocation(null);
        }
    }
}
