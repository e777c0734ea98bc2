/*
 * Checks that tapping a social-media row whose link no installed app can open returns without
 * throwing.
 */
package app.ui.adapter;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.map.model.Credentials;
import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

@RunWith(RobolectricTestRunner.class)
public class SocialMediaAdapterTest {
    @Test
    public void tappingALinkThatNoAppOpensDoesNothing() {
        MyApplication.currentActivity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // With checkActivities on, Robolectric's startActivity throws ActivityNotFoundException
        // when nothing resolves the intent, so the test fails if the adapter lets that error
        // escape.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ArrayList<Credentials> items = new ArrayList<>();
        items.add(new Credentials("", "#telegram", "تلگرام", ""));
        SocialMediaAdapter adapter = new SocialMediaAdapter(MyApplication.appContext, items);
        View row = adapter.getView(0, null, new FrameLayout(MyApplication.appContext));
        // There are no assertions: the test passes as long as the click does not throw.
        row.findViewById(R.id.imgSocialMedia).performClick();
    }
}
