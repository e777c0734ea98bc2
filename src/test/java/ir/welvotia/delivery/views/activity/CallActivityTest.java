/*
 * Drives the two call screens against a running phone core. Before each test, SIP settings are
 * stored, the phone service is created and started, and the test waits until the default proxy
 * reports registration Ok. After each test, the service is destroyed and must report that it
 * stopped. Each test dials through OutgoingCallActivity, which starts CallActivity once the call
 * connects. Robolectric only records started activities, so the tests build CallActivity from the
 * recorded intent themselves. The shared core field lets tests count calls and end or inspect the
 * current call directly.
 */
package ir.welvotia.delivery.views.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.RegistrationState;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import app.phone.LinphoneService;
import app.session.SipRegistration;
import ir.welvotia.delivery.TestBackend;
import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

@RunWith(RobolectricTestRunner.class)
public class CallActivityTest {
    ServiceController<LinphoneService> phone;
    Core core;

    /** The phone service as the splash starts it for a driver with SIP, registered. */
    @Before
    public void startPhone() {
        // The driver's SIP account and the active flag are committed before the service is
        // created, so they are in place when it starts.
        MyApplication.preferences.editor.putString("sipUser", "1001").putString("sipAddress", "sip.example")
                .putString("sipPass", "sip-1001").putBoolean("sipActive", true).commit();
        // create runs onCreate, then startCommand(0, 1) runs onStartCommand with no flags and
        // start id 1, as a real start would.
        phone = Robolectric.buildService(LinphoneService.class).create().startCommand(0, 1);
        // Registration is requested here and its outcome is awaited below, so no test dials before
        // the proxy is registered.
        SipRegistration.updateSipRegistration(true);
        // Read only after the service has been started; every test uses this core to check call
        // counts and states.
        core = LinphoneService.instance.core;
        // Dialing before Ok would take the not-registered path, which
        // outgoingScreenClosesWhenHungUpOrNotRegistered covers on purpose.
        TestBackend.idleUntil(() -> core.getDefaultProxyConfig().getState() == RegistrationState.Ok);
    }

    @After
    public void stopPhone() {
        phone.destroy();
        // Confirms that destroy really stops the service, so the next test starts from a stopped
        // phone.
        assertFalse(LinphoneService.isRunning());
    }

    /**
     * setup runs create, start, resume and makes the screen visible, so the number from the
     * "number" extra is dialed at once.
     */
    ActivityController<OutgoingCallActivity> dial(String number) {
        Intent intent = new Intent(MyApplication.appContext, OutgoingCallActivity.class).putExtra("number", number);
        return Robolectric.buildActivity(OutgoingCallActivity.class, intent).setup();
    }

    static String title(CallActivity screen) {
        return screen.title.getText().toString();
    }

    /**
     * Casts the background to ColorDrawable, so rl_back must be painted with a plain colour; the
     * result is the ARGB int, compared below with getColor of a resource.
     */
    static int background(CallActivity screen) {
        return ((ColorDrawable) screen.rl_back.getBackground()).getColor();
    }

    @Test
    public void dialConnectTalkMuteHoldAndEnd() {
        ActivityController<OutgoingCallActivity> outgoing = dial("201");
        // Exactly one call exists right after setup, so the dial happens during the screen's
        // setup.
        assertEquals(1, core.getCallsNb());
        AudioManager audio = (AudioManager) MyApplication.appContext.getSystemService(Context.AUDIO_SERVICE);
        // The speaker button toggles the AudioManager speakerphone on and then off; the 50 ms idle
        // lets the first toggle settle before the second click.
        outgoing.get().speaker.performClick();
        assertTrue(audio.isSpeakerphoneOn());
        TestBackend.idle(50);
        outgoing.get().speaker.performClick();
        assertFalse(audio.isSpeakerphoneOn());

        // the stand-in answers after ringing: the call screen takes over
        TestBackend.idleUntil(outgoing.get()::isFinishing);
        // The hand-over intent is read back from the finished outgoing screen and used below to
        // build CallActivity by hand.
        Intent next = shadowOf(outgoing.get()).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), next.getComponent().getClassName());
        // The finished outgoing screen is torn down before the call screen is created, leaving one
        // live screen per call.
        outgoing.pause().stop().destroy();
        ActivityController<CallActivity> controller = Robolectric.buildActivity(CallActivity.class, next).setup();
        CallActivity screen = controller.get();
        assertEquals("در حال مکالمه", title(screen));
        // the colour itself, not its resource id
        assertEquals(screen.getResources().getColor(R.color.blue_nights), background(screen));
        // the timer shows the call's duration as mm:ss
        TestBackend.idleUntil(() -> screen.txtTime.getText().toString().matches("00:0[1-9]"));
        assertEquals(View.VISIBLE, screen.txtTime.getVisibility());

        screen.mic.performClick();
        // The mic button mutes the call object itself, not just the icon.
        assertTrue(screen.call.getMicrophoneMuted());
        TestBackend.idle(50);
        // Hold and a second press of it resume the call; each step waits for the core's state,
        // because pausing and resuming do not complete during the click.
        screen.btnHold.performClick();
        TestBackend.idleUntil(() -> screen.call.getState() == Call.State.Paused);
        screen.btnHold.performClick();
        TestBackend.idleUntil(() -> screen.call.getState() == Call.State.StreamsRunning);

        screen.findViewById(R.id.btn_end_call).performClick();
        // The end title and the red background appear during the click, before the screen
        // finishes; the core then holds no calls.
        assertEquals("تماس پایان یافت", title(screen));
        assertEquals(screen.getResources().getColor(R.color.red), background(screen));
        TestBackend.idleUntil(screen::isFinishing);
        assertEquals(0, core.getCallsNb());
        controller.pause().stop().destroy();
    }

    @Test
    public void outgoingScreenClosesWhenHungUpOrNotRegistered() {
        ActivityController<OutgoingCallActivity> outgoing = dial("201");
        // Hanging up before an answer closes the outgoing screen without starting the call screen.
        outgoing.get().findViewById(R.id.btn_end_call).performClick();
        TestBackend.idleUntil(outgoing.get()::isFinishing);
        assertNull(shadowOf(outgoing.get()).getNextStartedActivity());
        outgoing.pause().stop().destroy();

        // Removing every proxy config and the default one leaves the core unregistered, so even a
        // full SIP URI closes the screen without a call screen.
        core.clearProxyConfig();
        core.setDefaultProxyConfig(null);
        ActivityController<OutgoingCallActivity> unregistered = dial("sip:201@sip.example");
        TestBackend.idleUntil(unregistered.get()::isFinishing);
        assertNull(shadowOf(unregistered.get()).getNextStartedActivity());
        unregistered.pause().stop().destroy();
    }

    @Test
    public void pausedScreensFollowTheCall() {
        // the outgoing screen is paused (the driver is in another app) while the call rings: it still hands over
        Intent intent = new Intent(MyApplication.appContext, OutgoingCallActivity.class).putExtra("number", "201");
        // Built step by step and paused before the call connects, to show that the hand-over does
        // not need the screen in the foreground.
        ActivityController<OutgoingCallActivity> outgoing = Robolectric.buildActivity(OutgoingCallActivity.class, intent).create().start().resume().pause();
        TestBackend.idleUntil(outgoing.get()::isFinishing);
        Intent next = shadowOf(outgoing.get()).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), next.getComponent().getClassName());
        outgoing.stop().destroy();
        // the call screen is paused (screen off) when the call ends: it still closes
        ActivityController<CallActivity> controller = Robolectric.buildActivity(CallActivity.class, next).setup();
        // The call screen is paused before the call is ended from the core side, so closing must
        // follow the call state, not a button.
        controller.pause();
        core.getCurrentCall().terminate();
        TestBackend.idleUntil(controller.get()::isFinishing);
        controller.stop().destroy();
    }

    @Test
    public void incomingCallShowsWaitingTitle() {
        ActivityController<OutgoingCallActivity> outgoing = dial("201");
        // Built with no intent while the dialed call is current; the listener is called directly
        // with IncomingReceived to check the title that state sets.
        ActivityController<CallActivity> controller = Robolectric.buildActivity(CallActivity.class).setup();
        controller.get().listener.onCallStateChanged(core, core.getCurrentCall(), Call.State.IncomingReceived, null);
        assertEquals("در انتظار پاسخ", title(controller.get()));
        controller.pause().stop().destroy();
        outgoing.pause().stop().destroy();
    }
}
