/*
 * Robolectric tests drive the main map screen against a mock backend that answers queued replies
 * matched by method and path. setUp stores a signed-in driver in preferences, clears the screen's
 * singletons and static fields so each test starts fresh, and queues the station, news and
 * messages replies the screen fetches when it opens. Each test builds the screen through start,
 * then acts with tap, drag or the status helper, which runs a real check-status round trip.
 * Results are read from views, toasts, the app's dialogs, the fragment on top and the fake map.
 * The helpers let time pass after each action so posted work and server responses land before the
 * assertions run.
 */
package ir.welvotia.delivery.views.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.config.MapDefaults;
import app.driver.status.DriverStatusChecker;
import app.helper.FragmentReplacer;
import app.phone.TaxiMeterService;
import app.session.MapSession;
import app.storage.ImageHelper;

import ir.welvotia.delivery.TestBackend;
import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;
import ir.welvotia.delivery.service.LocationFinder;
import ir.welvotia.delivery.views.fragment.AccountFragment;
import ir.welvotia.delivery.views.fragment.ContactsFragment;
import ir.welvotia.delivery.views.fragment.MessagesFragment;
import ir.welvotia.delivery.views.fragment.NewsFragment;
import ir.welvotia.delivery.views.fragment.TripActiveFragment;
import ir.welvotia.delivery.views.fragment.TripFreeFragment;
import ir.welvotia.delivery.views.fragment.TripHistoryFragment;
import ir.welvotia.delivery.views.fragment.financial.FinancialFragment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Two stations for the map: station 11 at 35.7006,51.3911 with two drivers and station 12 with
     * one. The routing part of the map test expects a tap on the label of 11 to yield exactly
     * these coordinates.
     */
    static final String STATIONS = "{status:true,result:[{lat:35.7006,lng:51.3911,stationCode:11,driverCount:2,driverList:'2001,2002'},"
            + "{lat:35.7219,lng:51.3347,stationCode:12,driverCount:1,driverList:'2003'}]}";
    /**
     * Two news items that together make the badge count of 2. The first, with prioroty 1, is the
     * one the news test finds in the dialog on start.
     */
    static final String NEWS = "{status:true,result:[{id:1,name:'طرح تشویقی',description:'هدیه',picUrl:'',webLinkUrl:'',prioroty:1},"
            + "{id:2,name:'ساعات کاری',description:'۸ تا ۲۲',picUrl:'',webLinkUrl:'',prioroty:0}]}";

    /**
     * Replies are queued by method and path before the screen calls. take waits for a matching
     * request and returns it, so tests can read its headers and body and know the call has
     * happened.
     */
    @Rule
    public TestBackend backend = new TestBackend();
    Application app;
    /**
     * Kept so that tearDown can close whichever screen the last start built.
     */
    ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Location is granted up front so the screen's location features run without a permission
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // logged in as SplashActivity leaves it after check-user
        MyApplication.preferences.editor.putString("token", "t0k").putInt("userCode", 1001).putInt("credit", 250000)
                .putString("driverImage", "d1.jpg").putBoolean("showMessagePage", false).commit();
        // the news store is a singleton over the database of the previous test's app; its class needs an activity
        MyApplication.currentActivity = Robolectric.buildActivity(FragmentActivity.class).get();
        // These singletons and the screen's static fields keep their values from one test to the
        // next, so they are cleared here to be built again against this test's application.
        ImageHelper.instance = null;
        MyApplication.currentActivity = null;
        MapSession.instance = null;
        MainActivity.lastUpdateTime = -5000; // the test clock starts near 0: no map update yet
        MainActivity.serviceBound = false;
        MainActivity.taxiMeterBinder = null;
        // Every test gets these three start-up replies; tests queue further replies before the
        // calls they expect.
        backend.reply("GET /driver/private/station", STATIONS).reply("GET /driver/private/news", NEWS)
                .reply("GET /driver/private/messages", "{status:true,result:[]}");
    }

    @After
    public void tearDown() {
        // Null when the test never started the main screen.
        if (controller != null) {
            controller.close();
        }
    }

    MainActivity start() {
        return start(null);
    }

    /** Starts the screen; before runs after onCreate, before onStart. */
    MainActivity start(Runnable before) {
        // Only onCreate runs here, so the before hook sees a created activity whose system
        // services can still be faked before onStart.
        controller = Robolectric.buildActivity(MainActivity.class).create();
        if (before != null) {
            before.run();
        }
        // postCreate, resume and visible finish the lifecycle and attach the views, which the
        // taxi-meter test needs to compare widths. The 300 ms idle lets the start-up requests
        // answer.
        controller.start().postCreate(null).resume().visible();
        TestBackend.idle(300);
        return controller.get();
    }

    static void tap(View view) {
        // The 150 ms idle lets the click's posted work and any quick response land before the
        // caller asserts.
        view.performClick();
        TestBackend.idle(150);
    }

    /** A press on the online/offline button, released dy pixels lower. */
    static void drag(View view, float dy) {
        // The press and its release at 0, 50 and 100 ms keep the same x. With dy 0 the release
        // lands where the press began, which the screen treats as a tap; with dy equal to the
        // view's height it is a full drag down, which the station test uses to toggle the station.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, 10 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 10 + dy, 0));
        TestBackend.idle(100);
    }

    static String text(TextView view) {
        return view.getText().toString();
    }

    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Reads the message from the toast's own layout through R.id.text; null when no toast has
        // been shown yet.
        return toast == null ? null : text(toast.getView().findViewById(R.id.text));
    }

    /** The app's dialog on screen (Google's "no Play services" dialog of the map is left out). */
    static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks the shown dialogs newest first and returns the first one still showing that holds
        // one of the app's dialog buttons, so a dismissed dialog or the map's own dialog is never
        // returned.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog.isShowing() && (dialog.findViewById(R.id.btnDialogPositive) != null || dialog.findViewById(R.id.btnRead) != null)) {
                return dialog;
            }
        }
        return null;
    }

    static String dialogText(int id) {
        // Throws when no app dialog is showing, which fails the calling test as well.
        return text(dialog().findViewById(id));
    }

    Fragment top(MainActivity activity) {
        // The idle lets pending fragment transactions commit first. Null means no fragment covers
        // the map.
        TestBackend.idle(200);
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    void status(String result) {
        // The reply is queued before checkStatus sends the request, and take waits until the
        // request has reached the server, so the 300 ms idle only has to deliver the response to
        // the screen.
        backend.reply("POST /driver/private/check-status", "{status:true,result:" + result + "}");
        new DriverStatusChecker().checkStatus(app);
        backend.take("POST /driver/private/check-status");
        TestBackend.idle(300);
    }

    @Test
    public void opensWithDriverCreditPhotoOpenTripAndOnceTheMessages() {
        // showMessagePage true asks for the messages page on start and tripCode 5001 marks an open
        // trip, so two fragments stack over the map: messages on top, the trip below.
        MyApplication.preferences.editor.putBoolean("showMessagePage", true).putInt("tripCode", 5001).commit();
        MainActivity activity = start();
        // Both the driver photo named by driverImage and the station list carry the stored token.
        assertEquals("t0k", backend.take("GET /filio/d1.jpg").getHeader("x-auth-token"));
        assertEquals("t0k", backend.take("GET /driver/private/station").getHeader("x-auth-token"));
        assertEquals("1001", text(activity.tvDriverCode));
        // A credit of 250000 is shown grouped as 250,000, in red, with the first credit-type
        // label.
        assertEquals("250,000", text(activity.txtBalance));
        assertEquals("بدهکار", text(activity.txtCreditType));
        assertEquals(app.getResources().getColor(R.color.a_red), activity.txtBalance.getCurrentTextColor());
        // the messages page over the open trip's screen
        assertTrue(top(activity) instanceof MessagesFragment);
        activity.onBackPressed();
        assertTrue(top(activity) instanceof TripActiveFragment);
        // back on the map, the credit is shown again: it went negative meanwhile
        MyApplication.preferences.editor.putInt("credit", -5000).commit();
        activity.onBackPressed();
        assertNull(top(activity));
        // A credit of -5000 is shown without its sign as 5,000, with the other label and in green.
        assertEquals("5,000", text(activity.txtBalance));
        assertEquals("بستانکار", text(activity.txtCreditType));
        assertEquals(app.getResources().getColor(R.color.a_green), activity.txtBalance.getCurrentTextColor());
        // The second start has no open trip and opens no fragment at all, so the messages page is
        // not shown a second time.
        controller.close();
        MyApplication.preferences.editor.putInt("tripCode", 0).commit();
        MyApplication.currentActivity = null;
        assertNull(top(start()));
    }

    @Test
    public void goesOnlineAndOfflineWithTheSystemButton() {
        MainActivity activity = start();
        // The server reports the driver online and not in any station before the button is
        // pressed.
        status("{isOnline:1,inStation:0,activeTripCode:-1}");
        drag(activity.btnEnterExitSystem, 0);
        assertTrue(activity.stationActive);
        assertEquals(View.VISIBLE, activity.btnEnterExitStation.getVisibility());
        // Going online starts the location service and sends systemIO with status true. The screen
        // then checks its status again; that request is taken here so its reply reaches the
        // screen.
        assertEquals(LocationFinder.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("{\"status\":true}", backend.take("PUT /driver/private/systemIO").getBody().readUtf8());
        backend.take("POST /driver/private/check-status");
        TestBackend.idle(300);
        assertEquals("شما ثبت ایستگاه نکرده اید", text(activity.txtStatus));

        // Queued before the press, since the press leads to a new check-status call.
        backend.reply("POST /driver/private/check-status", "{status:true,result:{isOnline:0}}");
        drag(activity.btnEnterExitSystem, 0);
        assertFalse(activity.stationActive);
        assertEquals(View.GONE, activity.btnEnterExitStation.getVisibility());
        assertEquals(LocationFinder.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("{\"status\":false}", backend.take("PUT /driver/private/systemIO").getBody().readUtf8());
        backend.take("POST /driver/private/check-status");
        TestBackend.idle(300);
        assertEquals("شما غیر فعال هستید", text(activity.txtStatus));
    }

    @Test
    public void entersAndLeavesAStationByTapOrDrag() {
        MainActivity activity = start();
        // Puts the driver online so that the station button is shown.
        drag(activity.btnEnterExitSystem, 0);
        backend.reply("PUT /driver/private/station", "{status:true,result:{statusCode:0,description:'وارد ایستگاه 11 شدید'}}");
        tap(activity.btnEnterExitStation);
        assertEquals("{\"status\":true}", backend.take("PUT /driver/private/station").getBody().readUtf8());
        // A successful entry is followed by a status check and a fresh station list, both taken so
        // they complete.
        backend.take("POST /driver/private/check-status");
        backend.take("GET /driver/private/station");
        assertEquals("وارد ایستگاه 11 شدید", toast());
        assertTrue(activity.stationEntered);

        backend.reply("PUT /driver/private/station", "{status:true,result:{statusCode:20,description:'از ایستگاه خارج شدید'}}");
        // dragging the system button all the way down toggles the station too
        drag(activity.btnEnterExitSystem, activity.btnEnterExitSystem.getHeight());
        assertEquals("{\"status\":false}", backend.take("PUT /driver/private/station").getBody().readUtf8());
        TestBackend.idle(300);
        assertEquals("از ایستگاه خارج شدید", toast());
        assertFalse(activity.stationEntered);

        // any other code is an error dialog and leaves the driver out of the station
        backend.reply("PUT /driver/private/station", "{status:true,result:{statusCode:3,description:'خارج از محدوده ایستگاه'}}");
        tap(activity.btnEnterExitStation);
        backend.take("PUT /driver/private/station");
        TestBackend.idle(300);
        // The dialog shows the server's description as its message.
        assertEquals("خارج از محدوده ایستگاه", dialogText(R.id.txtDialogMessage));
        assertFalse(activity.stationEntered);
        dialog().dismiss();

        // a failed request reverts the button with its toast
        backend.reply("PUT /driver/private/station", 500, "");
        tap(activity.btnEnterExitStation);
        backend.take("PUT /driver/private/station");
        TestBackend.idle(300);
        assertEquals("ثبت ایستگاه انجام نشد", toast());
        assertFalse(activity.stationEntered);
    }

    @Test
    public void showsTheLiveStatusTurnPendingTripsAndAlarm() {
        MainActivity activity = start();
        // turnDrivers lists two codes, so the turn list has two rows. Turn 2 and station 11 fill
        // the status line, and periodNewTripAlarm 2 picks the second alarm sound.
        status("{isOnline:1,inStation:1,stationCode:11,turn:2,turnDrivers:'2001,1001',activeTripCode:-1,atCount:2,"
                + "periodNewTripAlarm:2,density:[{lat:35.70,lng:51.33,count:1},{lat:35.71,lng:51.34,count:3}]}");
        assertEquals("نوبت شما در ایستگاه 11 : 2", text(activity.txtStatus));
        assertEquals(2, activity.rcvTurn.getAdapter().getItemCount());
        assertEquals("2", text(activity.txtAtCount));
        // The sound is handed to a started service as a resource URI ending in the raw resource
        // id.
        assertTrue(shadowOf(app).getNextStartedService().getStringExtra("ringtone-uri").endsWith("/" + R.raw.al2));
        // the white flash: four fades, then the overlay hides again
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("AE_Find_Location").putExtra("periodNewTripAlarm", 1));
        // periodNewTripAlarm 1 in a location broadcast switches to the first sound and flashes the
        // white overlay.
        assertTrue(shadowOf(app).getNextStartedService().getStringExtra("ringtone-uri").endsWith("/" + R.raw.al1));
        assertEquals(View.VISIBLE, activity.cWhite.getVisibility());
        assertEquals(3, activity.cWhite.getAnimation().getRepeatCount());
        // Waits as long as needed for the animation to end and hide the overlay.
        TestBackend.idleUntil(() -> activity.cWhite.getVisibility() == View.GONE);

        // An active trip takes over: the status shows the in-service text, the station state is
        // cleared, the turn list empties and an atCount of 0 hides its badge.
        status("{isOnline:1,inStation:1,activeTripCode:5001,atCount:0}");
        assertEquals("در حال سرویس", text(activity.txtStatus));
        assertFalse(activity.stationEntered);
        assertEquals(0, activity.rcvTurn.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.txtAtCount.getVisibility());
        status("{isOnline:0,activeTripCode:5001}");
        assertEquals("شما غیر فعال هستید", text(activity.txtStatus));

        // a stopped screen no longer listens
        controller.pause().stop();
        // A status that would otherwise change the text leaves it as it was.
        status("{isOnline:1,activeTripCode:-1}");
        assertEquals("شما غیر فعال هستید", text(activity.txtStatus));
    }

    @Test
    public void sosHintLongPressAndMenuConfirm() {
        MainActivity activity = start();
        backend.reply("POST /driver/private/sos", "{status:true,result:{}}");
        // A short tap only shows a hint toast and sends nothing; the long press is what sends the
        // SOS request.
        tap(activity.txtSOS);
        assertEquals("برای درخواست کمک چند لحظه نگهدارید", toast());
        activity.txtSOS.performLongClick();
        backend.take("POST /driver/private/sos");
        TestBackend.idle(300);
        assertEquals("درخواست شما با موفقیت ثبت شد", dialogText(R.id.txtDialogMessage));
        // Closes the success dialog so the next dialog() call finds the menu's confirmation
        // instead.
        tap(dialog().findViewById(R.id.btnDialogPositive));

        // The menu entry asks first; only the positive button of its dialog sends the request.
        tap(activity.findViewById(R.id.llSosMenu));
        tap(dialog().findViewById(R.id.btnDialogPositive));
        backend.take("POST /driver/private/sos");
        TestBackend.idle(300);
        assertEquals("درخواست شما با موفقیت ثبت شد", dialogText(R.id.txtDialogMessage));
    }

    @Test
    public void menuOpensEachScreenAndBackUnwinds() {
        MainActivity activity = start();
        // Held so its state can be read after the arrow tap and the back presses.
        BottomSheetBehavior sheet = activity.bottomSheetBehavior;
        tap(activity.imgMenuArrow);
        // Extra idle so the sheet has settled in its new state.
        TestBackend.idle(500);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        // The arrow turns to 180 degrees when the sheet is open and back to 0 when it closes.
        assertEquals(180f, activity.imgMenuArrow.getRotation(), 0);
        // Each menu view id paired with the fragment class it must open.
        Object[][] entries = {{R.id.llAcceptTrip, TripFreeFragment.class}, {R.id.llCurrentService, TripActiveFragment.class},
                {R.id.llFinancial, FinancialFragment.class}, {R.id.llTripHistory, TripHistoryFragment.class},
                {R.id.llNews, NewsFragment.class}, {R.id.llAccountMenu, AccountFragment.class},
                {R.id.imgCall, ContactsFragment.class}, {R.id.llMessage, MessagesFragment.class}};
        for (Object[] entry : entries) {
            tap(activity.findViewById((Integer) entry[0]));
            assertEquals(entry[1], top(activity).getClass());
            // Back pops the fragment and leaves the map uncovered before the next entry.
            activity.onBackPressed();
            assertNull(top(activity));
        }
        // With no fragment open, the first back collapses the sheet instead of leaving.
        activity.onBackPressed();
        TestBackend.idle(500);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
        assertEquals(0f, activity.imgMenuArrow.getRotation(), 0);
        activity.onBackPressed();
        TestBackend.idle(100);
        // The next back only shows this toast and keeps the screen open.
        assertEquals("برای خروج دوباره کلید بازگشت را بزنید", toast());
        assertFalse(activity.isFinishing());
        // After 2100 ms the earlier press no longer counts, so the next back is again a first
        // press; only the second press within the window finishes the screen.
        TestBackend.idle(2100);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newsImportantDialogBadgeAndList() {
        MainActivity activity = start();
        // Waiting for the news request makes sure its reply has reached the screen before the
        // dialog is read.
        backend.take("GET /driver/private/news");
        TestBackend.idle(300);
        // The item with prioroty 1 is the one shown in the dialog, and both items count toward the
        // badge.
        assertEquals("طرح تشویقی", dialogText(R.id.txtTitle));
        assertEquals("2", text(activity.txtNewsCount));
        tap(dialog().findViewById(R.id.btnRead));
        assertNull(dialog());
        // Only the read item, id 1, is stored with _accept = 1; exactly one row must come back.
        try (Cursor c = ImageHelper.getInstance(app).getReadableDatabase().rawQuery("select id from newsDB where _accept = 1", null)) {
            assertTrue(c.moveToNext() && c.getInt(0) == 1 && !c.moveToNext());
        }
        tap(activity.findViewById(R.id.imgNews));
        assertTrue(top(activity) instanceof NewsFragment); // its rows mark the news seen
        activity.onBackPressed();
        // Opening the list marks the rest as seen, so the badge is hidden.
        assertEquals(View.GONE, activity.txtNewsCount.getVisibility());
        controller.close();

        // read news does not come again; a failed read shows its toast
        backend.reply("GET /driver/private/news", "{status:false}");
        // Forgets the first run's dialogs so that dialog() can't return an old one.
        ShadowDialog.reset();
        start();
        backend.take("GET /driver/private/news");
        TestBackend.idle(300);
        assertNull(dialog());
        assertEquals("مشکلی در خواندن تابلو اعلانات به وجود امده است", toast());
    }

    @Test
    public void mapShowsStationsByZoomAndOffersRoutingToATappedPoint() throws Exception {
        MainActivity activity = start();
        LatLng a = new LatLng(35.70, 51.33), b = new LatLng(35.75, 51.41);
        // Called before the map is ready, so it leaves the camera alone.
        activity.mapController.zoomToBounds(10, 20, 30, 40, a, b);
        TestBackend.idle(600); // the map is not ready yet: nothing to fit
        // Hands the screen a ready map; the first camera entry is the default position.
        FakeMap map = FakeMap.readyOn(activity);
        assertEquals(new LatLng(MapDefaults.defaultLatitude, MapDefaults.defaultLongitude), ((CameraPosition) map.camera.get(0)).target);
        activity.mapController.zoomToBounds(10, 20, 30, 40, a, b);
        TestBackend.idle(600);
        // Now that the map is ready, the call fits both points, applying the given padding for the
        // fit and resetting it to zero afterwards.
        assertEquals(new LatLngBounds(a, b), map.camera.get(1));
        assertEquals(Arrays.asList("10,20,30,40", "0,0,0,0"), map.padding);

        // the stations, fetched again after entering one: a code label and a driver-count icon each
        drag(activity.btnEnterExitSystem, 0);
        backend.reply("PUT /driver/private/station", "{status:true,result:{statusCode:0,description:'ok'}}");
        // Entering the station triggers a second station fetch, which draws the markers in this
        // order: label and icon of 11, then the label of 12.
        tap(activity.btnEnterExitStation);
        backend.take("GET /driver/private/station");
        TestBackend.idle(300);
        FakeMap.FakeMarker label11 = map.markers.get(0), icon11 = map.markers.get(1), label12 = map.markers.get(2);
        // At zoom 15 near station 11 both of its marks show; at 13 only the label shows; at 12
        // neither does.
        map.cameraStops(35.70, 51.39, 15f);
        assertTrue(label11.visible && icon11.visible);
        assertFalse(label12.visible); // 0.056° away
        map.cameraStops(35.70, 51.39, 13f);
        assertTrue(label11.visible);
        assertFalse(icon11.visible);
        map.cameraStops(35.70, 51.39, 12f);
        assertFalse(label11.visible);

        // pending trips: a box each, the earlier boxes removed (4 station markers and the driver's)
        status("{isOnline:1,density:[{lat:35.70,lng:51.33,count:1},{lat:35.71,lng:51.34,count:3}]}");
        // Four station markers, the driver's and two density boxes make 7; the next status leaves
        // one box, so 6.
        assertEquals(7, map.live().size());
        status("{isOnline:1,density:[{lat:35.70,lng:51.33,count:2}]}");
        assertEquals(6, map.live().size());

        // Tapping a station label offers routing to that station's coordinates from STATIONS.
        map.tap(label11);
        TestBackend.idle(100);
        assertEquals("آیا مسیریابی به این نقطه انجام شود؟", dialogText(R.id.txtDialogMessage));
        tap(dialog().findViewById(R.id.btnDialogPositive));
        assertEquals("geo:?q=35.7006,51.3911", shadowOf(app).getNextStartedActivity().getDataString());
        // A tap anywhere else on the map offers routing to the tapped point.
        map.tap(new LatLng(35.8, 51.4));
        TestBackend.idle(100);
        tap(dialog().findViewById(R.id.btnDialogPositive));
        assertEquals("geo:?q=35.8,51.4", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void myLocationMovesTheCameraAndTheCameraFollowsOnRequest() throws Exception {
        MainActivity activity = start();
        FakeMap map = FakeMap.readyOn(activity);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, the my-location button shows a location error dialog instead of moving the
        // camera.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        tap(activity.findViewById(R.id.imgMyLocation));
        assertEquals("خطای موقعیت", dialogText(R.id.txtDialogTitle));
        dialog().dismiss();

        status("{isOnline:1}"); // the driver's marker, at the last known place
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        TestBackend.idle(1000); // a new marker holds still for a second
        // The tap asks for a fix; the simulated one moves the camera to it at zoom 14 and moves
        // the driver's marker there.
        tap(activity.findViewById(R.id.imgMyLocation));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.70);
        fix.setLongitude(51.39);
        shadowOf(locations).simulateLocation(fix);
        TestBackend.idle(100);
        assertTrue(map.camera.contains(new CameraPosition(new LatLng(35.70, 51.39), 14f, 0f, 0f)));
        assertEquals(new LatLng(35.70, 51.39), map.live().get(0).position);

        tap(activity.findViewById(R.id.imgSetFollowCamera));
        // Following shows the other child of the switcher and is saved in preferences.
        assertEquals(1, activity.vfFollowCamera.getDisplayedChild());
        assertTrue(MyApplication.preferences.isFollowingCamera());
        Intent moved = new Intent("AE_Find_Location").putExtra("Service_lat", 35.72).putExtra("Service_lon", 51.35).putExtra("Service_bearing", 90f);
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(moved);
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(moved); // each broadcast draws the fix before it
        // The camera follows the fix at zoom 16 and turns to the 90 degree bearing carried by the
        // broadcast.
        assertEquals(new CameraPosition(new LatLng(35.72, 51.35), 16f, 0f, 90f), map.camera.get(map.camera.size() - 1));
        tap(activity.findViewById(R.id.imgUnsetFollowCamera));
        assertEquals(0, activity.vfFollowCamera.getDisplayedChild());
        assertFalse(MyApplication.preferences.isFollowingCamera());
    }

    @Test
    public void taxiMeterPanelShowsDistanceAndFare() throws Exception {
        // the app starts signed in: check-user brings the tariff: base 50000, 40000/km after 500 m free, fares rounded
        // to 100 toman
        backend.reply("GET /driver/public/check-app", SplashActivityTest.APP).reply("GET /driver/public/check-user",
                SplashActivityTest.USER.replace("}}", ",incomePrice:50000,freeDistance:500,firstKM:2000,priceFirstKM:40000,roundNumber:100}}"));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestBackend.idleUntil(() -> MyApplication.preferences.sharedPreferences.getInt("roundNumber", 0) == 100);
        // A running pick-up meter with 1523 m covered so far, shown as 1.52 km; 1523 - 500 free
        // metres leaves 1023 m for the fare.
        MyApplication.preferences.editor.putBoolean("runningTaxiMeter", true).putBoolean("isPUG", true)
                .putFloat("tripDistance1", 1523f).commit();
        // The meter service is listed as running and mapped to a real binder, so the screen's bind
        // call connects to it.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, TaxiMeterService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(running.service, new TaxiMeterService().binder);
        // Runs after onCreate because it needs the created activity's ActivityManager.
        Runnable meterRuns = () -> shadowOf((ActivityManager) controller.get().getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        MainActivity activity = start(meterRuns);
        assertEquals(View.VISIBLE, activity.rlTaxiMeter.getVisibility());
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("AE_Find_Location"));
        TestBackend.idle(100);
        assertEquals("1.52 km", text(activity.txtTripDistance));
        // (50000 + 1.023 km x 40000) rial = 9092 toman, rounded to 9100
        assertEquals("9,100", text(activity.txtTripPrice));
        // the panel sits between the side buttons, not over them
        assertTrue(activity.rlTaxiMeter.getWidth() < ((View) activity.rlTaxiMeter.getParent()).getWidth() / 2);
        // once the screen stops, the meter is no longer bound to it, so check-status can end it at drop-off
        controller.pause().stop();
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(MainActivity.serviceConnection));
        controller.close();

        // back on the main screen, which stays started through drop-off: check-status ends the pick-up and stops the
        // meter; the screen lets go of it, so that it ends, and hides the panel
        MyApplication.currentActivity = null;
        activity = start(meterRuns);
        assertTrue(shadowOf(app).getBoundServiceConnections().contains(MainActivity.serviceConnection));
        status("{isOnline:1,isPUG:0}");
        assertEquals(TaxiMeterService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(shadowOf(app).getBoundServiceConnections().contains(MainActivity.serviceConnection));
        assertEquals(View.GONE, activity.rlTaxiMeter.getVisibility());
    }
}
