/*
 * Robolectric tests of the splash screen's start-up flow: the app version check, sign-in with a
 * driver code, error dialogs with retry and a switch to the backup server, and the chain of
 * permission dialogs that ends at the main screen. Replies are queued on a mock backend by method
 * and path before the screen calls. The static helpers start the splash with permissions granted,
 * enter a code, wait for dialogs and answer them by title, and pick up started activities and
 * toasts. Most helpers and both replies are public and static, so other screen tests can reuse
 * them, as the main screen's taxi-meter test does with APP and USER.
 */
package ir.welvotia.delivery.views.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.session.ServerUrls;
import app.ui.listener.AudioPermissionRequest;

import ir.welvotia.delivery.TestBackend;
import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;
import ir.welvotia.delivery.service.LocationFinder;

import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Base check-app reply. The sign-in test expects its gps period of 20 to be stored and its map
     * mode to decide the map extra passed to the main screen.
     */
    public static final String APP = "{status:true,result:{gpsPeriod:20,onlinePayment:true,mapMode:1}}";
    /**
     * A registered, correct and active driver with token tk1, which later private calls must
     * carry.
     */
    public static final String USER = "{status:true,result:{isRegister:true,isUserCorrect:true,isActive:true,token:'tk1',"
            + "driverCode:1001,carCode:501,isDriverPic:true,isCompletedDocument:true}}";

    @Rule
    public TestBackend backend = new TestBackend();
    Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // A timeout switches the static base URL to the backup server, so the URL is put back
        // after each test.
        ServerUrls.BASE_URL = "http://server.example";
    }

    /** The driver has allowed what the app asks for; starts the splash and waits for the code panel. */
    public static SplashActivity start(TestBackend backend) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants every permission the manifest requests and allows overlays, so sign-in goes
        // straight to the main screen without permission dialogs.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        ShadowSettings.setCanDrawOverlays(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        backend.take("GET /driver/public/check-app");
        // The loader turns invisible once the version check is done and the code panel can be
        // used.
        TestBackend.idleUntil(() -> splash.vfLoader.getVisibility() == View.INVISIBLE);
        return splash;
    }

    public static RecordedRequest signIn(TestBackend backend, SplashActivity splash, String code) {
        splash.edtCode.setText(code);
        tap(splash.findViewById(R.id.btnSendRequest));
        // Waits for the check-user request and returns it so callers can read its query
        // parameters.
        return backend.take("GET /driver/public/check-user");
    }

    public static void tap(View view) {
        view.performClick();
        TestBackend.idle(150);
    }

    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the newest dialog counts, and only while it is showing.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public static String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    /** Waits for the message dialog with this title and taps one of its buttons. */
    public static void answer(String title, int button) {
        // Waits until the showing dialog has a title view holding exactly this title, which also
        // skips dialogs without one.
        TestBackend.idleUntil(() -> dialog() != null && dialog().findViewById(R.id.txtDialogTitle) != null
                && title.equals(dialogText(R.id.txtDialogTitle)));
        tap(dialog().findViewById(button));
    }

    public static Intent nextActivity() {
        Intent[] next = new Intent[1];
        // The one-slot array holds the result, since the lambda cannot assign a local variable.
        TestBackend.idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void aDriverCodeSignsInAndOpensTheMainScreen() throws Exception {
        backend.reply("GET /driver/public/check-app", APP).reply("GET /driver/public/check-user", USER);
        SplashActivity splash = start(backend);
        String deviceId = MyApplication.preferences.getDeviceId();
        // The device id shows in upper case on the splash.
        assertEquals(deviceId.toUpperCase(), splash.txtImei.getText().toString());
        // The check-app step stores an alarm list of 11 entries and the gpsPeriod of 20 from APP.
        assertEquals(11, new JSONArray(MyApplication.preferences.sharedPreferences.getString("ALARMS", null)).length());
        assertEquals(20, MyApplication.preferences.sharedPreferences.getInt("gpsPeriod", 0));

        // An empty code only shows a toast and sends no request.
        tap(splash.findViewById(R.id.btnSendRequest));
        assertEquals("کد وارد نشده است", toast());
        RecordedRequest checkUser = signIn(backend, splash, "1001");
        assertEquals(deviceId, checkUser.getRequestUrl().queryParameter("deviceId"));
        assertEquals("1001", checkUser.getRequestUrl().queryParameter("driverCode"));
        // After sign-in the driver goes online with the new token, the location service starts,
        // and the main screen opens with the map extra while the splash finishes.
        RecordedRequest systemIO = backend.take("PUT /driver/private/systemIO");
        assertEquals("tk1", systemIO.getHeader("x-auth-token"));
        assertEquals("{\"status\":true}", systemIO.getBody().readUtf8());
        assertEquals(LocationFinder.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent main = nextActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("neshan", main.getStringExtra("map"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void versionCheckOffersUpdatesAndRefusesBlacklistedApps() throws Exception {
        // A non-forced update dialog can be dismissed with its negative button, after which the
        // code panel is shown.
        backend.reply("GET /driver/public/check-app", "{status:true,result:{isUpdateAvailable:true,updateUrl:'http://up.example'}}");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        answer("به روزرسانی جدید", R.id.btnDialogNegative);
        assertEquals(View.INVISIBLE, splash.vfLoader.getVisibility());
        // A forced update hides the negative button; the positive one opens updateUrl.
        backend.reply("GET /driver/public/check-app", "{status:true,result:{isUpdateAvailable:true,isUpdateForce:true,updateUrl:'http://up.example'}}");
        splash.checkAppVersion();
        TestBackend.idleUntil(() -> dialog() != null);
        assertEquals(View.GONE, dialog().findViewById(R.id.btnDialogNegative).getVisibility());
        answer("به روزرسانی جدید", R.id.btnDialogPositive);
        assertEquals("http://up.example", nextActivity().getDataString());

        // A launcher app in a package listed in blackListApp makes the screen refuse entry and
        // name that app in the message.
        ResolveInfo rival = new ResolveInfo();
        rival.activityInfo = new ActivityInfo();
        rival.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        rival.activityInfo.packageName = rival.activityInfo.applicationInfo.packageName = "com.rival";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), rival);
        MyApplication.preferences.editor.putInt("userCode", 1001).commit();
        backend.reply("GET /driver/public/check-app", "{status:true,result:{blackListApp:[{appName:'رقیب',packageName:'com.rival'}]}}");
        splash.checkAppVersion();
        // After the negative button the refusal is shown again; only the positive button finishes
        // the splash.
        answer("ورود ممنوع", R.id.btnDialogNegative);
        assertTrue(dialogText(R.id.txtDialogMessage).contains("رقیب"));
        answer("ورود ممنوع", R.id.btnDialogPositive);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aCodeOfAnotherDeviceAndAnUnknownDeviceAreRefused() throws Exception {
        backend.reply("GET /driver/public/check-app", APP)
                .reply("GET /driver/public/check-user", "{status:true,result:{isRegister:true,isUserCorrect:false}}");
        SplashActivity splash = start(backend);
        signIn(backend, splash, "1002");
        TestBackend.idleUntil(() -> "کد وارد شده با دستگاه همخوانی ندارد".equals(toast()));
        assertEquals(View.INVISIBLE, splash.vfLoader.getVisibility());

        // isRegister false: the dialog message ends with the device id, no user code is stored,
        // and the positive button opens a chooser.
        backend.reply("GET /driver/public/check-user", "{status:true,result:{isRegister:false}}");
        signIn(backend, splash, "1001");
        TestBackend.idleUntil(() -> dialog() != null);
        String deviceId = MyApplication.preferences.getDeviceId();
        assertTrue(dialogText(R.id.txtDialogMessage).endsWith(deviceId));
        assertEquals(0, MyApplication.preferences.getUserCode());
        answer("عدم شناسایی", R.id.btnDialogPositive);
        assertEquals(Intent.ACTION_CHOOSER, nextActivity().getAction());
        // The share entry sends text that ends with the entered code, a colon, and the device id
        // on the next line.
        tap(splash.findViewById(R.id.llShare));
        Intent shared = nextActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("1001:\n" + deviceId));
    }

    @Test
    public void failuresOfferARetryAndATimeoutSwitchesToTheBackupServer() throws Exception {
        // A 500 reply shows a dialog titled with the code; its positive button sends check-app
        // again, which gets the 408 queued next.
        backend.reply("GET /driver/public/check-app", 500, "{}");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        backend.take("GET /driver/public/check-app");
        backend.reply("GET /driver/public/check-app", 408, "{}");
        answer("خطای 500", R.id.btnDialogPositive);
        backend.take("GET /driver/public/check-app");
        backend.take("GET /driver/public/check-app"); // OkHttp itself repeats a request answered with 408 once
        backend.reply("GET /driver/public/check-app", APP);
        answer("خطای 408", R.id.btnDialogPositive);
        // After the 408 the retry goes to the backup base URL, and its Host header names that
        // server.
        assertEquals("http://backup-server.example", ServerUrls.BASE_URL);
        assertEquals("backup-server.example:8081", backend.take("GET /driver/public/check-app").getHeader("Host"));
        TestBackend.idleUntil(() -> splash.vfLoader.getVisibility() == View.INVISIBLE);

        // A failing check-user also offers a retry. The retried request is taken and the dialog
        // that follows it is awaited, then btnTryAgain restarts from the version check with the
        // loader shown again.
        backend.reply("GET /driver/public/check-user", 404, "{}");
        signIn(backend, splash, "1001");
        answer("خطای 404", R.id.btnDialogPositive);
        backend.take("GET /driver/public/check-user");
        TestBackend.idleUntil(() -> dialog() != null);
        splash.findViewById(R.id.btnTryAgain).performClick();
        assertEquals(View.VISIBLE, splash.vfLoader.getVisibility());
        backend.take("GET /driver/public/check-app");
    }

    @Test
    public void theVersionIsCheckedOnceWhenThePhonePermissionIsGranted() throws Exception {
        backend.reply("GET /driver/public/check-app", APP);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Without the phone permission the splash asks for it first and does not check the version
        // yet.
        assertEquals(2346, shadowOf(splash).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        splash.onRequestPermissionsResult(2346, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        backend.take("GET /driver/public/check-app");
        TestBackend.idle(1000);
        // After a second of idle, the granted permission has led to exactly one check-app request.
        assertEquals(1, backend.server.getRequestCount());
        assertEquals(MyApplication.preferences.getDeviceId().toUpperCase(), splash.txtImei.getText().toString());
    }

    @Test
    public void thePermissionChainLeadsThroughEachDialogToTheNextScreen() throws Exception {
        backend.reply("GET /driver/public/check-app", APP).reply("GET /driver/public/check-user", USER);
        SplashActivity splash = start(backend);
        ShadowActivity shadow = shadowOf(splash);
        // Every condition the chain looks at is made to fail, so each of its dialogs appears in
        // turn.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(false);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsPowerSaveMode(true);
        // a maker with an autostart screen
        ShadowBuild.setManufacturer("Xiaomi");
        ComponentName autostart = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(autostart);
        signIn(backend, splash, "1001");

        answer("دسترسی به مکان یاب", R.id.btnDialogPositive);
        // The positive button requests location; the result arrives with empty arrays, and the
        // chain still moves on to the next dialog.
        assertEquals(6415, shadow.getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        splash.onRequestPermissionsResult(6415, new String[0], new int[0]);
        answer("بهبود اجرای اپلیکیشن در پس زمینه", R.id.btnDialogNegative);
        answer("تماس رایگان داخلی", R.id.btnDialogNegative);
        answer("نمایش بروی سایر برنامه ها", R.id.btnDialogPositive);
        ShadowActivity.IntentForResult overlay = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        // A cancelled overlay result moves on to the GPS dialog, after which the location settings
        // are the next screen started for a result.
        shadow.receiveResult(overlay.intent, Activity.RESULT_CANCELED, null);
        answer("خطای موقعیت", R.id.btnDialogNegative);
        ShadowActivity.IntentForResult gps = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, gps.intent.getAction());
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadow.receiveResult(gps.intent, Activity.RESULT_CANCELED, null);
        // Cleared so that nextActivity next sees only what the last two dialogs start.
        shadowOf(app).clearNextStartedActivities();
        answer("بهینه سازی باطری", R.id.btnDialogPositive);
        // the autostart screen is offered once, then the chain goes on
        answer("بهینه سازی برنامه برای دریافت پیام", R.id.btnDialogPositive);
        // The autostart screen opens first, then the main screen, with no dialog left showing.
        assertEquals(autostart, nextActivity().getComponent());
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertNull(dialog());
    }

    @Test
    public void confirmingTheMicrophoneDialogAsksForItFromApi23() {
        // Built without running its lifecycle, so no start-up request or dialog runs before the
        // permission request.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 28 to take the request path from API 23 on, and put back in finally
        // so later tests see the real value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            new AudioPermissionRequest(splash).onConfirm(null);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(2010, shadowOf(splash).getLastRequestedPermission().requestCode);
    }
}
