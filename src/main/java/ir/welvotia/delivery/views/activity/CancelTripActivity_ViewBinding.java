/*
 * ButterKnife binding for CancelTripActivity. It binds the ripple view and wires the accept
 * button, and unbind clears both; a second unbind throws.
 */
package ir.welvotia.delivery.views.activity;

import android.view.View;

import butterknife.Unbinder;

import com.skyfishjy.library.RippleBackground;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

public class CancelTripActivity_ViewBinding implements Unbinder {
    public CancelTripActivity target;

    public View acceptView;

    public CancelTripActivity_ViewBinding(final CancelTripActivity activity, View view) {
        target = activity;

        activity.rbContent = Utils.findRequiredViewAsType(view, R.id.rbContent, "field 'rbContent'", RippleBackground.class);
        acceptView = Utils.findRequiredView(view, R.id.btnAccept, "method 'onAcceptPress'");
        acceptView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Finishes MyApplication.currentActivity, which CancelTripActivity sets in
                // onResume, rather than the bound activity. Its onDestroy then stops the alarm and
                // opens SplashActivity.
                MyApplication.currentActivity.finish();
            }
        });
    }

    @Override
    public void unbind() {
        CancelTripActivity activity = target;
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        activity.rbContent = null;

        acceptView.setOnClickListener(null);
        acceptView = null;
    }
}
