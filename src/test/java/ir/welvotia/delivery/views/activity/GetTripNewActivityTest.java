/*
 * Drives the trip-offer screen with pushed offers. logIn sets up a logged-in host and pauses the
 * Choreographer; push feeds type 2 offers through NotificationHelper; openOffer builds
 * GetTripNewActivity from the intent the first push starts. The offers' timers run on the main
 * looper, so until and press advance its clock in 20 ms steps. The tests cover neighbour prices
 * and 30 s timeouts, the map for an offer without an origin, and a refused then accepted offer.
 * closed must follow every opened screen so that its controller takes it down.
 */
package ir.welvotia.delivery.views.activity;

import static ir.welvotia.delivery.views.fragment.TripFreeFragmentTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.notify.NotificationHelper;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.TestBackend;
import ir.welvotia.delivery.views.fragment.TripFreeFragmentTest;
import ir.welvotia.delivery.iranpeyk.R;

@RunWith(RobolectricTestRunner.class)
public class GetTripNewActivityTest {
    @Rule
    public TestBackend backend = new TestBackend();
    /**
     * The activity on which the first offer's start is recorded.
     */
    AppCompatActivity host;

    @Before
    public void logIn() {
        host = TripFreeFragmentTest.logIn(backend);
        // frames come on the clock as it is moved (else each frame the pages' timer bars ask for moves it 16 ms)
        ShadowChoreographer.setPaused(true);
    }

    /** A trip offer as the socket pushes it. */
    static void push(int code, int price, String tags) {
        // Single quotes are turned into double quotes to make valid JSON, so texts passed in must
        // not contain an apostrophe; tags is comma-separated, and two tags give two tag rows.
        new NotificationHelper().onPushReceived(RuntimeEnvironment.getApplication(), ("{'type':2,'message':{'tripCode':" + code
                + ",'price':" + price + ",'desc':'بسته','tripTypeName':'موتوری','tags':'" + tags + "',"
                + "'origin':{'lat':35.69,'lng':51.33,'address':'آزادی'},'dist':{'lat':35.75,'lng':51.41,'address':'ونک'}}}").replace('\'', '"'));
    }

    /**
     * Set by openOffer or by a test that builds the screen itself; closed tears down whichever
     * controller is here.
     */
    ActivityController<GetTripNewActivity> screen;

    /** Runs the main looper 20 ms of its clock at a time (the offers' timers run on it, whatever the machine's speed). */
    static void until(BooleanSupplier condition) {
        // At most 500 steps of 20 ms, that is 10 s of looper time, before failing; the real 20 ms
        // sleep also lets background work such as HTTP replies arrive.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 500) {
                throw new AssertionError("condition not reached");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * The click, then 20 ms of looper time so the work it posts runs before the caller checks
     * anything.
     */
    static void press(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    /** The first offer starts the screen. */
    GetTripNewActivity openOffer() {
        push(5001, 85000, "فوری,شکستنی");
        // With no offer screen open, the push starts one from the host.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(GetTripNewActivity.class.getName(), started.getComponent().getClassName());
        screen = Robolectric.buildActivity(GetTripNewActivity.class, started).setup();
        GetTripNewActivity offers = screen.get();
        until(() -> page(offers, 0) != null);
        return offers;
    }

    /** The screen finished: Android takes it down. */
    void closed(GetTripNewActivity offers) {
        // Waits for the screen to finish by itself, then runs the teardown callbacks Android
        // would.
        until(offers::isFinishing);
        screen.pause().stop().destroy();
    }

    /** Whether the device's keyguard is on (Robolectric keeps one state for all locks). */
    static boolean keyguardEnabled() {
        KeyguardManager keyguard = (KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE);
        return Shadow.<ShadowKeyguardManager.ShadowKeyguardLock>extract(keyguard.newKeyguardLock("test")).isEnabled();
    }

    static View page(GetTripNewActivity offers, int position) {
        // The tag uses the adapter's item id for the position, not the position itself, so the
        // lookup stays right when offers are dropped and positions shift.
        Fragment page = offers.getSupportFragmentManager().findFragmentByTag("f" + offers.tripAdapter.getItemId(position));
        return page == null ? null : page.getView();
    }

    @Test
    public void offersArriveAsPagesWithNeighbourPricesAndTimeOut() {
        GetTripNewActivity offers = openOffer();
        assertFalse(keyguardEnabled());
        // Both arrival times are kept to time the drops, since each offer times out 30 s after it
        // came.
        long firstCame = SystemClock.uptimeMillis();
        View first = page(offers, 0);
        // texts joins the views' texts with "|"; the price gets thousands separators and its unit.
        assertEquals("85,000 تومان|آزادی|ونک|موتوری", texts(first, R.id.txtPrice, R.id.txtOrigin, R.id.txtDist, R.id.txtTripType));
        assertEquals(2, ((RecyclerView) first.findViewById(R.id.rcvTags)).getAdapter().getItemCount());
        // the accept timer bar grows
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(first.findViewById(R.id.btnAcceptTimer).getLayoutParams().width > 0);

        // a second offer while the screen is open comes by broadcast
        push(5002, 70000, "");
        until(() -> offers.trips.size() == 2);
        long secondCame = SystemClock.uptimeMillis();
        until(() -> "70,000 تومان".equals(offers.txtNextTripPrice.getText().toString()));
        // While on the first of two offers, the back label keeps its fixed text and the next label
        // shows the next offer's price; on page 1 this is reversed.
        assertEquals("قبلی", offers.txtBackTripPrice.getText().toString());
        press(offers.rlNextPage);
        until(() -> offers.viewPager.getCurrentItem() == 1 && page(offers, 1) != null);
        until(() -> "85,000 تومان".equals(offers.txtBackTripPrice.getText().toString()));
        assertEquals("بعدی", offers.txtNextTripPrice.getText().toString());
        press(offers.rlBackPage);
        assertEquals(0, offers.viewPager.getCurrentItem());

        // each offer is dropped when its time (limitAcceptTime, 30 s) is up, the oldest first; then the screen closes
        ShadowLooper.idleMainLooper(firstCame + 30000 + (secondCame - firstCame) / 2 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        // The idle above stops halfway between the two deadlines: offers at 1000 and 1400 ms give
        // 31200 ms, after the first drop at 31000 and before the second at 31400.
        assertEquals(1, offers.trips.size());
        assertEquals(5002, offers.trips.get(0).tripCode);
        // Idles exactly to the second deadline; closed then steps on until the screen finishes.
        ShadowLooper.idleMainLooper(secondCame + 30000 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        closed(offers);
        // the lock screen comes back once the screen is gone
        assertTrue(keyguardEnabled());
    }

    @Test
    public void offerWithoutOriginIsShownOnTheMap() {
        // an offer without its origin: the map fits the driver and the destination, and marks both
        new NotificationHelper().onPushReceived(RuntimeEnvironment.getApplication(), ("{'type':2,'message':{'tripCode':5003,'price':60000,"
                + "'dist':{'lat':35.75,'lng':51.41,'address':'ونک'}}}").replace('\'', '"'));
        // Built from the started intent directly, because openOffer would push an offer with an
        // origin.
        screen = Robolectric.buildActivity(GetTripNewActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        GetTripNewActivity offers = screen.get();
        // The map is handed over right after setup and before the page exists, so the screen fits
        // and marks the offer on it.
        FakeMap map = FakeMap.readyOn(offers.mapController);
        until(() -> page(offers, 0) != null);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        LatLng driver = MyApplication.preferences.getLastLocation(), destination = new LatLng(35.75, 51.41);
        // LatLngBounds compares by its corners, so one recorded camera move must fit exactly the
        // stored last location and the destination.
        assertTrue(map.camera.contains(LatLngBounds.builder().include(driver).include(destination).build()));
        assertEquals(2, map.markers.size());
        press(offers.findViewById(R.id.imgClose));
        closed(offers);
    }

    @Test
    public void acceptOnAPageAndClose() {
        GetTripNewActivity offers = openOffer();
        // First reply refuses the accept with status false; its message must appear as a toast
        // while the screen stays open.
        backend.reply("POST /driver/private/trip/accept", "{\"status\":false,\"result\":{\"message\":\"این سفر دیگر در دسترس نیست\"}}");
        press(page(offers, 0).findViewById(R.id.rlAccept));
        // The request count rises only once the accept call reaches the mock server, so this waits
        // for the call itself.
        until(() -> backend.server.getRequestCount() == 1);
        assertEquals("{\"tripCode\":5001}", backend.take("POST /driver/private/trip/accept").getBody().readUtf8());
        until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("این سفر دیگر در دسترس نیست", texts(ShadowToast.getLatestToast().getView(), R.id.text));

        // A nested status true accepts the trip; the screen then closes and starts SplashActivity.
        backend.reply("POST /driver/private/trip/accept", "{\"status\":true,\"result\":{\"status\":true,\"message\":\"ثبت شد\"}}");
        press(page(offers, 0).findViewById(R.id.rlAccept));
        until(() -> backend.server.getRequestCount() >= 2);
        backend.take("POST /driver/private/trip/accept");
        closed(offers);
        assertEquals(SplashActivity.class.getName(), shadowOf(offers).getNextStartedActivity().getComponent().getClassName());

        // A new offer after the first screen has closed opens a fresh screen; imgClose finishes it
        // during the click.
        GetTripNewActivity again = openOffer();
        press(again.findViewById(R.id.imgClose));
        assertTrue(again.isFinishing());
        closed(again);
    }
}
