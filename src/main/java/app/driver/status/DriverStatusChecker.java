/*
 * Reports the driver's position to the check-status endpoint and turns the reply into a
 * TripDetails snapshot stored in MapSession. Both request methods share statusCallback. Besides
 * building that snapshot, statusCallback saves the pick-up flag to preferences and starts or stops
 * TaxiMeterService to match it. It then broadcasts the last stored location with
 * periodNewTripAlarm under the "AE_Find_Location" action. A false or missing reply status leaves
 * all of this untouched, and any exception is printed and skips the remaining steps.
 */
package app.driver.status;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.network.HttpClient;
import app.phone.TaxiMeterService;
import app.session.MapSession;
import app.session.ServerUrls;
import app.map.model.MapMarker;
import app.map.model.TripDetails;

import app.helper.AppUtils;

import ir.welvotia.delivery.app.MyApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DriverStatusChecker {
    /**
     * Shared listener for both request methods; only onSuccess is handled here, and values[0] is
     * read as the response body in JSON text.
     */
    public HttpClient.HttpListener statusCallback = new HttpClient.HttpListener() {
        @Override
        public void onSuccess(Runnable runnable, Object... values) {
            try {
                JSONObject object = new JSONObject(values[0].toString());

                // When the outer "status" is false or absent, nothing below runs, so MapSession
                // keeps its previous details and the taxi meter is left as it was.
                if (AppUtils.getBoolean(object, "status", false)) {

                    JSONObject result = AppUtils.getJSONObject(object, "result", new JSONObject());

                    // A default of -1 marks an absent value; for activeTripCode it becomes
                    // hasActiveTrip false further down.
                    int stationCode = AppUtils.getInt(result, "stationCode", -1);
                    AppUtils.getInt(result, "credit", 0);
                    int activeTripCode = AppUtils.getInt(result, "activeTripCode", -1);

                    boolean isOnline = AppUtils.getBoolean(result, "isOnline", false);
                    boolean isPUG = AppUtils.getBoolean(result, "isPUG", false);
                    boolean inStation = AppUtils.getBoolean(result, "inStation", false);

                    int turn = AppUtils.getInt(result, "turn", -1);
                    String turnDrivers = AppUtils.getString(result, "turnDrivers", "");

                    // A missing "density" gives an empty array, so mapDensities ends up as an
                    // empty list rather than null.
                    JSONArray mapDensity = AppUtils.getJSONArray(result, "density", new JSONArray());
                    int periodNewTripAlarm = AppUtils.getInt(result, "periodNewTripAlarm", 0);

                    int atCount = AppUtils.getInt(result, "atCount", 0);

                    TripDetails details = new TripDetails();
                    details.stationCode = stationCode;
                    details.isOnline = isOnline;
                    details.inStation = inStation;
                    details.turn = turn;
                    details.turnDrivers = turnDrivers;
                    details.hasActiveTrip = activeTripCode != -1;
                    details.atCount = atCount;

                    ArrayList<MapMarker> densities = new ArrayList<>();
                    // Each density entry becomes one MapMarker, with 0.0 for a missing lat or lng
                    // and 1 for a missing count; e.g. {"lat":35.7,"lng":51.4} gives
                    // MapMarker(35.7, 51.4, 1). An element that is not an object makes
                    // getJSONObject throw, which skips every later step.
                    for (int i = 0; i < mapDensity.length(); i++) {
                        double lat = AppUtils.getDouble(mapDensity.getJSONObject(i), "lat", 0.0);
                        double lng = AppUtils.getDouble(mapDensity.getJSONObject(i), "lng", 0.0);
                        int count = AppUtils.getInt(mapDensity.getJSONObject(i), "count", 1);
                        densities.add(new MapMarker(lat, lng, count));
                    }

                    details.mapDensities = densities;

                    // Replaces the whole snapshot on the session singleton, so readers see the new
                    // object.
                    MapSession.getInstance().statusDetails = details;

                    // The taxi meter runs from pick-up (isPUG) until the trip no longer reports it.
                    MyApplication.preferences.editor.putBoolean("isPUG", isPUG);
                    // The isPUG flag is written before the service is started or stopped below.
                    MyApplication.preferences.editor.commit();
                    Intent taxiMeter = new Intent(MyApplication.appContext, TaxiMeterService.class);
                    // Starts the service only when the driver is picked up and the service is not
                    // running. Stops it only when not picked up and the "runningTaxiMeter"
                    // preference says it is running. Any other case, e.g. isPUG true with the
                    // service already running, leaves it alone.
                    if (isPUG && !AppUtils.isServiceRunning(MyApplication.appContext, TaxiMeterService.class)) {
                        MyApplication.appContext.startService(taxiMeter);
                    } else if (!isPUG && MyApplication.preferences.sharedPreferences.getBoolean("runningTaxiMeter", false)) {
                        MyApplication.appContext.stopService(taxiMeter);
                    }

                    // Position comes from the last stored location, not from the reply, and speed
                    // and bearing are sent as 0; periodNewTripAlarm carries the reply's value, or
                    // 0 when it is absent.
                    LocalBroadcastManager.getInstance(MyApplication.appContext).sendBroadcast(new Intent("AE_Find_Location").putExtra("Service_SPD", 0f).putExtra("Service_lat", MyApplication.preferences.getLastLocation().latitude).putExtra("Service_lon", MyApplication.preferences.getLastLocation().longitude).putExtra("periodNewTripAlarm", periodNewTripAlarm).putExtra("Service_bearing", 0f));
                    Log.i("LOG", "AAAAAAAAAAAAAAAAAAAAAAAAAAAA: " + periodNewTripAlarm);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    };

    /**
     * Sends the last stored location with zero speed and bearing; isMock reports the fake-GPS
     * preference.
     */
    public void checkStatus(Context c) {
        HttpClient hc = HttpClient.create(c, ServerUrls.buildApiUrl("/driver/private/check-status"));
        hc.listener = statusCallback;

        hc.addParam("lat", MyApplication.preferences.getLastLocation().latitude);
        hc.addParam("lng", MyApplication.preferences.getLastLocation().longitude);
        hc.addParam("speed", 0);
        hc.addParam("bearing", 0);
        hc.addParam("isMock", MyApplication.preferences.isFakeGpsEnabled());
        hc.headers = MyApplication.getAuthHeaders();
        hc.post2();
    }

    /**
     * Sends the given fix, but lat and lng become -1.0 while the GPS provider is disabled. Speed
     * and bearing are still read from location, so location must not be null.
     */
    public void checkStatusWithLocation(Context c, Location location) {
        LocationManager service = (LocationManager) MyApplication.appContext.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked; the state of other providers does not affect the
        // coordinates sent.
        boolean enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);

        HttpClient hc = HttpClient.create(c, ServerUrls.buildApiUrl("/driver/private/check-status"));
        hc.listener = statusCallback;
        hc.addParam("lat", enabled ? location.getLatitude() : -1.0);
        hc.addParam("lng", enabled ? location.getLongitude() : -1.0);
        hc.addParam("speed", location.getSpeed());
        hc.addParam("bearing", location.getBearing());
        hc.addParam("isMock", MyApplication.preferences.isFakeGpsEnabled());
        hc.headers = MyApplication.getAuthHeaders();
        hc.post2();
    }
}
