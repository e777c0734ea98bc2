/*
 * Runs HttpClient against a local MockWebServer under Robolectric. It checks GET query parameters
 * and headers, JSON bodies for post2 and put2, a single-part multipart upload, error reporting and
 * retryAction. The recorder listener logs each callback in order. A success also records whether
 * it ran on the main looper, and an error records its code and first argument. awaitEvents pumps
 * the main looper until the expected count of events has arrived. A fresh server is started for
 * every test and shut down after it.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpClientTest {
    private MockWebServer server;
    /**
     * Synchronized because callbacks may be added from a worker thread while the test thread polls
     * the size.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final HttpClient.HttpListener recorder = new HttpClient.HttpListener() {
        @Override
        public void onComplete() {
            events.add("complete");
        }

        @Override
        public void onSuccess(Runnable retryAction, Object... args) {
            // args[0] is the reply body here; for example, a reply of {"status":true} on the main
            // thread logs "main success {"status":true}".
            events.add((Looper.myLooper() == Looper.getMainLooper() ? "main " : "worker ") + "success " + args[0]);
        }

        @Override
        public void onError(int errorCode, Exception exception, Runnable retryAction, Object... args) {
            // The body is only appended when there is a first argument that is not null. That is
            // why an unreachable host logs just "error 408".
            events.add("error " + errorCode + (args.length > 0 && args[0] != null ? " " + args[0] : ""));
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Each client points at the running server with the given path and logs to the shared
     * recorder.
     */
    private HttpClient client(String path) {
        HttpClient client = HttpClient.create(RuntimeEnvironment.getApplication(), server.url(path).toString());
        client.listener = recorder;
        return client;
    }

    /** Waits until the listener has seen {@code count} events, running the main looper meanwhile. */
    private void awaitEvents(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (events.size() < count && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // One more idle runs any callback posted just as the count was reached.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void getSendsParamsInTheQueryAndCompletesBeforeSuccessOnTheMainThread() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":true}"));
        HttpClient client = client("/api/v1/check");
        client.headers = Headers.of("x-auth-token", "abc");
        // addParam returns the client, so calls chain. The int 12 reaches the query as the text
        // "12".
        client.addParam("driverCode", 12).addParam("osType", "android");
        client.get();
        // Two events are expected: onComplete, then onSuccess.
        awaitEvents(2);

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("GET", request.getMethod());
        assertEquals("12", request.getRequestUrl().queryParameter("driverCode"));
        assertEquals("android", request.getRequestUrl().queryParameter("osType"));
        assertEquals("abc", request.getHeader("x-auth-token"));
        // onComplete comes before onSuccess, and onSuccess runs on the main thread.
        assertEquals("[complete, main success {\"status\":true}]", events.toString());
    }

    @Test
    public void post2AndPut2SendTheParamsAsAJsonBody() throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));
        server.enqueue(new MockResponse().setBody("{}"));
        // This is not awaited; takeRequest blocks up to 5 seconds until the server has received
        // the request.
        client("/a").addParam("tripCode", 7).post2();
        RecordedRequest post = server.takeRequest(5, TimeUnit.SECONDS);
        client("/b").addParam("status", true).put2();
        RecordedRequest put = server.takeRequest(5, TimeUnit.SECONDS);

        assertEquals("POST", post.getMethod());
        // There is no query string: the params travel only in the JSON body.
        assertNull(post.getRequestUrl().query());
        assertTrue(post.getHeader("Content-Type").startsWith("application/json"));
        // The int stays a JSON number rather than a string.
        assertEquals(7, new JSONObject(post.getBody().readUtf8()).getInt("tripCode"));
        assertEquals("PUT", put.getMethod());
        assertTrue(new JSONObject(put.getBody().readUtf8()).getBoolean("status"));
    }

    @Test
    public void uploadFileSendsOneMultipartPart() throws Exception {
        // A three-byte file is enough to make one part.
        File file = File.createTempFile("sign", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        server.enqueue(new MockResponse().setBody("{}"));
        client("/filio").uploadFile("document", file);
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);

        assertTrue(request.getHeader("Content-Type").startsWith("multipart/form-data"));
        String body = request.getBody().readUtf8();
        // Splitting on the header gives one more piece than it has matches. For example, one match
        // gives 2 pieces, so exactly one part was sent.
        assertEquals(1, body.split("Content-Disposition").length - 1);
        assertTrue(body.contains("name=\"document\"; filename=\"" + file.getName() + "\""));
    }

    @Test
    public void aRefusedReplyReachesOnErrorWithItsCodeAndBody() throws Exception {
        // The server's status code and body both reach onError.
        server.enqueue(new MockResponse().setResponseCode(422).setBody("bad"));
        client("/x").get();
        awaitEvents(2);
        assertEquals("[complete, error 422 bad]", events.toString());
    }

    @Test
    public void anUnreachableHostReachesOnErrorWith408() throws Exception {
        // nothing listens on port 1
        HttpClient client = HttpClient.create(RuntimeEnvironment.getApplication(), "http://localhost:1/x");
        client.listener = recorder;
        client.get();
        awaitEvents(2);
        // A failed connection is reported as 408 with no body argument.
        assertEquals("[complete, error 408]", events.toString());
    }

    @Test
    public void retryResendsTheRequestWithItsHeadersToItsOwnUrl() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("ok"));
        HttpClient first = client("/first");
        first.headers = Headers.of("x-auth-token", "abc");
        // a client created after the first must not change where the first one goes
        client("/second");
        first.get();
        awaitEvents(2);
        // retryAction is kept from the failed 500 call and resends the request.
        first.retryAction.run();
        // The 4 events are complete and error from the first call, then complete and success from
        // the retry.
        awaitEvents(4);

        RecordedRequest sent = server.takeRequest(5, TimeUnit.SECONDS);
        RecordedRequest retried = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/first", sent.getPath());
        assertEquals("/first", retried.getPath());
        assertEquals("abc", retried.getHeader("x-auth-token"));
        // Index 3 is the retry's success, which received the second queued reply.
        assertEquals("main success ok", events.get(3));
    }
}
