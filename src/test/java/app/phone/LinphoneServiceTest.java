/*
 * Covers the whole SIP path under Robolectric. SplashActivity receives fake backend replies,
 * stores the SIP settings and starts LinphoneService. The test then builds the service from that
 * exact intent. It checks the foreground notification, the config files and registration reaching
 * Ok. It then checks that a repeat start keeps the Core, and that re-registering with an empty
 * user clears the old account and fails the new one. Finally, destroy stops the service and drops
 * its Core.
 */
package app.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import app.session.SipRegistration;

import ir.welvotia.delivery.TestBackend;
import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.views.activity.SplashActivity;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.ProxyConfig;
import org.linphone.core.RegistrationState;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class LinphoneServiceTest {
    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Records every registration state in order. A copy-on-write list lets the test read it while
     * Core callbacks append to it.
     */
    static List<RegistrationState> listen(Core core) {
        List<RegistrationState> states = new CopyOnWriteArrayList<>();
        core.addListener(new CoreListenerStub() {
            @Override
            public void onRegistrationStateChanged(Core c, ProxyConfig proxyConfig, RegistrationState state, String message) {
                states.add(state);
            }
        });
        return states;
    }

    @Test
    public void splashStartsSipAndRegistersTheStoredAccount() {
        Application app = RuntimeEnvironment.getApplication();
        // Clears any instance left by earlier tests so the state checked here comes from this run.
        LinphoneService.instance = null;
        // Each reply answers one request the splash flow makes. check-user supplies the token and
        // the SIP address, user and password.
        backend.reply("GET /driver/public/check-app", "{status:true,result:{isUpdateAvailable:false,gpsPeriod:15,blackListApp:[]}}")
                .reply("GET /driver/public/check-user", "{status:true,result:{isRegister:true,isUserCorrect:true,isActive:false,"
                        + "token:'t0k',driverCode:1001,carCode:501,smartCode:7001,sipIsActive:1,sipAddress:'sip.example',sipUser:'1001',sipPass:'pw'}}")
                .reply("PUT /driver/private/systemIO", "{status:true,result:{}}")
                .reply("POST /driver/private/check-status", "{status:true,result:{}}");
        MyApplication.preferences.editor.putInt("userCode", 1001).commit();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Waits until the splash has asked for check-user.
        backend.take("GET /driver/public/check-user");
        Intent start = null;
        long end = System.currentTimeMillis() + 5000;
        // For up to 5 seconds, idles and then drains every started-service intent, keeping the one
        // aimed at LinphoneService.
        while (start == null && System.currentTimeMillis() < end) {
            TestBackend.idle(50);
            for (Intent next = shadowOf(app).getNextStartedService(); next != null; next = shadowOf(app).getNextStartedService()) {
                if (next.getComponent().getClassName().equals(LinphoneService.class.getName())) {
                    start = next;
                }
            }
        }
        // The SIP address from check-user has been saved to preferences.
        assertEquals("sip.example", MyApplication.preferences.sharedPreferences.getString("sipAddress", ""));

        // Only create() runs first, so the listener is added to the Core before startCommand
        // triggers registration.
        ServiceController<LinphoneService> controller = Robolectric.buildService(LinphoneService.class, start).create();
        Core core = controller.get().core;
        List<RegistrationState> states = listen(core);
        controller.startCommand(0, 1);
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals("تلفن اینترنتی", notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(LinphoneService.isRunning());
        File files = app.getFilesDir();
        // Both config files exist in the app's files folder.
        assertTrue(new File(files, ".linphonerc").exists() && new File(files, "linphonerc").exists());
        // the splash's waiter sees the service ready and registers the stored account; iterate drives it
        TestBackend.idleUntil(() -> states.contains(RegistrationState.Ok));
        // Registration passes through Progress before Ok.
        assertEquals(RegistrationState.Progress, states.get(0));
        // The identity is built from the stored sipUser and sipAddress, over UDP.
        assertEquals("sip:1001@sip.example;transport=Udp", core.getDefaultProxyConfig().toString());
        assertEquals(1, core.getProxyConfigList().length);

        // a repeat start keeps the core; a new registration replaces the account
        controller.startCommand(0, 2);
        assertSame(core, LinphoneService.instance.core);
        // An empty sipUser makes the next registration fail. The old account is cleared first, so
        // one proxy config remains, not two.
        MyApplication.preferences.editor.putString("sipUser", "").commit();
        SipRegistration.updateSipRegistration(true);
        TestBackend.idleUntil(() -> states.contains(RegistrationState.Failed));
        assertTrue(states.contains(RegistrationState.Cleared));
        assertEquals(1, core.getProxyConfigList().length);

        // Destroying the service leaves it not running and sets its core to null.
        controller.destroy();
        assertFalse(LinphoneService.isRunning());
        assertNull(controller.get().core);
    }
}
