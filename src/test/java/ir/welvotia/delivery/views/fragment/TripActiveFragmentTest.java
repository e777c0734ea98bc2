/*
 * Runs Robolectric tests of the active trips list. TripFreeFragmentTest.logIn stores a token and
 * provides a host activity. The backend rule queues JSON replies for GET trip/active and
 * trip/details, and TripFreeFragmentTest.open shows a TripActiveFragment. The first test checks
 * row formatting, fields hidden when empty, and that tapping a row opens TripDetailsFragment with
 * the trip code and requests its details. The second checks that an empty result and a refused
 * status both end on flipper child 2.
 */
package ir.welvotia.delivery.views.fragment;

import static ir.welvotia.delivery.views.fragment.TripFreeFragmentTest.open;
import static ir.welvotia.delivery.views.fragment.TripFreeFragmentTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.welvotia.delivery.TestBackend;
import ir.welvotia.delivery.iranpeyk.R;

@RunWith(RobolectricTestRunner.class)
public class TripActiveFragmentTest {
    @Rule
    public TestBackend backend = new TestBackend();
    AppCompatActivity host;

    @Before
    public void logIn() {
        // The host is kept so the test can look up fragments by tag after a row is clicked.
        host = TripFreeFragmentTest.logIn(backend);
    }

    @Test
    public void activeTripsListAndOpenDetails() {
        // The reply is written with single quotes and turned into valid JSON by the replace. The
        // second row has only a code, a zero price and blank texts.
        backend.reply("GET /driver/private/trip/active", ("{'status':true,'result':[{'sendDate':'1403/09/25','sendTime':'10:30',"
                + "'originLat':35.69,'originLng':51.33,'originAddress':'آزادی','tripCode':5001,'price':85000,'priceDesc':'نقدی',"
                + "'tripTypeName':'موتوری','senderName':'مریم','isCall':0,'description':'بسته','defaultDescription':'شکستنی'},"
                + "{'tripCode':5002,'price':0,'priceDesc':' ','description':'','defaultDescription':''}]}").replace('\'', '"'));
        // The details reply is refused; this test checks only the details request, not the details
        // screen.
        backend.reply("GET /driver/private/trip/details", "{\"status\":false}");
        TripActiveFragment active = open(new TripActiveFragment());
        // The reply arrives off the main thread, so the test waits for both the list child and two
        // row views.
        TestBackend.idleUntil(() -> active.vfTripActive.getDisplayedChild() == 0 && active.lst.getChildCount() == 2);
        View row = active.lst.getChildAt(0);
        // The price 85000 is shown with a thousands separator and the currency word. description
        // and defaultDescription are joined by a newline.
        assertEquals("85,000 تومان|آزادی|5001|موتوری|مریم|بسته\nشکستنی", texts(row, R.id.txtPrice, R.id.txtOriginAddress,
                R.id.txtTripCode, R.id.txtTripType, R.id.txtCustomerName, R.id.txtDesc));
        // Only part of the formatted date is checked: the day and month converted from sendDate.
        assertTrue(texts(row, R.id.txtDate).contains(" 25 آذر "));
        // no price and no note: the price row goes; a blank description goes
        View bare = active.lst.getChildAt(1);
        assertEquals(View.GONE, bare.findViewById(R.id.llPrice).getVisibility());
        assertEquals(View.GONE, bare.findViewById(R.id.txtDesc).getVisibility());

        // Clicks row 0 with position 0 and id 0, as the list's item click listener would receive
        // them.
        active.lst.performItemClick(row, 0, 0);
        TestBackend.idleUntil(() -> host.getSupportFragmentManager().findFragmentByTag("TripDetailsFragment") != null);
        Fragment details = host.getSupportFragmentManager().findFragmentByTag("TripDetailsFragment");
        // The details fragment is found by its class-name tag and receives the code under the
        // TripCode argument key.
        assertEquals(5001, details.getArguments().getInt("TripCode"));
        // The details request sends the trip code as its only query parameter.
        assertEquals("tripCode=5001", backend.take("GET /driver/private/trip/details").getRequestUrl().query());
    }

    @Test
    public void noActiveTripShowsTheEmptyState() {
        backend.reply("GET /driver/private/trip/active", "{\"status\":true,\"result\":[]}");
        TripActiveFragment active = open(new TripActiveFragment());
        // Child 2 of vfTripActive is the empty state.
        TestBackend.idleUntil(() -> active.vfTripActive.getDisplayedChild() == 2);
        // refused: the empty state too, not the loader
        backend.reply("GET /driver/private/trip/active", "{\"status\":false}");
        TripActiveFragment refused = open(new TripActiveFragment());
        TestBackend.idleUntil(() -> refused.vfTripActive.getDisplayedChild() == 2);
    }
}
