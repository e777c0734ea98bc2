/*
 * Shows queued news items one at a time in a dialog the user cannot cancel. showNextNews builds a
 * dialog for the first entry of newsList and binds its views. When that dialog is dismissed, the
 * entry is removed and showNextNews runs again, until the list is empty. dismiss closes the
 * current dialog and releases its view binding, and the button handlers in NewsDialog_ViewBinding
 * call it.
 */
package ir.welvotia.delivery.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import app.helper.AppUtils;

import app.map.model.TripSummary;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

import java.util.ArrayList;

public class NewsDialog {
    public Dialog dialog;
    public ArrayList<TripSummary> newsList;
    public Unbinder unbinder;
    @BindView(R.id.btnLink)
    public AppCompatButton btnLink;
    @BindView(R.id.img)
    public AppCompatImageView img;
    @BindView(R.id.txtContent)
    public AppCompatTextView txtContent;
    @BindView(R.id.txtTitle)
    public AppCompatTextView txtTitle;

    public void dismiss() {
        try {
            if (this.dialog != null) {
                this.dialog.dismiss();
                // Any exception from dismiss or unbind is only logged, and dialog is set to null
                // either way.
                this.unbinder.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.dialog = null;
    }

    public final void showNextNews() {
        // An empty list ends the chain. newsList must be set, and each item's link and imageUrl
        // must be non-null because isEmpty is called on them.
        if (this.newsList.size() != 0) {
            this.dialog = new Dialog(MyApplication.currentActivity);
            this.dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            this.dialog.setContentView(R.layout.dialog_news);
            AppUtils.setFont(this.dialog.getWindow().getDecorView());
            this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.dialog.getWindow().setAttributes(this.dialog.getWindow().getAttributes());
            this.dialog.setCancelable(false);
            AppUtils.setFont(MyApplication.currentActivity.getWindow().getDecorView());
            // Binding runs after setContentView so the dialog's views exist; it attaches
            // NewsDialog_ViewBinding and its click handlers.
            this.unbinder = ButterKnife.bind(this, this.dialog);
            this.txtTitle.setText(this.newsList.get(0).title);
            this.txtContent.setText(this.newsList.get(0).content);
            // An empty link hides the link button and an empty image URL hides the image.
            // Otherwise the image appears only once Picasso reports success.
            if (this.newsList.get(0).link.isEmpty()) {
                this.btnLink.setVisibility(View.GONE);
            } else {
                this.btnLink.setVisibility(View.VISIBLE);
            }
            if (this.newsList.get(0).imageUrl.isEmpty()) {
                this.img.setVisibility(View.GONE);
            } else {
                new Picasso.Builder(MyApplication.appContext).build().load(this.newsList.get(0).imageUrl).into(this.img, new Callback() {
                    // onSuccess() makes the image visible. onError(Exception) ignores the failure.
                    @Override
                    public void onSuccess() {
                        try {
                            // img may already be null if the dialog was dismissed and unbound
                            // before the load finished; the try absorbs that case.
                            NewsDialog.this.img.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
            }
            // Show the next queued item once this one is closed
            this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Entry 0 is always the one shown, so removing it moves the queue forward
                    // whether the user read the item or closed it.
                    NewsDialog.this.newsList.remove(0);
                    NewsDialog.this.showNextNews();
                }
            });
            this.dialog.show();
        }
    }
}
