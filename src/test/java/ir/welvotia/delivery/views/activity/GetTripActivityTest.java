/*
 * Checks that GetTripActivity, opened for trip 5001, turns the keyguard off while shown and turns
 * it back on once destroyed, read through GetTripNewActivityTest.keyguardEnabled.
 */
package ir.welvotia.delivery.views.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GetTripActivityTest {
    @Test
    public void lockScreenComesBackWhenTheOfferCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetTripActivity.class).putExtra("tripCode", 5001);
        ActivityController<GetTripActivity> screen = Robolectric.buildActivity(GetTripActivity.class, intent).setup();
        assertFalse(GetTripNewActivityTest.keyguardEnabled());
        // Runs pause, stop and destroy in order, as Android would, so the check holds whichever of
        // these callbacks re-enables the lock.
        screen.pause().stop().destroy();
        assertTrue(GetTripNewActivityTest.keyguardEnabled());
    }
}
