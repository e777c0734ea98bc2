/*
 * Drives NetworkErrorHandler with HTTP and internal error codes against a FragmentActivity set as
 * the app's current one. It reads the resulting dialogs and toasts through SplashActivityTest's
 * helpers. One test checks that no run of codes ever stacks dialogs and that the retry runs only
 * on a positive answer. The other checks that 403 restarts at the splash screen without signing
 * out, while 401 clears the token.
 */
package app.ui.support;

import static ir.welvotia.delivery.views.activity.SplashActivityTest.answer;
import static ir.welvotia.delivery.views.activity.SplashActivityTest.dialog;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import ir.welvotia.delivery.TestBackend;
import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;
import ir.welvotia.delivery.views.activity.SplashActivity;
import ir.welvotia.delivery.views.activity.SplashActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NetworkErrorHandlerTest {

    /**
     * Stores token tk1 so each test can check whether the handler cleared it.
     */
    static FragmentActivity current() {
        MyApplication.currentActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MyApplication.preferences.editor.putString("token", "tk1").commit();
        return MyApplication.currentActivity;
    }

    @Test
    public void errorCodesShowOneRetryDialogAtATime() {
        current();
        NetworkErrorHandler handler = new NetworkErrorHandler();
        int[] retries = new int[1];
        for (int code : new int[]{400, 421, 500, -1, 418}) {
            handler.handleError(code, () -> retries[0]++);
            TestBackend.idle(50);
            // After each code, exactly one dialog is showing, never two stacked.
            assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()).count());
        }
        // Declining the 418 dialog does not run the retry.
        answer("خطای 418", R.id.btnDialogNegative);
        handler.handleError(-3, () -> retries[0]++);
        answer("آدرس نامعتبر", R.id.btnDialogPositive);
        // Only the positive answer to the -3 dialog ran the retry.
        assertEquals(1, retries[0]);
        assertEquals("tk1", MyApplication.preferences.getToken());
    }

    @Test
    public void unauthorizedSignsOutAndEndOfUsageOnlyRestarts() {
        FragmentActivity activity = current();
        new NetworkErrorHandler().handleError(403, null);
        TestBackend.idleUntil(() -> dialog() != null);
        // The dialog is not cancelable and has no negative button, so its positive button is the
        // only way out.
        assertFalse(shadowOf(dialog()).isCancelable());
        assertEquals(View.GONE, dialog().findViewById(R.id.btnDialogNegative).getVisibility());
        answer("پایان زمان استفاده", R.id.btnDialogPositive);
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The end-of-usage case keeps the token, unlike 401 below.
        assertEquals("tk1", MyApplication.preferences.getToken());

        activity = current();
        new NetworkErrorHandler().handleError(401, null);
        TestBackend.idle(50);
        assertEquals("کاربر غیر مجاز است", SplashActivityTest.toast());
        assertEquals("", MyApplication.preferences.getToken());
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
