/*
 * Connects AccountFragment's seventeen view fields and eight clickable rows to the inflated
 * layout, and releases them in unbind. The rows go back, ask to confirm logout, start
 * DocumentActivity, or open the FAQ address from preferences. The other four rows push
 * AboutUsFragment, SettingFragment, RulesFragment or FinancialFragment through FragmentReplacer
 * with the back stack enabled. Each row view is kept in a field so unbind can remove its listener,
 * and unbind may run only once.
 */
package ir.welvotia.delivery.views.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.dialog.MessageDialog;
import app.helper.FragmentReplacer;
import app.ui.listeners.LogoutListener;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;
import ir.welvotia.delivery.views.activity.DocumentActivity;
import ir.welvotia.delivery.views.fragment.financial.FinancialFragment;

public class AccountFragment_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind, so a second unbind throws.
     */
    public AccountFragment target;

    public View viewBack;

    public View viewSignOut;

    public View viewAboutUs;

    public View viewDocs;

    public View viewSetting;

    public View viewRules;

    public View viewFaq;

    public View viewReport;

    public AccountFragment_ViewBinding(final AccountFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup fails when the id is missing or the view has another type; the description
        // string names the field in that error.
        target.imgProfile = Utils.findRequiredViewAsType(source, R.id.imgProfile, "field 'imgProfile'", AppCompatImageView.class);
        target.txtDriverCode = Utils.findRequiredViewAsType(source, R.id.txtDriverCode, "field 'txtDriverCode'", TextView.class);
        target.txtDriverName = Utils.findRequiredViewAsType(source, R.id.txtDriverName, "field 'txtDriverName'", TextView.class);
        target.txtActiveTime = Utils.findRequiredViewAsType(source, R.id.txtActiveTime, "field 'txtActiveTime'", TextView.class);
        target.txtTripCount = Utils.findRequiredViewAsType(source, R.id.txtTripCount, "field 'txtTripCount'", TextView.class);
        target.txtScore = Utils.findRequiredViewAsType(source, R.id.txtScore, "field 'txtScore'", TextView.class);
        target.txtVehicleType = Utils.findRequiredViewAsType(source, R.id.txtVehicleType, "field 'txtVehicleType'", TextView.class);
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
        target.txtPelakOneNumber = Utils.findRequiredViewAsType(source, R.id.txtPelakOneNumber, "field 'txtPelakOneNumber'", TextView.class);
        target.txtPelakTowNumber = Utils.findRequiredViewAsType(source, R.id.txtPelakTowNumber, "field 'txtPelakTowNumber'", TextView.class);
        target.txtPCarAlpha = Utils.findRequiredViewAsType(source, R.id.txtPCarAlpha, "field 'txtPCarAlpha'", TextView.class);
        target.llPCarBack = Utils.findRequiredViewAsType(source, R.id.llPCarBack, "field 'llPCarBack'", LinearLayout.class);
        target.vfPelak = Utils.findRequiredViewAsType(source, R.id.vfPelak, "field 'vfPelak'", ViewFlipper.class);
        target.txtPCar3 = Utils.findRequiredViewAsType(source, R.id.txtPCar3, "field 'txtPCar3'", TextView.class);
        target.txtPCar2 = Utils.findRequiredViewAsType(source, R.id.txtPCar2, "field 'txtPCar2'", TextView.class);
        target.txtPCarIran = Utils.findRequiredViewAsType(source, R.id.txtPCarIran, "field 'txtPCarIran'", TextView.class);
        target.vfLoader = Utils.findRequiredViewAsType(source, R.id.vfLoader, "field 'vfLoader'", ViewFlipper.class);
        // Back is handled by the current activity.
        view = Utils.findRequiredView(source, R.id.llBack, "method 'onBackPress'");
        viewBack = view;
        // ButterKnife's debouncing listener ignores rapid repeat clicks on this and the other
        // rows.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                MyApplication.currentActivity.onBackPressed();
            }
        });
        view = Utils.findRequiredView(source, R.id.llSignOut, "method 'onSignOutPress'");
        viewSignOut = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The dialog is built on the current activity. Its positive button runs
                // LogoutListener with the fragment, and its negative button gets no listener.
                MessageDialog dialog = new MessageDialog(MyApplication.currentActivity, 3);
                dialog.setMessage("\u0622\u06cc\u0627 \u0627\u0632 \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc \u062e\u0648\u062f \u062e\u0627\u0631\u062c \u0645\u06cc\u0634\u0648\u06cc\u062f\u061f");
                // Title and positive text are stored on the dialog. When its title view or button
                // already exists, the text is also written there directly; the null checks skip
                // this when they do not.
                dialog.titleText = "\u062e\u0631\u0648\u062c \u0627\u0632 \u062d\u0633\u0627\u0628";
                TextView titleView = dialog.titleTextView;
                if (titleView != null) {
                    titleView.setText("\u062e\u0631\u0648\u062c \u0627\u0632 \u062d\u0633\u0627\u0628");
                }
                dialog.positiveCallback = new LogoutListener(target);
                dialog.positiveText = "\u062e\u0631\u0648\u062c";
                Button button = dialog.positiveButton;
                if (button != null) {
                    button.setText("\u062e\u0631\u0648\u062c");
                }
                dialog.setNegativeButton("\u0641\u0639\u0644\u0627 \u0646\u0647", null);
                dialog.show();
            }
        });
        view = Utils.findRequiredView(source, R.id.llAboutUs, "method 'onAboutUsPress'");
        viewAboutUs = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The replacer is read back from FragmentReplacer.instance right after create.
                // addToBackStack is set before replaceFragment, so the transaction is added to the
                // back stack and Back can return to this screen.
                FragmentReplacer.create(MyApplication.currentActivity, new AboutUsFragment());
                FragmentReplacer replacer = FragmentReplacer.instance;
                replacer.addToBackStack = true;
                replacer.replaceFragment();
            }
        });
        view = Utils.findRequiredView(source, R.id.llDocs, "method 'onDocsPress'");
        viewDocs = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Documents open as a separate activity, started from the fragment with the
                // current activity as the intent's context.
                target.startActivity(new Intent(MyApplication.currentActivity, DocumentActivity.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.llSetting, "method 'onSettingPress'");
        viewSetting = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                FragmentReplacer.create(MyApplication.currentActivity, new SettingFragment());
                FragmentReplacer replacer = FragmentReplacer.instance;
                replacer.addToBackStack = true;
                replacer.replaceFragment();
            }
        });
        view = Utils.findRequiredView(source, R.id.llRules, "method 'onRulesPress'");
        viewRules = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                FragmentReplacer.create(MyApplication.currentActivity, new RulesFragment());
                FragmentReplacer replacer = FragmentReplacer.instance;
                replacer.addToBackStack = true;
                replacer.replaceFragment();
            }
        });
        view = Utils.findRequiredView(source, R.id.llFAQ, "method 'onFAQPress'");
        viewFaq = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                String faqUrl = MyApplication.preferences.sharedPreferences.getString("KEY_FAQ_URL", null);
                // Prefix a scheme when the stored address has none
                String url = !faqUrl.startsWith("http://") && !faqUrl.startsWith("https://")
                        ? "http://" + faqUrl : faqUrl;
                target.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            }
        });
        view = Utils.findRequiredView(source, R.id.llReport, "method 'onReportPress'");
        viewReport = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The report row opens FinancialFragment with the same replacer and back-stack
                // steps as the other fragment rows.
                FragmentReplacer.create(MyApplication.currentActivity, new FinancialFragment());
                FragmentReplacer replacer = FragmentReplacer.instance;
                replacer.addToBackStack = true;
                replacer.replaceFragment();
            }
        });
    }

    @Override
    public void unbind() {
        AccountFragment target = this.target;
        // Guards against unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgProfile = null;
        target.txtDriverCode = null;
        target.txtDriverName = null;
        target.txtActiveTime = null;
        target.txtTripCount = null;
        target.txtScore = null;
        target.txtVehicleType = null;
        target.txtTitle = null;
        target.txtPelakOneNumber = null;
        target.txtPelakTowNumber = null;
        target.txtPCarAlpha = null;
        target.llPCarBack = null;
        target.vfPelak = null;
        target.txtPCar3 = null;
        target.txtPCar2 = null;
        target.txtPCarIran = null;
        target.vfLoader = null;

        // Each listener is removed before its reference is dropped, so the row views no longer
        // keep handlers that capture target.
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewSignOut.setOnClickListener(null);
        viewSignOut = null;
        viewAboutUs.setOnClickListener(null);
        viewAboutUs = null;
        viewDocs.setOnClickListener(null);
        viewDocs = null;
        viewSetting.setOnClickListener(null);
        viewSetting = null;
        viewRules.setOnClickListener(null);
        viewRules = null;
        viewFaq.setOnClickListener(null);
        viewFaq = null;
        viewReport.setOnClickListener(null);
        viewReport = null;
    }
}
