/*
 * Checks that FileDownloader reports a failed download through its listener exactly once and
 * removes any partial file. One case has no server listening; in the other, a MockWebServer drops
 * the connection during the body. Each callback is recorded as a word in events, which the tests
 * compare as a whole.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileDownloaderTest {
    /**
     * Synchronized, so appends from listener callbacks are seen by the polling loop whatever
     * thread they run on.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    /**
     * Sets url and listener before execute starts the work. It then polls for up to 10 seconds,
     * idling the main looper so callbacks posted there can run. It returns at the first event or
     * at the timeout.
     */
    private void download(String url, File file) throws InterruptedException {
        FileDownloader downloader = new FileDownloader(file);
        downloader.url = url;
        downloader.listener = new FileDownloader.DownloadListener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(File targetFile) {
                events.add("success");
            }

            @Override
            public void onFail() {
                events.add("fail");
            }
        };
        downloader.execute();
        long end = System.currentTimeMillis() + 10000;
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void aFailedDownloadIsReportedAndLeavesNoFile() throws Exception {
        // A name made unique with nanoTime in the temp folder. The file itself is not created up
        // front, so an existing file afterwards could only come from the download.
        File file = new File(File.createTempFile("voice", ".mp3").getParentFile(), "voice-" + System.nanoTime() + ".mp3");
        // nothing listens on port 1
        download("http://localhost:1/voice.mp3", file);
        assertEquals("[fail]", events.toString());

        // the connection breaks in the middle of the file
        MockWebServer server = new MockWebServer();
        // Each body is 8192 'a' characters sent in 1024-byte chunks. Only the second response
        // disconnects.
        server.enqueue(new MockResponse().setChunkedBody(new String(new char[8192]).replace('\0', 'a'), 1024));
        server.enqueue(new MockResponse().setChunkedBody(new String(new char[8192]).replace('\0', 'a'), 1024)
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        server.start();
        // Drops the "fail" left by the first download, so the next assertion sees only this run.
        events.clear();
        download(server.url("/voice.mp3").toString(), file);
        server.shutdown();
        assertEquals("[fail]", events.toString());
        // A failed download must not leave a partial file behind.
        assertFalse(file.exists());
    }
}
