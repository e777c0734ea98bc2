/*
 * Binds AboutUsFragment's three view fields and four clickable rows to the inflated layout, and
 * releases them again in unbind. The constructor keeps each row view in a field so unbind can
 * later remove its listener. Back goes to the current activity. The social rows open the value
 * stored in shared preferences under a per-network key, using an ACTION_VIEW intent. unbind may
 * run only once.
 */
package ir.welvotia.delivery.views.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

public class AboutUsFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so a second unbind throws.
     */
    public AboutUsFragment target;

    public View viewBack;

    public View viewWhatsApp;

    public View viewInstagram;

    public View viewTelegram;

    public AboutUsFragment_ViewBinding(final AboutUsFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails when the id is missing or the view has another type; the
        // description string names the field in that error.
        target.txtVersionName = Utils.findRequiredViewAsType(source, R.id.txtVersionName, "field 'txtVersionName'", TextView.class);
        target.grvSocialMedia = Utils.findRequiredViewAsType(source, R.id.grvSocialMedia, "field 'grvSocialMedia'", GridView.class);
        target.psgLoader = Utils.findRequiredViewAsType(source, R.id.psgLoader, "field 'psgLoader'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.llBack, "method 'onBackPress'");
        viewBack = view;
        // ButterKnife's debouncing listener ignores rapid repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Back is handled by the current activity rather than by the fragment.
                MyApplication.currentActivity.onBackPressed();
            }
        });
        view = Utils.findRequiredView(source, R.id.llWhatsApp, "method 'onWhatsAppPress'");
        viewWhatsApp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The address is read from preferences on every click, so a later change to
                // "whatsAppId" takes effect without rebinding.
                target.startActivity(new Intent("android.intent.action.VIEW",
                        Uri.parse(MyApplication.preferences.sharedPreferences.getString("whatsAppId", null))));
            }
        });
        view = Utils.findRequiredView(source, R.id.llInstagram, "method 'onInstagramPress'");
        viewInstagram = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startActivity(new Intent("android.intent.action.VIEW",
                        Uri.parse(MyApplication.preferences.sharedPreferences.getString("instagramId", null))));
            }
        });
        view = Utils.findRequiredView(source, R.id.llTelegram, "method 'onTelegramPress'");
        viewTelegram = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Unlike the WhatsApp and Instagram rows, this one starts the intent from
                // MyApplication.currentActivity instead of the fragment.
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse(MyApplication.preferences.sharedPreferences.getString("telegramId", null)));
                MyApplication.currentActivity.startActivity(intent);
            }
        });
    }

    @Override
    public void unbind() {
        AboutUsFragment target = this.target;
        // Guards against unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtVersionName = null;
        target.grvSocialMedia = null;
        target.psgLoader = null;

        // Each listener is removed before its reference is dropped, so the views no longer hold
        // handlers that capture target.
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewWhatsApp.setOnClickListener(null);
        viewWhatsApp = null;
        viewInstagram.setOnClickListener(null);
        viewInstagram = null;
        viewTelegram.setOnClickListener(null);
        viewTelegram = null;
    }
}
