package ir.welvotia.delivery.views.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;

import com.skyfishjy.library.RippleBackground;

import f.c.c;

import ir.welvotia.delivery.iranpeyk.R;

/**
 * Binds the timer text, ripple background, accept button and accept image onto the activity.
 */
public class GetTripActivity_ViewBinding implements Unbinder {
    public GetTripActivity acti;

    public GetTripActivity_ViewBinding(GetTripActivity getTripActivity, View view) {
        this.acti = getTripActivity;
        getTripActivity.tv_timer = c.c(view, R.id.tv_timer, "field 'tv_timer'", TextView.class);
        c.c(view, R.id.txtCallTime, "field 'txtCallTime'", TextView.class);
        c.c(view, R.id.txtTitle, "field 'txtTitle'", TextView.class);
        c.c(view, R.id.txtPolicyInfo, "field 'txtPolicyInfo'", TextView.class);
        c.c(view, R.id.txtShopping, "field 'txtShopping'", TextView.class);
        getTripActivity.rbContent = c.c(view, R.id.rbContent, "field 'rbContent'", RippleBackground.class);
        getTripActivity.btnAccept = c.c(view, R.id.btnAccept, "field 'btnAccept'", AppCompatButton.class);
        getTripActivity.imAccept = c.c(view, R.id.imAccept, "field 'imAccept'", ImageView.class);
    }

    /**
     * Nulls the four bound fields. A second call throws because acti is already null.
     */
    @Override // butterknife.Unbinder
    public void a() {
        GetTripActivity getTripActivity = this.acti;
        if (getTripActivity != null) {
            this.acti = null;
            getTripActivity.tv_timer = null;
            getTripActivity.rbContent = null;
            getTripActivity.btnAccept = null;
            getTripActivity.imAccept = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
