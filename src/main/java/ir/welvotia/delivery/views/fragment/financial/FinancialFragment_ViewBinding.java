/*
 * Wires a FinancialFragment to its inflated layout. The constructor copies nine views from the
 * source view into the fragment's fields. It then attaches debounced click handlers to four more
 * views: three open another financial screen through FragmentReplacer, and one triggers a back
 * press on MyApplication.currentActivity. The four clickable views are stored in this object so
 * that unbind() can detach their listeners. unbind() runs once after construction and clears both
 * the fragment's fields and these stored references.
 */
package ir.welvotia.delivery.views.fragment.financial;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.helper.FragmentReplacer;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

import lecho.lib.hellocharts.view.ColumnChartView;

/**
 * Binding class for {@link FinancialFragment}.
 * <p>
 * Looks up the views of {@link FinancialFragment} and attaches its click handlers.
 */
public class FinancialFragment_ViewBinding implements Unbinder {

    /**
     * Fragment whose views are bound.
     */
    public FinancialFragment target;

    /**
     * Each of the four View fields here holds one clickable view so that unbind() can remove its
     * listener. All four are null after unbind().
     */
    public View viewReportPayment;

    public View viewDepositToAccount;

    public View viewTurnover;

    public View viewBack;

    /**
     * source is the root of the inflated layout. Each findRequiredViewAsType lookup throws, naming
     * the quoted field, if the id is absent or the view has another type, so a layout missing any
     * of these ids cannot be bound at all. The local view variable is reused for each clickable
     * view in turn.
     */
    public FinancialFragment_ViewBinding(final FinancialFragment target, View source) {
        this.target = target;

        View view;
        target.btnOnlinePayment = Utils.findRequiredViewAsType(source, R.id.btnOnlinePayment, "field 'btnOnlinePayment'", LinearLayout.class);
        target.txtCreditValue = Utils.findRequiredViewAsType(source, R.id.txtCreditValue, "field 'txtCreditValue'", TextView.class);
        target.txtEarningDay = Utils.findRequiredViewAsType(source, R.id.txtEarningDay, "field 'txtEarningDay'", TextView.class);
        target.txtEarningMonth = Utils.findRequiredViewAsType(source, R.id.txtEarningMonth, "field 'txtEarningMonth'", TextView.class);
        target.txtEarningWeek = Utils.findRequiredViewAsType(source, R.id.txtEarningWeek, "field 'txtEarningWeek'", TextView.class);
        target.currency = Utils.findRequiredViewAsType(source, R.id.currency, "field 'currency'", TextView.class);
        target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
        target.viewFlipper = Utils.findRequiredViewAsType(source, R.id.viewFlipper, "field 'viewFlipper'", ViewFlipper.class);
        target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", ColumnChartView.class);
        // Only a plain View is needed here, since the view just receives a click listener. The
        // quoted method name is the text used if the lookup fails.
        view = Utils.findRequiredView(source, R.id.btnReportPayment, "method 'onReportPaymentPress'");
        viewReportPayment = view;
        // DebouncingOnClickListener forwards a tap to doClick and ignores further taps until the
        // main thread has run once more, so a quick double tap does not push the same screen
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // A new ReportPaymentFragment is built on every tap and handed to create()
                // together with the activity stored in MyApplication.currentActivity.
                FragmentReplacer.create(MyApplication.currentActivity, new ReportPaymentFragment());
                FragmentReplacer replacer = FragmentReplacer.instance;
                // The back-stack flag is set on the shared FragmentReplacer.instance after
                // create and before replaceFragment(), so back returns to this screen. The same order
                // is repeated in every handler below.
                replacer.addToBackStack = true;
                replacer.replaceFragment();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnDepositToAccount, "method 'onDepositToAccountPress'");
        viewDepositToAccount = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                FragmentReplacer.create(MyApplication.currentActivity, new DepositToAccountFragment());
                FragmentReplacer replacer = FragmentReplacer.instance;
                replacer.addToBackStack = true;
                replacer.replaceFragment();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnTurnover, "method 'onTurnOver'");
        viewTurnover = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                FragmentReplacer.create(MyApplication.currentActivity, new TurnoverFragment());
                FragmentReplacer replacer = FragmentReplacer.instance;
                replacer.addToBackStack = true;
                replacer.replaceFragment();
            }
        });
        // The back control does no navigation of its own. It calls onBackPressed on the activity
        // held in MyApplication.currentActivity, so the result is whatever that activity does for
        // a back press.
        view = Utils.findRequiredView(source, R.id.llBack, "method 'onBackPress'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                MyApplication.currentActivity.onBackPressed();
            }
        });
    }

    @Override
    public void unbind() {
        FinancialFragment target = this.target;
        // A second call finds target already null and throws, so each binding can be unbound once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnOnlinePayment = null;
        target.txtCreditValue = null;
        target.txtEarningDay = null;
        target.txtEarningMonth = null;
        target.txtEarningWeek = null;
        target.currency = null;
        target.desc = null;
        target.viewFlipper = null;
        target.chart = null;

        // Listeners are detached before the references are dropped. The anonymous handlers hold a
        // reference to this binding, and detaching them stops the views from keeping that alive.
        viewReportPayment.setOnClickListener(null);
        viewReportPayment = null;
        viewDepositToAccount.setOnClickListener(null);
        viewDepositToAccount = null;
        viewTurnover.setOnClickListener(null);
        viewTurnover = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
