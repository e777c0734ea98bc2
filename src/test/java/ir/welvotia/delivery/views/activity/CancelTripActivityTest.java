/*
 * Checks the cancel-trip alarm from push to return. A type 3 push, handed to NotificationHelper
 * while a plain host activity is current, makes that host start CancelTripActivity with the
 * message as tripCode. Built from that intent, the screen runs its ripple animation, starts
 * RingtoneService with the alarm sound and vibrates. Pressing accept finishes it, stops both and
 * starts SplashActivity.
 */
package ir.welvotia.delivery.views.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.notify.NotificationHelper;
import ir.welvotia.delivery.TestBackend;
import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;
import ir.welvotia.ae.helper.services.RingtoneService;

@RunWith(RobolectricTestRunner.class)
public class CancelTripActivityTest {

    @Test
    public void cancelPushAlarmsUntilOkThenReturnsThroughTheSplash() {
        Application app = RuntimeEnvironment.getApplication();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The test reads the started intent from this host, so the host is made current before the
        // push arrives.
        MyApplication.currentActivity = host;
        // Type 3 is the cancel push; its message "5001" must come through unchanged as the
        // tripCode extra.
        new NotificationHelper().onPushReceived(app, "{\"type\":3,\"message\":\"5001\"}");
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(CancelTripActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("5001", started.getStringExtra("tripCode"));

        ActivityController<CancelTripActivity> controller = Robolectric.buildActivity(CancelTripActivity.class, started).setup();
        CancelTripActivity cancel = controller.get();
        assertTrue(cancel.rbContent.isRippleAnimationRunning());
        Intent alarm = shadowOf(app).getNextStartedService();
        assertEquals(RingtoneService.class.getName(), alarm.getComponent().getClassName());
        // The ringtone-uri extra ends with "/" plus the raw id of alarm_l, so the service is told
        // to play that resource.
        assertTrue(alarm.getStringExtra("ringtone-uri").endsWith("/" + R.raw.alarm_l));
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());

        cancel.findViewById(R.id.btnAccept).performClick();
        // 30 ms of looper time lets the click's queued work run before finishing is checked.
        TestBackend.idle(30);
        assertTrue(cancel.isFinishing());
        controller.pause().stop().destroy();
        // Vibration and the ringtone service are checked only after the full teardown, so the
        // check holds whichever step releases them.
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals(RingtoneService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The return goes through SplashActivity, started from the cancel screen itself.
        assertEquals(SplashActivity.class.getName(), shadowOf(cancel).getNextStartedActivity().getComponent().getClassName());
    }
}
