/*
 * Finds GetTripActivity's views by id and assigns four of them to the activity's fields. Four more
 * lookups only check that the views exist and then discard the result. unbind clears the four
 * assigned fields.
 */
package ir.welvotia.delivery.views.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;

import com.skyfishjy.library.RippleBackground;

import butterknife.internal.Utils;

import ir.welvotia.delivery.iranpeyk.R;

public class GetTripActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    public GetTripActivity target;

    public GetTripActivity_ViewBinding(GetTripActivity getTripActivity, View view) {
        this.target = getTripActivity;
        getTripActivity.tv_timer = Utils.findRequiredViewAsType(view, R.id.tv_timer, "field 'tv_timer'", TextView.class);
        // The result is discarded. The lookup still fails if txtCallTime is missing from the
        // layout, and the same holds for the next three lines.
        Utils.findRequiredViewAsType(view, R.id.txtCallTime, "field 'txtCallTime'", TextView.class);
        Utils.findRequiredViewAsType(view, R.id.txtTitle, "field 'txtTitle'", TextView.class);
        Utils.findRequiredViewAsType(view, R.id.txtPolicyInfo, "field 'txtPolicyInfo'", TextView.class);
        Utils.findRequiredViewAsType(view, R.id.txtShopping, "field 'txtShopping'", TextView.class);
        getTripActivity.rbContent = Utils.findRequiredViewAsType(view, R.id.rbContent, "field 'rbContent'", RippleBackground.class);
        getTripActivity.btnAccept = Utils.findRequiredViewAsType(view, R.id.btnAccept, "field 'btnAccept'", AppCompatButton.class);
        getTripActivity.imAccept = Utils.findRequiredViewAsType(view, R.id.imAccept, "field 'imAccept'", ImageView.class);
    }

    /**
     * Nulls the four bound fields. A second call throws because target is already null.
     */
    @Override // butterknife.Unbinder
    public void unbind() {
        GetTripActivity getTripActivity = this.target;
        if (getTripActivity != null) {
            this.target = null;
            getTripActivity.tv_timer = null;
            getTripActivity.rbContent = null;
            getTripActivity.btnAccept = null;
            getTripActivity.imAccept = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
