/*
 * Attaches the four row views of a TurnOverAdapter.ViewHolder and detaches them again. The
 * constructor looks up each view by id inside the row view and stores it in the holder's public
 * fields. unbind clears those fields and may run only once per binding.
 */
package ir.welvotia.delivery.views.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ir.welvotia.delivery.iranpeyk.R;

public class TurnOverAdapter$ViewHolder_ViewBinding implements Unbinder {
    public TurnOverAdapter.ViewHolder target;

    /**
     * Each lookup throws if the id is absent or the view has another type, so the item layout must
     * contain all four views.
     */
    public TurnOverAdapter$ViewHolder_ViewBinding(TurnOverAdapter.ViewHolder target, View source) {
        this.target = target;
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
        target.txtDate = Utils.findRequiredViewAsType(source, R.id.txtDate, "field 'txtDate'", TextView.class);
        target.txtAmount = Utils.findRequiredViewAsType(source, R.id.txtAmount, "field 'txtAmount'", TextView.class);
        target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rlRoot, "field 'rlRoot'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        TurnOverAdapter.ViewHolder target = this.target;
        if (target != null) {
            this.target = null;
            target.txtTitle = null;
            target.txtDate = null;
            target.txtAmount = null;
            target.rlRoot = null;
            return;
        }
        // Reached when an earlier unbind already nulled target.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
