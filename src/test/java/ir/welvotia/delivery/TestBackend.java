package ir.welvotia.delivery;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

/**
 * The backend for tests: a MockWebServer where the app looks for its server (server.example:8081, which the
 * hosts file points at this machine). Each test says what a path answers; every request is recorded.
 */
public class TestBackend extends ExternalResource {
    public final MockWebServer server = new MockWebServer();
    private final Map<String, MockResponse> replies = new ConcurrentHashMap<>();
    private final LinkedBlockingQueue<RecordedRequest> requests = new LinkedBlockingQueue<>();

    @Override
    protected void before() throws Throwable {
        // ButterKnife's click debounce flag is static and comes back only through a post that a looper reset drops
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.set(null, true);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                MockResponse reply = replies.get(key(request));
                return reply != null ? reply : new MockResponse().setResponseCode(404);
            }
        });
        server.start(InetAddress.getByName("server.example"), 8081);
    }

    @Override
    protected void after() {
        try {
            server.shutdown();
        } catch (Exception ignored) {
        }
    }

    private static String key(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        if (path.startsWith("/api/v1")) {
            path = path.substring("/api/v1".length());
        }
        return request.getMethod() + " " + path;
    }

    /** Answers {@code "METHOD /path"} (without /api/v1) with this JSON body, from now on. */
    public TestBackend reply(String methodAndPath, String json) {
        return reply(methodAndPath, 200, json);
    }

    public TestBackend reply(String methodAndPath, int code, String body) {
        replies.put(methodAndPath, new MockResponse().setResponseCode(code).setBody(body));
        return this;
    }

    /** Waits (running the main looper) for the next request to {@code "METHOD /path"}, skipping others. */
    public RecordedRequest take(String methodAndPath) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            RecordedRequest request = requests.poll();
            if (request == null) {
                idle(20);
            } else if (key(request).equals(methodAndPath)) {
                return request;
            }
        }
        throw new AssertionError("no request to " + methodAndPath);
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            idle(20);
        }
    }

    /**
     * Runs the main looper for a while, so replies that arrive meanwhile are handled; the looper's clock moves on
     * with the real one, so delayed posts and timers come due.
     */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        long last = System.currentTimeMillis();
        do {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            long now = System.currentTimeMillis();
            ShadowLooper.idleMainLooper(now - last, TimeUnit.MILLISECONDS);
            last = now;
        } while (last < end);
    }
}
