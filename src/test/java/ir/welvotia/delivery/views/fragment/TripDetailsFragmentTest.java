/*
 * Runs Robolectric tests of the trip details screen. openTrip queues a details reply, opens
 * TripDetailsFragment with TripCode 5001 and waits for its content. The tests then drive the
 * screen with tap and dialog from TripFreeFragmentTest while the backend rule records requests.
 * They cover field formatting and option checkboxes, and the address dialog's call and route
 * intents. They also cover the seen and pick-up steps with a retry from the error dialog, and
 * finishing with a drawn signature upload and a price that is refused, then accepted. Finally they
 * cover voice note download, the playback controls, and reuse of the cached file.
 */
package ir.welvotia.delivery.views.fragment;

import static ir.welvotia.delivery.views.fragment.TripFreeFragmentTest.dialog;
import static ir.welvotia.delivery.views.fragment.TripFreeFragmentTest.open;
import static ir.welvotia.delivery.views.fragment.TripFreeFragmentTest.tap;
import static ir.welvotia.delivery.views.fragment.TripFreeFragmentTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.ViewFlipper;

import com.byox.drawview.views.DrawView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import ir.welvotia.delivery.TestBackend;
import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

@RunWith(RobolectricTestRunner.class)
public class TripDetailsFragmentTest {
    @Rule
    public TestBackend backend = new TestBackend();
    /**
     * The application whose shadow records started activities and grants permissions.
     */
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() {
        TripFreeFragmentTest.logIn(backend);
    }

    /**
     * isPUG chooses the step vf_manage shows: 0 gives child 1 and 1 gives child 3. An empty
     * voiceUrl hides the play button. The first address has a phone, a location and isOrigin; the
     * second has only a name and address; the third has a phone and location.
     */
    TripDetailsFragment openTrip(int isPUG, String voiceUrl) {
        backend.reply("GET /driver/private/trip/details", ("{'status':true,'result':{'callTime':'10:30','tripDate':'1403/09/25',"
                + "'sendTime':'10:45','paymentDesc':'نقدی','description':' ','voiceUrl':'" + voiceUrl + "','isBack':1,"
                + "'fromStore':1,'isBulkyLoad':1,'totalAmount':85000,'receivableAmount':80000,'stopTime':30,'distance':9,"
                + "'tripCode':5001,'payer':1,'isPUG':" + isPUG + ",'addresses':[{'phoneNumber':'0912','name':'فروشگاه',"
                + "'address':'آزادی','lat':35.69,'lng':51.33,'isOrigin':1},{'name':'مریم','address':'ونک'},"
                + "{'phoneNumber':'0913','name':'رضا','address':'تجریش','lat':35.8,'lng':51.4}]}}").replace('\'', '"'));
        TripDetailsFragment fragment = new TripDetailsFragment();
        Bundle args = new Bundle();
        args.putInt("TripCode", 5001);
        fragment.setArguments(args);
        open(fragment);
        // Child 0 of vfLoader is the loaded content; the test waits for it because the reply is
        // handled asynchronously.
        TestBackend.idleUntil(() -> fragment.vfLoader.getDisplayedChild() == 0);
        return fragment;
    }

    @Test
    public void detailsShowTheTripAndTheAddressDialogCallsAndRoutes() {
        TripDetailsFragment trip = openTrip(1, "");
        assertEquals("tripCode=5001", backend.take("GET /driver/private/trip/details").getRequestUrl().query());
        // 80000 and 85000 are shown with separators, stopTime 30 and distance 9 are shown as
        // phrases, and the blank description " " is replaced by a fixed placeholder.
        assertEquals("80,000 تومان|85,000 تومان|نقدی|نیم ساعت|9 کیلومتر|ندارد|5001|10:30", texts(trip.getView(), R.id.txtReceivableAmount,
                R.id.txtTotalPrice, R.id.txtPaymentDesc, R.id.txtStopTime, R.id.txtDistance, R.id.txtDescription, R.id.txtTripCode, R.id.txtCallTime));
        assertTrue(trip.txtDate.getText().toString().endsWith(" 25 آذر"));
        String checked = "";
        // Builds a bit string from the nine options in a fixed order. For this reply the first
        // five are checked and the last four are not.
        for (CompoundButton option : new CompoundButton[]{trip.rbBack, trip.rbInsurance, trip.rbPayAtDest, trip.rbBulkyLoad,
                trip.rbStopTime, trip.rbBigTark, trip.rbBasket, trip.rbReturned, trip.rbOnlinePay}) {
            checked += option.isChecked() ? "1" : "0";
        }
        assertEquals("111110000", checked);
        assertEquals(View.GONE, trip.btnPlayVoice.getVisibility());
        assertEquals(3, trip.vf_manage.getDisplayedChild()); // picked up already: the finish step

        // The origin gets the sender caption, and the other addresses are numbered from 1 in
        // order.
        assertEquals("فرستنده : |گیرنده 1 : |گیرنده 2 : ", texts(trip.llAddress.getChildAt(0), R.id.txtAddressCaption)
                + "|" + texts(trip.llAddress.getChildAt(1), R.id.txtAddressCaption) + "|" + texts(trip.llAddress.getChildAt(2), R.id.txtAddressCaption));
        // Tapping an address row opens its dialog; dialog waits until a showing dialog contains
        // btnCall.
        tap(trip.llAddress.getChildAt(0).findViewById(R.id.llAddress));
        View address = dialog(R.id.btnCall);
        assertEquals("نام فرستنده|فروشگاه|آزادی", texts(address, R.id.txtNameCaption, R.id.txtName, R.id.txtAddress));
        tap(address.findViewById(R.id.btnCall));
        // The call button dials the address's phone number, and routing starts a geo intent built
        // from lat and lng.
        assertEquals("tel:0912", shadowOf(app).getNextStartedActivity().getDataString());
        tap(address.findViewById(R.id.btnRouting));
        assertEquals("geo:35.69,51.33", shadowOf(app).getNextStartedActivity().getDataString());
        // no number, no location: neither button
        tap(trip.llAddress.getChildAt(1).findViewById(R.id.llAddress));
        address = dialog(R.id.btnCall);
        assertEquals(View.GONE, address.findViewById(R.id.btnCall).getVisibility());
        assertEquals(View.GONE, address.findViewById(R.id.btnRouting).getVisibility());
    }

    @Test
    public void seenThenPickedUpWithARetry() throws Exception {
        TripDetailsFragment trip = openTrip(0, "");
        // Not yet picked up, so step 1 offers seen and pick-up.
        assertEquals(1, trip.vf_manage.getDisplayedChild());
        backend.reply("POST /driver/private/trip/seen", "{\"status\":true,\"result\":{}}");
        tap(trip.getView().findViewById(R.id.btnSeen));
        RecordedRequest seen = backend.take("POST /driver/private/trip/seen");
        // The body holds only the trip code, and the header carries the token stored by logIn.
        assertEquals("{\"tripCode\":5001}", seen.getBody().readUtf8());
        assertEquals("tok", seen.getHeader("x-auth-token"));
        TestBackend.idle(100);
        // A successful seen request leaves the screen on the same step.
        assertEquals(1, trip.vf_manage.getDisplayedChild());

        // A status of false shows the error dialog and keeps the step. A success reply is queued
        // before the retry is tapped, so the resent request moves the screen to step 3.
        backend.reply("POST /driver/private/trip/pug", "{\"status\":false,\"result\":{}}");
        tap(trip.getView().findViewById(R.id.btnPUG));
        backend.take("POST /driver/private/trip/pug");
        View error = dialog(R.id.txtDialogMessage);
        assertEquals("عملیات با خطا مواجه گشت", texts(error, R.id.txtDialogMessage));
        assertEquals(1, trip.vf_manage.getDisplayedChild());
        backend.reply("POST /driver/private/trip/pug", "{\"status\":true,\"result\":{}}");
        tap(error.findViewById(R.id.btnDialogPositive));
        assertEquals("{\"tripCode\":5001}", backend.take("POST /driver/private/trip/pug").getBody().readUtf8());
        TestBackend.idleUntil(() -> trip.vf_manage.getDisplayedChild() == 3);
    }

    /**
     * Sends down, move and up events 10 ms apart on one time base, so the DrawView records a
     * single line from the first point to the second.
     */
    static void stroke(DrawView view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    @Test
    public void finishWithSignatureAndPrice() throws Exception {
        MyApplication.preferences.editor.putBoolean("showMessagePage", true).commit();
        TripDetailsFragment trip = openTrip(1, "");
        tap(trip.getView().findViewById(R.id.btnEndTrip));
        // The first stroke is cleared and a second one drawn. Accept then uploads the drawing as a
        // multipart "document" part named sign.jpg, and its StreamId s1 becomes the signId.
        View signature = dialog(R.id.drawLayout);
        stroke(signature.findViewById(R.id.drawLayout), 5, 5, 60, 40);
        tap(signature.findViewById(R.id.clear));
        stroke(signature.findViewById(R.id.drawLayout), 10, 30, 80, 10);
        backend.reply("POST /filio", "{\"status\":true,\"result\":{\"StreamId\":\"s1\"}}");
        tap(signature.findViewById(R.id.btnAccept));
        RecordedRequest upload = backend.take("POST /filio");
        assertTrue(upload.getBody().readUtf8().contains("name=\"document\"; filename=\"sign.jpg\""));

        // the price dialog, prefilled with the receivable amount; an empty amount is refused
        View price = dialog(R.id.edtPrice);
        EditText amount = price.findViewById(R.id.edtPrice);
        // The prefill is the receivable amount 80000, formatted with a separator.
        assertEquals("80,000", amount.getText().toString());
        amount.setText("");
        tap(price.findViewById(R.id.btnAccept));
        // An empty amount leaves the price dialog showing and sends nothing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        amount.setText("9000000");
        backend.reply("POST /driver/private/trip/finished", "{\"status\":false}");
        tap(price.findViewById(R.id.btnAccept));
        JSONObject sent = new JSONObject(backend.take("POST /driver/private/trip/finished").getBody().readUtf8());
        // The finished body carries the upload's StreamId, the trip code and the entered amount as
        // an integer.
        assertEquals("s1|5001|9000000", sent.getString("signId") + "|" + sent.getInt("tripCode") + "|" + sent.getInt("receivedAmount"));
        // not handled: retry sends it again; the amount refused: enter it again
        View failed = dialog(R.id.txtDialogMessage);
        assertEquals("درخواست اتمام با خطا مواجه شد", texts(failed, R.id.txtDialogMessage));
        backend.reply("POST /driver/private/trip/finished", "{\"status\":true,\"result\":{\"status\":false,\"msg\":\"مبلغ صحیح نیست\"}}");
        tap(failed.findViewById(R.id.btnDialogPositive));
        // Retry resends the identical JSON without asking for the amount again.
        assertEquals(sent.toString(), backend.take("POST /driver/private/trip/finished").getBody().readUtf8());
        // An outer success with an inner status of false shows the server's msg. Its button
        // reopens the price dialog.
        View refused = dialog(R.id.txtDialogMessage);
        assertEquals("مبلغ صحیح نیست", texts(refused, R.id.txtDialogMessage));
        tap(refused.findViewById(R.id.btnDialogPositive));
        View again = dialog(R.id.edtPrice);
        ((EditText) again.findViewById(R.id.edtPrice)).setText("75000");
        backend.reply("POST /driver/private/trip/finished", "{\"status\":true,\"result\":{\"status\":true,\"msg\":\"پایان یافت\"}}");
        tap(again.findViewById(R.id.btnAccept));
        sent = new JSONObject(backend.take("POST /driver/private/trip/finished").getBody().readUtf8());
        // The second submission keeps signId s1, so the signature is not uploaded again.
        assertEquals("s1|75000", sent.getString("signId") + "|" + sent.getInt("receivedAmount"));
        View done = dialog(R.id.txtDialogTitle);
        assertEquals("موفق|پایان یافت", texts(done, R.id.txtDialogTitle, R.id.txtDialogMessage));
        tap(done.findViewById(R.id.btnDialogPositive));
        // The success dialog's button removes the details fragment from its host.
        TestBackend.idleUntil(() -> !trip.isAdded());
    }

    @Test
    public void voiceNoteDownloadsThenPlaysPausesAndSeeks() {
        // The storage permissions are granted so the download can write its file.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // Every media source reports a 12000 ms duration, which the time label and the forward
        // clamp rely on.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(12000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Records each MediaPlayer created, so the test can reach the one the dialog is using.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        File cached = new File(MyApplication.dataDirPath + "voice_5001.mp3");
        // Removes any cached copy so the first tap must download the file.
        cached.delete();
        // A 4000-character body, so a full download leaves a 4000-byte file.
        backend.reply("GET /voices/5001.wav", new String(new char[4000]).replace('\0', 'v'));
        TripDetailsFragment trip = openTrip(0, "http://server.example:8081/voices/5001.wav");
        tap(trip.btnPlayVoice);
        View voice = dialog(R.id.vfDownload);
        backend.take("GET /voices/5001.wav");
        // Flipper child 1 appears once playback has started after the download.
        TestBackend.idleUntil(() -> ((ViewFlipper) voice.findViewById(R.id.vfPlayPause)).getDisplayedChild() == 1);
        assertEquals(4000, cached.length());
        // The progress shows 100% and the time shows 12000 ms as minutes and seconds.
        assertEquals("100%|00:12", texts(voice, R.id.textProgress, R.id.txtTime));
        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(player.isPlaying());
        tap(voice.findViewById(R.id.imgPause));
        assertFalse(player.isPlaying());
        // 5 s back stops at the start, 5 s forward at the end; the seek bar seeks where it is let go
        String at = "";
        // Replay from position 0 clamps at 0. Each forward adds 5000 ms, so the third clamps at
        // the 12000 ms duration.
        for (int id : new int[]{R.id.imgReplay, R.id.imgForward, R.id.imgForward, R.id.imgForward}) {
            tap(voice.findViewById(id));
            at += player.getCurrentPosition() + " ";
        }
        assertEquals("0 5000 10000 12000 ", at);
        SeekBar seek = voice.findViewById(R.id.skbTime);
        seek.setProgress(7000);
        // setProgress alone does not seek; the listener seeks when tracking stops.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        TestBackend.idle(30);
        assertEquals(7000, player.getCurrentPosition());
        tap(voice.findViewById(R.id.imgPlay));
        assertTrue(player.isPlaying());
        // Closing the dialog stops playback.
        tap(voice.findViewById(R.id.imgClose));
        assertFalse(player.isPlaying());

        // downloaded already: it plays at once, nothing is fetched
        int fetched = backend.server.getRequestCount();
        tap(trip.btnPlayVoice);
        TestBackend.idleUntil(() -> players.get(players.size() - 1).isPlaying());
        assertEquals(fetched, backend.server.getRequestCount());
    }
}
