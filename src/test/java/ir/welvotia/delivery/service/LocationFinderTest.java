/*
 * Exercises the location service: going online through MyApplication.updateLocationService, the
 * foreground notification and push socket, how a fix is stored, broadcast on AE_Find_Location and
 * sent with check-status, the rules for jumps, mock and out-of-range fixes, and how refused or
 * sparse check-status replies fill MapSession. The shared singletons and the token are reset in
 * setUp, and the socket is closed in tearDown, so one test's session or connection cannot leak
 * into the next.
 */
package ir.welvotia.delivery.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.driver.status.DriverStatusChecker;
import app.map.model.TripDetails;
import app.session.MapSession;
import app.socket.SocketManager;

import ir.welvotia.delivery.TestBackend;
import ir.welvotia.delivery.app.MyApplication;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class LocationFinderTest {
    /**
     * Feeds the TripDetails assertions later on: isOnline and inStation of 1 become true,
     * activeTripCode -1 means no active trip, the one density entry gives one map density, and
     * periodNewTripAlarm 5 shows up in the broadcasts.
     */
    static final String STATUS = "{status:true,result:{stationCode:11,credit:250000,activeTripCode:-1,isOnline:1,isPUG:0,inStation:1,"
            + "turn:2,turnDrivers:'2001,1001',density:[{lat:35.69,lng:51.33,count:3}],periodNewTripAlarm:5,atCount:1}}";

    @Rule
    public TestBackend backend = new TestBackend();
    Application app;
    final List<Intent> broadcasts = new ArrayList<>();
    /**
     * Collects every AE_Find_Location intent, so the tests can count ticks and read their extras.
     */
    final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            broadcasts.add(intent);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // t0k is the token that check-status must carry in its x-auth-token header.
        MyApplication.preferences.editor.putString("token", "t0k").commit();
        MapSession.instance = null;
        SocketManager.instance = null;
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter("AE_Find_Location"));
        backend.reply("PUT /driver/private/systemIO", "{status:true,result:{status:true}}").reply("POST /driver/private/check-status", STATUS);
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
        // The socket is closed only if a test opened one, and its listeners are cleared first.
        if (SocketManager.instance != null && SocketManager.instance.socket != null) {
            SocketManager.instance.clearListeners();
            SocketManager.instance.socket.close();
        }
        SocketManager.instance = null;
    }

    /**
     * A speed of 7 is set so the test can find it as "speed" in the check-status body.
     */
    static Location fix(double lat, double lng, long time) {
        Location location = new Location("fused");
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(time);
        location.setSpeed(7f);
        return location;
    }

    @Test
    public void tracksFixesBroadcastsThemAndChecksStatus() throws Exception {
        // the driver goes online
        MyApplication.updateLocationService(Robolectric.buildActivity(AppCompatActivity.class).setup().get(), true);
        // Robolectric only records the start request, so the service is built later from this same
        // intent.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(LocationFinder.class.getName(), start.getComponent().getClassName());
        assertEquals("{\"status\":true}", backend.take("PUT /driver/private/systemIO").getBody().readUtf8());
        backend.take("POST /driver/private/check-status");
        // its reply is broadcast with the stored position
        TestBackend.idleUntil(() -> broadcasts.size() == 1);
        // The first broadcast comes before any fix, so its speed is 0.
        assertEquals(0f, broadcasts.get(0).getFloatExtra("Service_SPD", -1), 0f);
        broadcasts.clear();
        // Clearing the session makes sure statusDetails, checked later, comes from the reply to
        // the fix's check-status and not from the earlier one.
        MapSession.instance = null;
        ServiceController<LocationFinder> controller = Robolectric.buildService(LocationFinder.class, start).create().startCommand(0, 1);
        LocationFinder finder = controller.get();
        Notification notification = shadowOf(finder).getLastForegroundNotification();
        assertEquals("شما فعال هستید", notification.extras.getString(Notification.EXTRA_TITLE));
        // FLAG_NO_CLEAR means the user cannot swipe the notification away while the driver is
        // online.
        assertTrue((notification.flags & Notification.FLAG_NO_CLEAR) != 0);
        // the push socket is started with it, once
        SocketManager socket = SocketManager.instance;
        // Starting the service opens the socket; the same manager must survive a second start.
        assertNotNull(socket.socket);

        // a fix comes in: stored, rebroadcast every 4 s and sent with check-status
        finder.onLocationChanged(fix(35.7001, 51.3402, System.currentTimeMillis()));
        // Positions are stored as floats, hence the 1e-4 tolerance; a fix that is not a mock
        // clears fakeGps.
        assertEquals(35.7001f, MyApplication.preferences.sharedPreferences.getFloat("lastLat", 0), 1e-4f);
        assertEquals(51.3402f, MyApplication.preferences.sharedPreferences.getFloat("lastLng", 0), 1e-4f);
        assertFalse(MyApplication.preferences.sharedPreferences.getBoolean("fakeGps", true));
        RecordedRequest check = backend.take("POST /driver/private/check-status");
        JSONObject sent = new JSONObject(check.getBody().readUtf8());
        assertEquals(35.7001, sent.getDouble("lat"), 1e-9);
        assertEquals(7.0, sent.getDouble("speed"), 1e-9);
        assertEquals("t0k", check.getHeader("x-auth-token"));
        // Waits for both the parsed status and a second broadcast, because the reply is handled
        // asynchronously.
        TestBackend.idleUntil(() -> MapSession.getInstance().statusDetails != null && broadcasts.size() >= 2);
        assertEquals(35.7001, broadcasts.get(0).getDoubleExtra("Service_lat", 0), 1e-9);
        TripDetails details = MapSession.getInstance().statusDetails;
        assertTrue(details.isOnline);
        assertTrue(details.inStation);
        assertFalse(details.hasActiveTrip);
        assertEquals(2, details.turn);
        assertEquals(1, details.mapDensities.size());
        assertEquals(5, broadcasts.get(broadcasts.size() - 1).getIntExtra("periodNewTripAlarm", 0));

        // the next ticks only broadcast: check-status waits for its 30 s
        long checked = MyApplication.preferences.sharedPreferences.getLong("apiRequestTime", 0);
        int ticks = broadcasts.size();
        // Two more broadcasts take about 8 s of ticking, well under 30 s, so the stored request
        // time must not change.
        TestBackend.idleUntil(() -> broadcasts.size() > ticks + 1);
        assertEquals(checked, MyApplication.preferences.sharedPreferences.getLong("apiRequestTime", 0));
        // a second start keeps the same timer and socket manager
        controller.startCommand(0, 2);
        assertSame(socket, SocketManager.instance);
        controller.destroy();
        // Destroying the service cancels its timer and sets it to null.
        assertNull(finder.timer);
    }

    @Test
    public void fixRules() {
        // The service is created without a start command, so no timer runs and updateLocation is
        // driven directly.
        LocationFinder finder = Robolectric.buildService(LocationFinder.class).create().get();
        long now = System.currentTimeMillis();
        finder.updateLocation(fix(35.7000, 51.3400, now));
        // 1 km in 1 s is a jump: held back 5 times (the last position is broadcast instead), then accepted
        for (int i = 1; i <= 5; i++) {
            // 0.009 degrees of latitude is about 1 km, covered in 1 s; each rejection raises
            // retryCount and leaves lastLocation where it was.
            finder.updateLocation(fix(35.7090, 51.3400, now + i * 1000));
            assertEquals(35.7000, finder.lastLocation.getLatitude(), 1e-9);
            assertEquals(i, finder.retryCount);
        }
        // The sixth attempt is accepted and retryCount goes back to 0.
        finder.updateLocation(fix(35.7090, 51.3400, now + 6000));
        assertEquals(35.7090, finder.lastLocation.getLatitude(), 1e-9);
        assertEquals(0, finder.retryCount);
        // 1 km in 60 s is driving
        finder.updateLocation(fix(35.7183, 51.3400, now + 66000));
        assertEquals(35.7183f, MyApplication.preferences.sharedPreferences.getFloat("lastLat", 0), 1e-4f);
        // a mock fix is flagged
        Location mock = fix(35.7184, 51.3400, now + 67000);
        mock.setMock(true);
        // A mock fix sets fakeGps but still becomes the last location, as the null check below
        // shows with 35.7184.
        finder.updateLocation(mock);
        assertTrue(MyApplication.preferences.sharedPreferences.getBoolean("fakeGps", false));
        // no fix: the last one stands
        finder.updateLocation(null);
        assertEquals(35.7184, finder.lastLocation.getLatitude(), 1e-9);
        // stored latitude is clamped, longitude wrapped
        finder.lastLocation = null;
        // Latitude 95 is clamped to 90, and longitude 190 wraps to 190 − 360 = −170.
        finder.updateLocation(fix(95, 190, now));
        assertEquals(90f, MyApplication.preferences.sharedPreferences.getFloat("lastLat", 0), 0f);
        assertEquals(-170f, MyApplication.preferences.sharedPreferences.getFloat("lastLng", 0), 1e-4f);
    }

    @Test
    public void statusRefusedOrWithGaps() {
        backend.reply("POST /driver/private/check-status", "{status:false}");
        new DriverStatusChecker().checkStatus(app);
        backend.take("POST /driver/private/check-status");
        // A refused reply is given 200 ms to be handled, and then must leave no status and send no
        // broadcast.
        TestBackend.idle(200);
        assertNull(MapSession.getInstance().statusDetails);
        assertTrue(broadcasts.isEmpty());
        // An empty result still counts as success: defaults apply, meaning not online, no active
        // trip and no densities, and one broadcast is sent.
        backend.reply("POST /driver/private/check-status", "{status:true,result:{}}");
        new DriverStatusChecker().checkStatus(app);
        backend.take("POST /driver/private/check-status");
        TestBackend.idleUntil(() -> broadcasts.size() == 1);
        TripDetails details = MapSession.getInstance().statusDetails;
        assertFalse(details.isOnline || details.hasActiveTrip);
        assertTrue(details.mapDensities.isEmpty());
    }
}
