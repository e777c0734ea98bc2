/*
 * Robolectric tests drive the message history screen: it loads the history, groups messages under
 * one date header per local day, shows system and own bubbles differently and sends new text.
 * Before each test, a token and a driver name are stored and a fresh activity becomes the current
 * one. One test sets the default time zone to Asia/Tehran, and the After method puts back the zone
 * captured when the test instance was built. Later tests check the empty and failed history
 * states. They also fire the send and history callbacks after the screen is popped, and pass only
 * if nothing throws.
 */
package ir.welvotia.delivery.views.fragment;

import static ir.welvotia.delivery.views.fragment.AccountFragmentTest.dialog;
import static ir.welvotia.delivery.views.fragment.AccountFragmentTest.open;
import static ir.welvotia.delivery.views.fragment.AccountFragmentTest.tap;
import static ir.welvotia.delivery.views.fragment.AccountFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ui.adapter.MessageAdapter;
import ir.welvotia.delivery.TestBackend;
import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

@RunWith(RobolectricTestRunner.class)
public class MessagesFragmentTest {
    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Captured when each test instance is built, before any test changes the default zone.
     */
    TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Before
    public void logIn() {
        MyApplication.preferences.editor.putString("token", "tok").putString("driverName", "علی").commit();
        MyApplication.currentActivity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Builds one message object for the backend. In these tests type 1 shows as a system message
     * and type 0 as the driver's own. userName is always x, yet own messages are assigned the
     * stored driver name as their sender.
     */
    static String message(String text, int type, String date, String time) {
        return "{\"message\":\"" + text + "\",\"msgType\":" + type + ",\"userName\":\"x\",\"saveDate\":\"" + date
                + "\",\"saveTime\":\"" + time + "\"}";
    }

    @Test
    public void historyAsBubblesWithDateHeadersThenSend() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tehran"));
        // 22 messages in all: two on day 05, then twenty type-1 messages on day 06, timed 00:10 to
        // 00:29.
        StringBuilder history = new StringBuilder(message("سلام", 1, "1403/01/05", "09:00") + "," + message("ممنون", 0, "1403/01/05", "09:05"));
        for (int i = 10; i < 30; i++) {
            // Times just after midnight fall on day 06 in Tehran but on the day before in UTC, so
            // the zone decides the header grouping.
            history.append(",").append(message("پیام " + i, 1, "1403/01/06", "00:" + i));
        }
        backend.reply("GET /driver/private/messages", "{\"status\":true,\"result\":[" + history + "]}");
        MessagesFragment screen = open(new MessagesFragment());
        TestBackend.idleUntil(() -> screen.viewFMessage.getDisplayedChild() == 2);
        LinearLayoutManager layout = (LinearLayoutManager) screen.messageList.getLayoutManager();
        // After loading, the list is scrolled to the end: the last index is 21, since there are 22
        // items.
        assertEquals(21, layout.findLastVisibleItemPosition());
        // one sticky header per local day (just after midnight in Tehran is still the day before in UTC)
        MessageAdapter adapter = screen.messageAdapter;
        // Items 0 and 1 share day 05 and so share a header id; item 2 starts day 06.
        assertEquals(adapter.getHeaderId(0), adapter.getHeaderId(1));
        assertNotEquals(adapter.getHeaderId(1), adapter.getHeaderId(2));
        // Draws the list once onto an off-screen 480 by 800 bitmap before the header is built and
        // bound.
        screen.messageList.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        MessageAdapter.DateHeaderViewHolder header = adapter.onCreateHeaderViewHolder(new FrameLayout(screen.getContext()));
        adapter.onBindHeaderViewHolder(header, 0);
        // The header shows the weekday, the day of month padded to two digits and the month name
        // for the first item's date.
        assertEquals("يکشنبه 05 فروردين", header.dateText.getText().toString());

        // the driver scrolls back up: own bubbles show the send marks, others the system sender
        screen.messageList.scrollToPosition(0);
        TestBackend.idle(100);
        View system = layout.findViewByPosition(0), own = layout.findViewByPosition(1);
        // A system message shows a fixed sender label and hides the send marks. The driver's own
        // message hides the username and shows the send marks and time.
        assertEquals("کاربر سیستم", text(system, R.id.txtUsername));
        assertEquals(View.GONE, system.findViewById(R.id.senderPart).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.txtUsername).getVisibility());
        assertEquals(View.VISIBLE, own.findViewById(R.id.senderPart).getVisibility());
        assertEquals("ممنون 09:05", text(own, R.id.txtMessage) + " " + text(own, R.id.sendTime));
        assertEquals("علی", screen.messages.get(1).sender);

        // sending: the text goes out (Persian digits as Latin), the reply is appended and scrolled to
        backend.reply("POST /driver/private/messages", "{\"status\":true,\"result\":" + message("ساعت 12", 0, "1403/01/06", "11:00") + "}");
        // The text is typed with Persian digits. The request body below carries the same text with
        // Latin digits, as 12.
        screen.edtMessage.setText("ساعت ۱۲");
        tap(screen, R.id.imSend);
        // The input is cleared as soon as the send is tapped, before the reply arrives.
        assertEquals("", screen.edtMessage.getText().toString());
        assertEquals("{\"message\":\"ساعت 12\"}", backend.take("POST /driver/private/messages").getBody().readUtf8());
        TestBackend.idleUntil(() -> screen.messages.size() == 23);
        // vfSend is back on child 0 once the reply has been added.
        assertEquals(0, screen.vfSend.getDisplayedChild());
        // The idle gives the scroll to the new item time to finish, after which index 22 is the
        // last one visible.
        TestBackend.idle(1000);
        assertEquals(22, layout.findLastVisibleItemPosition());
        assertEquals("ساعت 12", text(layout.findViewByPosition(22), R.id.txtMessage));
    }

    @Test
    public void emptyAndFailedHistory() {
        backend.reply("GET /driver/private/messages", "{\"status\":true,\"result\":[]}");
        MessagesFragment empty = open(new MessagesFragment());
        // Child 1 is the empty state; tapping send with nothing typed leaves vfSend on child 0.
        TestBackend.idleUntil(() -> empty.viewFMessage.getDisplayedChild() == 1);
        // nothing typed: nothing sent
        tap(empty, R.id.imSend);
        assertEquals(0, empty.vfSend.getDisplayedChild());
        // a failed history keeps the loader under the retry dialog
        backend.reply("GET /driver/private/messages", 500, "");
        MessagesFragment failed = open(new MessagesFragment());
        dialog();
        assertEquals(0, failed.viewFMessage.getDisplayedChild());
        // replies that come after the screen was left change nothing
        ((AppCompatActivity) MyApplication.currentActivity).getSupportFragmentManager().popBackStackImmediate();
        // Once vfSend is null the views are gone. The send and history callbacks are then fired by
        // hand, the history one with a null first argument and one valid message.
        TestBackend.idleUntil(() -> failed.vfSend == null);
        failed.sendCallback.onComplete();
        failed.historyCallback.onSuccess(null, "{\"status\":true,\"result\":[" + message("x", 1, "1403/01/05", "09:00") + "]}");
        TestBackend.idle(50);
    }
}
