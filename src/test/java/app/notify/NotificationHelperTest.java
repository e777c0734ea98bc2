/*
 * Exercises NotificationHelper.onPushReceived and PushReceiver under Robolectric, with the
 * TestBackend rule answering the app's requests. In the foreground, message, warning and free-trip
 * pushes show the app's own dialog, and message and warning pushes also start RingtoneService with
 * a raw sound. A cancel push opens CancelTripActivity. A trip offer opens GetTripNewActivity, or
 * is broadcast as "newTrip" when that screen is already active. With the process marked cached,
 * pushes become one notification with id 102 that is updated in place. Each test starts from
 * setUp's stored token and user code and a started activity set as MyApplication.currentActivity.
 */
package app.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.map.model.Trip;

import ir.welvotia.delivery.TestBackend;
import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;
import ir.welvotia.delivery.receiver.PushReceiver;
import ir.welvotia.delivery.views.activity.CancelTripActivity;
import ir.welvotia.delivery.views.activity.GetTripNewActivity;
import ir.welvotia.delivery.views.fragment.MessagesFragment;
import ir.welvotia.ae.helper.services.RingtoneService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {
    /**
     * A type 2 offer written as lenient JSON, with unquoted keys and single quotes. Its dist entry
     * becomes the trip's first destination.
     */
    static final String TRIP = "{type:2,message:{tripCode:5003,price:95000,desc:'بسته کوچک',tripTypeName:'موتوری',"
            + "tags:'فوری',origin:{lat:35.69,lng:51.33,address:'آزادی'},dist:{lat:35.75,lng:51.41,address:'ونک'}}}";

    @Rule
    public TestBackend backend = new TestBackend();
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clears showMessagePage, so the background test can see it turned on.
        MyApplication.preferences.editor.putString("token", "t0k").putInt("userCode", 1001)
                .putBoolean("showMessagePage", false).commit();
        // A started activity gives dialogs and fragments a host window.
        MyApplication.currentActivity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // With the offer screen marked inactive, a type 2 push starts a new activity instead of
        // broadcasting.
        GetTripNewActivity.isActive = false;
        // The messages screen asks for this list when it opens.
        backend.reply("GET /driver/private/messages", "{status:true,result:[{message:'salam',msgType:1,userName:'x',saveDate:'1403/01/01',saveTime:'10:00'}]}");
    }

    /**
     * Searches from the newest shown dialog back to the oldest. It returns the first one still
     * showing that has the app's positive button, or null if none does.
     */
    static Dialog appDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.btnDialogPositive) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Consumes the next started-service intent from the queue. It fails unless that intent targets
     * RingtoneService, and returns the sound URI passed to it.
     */
    String ringtone() {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RingtoneService.class.getName(), started.getComponent().getClassName());
        return started.getStringExtra("ringtone-uri");
    }

    void push(String payload) {
        new NotificationHelper().onPushReceived(app, payload);
        // Gives the work that handling posted, such as dialogs and sound starts, up to 150 ms to
        // run.
        TestBackend.idle(150);
    }

    @Test
    public void messagePushShowsDialogWithSoundAndOpensMessages() {
        FragmentActivity activity = (FragmentActivity) MyApplication.currentActivity;
        push("{\"type\":1,\"message\":\"salam\"}");
        Dialog dialog = appDialog();
        assertEquals("پیام", text(dialog, R.id.txtDialogTitle));
        assertEquals("salam", text(dialog, R.id.txtDialogMessage));
        assertEquals("باشه", text(dialog, R.id.btnDialogPositive));
        // The URI is built from the package name and the raw resource id.
        assertEquals("android.resource://ir.welvotia.delivery.iranpeyk/" + R.raw.short_notification, ringtone());
        // The secondary button opens the messages screen, which then requests its list.
        dialog.findViewById(R.id.btnDialogSecondary).performClick();
        backend.take("GET /driver/private/messages");
        TestBackend.idle(200);
        // The fragment now placed in the activity's content container.
        Fragment top = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(top instanceof MessagesFragment);
        assertNull(appDialog());
    }

    @Test
    public void eachPushTypeReachesItsScreen() {
        // 5 warning: OK stops the sound
        push("{\"type\":5,\"message\":\"سرعت زیاد\"}");
        Dialog warning = appDialog();
        assertEquals("هشدار", text(warning, R.id.txtDialogTitle));
        assertEquals("android.resource://ir.welvotia.delivery.iranpeyk/" + R.raw.receive_service, ringtone());
        warning.findViewById(R.id.btnDialogPositive).performClick();
        // Pressing OK stops RingtoneService.
        assertEquals(RingtoneService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // 4 free trip
        push("{\"type\":4}");
        assertEquals("سرویس آزاد داریم", text(appDialog(), R.id.txtDialogMessage));
        // 3 cancelled trip
        push("{\"type\":3,\"message\":\"5003\"}");
        // The type 3 message text is passed on as the tripCode extra.
        Intent cancel = shadowOf(app).getNextStartedActivity();
        assertEquals(CancelTripActivity.class.getName(), cancel.getComponent().getClassName());
        assertEquals("5003", cancel.getStringExtra("tripCode"));
        // 2 trip offer: a new offer screen, or the open one by broadcast
        push(TRIP);
        Intent offer = shadowOf(app).getNextStartedActivity();
        assertEquals(GetTripNewActivity.class.getName(), offer.getComponent().getClassName());
        // The whole parsed Trip travels as a Serializable under the "tripCode" extra.
        Trip trip = (Trip) offer.getSerializableExtra("tripCode");
        assertEquals(5003, trip.tripCode);
        assertEquals(95000, trip.price);
        assertEquals("فوری", trip.tags);
        assertEquals(35.69, trip.origin.latitude, 1e-9);
        assertEquals("ونک", trip.destinations.get(0).address);
        List<Trip> broadcast = new ArrayList<>();
        BroadcastReceiver open = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcast.add((Trip) intent.getSerializableExtra("tripCode"));
            }
        };
        LocalBroadcastManager.getInstance(app).registerReceiver(open, new IntentFilter("newTrip"));
        // While the offer screen is active, the offer is only sent by local broadcast.
        GetTripNewActivity.isActive = true;
        push("{\"type\":2,\"message\":{\"tripCode\":5004}}");
        GetTripNewActivity.isActive = false;
        LocalBroadcastManager.getInstance(app).unregisterReceiver(open);
        assertEquals(5004, broadcast.get(0).tripCode);
        // A payload with no tags gives an empty string, not null.
        assertEquals("", broadcast.get(0).tags);
        // Nothing was started for the broadcast offer.
        assertNull(shadowOf(app).getNextStartedActivity());
        // unknown types and broken payloads change nothing
        push("{\"type\":9}");
        push("not json");
    }

    @Test
    public void inTheBackgroundPushesBecomeNotifications() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        // A cached process makes the app count as background, so the helper posts notifications
        // instead of dialogs.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        push("{\"type\":1,\"message\":\"salam\"}");
        Notification notification = shadowOf(manager).getNotification(102);
        assertEquals("salam", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("پیام", notification.extras.getString(Notification.EXTRA_TITLE));
        // A background message sets showMessagePage, ready for the next time the app opens.
        assertTrue(MyApplication.preferences.sharedPreferences.getBoolean("showMessagePage", false));
        assertNull(appDialog());
        push("{\"type\":5,\"message\":\"سرعت زیاد\"}");
        // The warning reuses id 102, replacing the message notification.
        assertEquals("سرعت زیاد", shadowOf(manager).getNotification(102).extras.getString(Notification.EXTRA_TEXT));
        // a tap opens the app with the new message, not the first one
        assertEquals("سرعت زیاد", shadowOf(shadowOf(manager).getNotification(102).contentIntent).getSavedIntent().getStringExtra("message"));
        // Only one notification is posted in total.
        assertEquals(1, shadowOf(manager).size());
    }

    @Test
    public void pushReceiverReadsItsIntent() {
        // The "data" extra is JSON whose "message" field is itself a JSON string holding the push.
        app.sendBroadcast(new Intent(app, PushReceiver.class).putExtra("data", "{\"message\":\"{\\\"type\\\":4}\"}"));
        TestBackend.idle(150);
        assertNotNull(appDialog());
        assertEquals("سرویس آزاد داریم", text(appDialog(), R.id.txtDialogMessage));
        // no payload: nothing happens
        appDialog().dismiss();
        // Without a "data" extra no dialog appears.
        app.sendBroadcast(new Intent(app, PushReceiver.class));
        TestBackend.idle(150);
        assertNull(appDialog());
    }
}
