/*
 * Exercises the taxi meter service under Robolectric against a scripted backend. Signing in loads
 * the fare tariff into preferences. A check-status reply with isPUG starts the service, and one
 * without it stops the service. Location broadcasts feed the meter's distance and time totals,
 * which the tests read straight from the service's fields while reading fares from its binder. The
 * fare-rule test sets those fields directly, so each rule can be checked with exact numbers and no
 * location traffic.
 */
package app.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.driver.status.DriverStatusChecker;
import app.storage.TripDatabase;

import ir.welvotia.delivery.TestBackend;
import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;
import ir.welvotia.ae.helper.services.RingtoneService;
import ir.welvotia.delivery.views.activity.SplashActivityTest;

import java.util.Collections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TaxiMeterServiceTest {
    @Rule
    public TestBackend backend = new TestBackend();
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clears the static database singleton so no database object from an earlier test is
        // reused; Robolectric gives each test a new Application.
        TripDatabase.instance = null;
    }

    /**
     * Signs in: check-user brings the tariff: base 20000, first 2 km after 500 m free at 10000/km, then 5000/km;
     * stopping 1000/min after 1 free minute, moving 500/min after 2 free minutes; at night 20% more on the first tier.
     */
    void signIn(boolean night) throws Exception {
        // The tariff fields are spliced in before the closing "}}" of the sample user JSON, so
        // they land inside its innermost object; replace touches every "}}" in that sample.
        backend.reply("GET /driver/public/check-app", SplashActivityTest.APP).reply("GET /driver/public/check-user",
                SplashActivityTest.USER.replace("}}", ",incomePrice:20000,freeDistance:500,firstKM:2000,priceFirstKM:10000,"
                        + "pricePerKM:5000,pricePerStopingMin:1000,freeStopTime:1,pricePerMovingMin:500,freeMoveTime:2,"
                        + "increasePrice:20,isNight:" + night + "}}"));
        SplashActivityTest.signIn(backend, SplashActivityTest.start(backend), "1001");
        // Sign-in finishes asynchronously; 0 is the default, so this waits until the tariff's base
        // price of 20000 has actually been stored.
        TestBackend.idleUntil(() -> MyApplication.preferences.sharedPreferences.getInt("incomePrice", 0) == 20000);
        // Drops the services started during sign-in, so the next getNextStartedService in a test
        // returns the one started by the status check.
        shadowOf(app).clearStartedServices();
        // The trip code 5001 matches the activeTripCode sent in the check-status replies below.
        MyApplication.preferences.editor.putInt("tripCode", 5001).commit();
    }

    /**
     * Queues the reply first, then triggers the check and waits until the request has been taken.
     * The 200 ms idle lets the reply's handling, such as starting or stopping the meter, run on
     * the main looper before the test asserts.
     */
    void status(String result) {
        backend.reply("POST /driver/private/check-status", "{status:true,result:" + result + "}");
        new DriverStatusChecker().checkStatus(app);
        backend.take("POST /driver/private/check-status");
        TestBackend.idle(200);
    }

    /**
     * Delivers a fix as a local broadcast with the action and extras keys the meter listens for,
     * then idles 50 ms so the receiver runs.
     */
    void location(double lat, double lng, float speed) {
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("AE_Find_Location")
                .putExtra("Service_lat", lat).putExtra("Service_lon", lng).putExtra("Service_SPD", speed));
        TestBackend.idle(50);
    }

    /**
     * Distance along the parallel at latitude 35.7 between two longitudes. It uses
     * Location.distanceTo, so expected values come from the platform's measure rather than a
     * hand-computed figure; 0.02 degrees of longitude comes to about 1.8 km here.
     */
    static float distance(double fromLng, double toLng) {
        Location a = new Location("a");
        a.setLatitude(35.7);
        a.setLongitude(fromLng);
        Location b = new Location("b");
        b.setLatitude(35.7);
        b.setLongitude(toLng);
        return a.distanceTo(b);
    }

    @Test
    public void runsFromPickUpToDropOff() throws Exception {
        signIn(false);
        MyApplication.currentActivity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // the load is picked up: check-status says isPUG and the meter starts
        status("{isOnline:1,isPUG:1,activeTripCode:5001}");
        assertTrue(MyApplication.preferences.sharedPreferences.getBoolean("isPUG", false));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(TaxiMeterService.class.getName(), start.getComponent().getClassName());
        // Robolectric does not run a started service by itself, so the test builds the service
        // from the intent the status check sent, then calls create and startCommand.
        ServiceController<TaxiMeterService> controller = Robolectric.buildService(TaxiMeterService.class, start).create().startCommand(0, 1);
        TaxiMeterService meter = controller.get();
        Notification notification = shadowOf(meter).getLastForegroundNotification();
        assertEquals("تاکسیمتر فعال است", notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(MyApplication.preferences.sharedPreferences.getBoolean("runningTaxiMeter", false));

        // fixes from the location broadcasts: the first only marks the start
        TaxiMeterService.TaxiMeterBinder binder = (TaxiMeterService.TaxiMeterBinder) meter.onBind(start);
        location(35.7000, 51.3400, 0f);
        // Existing comment aside, distance stays 0 because there is no earlier fix to measure
        // from.
        assertEquals(0f, meter.tripDistance, 0f);
        // Back-dates the last fix by 180 s, so the next fix looks three minutes later without
        // waiting; that is how tripDuration reaches 180000.
        meter.lastLocation.setTime(meter.lastLocation.getTime() - 180000);
        // Speed 8 counts as moving, so the three minutes go to trip time and stoppingDuration
        // stays 0.
        location(35.7000, 51.3600, 8f);
        float first = distance(51.34, 51.36);
        assertEquals(first, meter.tripDistance, 1f);
        assertEquals(180000, meter.tripDuration, 1000);
        assertEquals(0, meter.stoppingDuration);
        // inside the first tier (the main screen asks for the fare on every fix)
        assertEquals((first - 500) / 1000f * 10000, binder.getFirstPartPrice(), 1f);
        meter.lastLocation.setTime(meter.lastLocation.getTime() - 120000);
        // Speed 0 with a 120 s gap makes these two minutes count as stopping time.
        location(35.7000, 51.3700, 0f);
        float total = first + distance(51.36, 51.37);
        assertEquals(total, meter.tripDistance, 1f);
        assertEquals(120000, meter.stoppingDuration, 1000);
        // The running distance is also persisted under tripDistance1 and must equal the in-memory
        // total exactly.
        assertEquals(total, MyApplication.preferences.sharedPreferences.getFloat("tripDistance1", 0), 0f);
        // past the first tier: its 2 km at 10000/km, then 5000/km; 1 stopped minute after the free one;
        // 1 moving minute after 2 free
        float distancePart = 2 * 10000 + (total - 2500) / 1000f * 5000;
        assertEquals(20000 + distancePart + 1000 + 500, binder.getRealPrice(), 1f);
        // Only the two fixes that added distance stored a row; the first fix, which only marks the
        // start, stored none.
        Cursor points = new TripDatabase(app).getReadableDatabase().rawQuery("select tripId from tripDistance", null);
        assertEquals(2, points.getCount());
        points.close();

        // GPS lost: the sound and the warning
        location(0, 0, 0f);
        // A fix at 0,0 is treated as a lost GPS signal, which shows the warning dialog and starts
        // the warning sound.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("خطای GPS", ((TextView) dialog.findViewById(R.id.txtDialogTitle)).getText().toString());
        assertEquals(RingtoneService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The positive button closes the warning, and the assertion below shows it also stops the
        // ringtone service.
        dialog.findViewById(R.id.btnDialogPositive).performClick();
        assertEquals(RingtoneService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // dropped off: check-status no longer says isPUG and the meter stops, clearing its totals
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, TaxiMeterService.class);
        // Robolectric's ActivityManager lists no running services unless told to, so the meter is
        // listed as running before the drop-off status arrives.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        status("{isOnline:1,isPUG:0,activeTripCode:5001}");
        assertEquals(TaxiMeterService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Destroying the service runs its teardown. The defaults true and -1 below make the
        // assertions fail if the keys were removed instead of reset.
        controller.destroy();
        assertFalse(MyApplication.preferences.sharedPreferences.getBoolean("runningTaxiMeter", true));
        assertEquals(0f, MyApplication.preferences.sharedPreferences.getFloat("tripDistance1", -1), 0f);
        assertEquals(0L, MyApplication.preferences.sharedPreferences.getLong("tripDuration1", -1));
    }

    @Test
    public void fareRules() throws Exception {
        // Night tariff, so the first tier carries the 20% surcharge.
        signIn(true);
        ServiceController<TaxiMeterService> controller = Robolectric.buildService(TaxiMeterService.class).create();
        TaxiMeterService meter = controller.get();
        TaxiMeterService.TaxiMeterBinder binder = (TaxiMeterService.TaxiMeterBinder) meter.onBind(null);
        // within the free distance and free minutes: the base price only
        meter.tripDistance = 400;
        meter.tripDuration = 100000;
        meter.stoppingDuration = 50000;
        // 400 m is under the 500 m free distance, and 50 s stopped is under the free minute, so
        // only the base of 20000 remains.
        assertEquals(20000f, binder.getRealPrice(), 0f);
        // the night surcharge goes on the first tier; whole minutes only (199 s stopped - 60 s free = 2 min)
        meter.tripDistance = 2000;
        // 2000 m minus the free 500 m leaves 1500 m at 10000/km, which is 15000, plus 20%, which
        // makes 18000.
        assertEquals(18000f, binder.getFirstPartPrice(), 0.1f);
        meter.stoppingDuration = 199000;
        // 139 s past the free minute floors to 2 whole minutes at 1000 each, not 2.3 minutes.
        assertEquals(2000f, binder.getStoppingPrice(), 0f);
        // past the first tier the whole first tier counts, however seldom the fare was asked for on the way
        meter.tripDistance = 3000;
        // At 3000 m, the full 2 km tier at the night rate is 24000, and the 500 m past 2500 m at
        // 5000/km adds 2500.
        assertEquals(24000f + 2500f, binder.getFirstPartPrice(), 0.1f);
        controller.destroy();
    }

    @Test
    public void lostFixWarnsWithNoOrOddAlarmList() {
        // A current activity is set so the warning dialog has a screen to appear on.
        MyApplication.currentActivity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ServiceController<TaxiMeterService> controller = Robolectric.buildService(TaxiMeterService.class).create();
        // no alarm list (signed out and in again), then an alarm without its volume
        for (String alarms : new String[]{null, "[{code:6,title:'GPS'}]"}) {
            // Putting null removes the ALARMS key, which covers the signed-out-and-in-again case;
            // the second value is an alarm entry without a volume.
            MyApplication.preferences.editor.putString("ALARMS", alarms).commit();
            location(0, 0, 0f);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("خطای GPS", ((TextView) dialog.findViewById(R.id.txtDialogTitle)).getText().toString());
            // Dismissing the dialog lets the next round's getLatestDialog check a freshly shown
            // warning.
            dialog.dismiss();
        }
        controller.destroy();
    }
}
