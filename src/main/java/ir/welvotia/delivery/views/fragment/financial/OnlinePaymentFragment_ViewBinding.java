/*
 * Binds an OnlinePaymentFragment to its layout. The constructor looks up ten views into the
 * fragment's fields and attaches two debounced click handlers. One writes the absolute credit
 * balance into the amount field; the other triggers a back press on the current activity. The two
 * clickable views are stored so that unbind() can detach their listeners. unbind() may run once;
 * it nulls the fragment's fields and these references.
 */
package ir.welvotia.delivery.views.fragment.financial;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import app.helper.AppUtils;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

/**
 * Binding class for {@link OnlinePaymentFragment}.
 * <p>
 * Looks up the views of {@link OnlinePaymentFragment} and attaches its click handlers.
 */
public class OnlinePaymentFragment_ViewBinding implements Unbinder {

    /**
     * Fragment whose views are bound.
     */
    public OnlinePaymentFragment target;

    /**
     * The balance row, looked up by id rlMojodi; tapping it copies the balance into the amount
     * field.
     */
    public View viewBalance;

    public View viewBack;

    /**
     * target is final because the balance handler reads target.edtValueCredit when a tap happens,
     * not when the binding is built.
     */
    public OnlinePaymentFragment_ViewBinding(final OnlinePaymentFragment target, View source) {
        this.target = target;

        View view;
        target.txtCreditValue = Utils.findRequiredViewAsType(source, R.id.txtCreditValue, "field 'txtCreditValue'", TextView.class);
        target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
        target.priceGroup = Utils.findRequiredViewAsType(source, R.id.priceGroup, "field 'priceGroup'", RadioGroup.class);
        target.btnSendTrakonesh = Utils.findRequiredViewAsType(source, R.id.btnSendTrakonesh, "field 'btnSendTrakonesh'", Button.class);
        target.clear = Utils.findRequiredViewAsType(source, R.id.clear, "field 'clear'", ImageView.class);
        target.edtValueCredit = Utils.findRequiredViewAsType(source, R.id.edtValueCredit, "field 'edtValueCredit'", EditText.class);
        target.tenTH = Utils.findRequiredViewAsType(source, R.id.tenTH, "field 'tenTH'", RadioButton.class);
        target.twentyTH = Utils.findRequiredViewAsType(source, R.id.twentyTH, "field 'twentyTH'", RadioButton.class);
        target.thirtyTH = Utils.findRequiredViewAsType(source, R.id.thirtyTH, "field 'thirtyTH'", RadioButton.class);
        target.currency = Utils.findRequiredViewAsType(source, R.id.currency, "field 'currency'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rlMojodi, "method 'onRlMojodiPress'");
        viewBalance = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // This applies the same transform the fragment uses to display the balance,
                // Math.abs and then formatThousands. A balance of -40000 therefore fills the field
                // with the formatted 40000.
                target.edtValueCredit.setText(AppUtils.formatThousands("" + Math.abs(MyApplication.preferences.getCredit())));
            }
        });
        view = Utils.findRequiredView(source, R.id.llBack, "method 'onBackPress'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Back is delegated to onBackPressed of the activity stored in
                // MyApplication.currentActivity.
                MyApplication.currentActivity.onBackPressed();
            }
        });
    }

    @Override
    public void unbind() {
        OnlinePaymentFragment target = this.target;
        // A second unbind() finds target null and throws, so each binding can be cleared once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtCreditValue = null;
        target.desc = null;
        target.priceGroup = null;
        target.btnSendTrakonesh = null;
        target.clear = null;
        target.edtValueCredit = null;
        target.tenTH = null;
        target.twentyTH = null;
        target.thirtyTH = null;
        target.currency = null;

        // Both listeners are removed before the view references are dropped, so the views stop
        // holding handlers that refer back to this binding.
        viewBalance.setOnClickListener(null);
        viewBalance = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
