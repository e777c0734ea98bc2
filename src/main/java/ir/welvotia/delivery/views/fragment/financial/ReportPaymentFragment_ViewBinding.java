/*
 * Binds a ReportPaymentFragment to its layout. The list and flipper are looked up into the
 * fragment's fields. A deposit control opens DepositToAccountFragment through FragmentReplacer,
 * and a back control calls onBackPressed on the current activity. unbind() may run once; it nulls
 * the fields and the stored clickable views.
 */
package ir.welvotia.delivery.views.fragment.financial;

import android.view.View;
import android.widget.ListView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.helper.FragmentReplacer;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

/**
 * Binding class for {@link ReportPaymentFragment}.
 * <p>
 * Looks up the views of {@link ReportPaymentFragment} and attaches its click handlers.
 */
public class ReportPaymentFragment_ViewBinding implements Unbinder {

    /**
     * Fragment whose views are bound.
     */
    public ReportPaymentFragment target;

    /**
     * These two fields keep the clickable views so that unbind() can detach their listeners.
     */
    public View viewDepositToAccount;

    public View viewBack;

    public ReportPaymentFragment_ViewBinding(final ReportPaymentFragment target, View source) {
        this.target = target;

        View view;
        // ReportPaymentFragment.onCreateView also looks up lst with findViewById after binding,
        // and both assign the same field from the same id.
        target.listView = Utils.findRequiredViewAsType(source, R.id.lst, "field 'listView'", ListView.class);
        target.vfReportPayment = Utils.findRequiredViewAsType(source, R.id.vfReportPayment, "field 'vfReportPayment'", ViewFlipper.class);
        view = Utils.findRequiredView(source, R.id.llDepositToAccount, "method 'onDepositToAccountPress'");
        viewDepositToAccount = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Each tap builds a new DepositToAccountFragment and passes it with the activity
                // from MyApplication.currentActivity.
                FragmentReplacer.create(MyApplication.currentActivity, new DepositToAccountFragment());
                FragmentReplacer replacer = FragmentReplacer.instance;
                // As on the financial screen, the back-stack flag is set between create and
                // replaceFragment(), so back returns here.
                replacer.addToBackStack = true;
                replacer.replaceFragment();
            }
        });
        view = Utils.findRequiredView(source, R.id.llBack, "method 'onBackPress'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Back is whatever onBackPressed does in the activity currently stored in
                // MyApplication.
                MyApplication.currentActivity.onBackPressed();
            }
        });
    }

    @Override
    public void unbind() {
        ReportPaymentFragment target = this.target;
        // A second call throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
        target.vfReportPayment = null;

        // Listeners are detached before the references are dropped, so the views stop holding
        // handlers that refer to this binding.
        viewDepositToAccount.setOnClickListener(null);
        viewDepositToAccount = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
