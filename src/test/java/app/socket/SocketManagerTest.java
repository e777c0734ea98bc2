/*
 * Tests the socket manager against a MockWebServer that plays a socket.io server over engine.io
 * long-polling. Packets queued in toApp are handed out one per GET, and every request the app
 * makes is recorded in fromApp for next() to read. Setup gives Robolectric a validated network and
 * fresh WorkManager state so the periodic reconnect work can run. SocketManager.instance is
 * cleared before and after each test, so each getInstance builds its own socket. The tests cover
 * the token handshake, acknowledging a pushed message, staying offline without a token, and
 * reconnecting on network return or from the periodic work.
 */
package app.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.constraints.trackers.Trackers;

import ir.welvotia.delivery.TestBackend;
import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;
import ir.welvotia.delivery.service.LocationFinder;
import ir.welvotia.delivery.webSocket.DingiWorkerStableConnection;

import java.net.InetAddress;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SocketManagerTest {
    /** A socket.io server over engine.io long-polling at socket.example:8081: each GET waits for the next packet. */
    final MockWebServer server = new MockWebServer();
    /**
     * Packets the test wants the server to send, consumed one per polling GET.
     */
    final LinkedBlockingQueue<String> toApp = new LinkedBlockingQueue<>();
    /**
     * Every request the server received, in arrival order, both GETs and POSTs.
     */
    final LinkedBlockingQueue<RecordedRequest> fromApp = new LinkedBlockingQueue<>();
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // WorkManager's CONNECTED constraint wants a validated network, which Robolectric's default one is not
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // Attaches the internet and validated capabilities to the active network, which is what
        // WorkManager's connectivity check reads.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        SocketManager.instance = null;
        // WorkManager is a process singleton: give this test's app its own (the last test's app is gone)
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        // The delegate and the constraint trackers are static as well; all three are cleared so
        // the next WorkManager use is initialized against this test's app.
        WorkManagerImpl.setDelegate(null);
        Trackers.setInstance(null);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // Recorded before replying, so next() also sees POSTs whose bodies carry the app's
                // packets.
                fromApp.add(request);
                if (request.getMethod().equals("POST")) {
                    // A polling POST only needs "ok" back; the real traffic flows in the GET
                    // responses.
                    return new MockResponse().setBody("ok");
                }
                // A GET waits up to 1 s for a queued packet; if none arrives, "6", the engine.io
                // noop packet, keeps the polling loop going.
                String packet = toApp.poll(1, TimeUnit.SECONDS);
                return new MockResponse().setBody(packet == null ? "6" : packet);
            }
        });
        server.start(InetAddress.getByName("socket.example"), 8081);
    }

    @After
    public void tearDown() throws Exception {
        // Listeners are removed before the socket is closed, so nothing from this test keeps
        // polling or handling events against the next test.
        if (SocketManager.instance != null && SocketManager.instance.socket != null) {
            SocketManager.instance.clearListeners();
            SocketManager.instance.socket.close();
        }
        SocketManager.instance = null;
        server.shutdown();
    }

    /**
     * Polls fromApp for up to 10 s and idles the main looper 20 ms whenever the queue is empty, so
     * the app's callbacks can run. Requests of the other method are dropped on the way, so a later
     * call never sees them. Throws AssertionError on timeout.
     */
    RecordedRequest next(String method) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            RecordedRequest request = fromApp.poll();
            if (request == null) {
                TestBackend.idle(20);
            } else if (request.getMethod().equals(method)) {
                return request;
            }
        }
        throw new AssertionError("no " + method + " from the app");
    }

    @Test
    public void pushedMessageIsShownAndAcknowledged() throws Exception {
        MyApplication.currentActivity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // getInstance reads this token; with an empty one it builds no socket, as the next test
        // shows.
        MyApplication.preferences.editor.putString("token", "t0k").commit();

        SocketManager manager = SocketManager.getInstance();
        // The first GET is the engine.io open request.
        RecordedRequest open = next("GET");
        assertTrue(open.getPath(), open.getPath().startsWith("/driverSocket/?EIO=4&transport=polling"));
        // The engine.io open packet with an empty upgrades list, which keeps the client on
        // long-polling.
        toApp.add("0{\"sid\":\"e1\",\"upgrades\":[],\"pingInterval\":25000,\"pingTimeout\":20000,\"maxPayload\":1000000}");
        // the handshake carries the token
        assertEquals("40{\"x-auth-token\":\"t0k\"}", next("POST").getBody().readUtf8());
        // The socket.io connect acknowledgment: "4" marks an engine.io message and "0" a socket.io
        // connect, which is what lets connected() turn true.
        toApp.add("40{\"sid\":\"s1\"}");
        TestBackend.idleUntil(() -> manager.socket.connected());
        // a second call keeps the connected socket
        assertSame(manager.socket, SocketManager.getInstance().socket);

        // An event "message" whose payload is a JSON string and whose last argument "77" is the
        // message id.
        toApp.add("42[\"message\",\"{\\\"type\\\":1,\\\"message\\\":\\\"salam\\\"}\",\"77\"]");
        // The app answers with a receipt event carrying the same id, 77.
        assertEquals("42[\"receipt\",\"77\"]", next("POST").getBody().readUtf8());
        // handed to DingiWorkerBack2Front, then NotificationHelper shows it
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("salam", ((TextView) dialog.findViewById(R.id.txtDialogMessage)).getText().toString());
    }

    @Test
    public void connectsOnlyLoggedInAndBearsBadErrors() throws Exception {
        MyApplication.preferences.editor.putString("token", "").commit();
        assertNull(SocketManager.getInstance().socket);
        // No request reaches the server within 300 ms, so no connection was attempted without a
        // token.
        assertNull(fromApp.poll(300, TimeUnit.MILLISECONDS));

        MyApplication.preferences.editor.putString("token", "t0k").commit();
        SocketManager manager = SocketManager.getInstance();
        assertNotNull(manager.socket);
        // an error that is not JSON (e.g. the server's "unauthorized") is only logged
        manager.socket.listeners("error").get(0).call("unauthorized");
        // The test passes if neither a plain-text error nor a JSON error with status 401 throws
        // out of the listener.
        manager.socket.listeners("error").get(0).call("{\"statusCode\":401}");
    }

    @Test
    public void networkReturnAndPeriodicWorkReconnect() throws Exception {
        MyApplication.preferences.editor.putString("token", "t0k").commit();
        // the network comes back: the receiver MyApplication registered reconnects the socket
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The idle lets the receiver run and build the socket before the assertion.
        TestBackend.idle(100);
        assertNotNull(SocketManager.instance.socket);
        // Confirms the rebuilt socket actually started polling the server.
        next("GET");

        // with the location service running, it restarts that service instead
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, LocationFinder.class);
        // The location service is listed as running, which switches the receiver to restarting
        // that service.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestBackend.idle(100);
        assertEquals(LocationFinder.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // the periodic work brings a lost socket back, and is scheduled once however often it is started
        SocketManager.instance.clearListeners();
        SocketManager.instance.socket.close();
        // With the singleton gone, only the periodic work can bring the socket back.
        SocketManager.instance = null;
        DingiWorkerStableConnection.start(app);
        // Starting twice must not schedule a second copy of the unique work.
        DingiWorkerStableConnection.start(app);
        TestBackend.idleUntil(() -> SocketManager.instance != null);
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork(DingiWorkerStableConnection.WORK_NAME).get();
        // Exactly one entry under the unique work name, despite the two start calls.
        assertEquals(1, work.size());
    }
}
