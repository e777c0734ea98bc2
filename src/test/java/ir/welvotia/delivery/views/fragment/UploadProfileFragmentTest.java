/*
 * Runs the photo-upload step of sign-in from start to finish against the scripted backend. The
 * driver's check-user reply says there is no picture and the documents are incomplete. The driver
 * signs in, reaches the upload fragment and is refused without a picture, then picks one. The
 * upload then fails on a server error, on a false status and on a false image-save status, until a
 * retry succeeds and the app opens DocumentActivity. Two static helpers answer the system image
 * picker and tell whether a loader dialog is up.
 */
package ir.welvotia.delivery.views.fragment;

import static ir.welvotia.delivery.views.activity.SplashActivityTest.answer;
import static ir.welvotia.delivery.views.activity.SplashActivityTest.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import ir.welvotia.delivery.TestBackend;
import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;
import ir.welvotia.delivery.views.activity.DocumentActivity;
import ir.welvotia.delivery.views.activity.SplashActivity;
import ir.welvotia.delivery.views.activity.SplashActivityTest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadProfileFragmentTest {
    @Rule
    public TestBackend backend = new TestBackend();

    /** Answers the image picker the app opened from this activity with a small picture. */
    public static void pickImage(Activity activity) {
        // Fails unless the app has just started an activity for result, and that activity must be
        // a GET_CONTENT request.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40x30 PNG is built in memory, so the app reads real image bytes rather than an empty
        // stream.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/7");
        // The supplier makes a new stream on each open, so every reader of the Uri gets the bytes
        // from the start.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png.toByteArray()));
        // Delivering RESULT_OK with the content Uri acts like a gallery choice; the idle that
        // follows lets the app handle it.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picked));
        TestBackend.idle(100);
    }

    /** The loader (a dialog that is not a message dialog) is up. */
    public static boolean loaderShown() {
        // Message dialogs carry txtDialogTitle, so any shown dialog without that view counts as
        // the loader.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.txtDialogTitle) == null);
    }

    @Test
    public void aDriverWithoutPhotoUploadsOneAndGoesOn() throws Exception {
        // The replace edits the shared user reply so both flags are false, which is what leads
        // sign-in to the upload fragment.
        backend.reply("GET /driver/public/check-app", SplashActivityTest.APP).reply("GET /driver/public/check-user",
                SplashActivityTest.USER.replace("isDriverPic:true,isCompletedDocument:true", "isDriverPic:false,isCompletedDocument:false"));
        SplashActivity splash = SplashActivityTest.start(backend);
        SplashActivityTest.signIn(backend, splash, "1001");
        TestBackend.idleUntil(() -> splash.getSupportFragmentManager().findFragmentByTag("UploadProfileFragment") != null);
        // Extra idle after the fragment appears so its views exist before they are tapped.
        TestBackend.idle(100);
        // Tapping the action button with no picture chosen must give the missing-photo toast.
        tap(splash.findViewById(R.id.btnAction));
        TestBackend.idleUntil(() -> "عکس وارد نشده است".equals(SplashActivityTest.toast()));
        tap(splash.findViewById(R.id.imgDriver));
        pickImage(splash);

        // First failure is an HTTP 500, whose dialog title carries the status. After closing it,
        // the loader must be gone too.
        backend.reply("POST /filio", 500, "{}");
        tap(splash.findViewById(R.id.btnAction));
        answer("خطای 500", R.id.btnDialogNegative);
        assertFalse(loaderShown());
        backend.reply("POST /filio", "{status:false}");
        tap(splash.findViewById(R.id.btnAction));
        answer("خطا", R.id.btnDialogNegative);
        assertFalse(loaderShown());

        // Both replies are queued before the tap because the upload and the image save follow one
        // another from a single tap.
        backend.reply("POST /filio", "{status:true,result:{StreamId:'s1'}}").reply("PUT /driver/private/image", "{status:false}");
        tap(splash.findViewById(R.id.btnAction));
        RecordedRequest upload = backend.take("POST /filio");
        assertEquals("tk1", upload.getHeader("x-auth-token"));
        // The upload is multipart with a part named document, sent with the sign-in token.
        assertTrue(upload.getBody().readUtf8().contains("name=\"document\""));
        RecordedRequest image = backend.take("PUT /driver/private/image");
        // The image save posts only the StreamId returned by the upload.
        assertEquals("{\"streamId\":\"s1\"}", image.getBody().readUtf8());
        assertEquals("tk1", image.getHeader("x-auth-token"));
        backend.reply("PUT /driver/private/image", "{status:true}");
        // The success reply is queued first; the positive button of the error dialog then leads to
        // a second PUT of the image.
        answer("خطا", R.id.btnDialogPositive);
        // The stream id is stored in preferences only once the image save reports success.
        assertEquals("s1", MyApplication.preferences.getDriverImage());
        backend.take("PUT /driver/private/image");
        assertEquals(DocumentActivity.class.getName(), SplashActivityTest.nextActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
