/*
 * Foreground service that tracks the device location through the Play services fused provider and
 * republishes it. onStartCommand connects the API client, starts a 4-second repeating timer and
 * posts the ongoing notification. onConnected then checks location settings, passes the last known
 * fix to updateLocation and asks for 1-second updates, which arrive in onLocationChanged.
 * updateLocation rejects implausible jumps, records a mock-location flag and stores each accepted
 * fix in lastLocation and preferences. Each timer tick hands lastLocation to broadcastLocation,
 * which sends it as a local broadcast and runs a throttled driver status check. onDestroy stops
 * updates, disconnects and cancels the timer.
 */
package ir.welvotia.delivery.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import app.session.MapSession;
import app.session.Preferences;
import app.driver.status.DriverStatusChecker;
import app.helper.DebugLog;
import app.socket.SocketManager;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;
import ir.welvotia.delivery.views.activity.SplashActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class LocationFinder extends Service implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    public static final String logTag = LocationFinder.class.getSimpleName();

    /**
     * Built in onCreate and connected on every start command; the service itself receives its
     * connection callbacks and location updates.
     */
    public GoogleApiClient apiClient;
    public Context context;
    public LocationRequest locationRequest;
    /**
     * Minimum gap, in milliseconds, between the driver status checks that broadcastLocation makes.
     */
    public int updateInterval = 30000;
    ArrayList<Pair<Long, Location>> restrictedLocations = new ArrayList<>();
    /**
     * Created once per service instance in onStartCommand and cancelled in onDestroy; while it is
     * non-null, later start commands do not schedule a second timer.
     */
    public Timer timer;

    public LocalBroadcastManager localBroadcastManager;
    /**
     * Most recent accepted fix. Each timer tick reads it on its own thread, and updateLocation
     * uses it as the base for the jump check.
     */
    public Location lastLocation;
    /**
     * Counts consecutive fixes rejected as implausible jumps; it is reset to 0 whenever a fix
     * passes the check.
     */
    public int retryCount = 0;


    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through start commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this.getApplicationContext();

        // Registers this service for the connection and connection-failure callbacks.
        apiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (apiClient != null && apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            apiClient.disconnect();
        }
        // A client still connecting is disconnected too, so onConnected never runs for a destroyed service.
        if (apiClient != null && apiClient.isConnecting()) {
            apiClient.disconnect();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (apiClient != null) {
            // Called on every start; a client that is already connected or connecting is left as
            // it is by connect.
            apiClient.connect();
        }
        if (timer == null) {
            timer = new Timer();
            // The first tick runs at once and then every 4000 ms; ticks do nothing until
            // lastLocation has been set.
            timer.scheduleAtFixedRate(timerTask, 0, 4000);
        }
        final Intent splashIntent = new Intent(this, SplashActivity.class);
        PendingIntent pendingIntent;

        // FLAG_IMMUTABLE exists only from API 23, so older releases use FLAG_UPDATE_CURRENT alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(this, 0, splashIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, splashIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        String NOTIFICATION_CHANNEL_ID = "LocationServiceChanel";
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        notificationBuilder.setContentText("\u062c\u0647\u062a \u063a\u06cc\u0631 \u0641\u0639\u0627\u0644 \u0634\u062f\u0646 \u06a9\u0644\u06cc\u06a9 \u06a9\u0646\u06cc\u062f");
        notificationBuilder.setContentTitle("\u0634\u0645\u0627 \u0641\u0639\u0627\u0644 \u0647\u0633\u062a\u06cc\u062f");
        notificationBuilder.setSmallIcon(R.drawable.ic_baseline_local_taxi_24);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setOngoing(true);
        Notification notification = notificationBuilder.build();
        // Together with setOngoing, this keeps the notification from being swiped away; tapping it
        // opens SplashActivity.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        // Promotes the service to the foreground with this notification under id 1373.
        startForeground(1373, notification);

        // Called only for its side effect; the returned instance is not kept.
        SocketManager.getInstance();
        DebugLog.log("onStartCommand Location finder service");
        // If the system kills the service, it is not recreated until something starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Null fixes are dropped here; updateLocation's null fallback is reached only through the
        // onConnected call.
        if (location != null) {
            updateLocation(location);
        }
    }

    public TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            // Each tick starts a fresh thread, so the broadcast and status check run off the
            // Timer's thread; the thread reads lastLocation at the moment it runs.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    broadcastLocation(lastLocation);
                }
            }).start();
        }
    };
    /**
     * Every call sends the fix to in-process receivers of AE_Find_Location, and only then
     * throttles the status check. With updateInterval 30000 and a stored apiRequestTime of 10,000,
     * a call at 35,000 returns early because 40,000 > 35,000, while a call at 40,000 proceeds.
     * Driven by 4-second ticks alone, checks land about 32 seconds apart.
     */
    public void broadcastLocation(Location location) {
        if (location == null) {
            return;
        }
        try {
            // The fix is shared with MapSession before the broadcast, so session readers have it
            // by the time listeners react.
            MapSession.getInstance().lastLocation = location;
            Intent intent = new Intent("AE_Find_Location");
            intent.putExtra("Service_SPD", location.getSpeed());
            intent.putExtra("Service_lat", Double.valueOf(location.getLatitude()));
            intent.putExtra("Service_lon", Double.valueOf(location.getLongitude()));
            intent.putExtra("Service_bearing", location.getBearing());
            localBroadcastManager.sendBroadcast(intent);

            long last = MyApplication.preferences.sharedPreferences.getLong("apiRequestTime", 0L);
            if (last + updateInterval > Calendar.getInstance().getTimeInMillis()) {
                return;
            }

            Preferences preferences = MyApplication.preferences;
            // The new time is committed before the check runs, so a check that fails still waits a
            // full interval before the next attempt.
            preferences.editor.putLong("apiRequestTime", Calendar.getInstance().getTimeInMillis());
            preferences.editor.commit();

            new DriverStatusChecker().checkStatusWithLocation(context, location);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks and stores a fix. A null argument falls back to lastLocation, so a null last-known
     * fix from onConnected re-checks the stored one. When both are null, only the mock flag
     * (false) is written.
     */
    public void updateLocation(Location location) {
        try {
            Log.i(logTag, "updateLoation: ");
            if (location == null) {
                location = lastLocation;
            }
            boolean isFake = false;
            if (location != null) {
                try {
                    Boolean mock = Boolean.FALSE;
                    // the mock flag getter is named differently from API 31 on
                    String methodName = Build.VERSION.SDK_INT <= Build.VERSION_CODES.R ? "isFromMockProvider" : "isMock";
                    Class<?> locationClass = location.getClass();
                    try {
                        // Reflection on the runtime class: if the method is not declared there or
                        // the call fails, mock stays FALSE. A null result fails to unbox below,
                        // and the outer catch leaves isFake false.
                        mock = (Boolean) locationClass.getDeclaredMethod(methodName).invoke(location);
                    } catch (Exception e) {
                    }
                    isFake = mock;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Preferences preferences = MyApplication.preferences;
            // Written on every call, including for fixes that the jump check then rejects.
            preferences.editor.putBoolean("fakeGps", isFake);
            preferences.editor.commit();

            if (lastLocation != null && location != null) {
                // Metres over milliseconds, so the 0.06 threshold equals 60 m/s (216 km/h). For
                // example, 100 m in 1000 ms gives 0.1, a jump when the distance also exceeds 35 m.
                // abs covers a fix older than lastLocation. Identical timestamps give Infinity for
                // a positive distance, which counts as a jump, or NaN for zero distance, which
                // fails the comparison.
                float speed = Math.abs(
                        lastLocation.distanceTo(location) /
                                (location.getTime() - lastLocation.getTime())
                );

                // A jump is rejected at most five times in a row. Counts 0 to 4 re-broadcast the
                // old fix and return. At count 5 the sixth jump falls through, is accepted and
                // resets the count.
                if (speed > 0.06 && lastLocation.distanceTo(location) > 35) {
                    if (retryCount < 5) {
                        broadcastLocation(lastLocation);
                        retryCount++;
                        return;
                    }
                }
                // Every fix that reaches this line is accepted, so the run of rejections starts
                // over.
                retryCount = 0;
            }

            if (location == null) {
                return;
            }
            lastLocation = location;

            double lat = location.getLatitude();
            // lastLocation was just set to location, so this reads the same fix as lat.
            double lng = lastLocation.getLongitude();

            double minRange = -180;
            double maxRange = 180;
            // Wraps longitude into [-180, 180) only when it lies outside. For example, 190 gives
            // ((10 % 360) + 360) % 360 - 180 = -170, and 180 becomes -180. Adding 360 before the
            // second modulo turns a negative remainder positive: -190 gives 170.
            if (lng < minRange || !(lng < maxRange)) {
                lng = ((((lng + minRange) % 360) + 360) % 360) + minRange;
            }

            // Latitude is clamped to [-90, 90], not wrapped, and narrowed to float for storage.
            float latitude = (float) Math.max(-90.0, Math.min(90.0, lat));

            Preferences lastPositionPreferences = MyApplication.preferences;
            // lastLat and lastLng change only for accepted fixes and are stored as floats.
            lastPositionPreferences.editor.putFloat("lastLat", latitude);
            lastPositionPreferences.editor.putFloat("lastLng", (float) lng);
            lastPositionPreferences.editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onConnected(Bundle bundle) {
        // Without either location permission, the client stays connected but no settings check is
        // made and no updates are requested.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        Log.i(logTag, "onResult: connected");
        ArrayList<LocationRequest> requests = new ArrayList<>();
        if (locationRequest != null) {
            requests.add(locationRequest);
        }
        if (requests.isEmpty()) {
            requests.add(new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY));
        }
        // Built from the previous request, which is null on the first connection, so the list is
        // then given a high-accuracy request like the one made below.
        LocationSettingsRequest locationSettingsRequest = new LocationSettingsRequest.Builder().addAllLocationRequests(requests).setAlwaysShow(true).build();

        final PendingResult<LocationSettingsResult> locationSettingsPending = LocationServices.SettingsApi.checkLocationSettings(apiClient, locationSettingsRequest);
        ResultCallback<LocationSettingsResult> settingsCallback = new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResponse) {
                Status status = locationSettingsResponse.getStatus();
                int statusCode = status.getStatusCode();
                // Only RESOLUTION_REQUIRED is handled. The settings dialog starts from
                // MyApplication.currentActivity with request code 100, so its result goes to that
                // activity. Success, other codes and a failed send are ignored.
                switch (statusCode) {
                    // resolution required
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // ask the user to turn on the required location settings
                            status.startResolutionForResult(MyApplication.currentActivity, 100);
                        } catch (IntentSender.SendIntentException e) {
                        }
                        break;
                }
            }
        };
        // attach the callback to the pending settings result
        locationSettingsPending.setResultCallback(settingsCallback);

        Location lastKnownLocation = null;
        try {
            lastKnownLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
        } catch (Exception e) {
        }
        // Seeds lastLocation from the provider's cached fix, which may be null; updateLocation
        // then falls back to the stored fix.
        updateLocation(lastKnownLocation);

        // request frequent high-accuracy location updates
        locationRequest = new LocationRequest();
        // Kept in the field, so the next connection's settings check reuses this request.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Both intervals at 1000 ms ask for a fix about every second through onLocationChanged,
        // while the 4-second timer still sets the broadcast rate.
        locationRequest.setInterval(1000L);
        locationRequest.setFastestInterval(1000L);

        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            // updates are requested regardless of this result
        }

        // The service itself is the listener, so removeLocationUpdates in onDestroy must pass this
        // same instance.
        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    /**
     * Failures are ignored; only a later start command calls connect again.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
