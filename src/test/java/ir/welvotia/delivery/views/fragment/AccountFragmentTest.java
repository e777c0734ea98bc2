/*
 * Robolectric tests drive the account screen and the screens its menu opens (documents, FAQ,
 * rules, about, settings) against the scripted backend of the TestBackend rule. Each test first
 * writes a logged-in session into the app preferences, builds a plain AppCompatActivity and makes
 * it MyApplication.currentActivity. Screens are then opened through FragmentReplacer with the back
 * stack on. The static helpers here are also imported by the contacts and messages tests, so any
 * change to how they wait reaches those tests too. Checks cover view contents, requests taken from
 * the backend, started intents and stored preferences. Some tests also fire callbacks after a
 * screen is popped and pass only if nothing throws.
 */
package ir.welvotia.delivery.views.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Collection;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.helper.FragmentReplacer;
import app.ui.dialog.ChoiceDialogHolder;
import ir.welvotia.delivery.TestBackend;
import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;
import ir.welvotia.delivery.views.activity.DocumentActivity;
import ir.welvotia.delivery.views.activity.SplashActivity;

/** The account screen and the screens its menu opens. */
@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest {
    /**
     * Gives each test its own backend: reply scripts a response for a method and path, and take
     * returns the request that was recorded for it, so a test can check headers and bodies.
     */
    @Rule
    public TestBackend backend = new TestBackend();
    /**
     * Kept as the controller so tests can reach its fragment manager and, after sign-out, whether
     * it is finishing.
     */
    ActivityController<AppCompatActivity> host;

    /** Logged in as the splash leaves it, on a screen that hosts fragments like MainActivity. */
    @Before
    public void logIn() {
        // These values reappear in the asserts: token as the x-auth-token header, driverImage as
        // the /filio/pic1 path and whatsAppId as the link of the WhatsApp row. commit writes at
        // once, so the screens read them when they open.
        MyApplication.preferences.editor.putString("token", "tok").putInt("userCode", 1001).putString("driverName", "علی")
                .putString("driverImage", "pic1").putString("whatsAppId", "https://wa.me/98912").commit();
        // setup takes the activity through create, start and resume, so it can run fragment
        // transactions straight away.
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // FragmentReplacer and started() both read currentActivity, so it must be set before any
        // screen is opened.
        MyApplication.currentActivity = host.get();
    }

    /** Opens a screen the way the app's menus do. */
    static <F extends Fragment> F open(F fragment) {
        // With the back stack on, popBackStackImmediate and back presses return to the screen
        // underneath. Waiting for isResumed means the transaction has committed and the views
        // exist, so callers can read view fields at once.
        FragmentReplacer replacer = FragmentReplacer.create(MyApplication.currentActivity, fragment);
        replacer.addToBackStack = true;
        replacer.replaceFragment();
        TestBackend.idleUntil(fragment::isResumed);
        return fragment;
    }

    /**
     * Clicks a view in the fragment's root by id, then idles 50 ms so the work the click posts can
     * run. It throws if the id is not in that view.
     */
    static void tap(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        TestBackend.idle(50);
    }

    /**
     * Casts to TextView, so the id must name a TextView or a subclass of it.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Each call takes the next started intent off the shadow's queue, so consecutive calls return
     * consecutive launches.
     */
    static Intent started() {
        return shadowOf(MyApplication.currentActivity).getNextStartedActivity();
    }

    /**
     * Waits until the latest dialog exists and is showing. If an earlier dialog is still showing
     * and is the latest, that one is returned.
     */
    static Dialog dialog() {
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    static String dialogText(int id) {
        return text(dialog().getWindow().getDecorView(), id);
    }

    @Test
    public void profileShowsDriverScoreAndPlate() {
        // pelakFirstPart is padded with spaces so the trimming can be seen, and pelakType 2
        // selects the car plate layout.
        backend.reply("GET /driver/private/score", "{\"status\":true,\"result\":{\"score\":4.6,\"activeTime\":128,\"tripCount\":342,"
                + "\"vehicleType\":\"سواری\",\"pelakFirstPart\":\" 12 \",\"pelakSecondPart\":\"345\",\"pelakAlpha\":\"ب\",\"pelakType\":2}}");
        AccountFragment account = open(new AccountFragment());
        // A non-empty score shows that the response has been bound to the views.
        TestBackend.idleUntil(() -> account.txtScore.length() > 0);
        assertEquals("علی 1001", account.txtDriverName.getText() + " " + account.txtDriverCode.getText());
        assertEquals("4.6 128 342 سواری", account.txtScore.getText() + " " + account.txtActiveTime.getText() + " "
                + account.txtTripCount.getText() + " " + account.txtVehicleType.getText());
        assertEquals(0, account.vfLoader.getDisplayedChild());
        // type 2: the car plate, parts trimmed
        assertEquals(0, account.vfPelak.getDisplayedChild());
        assertEquals("12 ب 345", account.txtPCar2.getText() + " " + account.txtPCarAlpha.getText() + " " + account.txtPCar3.getText());
        // The profile image is fetched from /filio/ followed by the stored driverImage, with the
        // stored token as its header.
        assertEquals("tok", backend.take("GET /filio/pic1").getHeader("x-auth-token"));
    }

    @Test
    public void motorPlateAndServerError() {
        // pelakType 0 selects child 1, the single-number plate, which shows pelakFirstPart.
        backend.reply("GET /driver/private/score", "{\"status\":true,\"result\":{\"pelakFirstPart\":\"123\",\"pelakType\":0}}");
        AccountFragment account = open(new AccountFragment());
        TestBackend.idleUntil(() -> account.txtPelakOneNumber.length() > 0);
        assertEquals(1, account.vfPelak.getDisplayedChild());
        // a failed request offers a retry that sends it again, with the token
        backend.reply("GET /driver/private/score", 500, "");
        AccountFragment failed = open(new AccountFragment());
        // Takes the failed request first, so that the next take returns the retry sent from the
        // dialog.
        backend.take("GET /driver/private/score");
        // The dialog title carries the HTTP status code of the failed response.
        assertEquals("خطای 500", dialogText(R.id.txtDialogTitle));
        assertEquals(0, failed.vfLoader.getDisplayedChild());
        dialog().findViewById(R.id.btnDialogPositive).performClick();
        assertEquals("tok", backend.take("GET /driver/private/score").getHeader("x-auth-token"));
        // a request that ends after the screen was left changes nothing
        host.get().getSupportFragmentManager().popBackStackImmediate();
        // A popped fragment's views are gone once vfLoader is null, so the callback below runs
        // against a screen that has left; the test passes only if nothing throws.
        TestBackend.idleUntil(() -> failed.vfLoader == null);
        failed.requestCallback.onComplete();
        TestBackend.idle(50);
    }

    @Test
    public void signOutAsksThenClearsAndReturnsToSplash() {
        // Scripts the sign-out request so that it succeeds.
        backend.reply("PUT /driver/private/systemIO", "{\"status\":true,\"result\":{}}");
        AccountFragment account = open(new AccountFragment());
        tap(account, R.id.llSignOut);
        assertEquals("خروج از حساب", dialogText(R.id.txtDialogTitle));
        // The negative button leaves the session as it was, so the token is still stored.
        dialog().findViewById(R.id.btnDialogNegative).performClick();
        assertEquals("tok", MyApplication.preferences.getToken());

        tap(account, R.id.llSignOut);
        dialog().findViewById(R.id.btnDialogPositive).performClick();
        RecordedRequest off = backend.take("PUT /driver/private/systemIO");
        // The confirmed sign-out sends status false with the token, then clears the token to empty
        // and userCode to 0, starts the splash and finishes the host.
        assertEquals("{\"status\":false} tok", off.getBody().readUtf8() + " " + off.getHeader("x-auth-token"));
        assertEquals("", MyApplication.preferences.getToken());
        assertEquals(0, MyApplication.preferences.getUserCode());
        assertEquals(SplashActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(host.get().isFinishing());
    }

    @Test
    public void menuOpensDocumentsFaqAndRules() {
        // The rules address already has a scheme and passes through unchanged; the FAQ address has
        // none.
        String rules = "http://server.example:8081/pages/rules";
        MyApplication.preferences.editor.putString("KEY_RULES_URL", rules).putString("KEY_FAQ_URL", "server.example/faq").commit();
        AccountFragment account = open(new AccountFragment());
        // Documents start an activity, and the FAQ opens its address through an intent.
        tap(account, R.id.llDocs);
        assertEquals(DocumentActivity.class.getName(), started().getComponent().getClassName());
        // an address without a scheme gets http://
        tap(account, R.id.llFAQ);
        assertEquals("http://server.example/faq", started().getDataString());
        tap(account, R.id.llRules);
        // Rules open inside the app as a fragment tagged RulesFragment, not as an intent.
        TestBackend.idleUntil(() -> host.get().getSupportFragmentManager().findFragmentByTag("RulesFragment") != null);
        RulesFragment page = (RulesFragment) host.get().getSupportFragmentManager().findFragmentByTag("RulesFragment");
        assertEquals(rules, shadowOf(page.wb).getLastLoadedUrl());
        // The loader stays on child 0 until the WebView client reports the page finished, then
        // moves to child 1.
        assertEquals(0, page.vfLoader.getDisplayedChild());
        shadowOf(page.wb).getWebViewClient().onPageFinished(page.wb, rules);
        assertEquals(1, page.vfLoader.getDisplayedChild());
        // Keeps the WebView so its client can still be called after the page's views are gone.
        WebView web = page.wb;
        tap(page, R.id.llBack);
        TestBackend.idleUntil(account::isResumed);
        // a load that finishes after the page was left changes nothing
        TestBackend.idleUntil(() -> page.vfLoader == null);
        shadowOf(web).getWebViewClient().onPageFinished(web, rules);
    }

    @Test
    public void aboutShowsVersionSocialLinksAndContactRows() throws Exception {
        // The first logo is a known key that maps to a built-in icon; the second is an address
        // fetched as an image.
        backend.reply("GET /driver/private/social-media", "{\"status\":true,\"result\":[{\"address\":\"https://t.me/x\",\"logo\":\"#telegram\"},"
                + "{\"address\":\"https://x.com/page\",\"logo\":\"http://server.example:8081/logo.png\"}]}");
        AccountFragment account = open(new AccountFragment());
        tap(account, R.id.llAboutUs);
        TestBackend.idleUntil(() -> host.get().getSupportFragmentManager().findFragmentByTag("AboutUsFragment") != null);
        AboutUsFragment about = (AboutUsFragment) host.get().getSupportFragmentManager().findFragmentByTag("AboutUsFragment");
        TestBackend.idleUntil(() -> about.adapter != null && about.adapter.getCount() == 2);
        // The version shown is the versionName from the package manager for the app's own package.
        assertEquals(host.get().getPackageManager().getPackageInfo(host.get().getPackageName(), 0).versionName,
                about.txtVersionName.getText().toString());
        // The progress view is hidden once the social list has loaded.
        assertEquals(View.GONE, about.psgLoader.getVisibility());
        // a known logo gets its built-in icon, any other is loaded as an image; a tap opens the link
        ImageView telegram = about.adapter.getView(0, null, about.grvSocialMedia).findViewById(R.id.imgSocialMedia);
        assertEquals(R.drawable.ic_telegram, shadowOf(telegram.getDrawable()).getCreatedFromResId());
        telegram.performClick();
        assertEquals("https://t.me/x", started().getDataString());
        about.adapter.getView(1, null, about.grvSocialMedia).findViewById(R.id.imgSocialMedia).performClick();
        assertEquals("https://x.com/page", started().getDataString());
        // Taking the logo request shows the image was fetched from the backend by its path.
        backend.take("GET /logo.png");
        // the contact rows open the ids stored at sign-in
        tap(about, R.id.llWhatsApp);
        assertEquals("https://wa.me/98912", started().getDataString());
    }

    /**
     * Looks the fragment up by tag on each call, because a night-mode change recreates the screen
     * with a new SettingFragment instance.
     */
    static SettingFragment setting(AppCompatActivity host) {
        return (SettingFragment) host.getSupportFragmentManager().findFragmentByTag("SettingFragment");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void settingsStoreTrafficAndNightMode() throws Exception {
        // Traffic starts on, so the switch must open checked.
        MyApplication.preferences.editor.putBoolean("trafficShow", true).commit();
        tap(open(new AccountFragment()), R.id.llSetting);
        TestBackend.idleUntil(() -> setting(host.get()) != null && setting(host.get()).isResumed());
        SettingFragment setting = setting(host.get());
        assertTrue(setting.swTraffic.isChecked());
        // Tapping the row and clicking the switch each toggle the stored setting: on to off, then
        // back to on.
        tap(setting, R.id.llShowTraffic);
        assertFalse(MyApplication.preferences.isTrafficShown());
        setting.swTraffic.performClick();
        assertTrue(MyApplication.preferences.isTrafficShown());

        // activities that other tests left open would follow the night mode too: only this screen does
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        // each choice recreates the screen with the account under the settings; night shows dark screens, light text
        int[][] choices = {{R.id.llNight, AppCompatDelegate.MODE_NIGHT_YES, 0xFF1E1E1E, 0xFFEEEEEE},
                {R.id.llDay, AppCompatDelegate.MODE_NIGHT_NO, 0xFFFFFFFF, 0xFF212121},
                {R.id.llDefault, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, 0xFFFFFFFF, 0xFF212121}};
        for (int[] choice : choices) {
            ((Collection<WeakReference<AppCompatDelegate>>) delegates.get(null)).removeIf(d -> d.get() != host.get().getDelegate());
            // a new night mode recreates the screen, which (as MainActivity does) becomes the current one
            MyApplication.currentActivity = host.get();
            tap(setting(host.get()), R.id.llTheme);
            // The theme choice dialog is reached through the static ChoiceDialogHolder.dialog, and
            // a choice closes it.
            ChoiceDialogHolder.dialog.findViewById(choice[0]).performClick();
            assertFalse(ChoiceDialogHolder.dialog.isShowing());
            // Leaves time for the recreation to run before the new mode and screen are checked.
            TestBackend.idle(300);
            assertEquals(choice[1], AppCompatDelegate.getDefaultNightMode());
            // The chosen mode is also stored under themeMode; -100 is only the default returned
            // when the key is absent.
            assertEquals(choice[1], MyApplication.preferences.sharedPreferences.getInt("themeMode", -100));
            // Waits for the recreated SettingFragment, since the old instance and its views are no
            // longer on screen.
            TestBackend.idleUntil(() -> setting(host.get()) != null && setting(host.get()).isResumed());
            View screen = setting(host.get()).getView();
            assertEquals(choice[2], ((ColorDrawable) screen.getBackground()).getColor());
            // The first child of the theme row is its label, whose colour follows the mode.
            assertEquals(choice[3], ((TextView) ((ViewGroup) screen.findViewById(R.id.llTheme)).getChildAt(0)).getCurrentTextColor());
        }
        // The traffic choice survives all three recreations.
        assertTrue(setting(host.get()).swTraffic.isChecked());
        // back: the account, then the screen under it
        MyApplication.currentActivity = host.get();
        // The first back press returns to the account screen; the second empties the fragment
        // manager.
        host.get().onBackPressed();
        TestBackend.idleUntil(() -> host.get().getSupportFragmentManager().findFragmentByTag("AccountFragment").isResumed());
        host.get().onBackPressed();
        TestBackend.idleUntil(() -> host.get().getSupportFragmentManager().getFragments().isEmpty());
    }
}
