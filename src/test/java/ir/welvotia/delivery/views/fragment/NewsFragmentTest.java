/*
 * Runs Robolectric tests of the news screen. Each test seeds news through ImageHelper.syncNews by
 * way of store, opens a NewsFragment with AccountFragmentTest.open, then reads its loader flipper
 * and recycler rows. The TestBackend rule serves and records HTTP calls, such as the image fetch,
 * and the activity set as MyApplication.currentActivity before each test hosts the screen. The
 * tests check row content and hidden views, the intent the link starts, the unseen counter, the
 * empty state, and that rebinding rows neither adds an image loader thread nor leaves an earlier
 * image on a row.
 */
package ir.welvotia.delivery.views.fragment;

import static ir.welvotia.delivery.views.fragment.AccountFragmentTest.open;
import static ir.welvotia.delivery.views.fragment.AccountFragmentTest.started;
import static ir.welvotia.delivery.views.fragment.AccountFragmentTest.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.map.model.TripSummary;
import app.storage.ImageHelper;
import app.ui.adapter.NewsAdapter;
import ir.welvotia.delivery.TestBackend;
import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {
    @Rule
    public TestBackend backend = new TestBackend();

    @Before
    public void start() {
        // Each test gets a freshly set-up activity as the current activity, which the static open
        // helper uses as the host.
        MyApplication.currentActivity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** Stores the news as the main screen does with the reply of GET news. */
    static void store(TripSummary... items) {
        // Wraps the varargs in a resizable ArrayList. With no arguments an empty list is stored,
        // which the empty-state test depends on.
        ImageHelper.syncNews(MyApplication.appContext, new ArrayList<>(Arrays.asList(items)));
    }

    /**
     * The content is the fixed prefix plus the title, so for title "طرح" the content is "متن طرح",
     * and the first test expects "طرح متن طرح".
     */
    static TripSummary news(int id, String title, String image, String link) {
        TripSummary item = new TripSummary();
        item.id = id;
        item.title = title;
        item.content = "متن " + title;
        item.imageUrl = image;
        item.link = link;
        return item;
    }

    @Test
    public void storedNewsWithTitleContentImageAndLink() {
        store(news(1, "طرح", "http://server.example:8081/news.png", "https://x.com/n1"), news(2, "ساعات", "", ""));
        // Both stored items count as unseen before the screen has opened.
        assertEquals(2, ImageHelper.getUnseenCount(MyApplication.appContext));
        NewsFragment screen = open(new NewsFragment());
        // Child 0 of vfLoader is the list; it shows at once because the news comes from local
        // storage, not from a request.
        assertEquals(0, screen.vfLoader.getDisplayedChild());
        // Rows are laid out on later turns of the looper, so the test waits until both are bound.
        TestBackend.idleUntil(() -> screen.rcvNews.getChildCount() == 2);
        LinearLayoutManager layout = (LinearLayoutManager) screen.rcvNews.getLayoutManager();
        // newest first
        View plain = layout.findViewByPosition(0), full = layout.findViewByPosition(1);
        // Position 0 holds item 2, stored last. Its image and link are empty strings, so both the
        // link and image views are GONE.
        assertEquals("ساعات", text(plain, R.id.txtTitle));
        assertEquals(View.GONE, plain.findViewById(R.id.txtLink).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.img).getVisibility());
        assertEquals("طرح متن طرح", text(full, R.id.txtTitle) + " " + text(full, R.id.txtContent));
        // Consumes the request for /news.png that binding the row with an image URL sends to the
        // test server.
        backend.take("GET /news.png");
        full.findViewById(R.id.txtLink).performClick();
        // The started intent carries the item's link as its data.
        assertEquals("https://x.com/n1", started().getDataString());
        // By this point the count has gone from 2 to 0.
        assertEquals(0, ImageHelper.getUnseenCount(MyApplication.appContext));
    }

    @Test
    public void noNewsShowsEmptyState() {
        store();
        // Storing no items puts vfLoader on child 1, the empty state.
        assertEquals(1, open(new NewsFragment()).vfLoader.getDisplayedChild());
    }

    /**
     * Counts live threads named "Picasso-Dispatcher". A rise after rebinding would show that
     * another loader instance was started.
     */
    static long imageLoaders() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("Picasso-Dispatcher")).count();
    }

    @Test
    public void rowsShareOneImageLoaderAndARecycledRowDropsItsEarlierImage() {
        // Queues the reply for a's image before the rows bind and request it.
        backend.reply("GET /a.png", "image");
        store(news(1, "a", "http://server.example:8081/a.png", ""), news(2, "b", "", ""));
        NewsFragment screen = open(new NewsFragment());
        TestBackend.idleUntil(() -> screen.rcvNews.getChildCount() == 2);
        long loaders = imageLoaders();
        NewsAdapter adapter = (NewsAdapter) screen.rcvNews.getAdapter();
        // Rebinds every row, then waits 100 ms so any new loader thread would exist before the
        // counts are compared.
        adapter.notifyDataSetChanged();
        TestBackend.idle(100);
        assertEquals(loaders, imageLoaders());
        // the row of news b is bound to a, then back to b before a's image came
        RecyclerView.ViewHolder row = screen.rcvNews.findViewHolderForAdapterPosition(0);
        adapter.onBindViewHolder(row, 1);
        adapter.onBindViewHolder(row, 0);
        // Waits long enough for a's late image to arrive. The row now shows b, which has no image,
        // and must keep img GONE.
        TestBackend.idle(1000);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.img).getVisibility());
    }
}
