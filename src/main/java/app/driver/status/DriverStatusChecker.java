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

import e.y.t;

import ir.welvotia.delivery.app.MyApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Queries the server for the driver's status. It publishes the parsed result to MapSession and as
 * an "AE_Find_Location" intent.
 */
public class DriverStatusChecker {
    public HttpClient.HttpListener statusCallback = new HttpClient.HttpListener() {
        @Override
        public void onSuccess(Runnable runnable, Object... values) {
            try {
                JSONObject object = new JSONObject(values[0].toString());

                if (t.a0(object, "status", false)) {

                    JSONObject result = t.Z(object, "result", new JSONObject());

                    int stationCode = t.W(result, "stationCode", -1);
                    t.W(result, "credit", 0);
                    int activeTripCode = t.W(result, "activeTripCode", -1);

                    boolean isOnline = t.a0(result, "isOnline", false);
                    boolean isPUG = t.a0(result, "isPUG", false);
                    boolean inStation = t.a0(result, "inStation", false);

                    int turn = t.W(result, "turn", -1);
                    String turnDrivers = t.X(result, "turnDrivers", "");

                    JSONArray mapDensity = t.Y(result, "density", new JSONArray());
                    int periodNewTripAlarm = t.W(result, "periodNewTripAlarm", 0);

                    int atCount = t.W(result, "atCount", 0);

                    TripDetails details = new TripDetails();
                    details.stationCode = stationCode;
                    details.isOnline = isOnline;
                    details.inStation = inStation;
                    details.turn = turn;
                    details.turnDrivers = turnDrivers;
                    // A missing activeTripCode defaults to -1, so it counts as no active trip.
                    details.hasActiveTrip = activeTripCode != -1;
                    details.atCount = atCount;

                    ArrayList<MapMarker> densities = new ArrayList<>();
                    for (int inx = 0; inx < mapDensity.length(); inx++) {
                        // Density entries with missing coordinates default to 0.0, and a missing
                        // count defaults to 1.
                        double lat = t.V(mapDensity.getJSONObject(inx), "lat", 0.0);
                        double lng = t.V(mapDensity.getJSONObject(inx), "lng", 0.0);
                        int count = t.W(mapDensity.getJSONObject(inx), "count", 1);
                        densities.add(new MapMarker(lat, lng, count));
                    }

                    details.mapDensities = densities;

                    MapSession mapSession = MapSession.getInstance();

                    mapSession.statusDetails = details;

                    // The taxi meter runs from pick-up (isPUG) until the trip no longer reports it.
                    MyApplication.preferences.editor.putBoolean("isPUG", isPUG);
                    MyApplication.preferences.editor.commit();
                    Intent taxiMeter = new Intent(MyApplication.appContext, TaxiMeterService.class);
                    if (isPUG && !t.m0(MyApplication.appContext, TaxiMeterService.class)) {
                        MyApplication.appContext.startService(taxiMeter);
                    } else if (!isPUG && MyApplication.preferences.sharedPreferences.getBoolean("runningTaxiMeter", false)) {
                        MyApplication.appContext.stopService(taxiMeter);
                    }

                    // The intent carries the last stored location with speed and bearing 0, not
                    // the values sent in the request.
                    LocalBroadcastManager.getInstance(MyApplication.appContext).sendBroadcast(new Intent("AE_Find_Location").putExtra("Service_SPD", 0f).putExtra("Service_lat", MyApplication.preferences.getLastLocation().latitude).putExtra("Service_lon", MyApplication.preferences.getLastLocation().longitude).putExtra("periodNewTripAlarm", periodNewTripAlarm).putExtra("Service_bearing", 0f));
                    Log.i("LOG", "AAAAAAAAAAAAAAAAAAAAAAAAAAAA: " + periodNewTripAlarm);

                }
            } catch (Exception E) {
                E.printStackTrace();
            }


        }
    };

    /**
     * Sends the last saved location, with speed and bearing fixed at 0.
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
     * location must not be null. When the GPS provider is off, lat and lng go out as -1.0, but
     * speed and bearing are still read from location.
     */
    public void checkStatusWithLocation(Context c, Location location) {
        LocationManager service = (LocationManager) MyApplication.appContext.getSystemService(Context.LOCATION_SERVICE);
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
