/*
 * Runs Robolectric tests of the free trips list and provides the static helpers that the other
 * trip screen tests import. logIn stores a token and user code, sets a fresh activity as the
 * current host and queues a check-status reply. open puts a fragment in through FragmentReplacer
 * and waits until it resumes, and dialog waits for the newest showing dialog that holds a given
 * view. freeTrip and list build GET trip/free replies, and card scrolls the RecyclerView until a
 * row is bound. The tests cover card content, hidden fields, reload and the empty state, accepting
 * with success and with refusal, and accepting after the list shrank.
 */
package ir.welvotia.delivery.views.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.helper.FragmentReplacer;
import ir.welvotia.delivery.TestBackend;
import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

@RunWith(RobolectricTestRunner.class)
public class TripFreeFragmentTest {
    @Rule
    public TestBackend backend = new TestBackend();
    AppCompatActivity host;

    /** Logged in, on a screen that hosts fragments as MainActivity does (the trip screens share this). */
    public static AppCompatActivity logIn(TestBackend backend) {
        // The token "tok" is the value the details tests expect in the x-auth-token header.
        MyApplication.preferences.editor.putString("token", "tok").putInt("userCode", 1001).commit();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MyApplication.currentActivity = host;
        // Accepting a trip posts check-status again, so its reply is queued for every logged-in
        // test.
        backend.reply("POST /driver/private/check-status", "{\"status\":true,\"result\":{}}");
        return host;
    }

    @Before
    public void logIn() {
        host = logIn(backend);
    }

    public static <F extends Fragment> F open(F fragment) {
        FragmentReplacer replacer = FragmentReplacer.create(MyApplication.currentActivity, fragment);
        replacer.replaceFragment();
        // replaceFragment commits asynchronously, so the looper runs until the fragment is
        // resumed.
        TestBackend.idleUntil(fragment::isResumed);
        return fragment;
    }

    /** A tap, then the main looper runs (the debounced click listeners take one tap per turn of it). */
    public static void tap(View view) {
        view.performClick();
        TestBackend.idle(30);
    }

    /** The texts of these views, joined by '|'. */
    public static String texts(View root, int... ids) {
        StringBuilder all = new StringBuilder();
        for (int id : ids) {
            // Each id must be a TextView. A separator goes only between entries, so an empty last
            // text leaves a trailing "|", as in "50,000 تومان|".
            all.append(all.length() > 0 ? "|" : "").append(((TextView) root.findViewById(id)).getText());
        }
        return all.toString();
    }

    /** The open dialog that shows this view. */
    public static View dialog(int id) {
        // The dialog must be showing and contain the id, so an older dialog still on screen is not
        // returned. Its decor view is returned so callers can find views inside it.
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** A row of GET trip/free: origin and dists come as JSON text inside strings. */
    static JSONObject freeTrip(int code, int amount, String tags, String type) throws Exception {
        // amountDesc becomes a single space when the type is blank, which the second card treats
        // as absent. origin and dists are strings holding JSON, and the card shows the last
        // destination.
        return new JSONObject().put("tripCode", code).put("tripDate", "1403/09/25").put("tripTime", "10:30").put("tags", tags)
                .put("senderName", "فروشگاه").put("amount", amount).put("amountDesc", type.trim().isEmpty() ? " " : "نقدی")
                .put("desc", "بسته").put("tripTypeName", type).put("origin", "{\"lat\":35.69,\"lng\":51.33,\"address\":\"آزادی\"}")
                .put("dists", "[{\"lat\":35.75,\"lng\":51.41,\"address\":\"ونک\"},{\"lat\":35.8,\"lng\":51.45,\"address\":\"تجریش\"}]");
    }

    static String list(JSONObject... rows) {
        // Wraps the rows in a successful status/result envelope; with no rows the result is an
        // empty array.
        return "{\"status\":true,\"result\":" + new JSONArray(java.util.Arrays.asList(rows)) + "}";
    }

    View card(TripFreeFragment free, int position) {
        // A RecyclerView binds only rows near the screen, so the list is scrolled first and the
        // test waits for the holder.
        free.listView.scrollToPosition(position);
        TestBackend.idleUntil(() -> free.listView.findViewHolderForAdapterPosition(position) != null);
        return free.listView.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void freeTripsShowCardsReloadAndEmptyState() throws Exception {
        backend.reply("GET /driver/private/trip/free", list(freeTrip(5001, 85000, "فوری,شکستنی", "موتوری"), freeTrip(5002, 0, "", " ")));
        TripFreeFragment free = open(new TripFreeFragment());
        TestBackend.idleUntil(() -> free.trips.size() == 2 && free.vfLoader.getDisplayedChild() == 0);
        View first = card(free, 0);
        assertEquals("85,000 تومان|نقدی|آزادی|تجریش|فروشگاه|10:30|بسته|موتوری", texts(first, R.id.txtPrice, R.id.txtAmountDesc,
                R.id.txtOrigin, R.id.txtDest, R.id.txtGuestName, R.id.txtCallTime, R.id.txtDesc, R.id.txtTripType));
        // Two comma-separated tags give two chips.
        assertEquals(2, ((RecyclerView) first.findViewById(R.id.rcvTags)).getAdapter().getItemCount());
        // no price, amount note, type or tags: not shown
        View second = card(free, 1);
        for (int id : new int[]{R.id.txtPrice, R.id.txtAmountDesc, R.id.txtTripType}) {
            assertEquals(View.GONE, second.findViewById(id).getVisibility());
        }
        // A card without tags has no tags adapter at all.
        assertNull(((RecyclerView) second.findViewById(R.id.rcvTags)).getAdapter());

        // reload: loading, then the card that had chips shows none for a trip without tags, nor a destination for one without
        backend.reply("GET /driver/private/trip/free", list(freeTrip(5003, 50000, "", "وانت").put("dists", "[]")));
        free.getView().findViewById(R.id.llReload).performClick();
        // The loader, child 1, shows right after the tap, before the reply arrives.
        assertEquals(1, free.vfLoader.getDisplayedChild());
        TestBackend.idleUntil(() -> free.trips.size() == 1 && free.vfLoader.getDisplayedChild() == 0);
        // An extra idle lets the reused card finish rebinding before it is read.
        TestBackend.idle(100);
        // An empty dists array leaves the destination text empty.
        assertEquals("50,000 تومان|", texts(card(free, 0), R.id.txtPrice, R.id.txtDest));
        assertNull(((RecyclerView) card(free, 0).findViewById(R.id.rcvTags)).getAdapter());

        backend.reply("GET /driver/private/trip/free", list());
        // Calls loadTrips directly; an empty list ends on child 2.
        free.loadTrips();
        TestBackend.idleUntil(() -> free.vfLoader.getDisplayedChild() == 2);
    }

    @Test
    public void acceptingAFreeTrip() throws Exception {
        backend.reply("GET /driver/private/trip/free", list(freeTrip(5001, 85000, "", "موتوری"), freeTrip(5002, 60000, "", "وانت")));
        backend.reply("GET /driver/private/trip/active", list());
        backend.reply("POST /driver/private/trip/accept", "{\"status\":true,\"result\":{\"status\":true,\"message\":\"ثبت شد\"}}");
        TripFreeFragment free = open(new TripFreeFragment());
        backend.take("GET /driver/private/trip/free");
        // Accepts the second card, so the body carries 5002.
        tap(card(free, 1).findViewById(R.id.btnAccept));
        assertEquals("{\"tripCode\":5002}", backend.take("POST /driver/private/trip/accept").getBody().readUtf8());
        // the list is fetched again and the status checked again; the dialog's button opens the active trips
        backend.take("GET /driver/private/trip/free");
        backend.take("POST /driver/private/check-status");
        // The success title is shown with the server's message.
        View safe = dialog(R.id.txtDialogTitle);
        assertEquals("سفر به سلامت|ثبت شد", texts(safe, R.id.txtDialogTitle, R.id.txtDialogMessage));
        tap(safe.findViewById(R.id.btnDialogPositive));
        // The dialog's button opens the active trips screen, which fetches GET trip/active.
        backend.take("GET /driver/private/trip/active");
        TestBackend.idleUntil(() -> host.getSupportFragmentManager().findFragmentByTag("TripActiveFragment").isResumed());

        // refused: the sorry dialog with the server's message
        host.onBackPressed();
        TestBackend.idleUntil(free::isResumed);
        // A status of false shows the sorry dialog with the server's message.
        backend.reply("POST /driver/private/trip/accept", "{\"status\":false,\"result\":{\"message\":\"دیگر در دسترس نیست\"}}");
        tap(card(free, 0).findViewById(R.id.btnAccept));
        backend.take("POST /driver/private/trip/accept");
        assertEquals("شرمنده|دیگر در دسترس نیست", texts(dialog(R.id.txtDialogTitle), R.id.txtDialogTitle, R.id.txtDialogMessage));
    }

    @Test
    public void acceptingATripAfterTheListChanged() throws Exception {
        backend.reply("GET /driver/private/trip/free", list(freeTrip(5001, 85000, "", "موتوری"), freeTrip(5002, 60000, "", "وانت")));
        backend.reply("POST /driver/private/trip/accept", "{\"status\":true,\"result\":{\"status\":true,\"message\":\"ثبت شد\"}}");
        TripFreeFragment free = open(new TripFreeFragment());
        backend.take("GET /driver/private/trip/free");
        // The click is not followed by an idle, so the list is changed while the accept request is
        // still pending.
        card(free, 1).findViewById(R.id.btnAccept).performClick();
        // another driver took the first trip before the answer came
        free.trips.remove(0);
        backend.take("POST /driver/private/trip/accept");
        // The success dialog still appears with the server's message after the list has shifted.
        assertEquals("سفر به سلامت|ثبت شد", texts(dialog(R.id.txtDialogTitle), R.id.txtDialogTitle, R.id.txtDialogMessage));
    }
}
