/*
 * Connects NewsDialog to its layout by filling the title, content, image and link-button fields
 * and hooking the link, read and close buttons. Each handler works on newsList.get(0), the item
 * currently shown. unbind detaches the handlers and clears the fields, and throws if called twice.
 */
package ir.welvotia.delivery.views.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.storage.ImageHelper;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

public class NewsDialog_ViewBinding implements Unbinder {
    public NewsDialog target;
    public View linkView;
    public View readView;
    public View closeView;

    public NewsDialog_ViewBinding(NewsDialog target, View source) {
        this.target = target;
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", AppCompatTextView.class);
        target.txtContent = Utils.findRequiredViewAsType(source, R.id.txtContent, "field 'txtContent'", AppCompatTextView.class);
        target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", AppCompatImageView.class);
        linkView = Utils.findRequiredView(source, R.id.btnLink, "field 'btnLink' and method 'onLinkPress'");
        // castView reuses the view found above, so one button is both the target field and the
        // click source.
        target.btnLink = Utils.castView(linkView, R.id.btnLink, "field 'btnLink'", AppCompatButton.class);
        linkView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // An empty link opens nothing; otherwise the link is parsed and handed to
                // whichever activity handles ACTION_VIEW for it.
                if (!target.newsList.get(0).link.isEmpty()) {
                    MyApplication.currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target.newsList.get(0).link)));
                }
            }
        });

        readView = Utils.findRequiredView(source, R.id.btnRead, "field 'btnRead' and method 'onReadPress'");
        // btnRead is cast only to check its type; it is not stored on the target.
        AppCompatButton btnRead = Utils.castView(readView, R.id.btnRead, "field 'btnRead'", AppCompatButton.class);
        readView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Read records the item's id through ImageHelper.acceptNews before dismissing;
                // close dismisses without recording it. Either way the dismiss listener removes
                // the item from the queue.
                ImageHelper.acceptNews(MyApplication.appContext, target.newsList.get(0).id);
                target.dismiss();
            }
        });

        closeView = Utils.findRequiredView(source, R.id.btnClose, "method 'onClosePress'");
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.dismiss();
            }
        });
    }

    @Override
    public void unbind() {
        NewsDialog target = this.target;
        // Removing the handlers matters because each anonymous handler holds target.
        if (target != null) {
            this.target = null;
            target.txtTitle = null;
            target.txtContent = null;
            target.img = null;
            target.btnLink = null;
            linkView.setOnClickListener(null);
            linkView = null;
            readView.setOnClickListener(null);
            readView = null;
            closeView.setOnClickListener(null);
            closeView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
