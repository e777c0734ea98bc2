/*
 * Runs Robolectric tests of the trip history list, using logIn, open, tap and texts from
 * TripFreeFragmentTest. A GET trip/history reply with one full row and one row holding only
 * serviceId checks formatting and defaults, and the route button requests trip/route for that
 * row's code. Two more replies, an empty list and a list whose only entry is a number, both end on
 * the empty state.
 */
package ir.welvotia.delivery.views.fragment;

import static ir.welvotia.delivery.views.fragment.TripFreeFragmentTest.open;
import static ir.welvotia.delivery.views.fragment.TripFreeFragmentTest.tap;
import static ir.welvotia.delivery.views.fragment.TripFreeFragmentTest.texts;
import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.welvotia.delivery.TestBackend;
import ir.welvotia.delivery.iranpeyk.R;

@RunWith(RobolectricTestRunner.class)
public class TripHistoryFragmentTest {
    @Rule
    public TestBackend backend = new TestBackend();

    @Before
    public void logIn() {
        TripFreeFragmentTest.logIn(backend);
    }

    @Test
    public void historyRowsEvenWithMissingFieldsAndTheRoute() {
        // origin and dists are JSON strings inside the JSON, and their escaped quotes become \"
        // after the replace. PUGTime and FinishTime carry spaces that the row trims. isCall 1
        // selects the call type text. distance 9400 appears as 9 with the unit word.
        backend.reply("GET /driver/private/trip/history", ("{'status':true,'result':[{'serviceId':5003,'status':'پایان یافته',"
                + "'saveDate':'1403/09/24','saveTime':'10:00','guestName':'مریم','PUGTime':' 10:20 ','FinishTime':'10:55 ',"
                + "'origin':'{\\'lat\\':35.69,\\'lng\\':51.33,\\'address\\':\\'آزادی\\'}',"
                + "'dists':'[{\\'lat\\':35.75,\\'lng\\':51.41,\\'address\\':\\'ونک\\'}]','price':60000,'stopTime':10,"
                + "'desc':'','isCall':1,'distance':9400},{'serviceId':5004}]}").replace('\'', '"'));
        backend.reply("GET /driver/private/trip/route", "{\"status\":true,\"result\":[]}");
        TripHistoryFragment history = open(new TripHistoryFragment());
        // The ListView creates child views only on layout, so the test waits for at least one.
        TestBackend.idleUntil(() -> history.vfReportPayment.getDisplayedChild() == 0 && history.listView.getChildCount() > 0);
        View row = history.listView.getChildAt(0);
        assertEquals("تماسی|پایان یافته|5003|مریم|آزادی|ونک|10 دقیقه|60,000 تومان|10:20|10:55|9 کیلومتر", texts(row,
                R.id.txtTripType, R.id.txtStatus, R.id.txtTripId, R.id.txtGustName, R.id.txtOriginHistory, R.id.txtDestFirstHistory,
                R.id.txtStopTime, R.id.txtPriceHistory, R.id.txtStartTime, R.id.txtFinishTime, R.id.txtDistance));
        // a row with only its code is still listed
        assertEquals(2, history.adapter.getCount());
        // getView is called directly because the second row may not be laid out. With only
        // serviceId, the row shows the other type text and the stop-time placeholder.
        View bare = history.adapter.getView(1, null, history.listView);
        assertEquals("5004|اینترنتی|ندارد", texts(bare, R.id.txtTripId, R.id.txtTripType, R.id.txtStopTime));

        tap(row.findViewById(R.id.btn_route));
        // The route request sends the row's code as its query.
        assertEquals("tripCode=5003", backend.take("GET /driver/private/trip/route").getRequestUrl().query());
    }

    @Test
    public void noHistoryShowsTheEmptyState() {
        backend.reply("GET /driver/private/trip/history", "{\"status\":true,\"result\":[]}");
        TripHistoryFragment history = open(new TripHistoryFragment());
        // Child 2 of vfReportPayment is the empty state.
        TestBackend.idleUntil(() -> history.vfReportPayment.getDisplayedChild() == 2);
        // a trip that cannot be read: the empty state too, not the loader
        backend.reply("GET /driver/private/trip/history", "{\"status\":true,\"result\":[1]}");
        TripHistoryFragment unreadable = open(new TripHistoryFragment());
        TestBackend.idleUntil(() -> unreadable.vfReportPayment.getDisplayedChild() == 2);
    }
}
