/*
 * Opens an address dialog for one place in the current activity, with name and address captions
 * chosen by whether the place is the default one. It hides routing when the place has no location
 * and calling when it has no number. Both buttons get a shared holder that points to the dialog.
 */
package app.ui.listeners;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentActivity;

import app.helper.AppUtils;

import app.map.model.Place;
import app.ui.dialog.ActiveDialogHolder;
import app.ui.dialog.CallClickListener;
import app.ui.dialog.NavigateListener;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;
import ir.welvotia.delivery.views.fragment.TripDetailsFragment;

public class CallAddressClickListener implements View.OnClickListener {

    public final Place place;

    /**
     * The fragment argument is not stored or used; only the place is kept.
     */
    public CallAddressClickListener(TripDetailsFragment fragment, Place place) {
        this.place = place;
    }

    @Override
    public void onClick(View v) {
        // Shared with both button listeners so they can reach the dialog they act on.
        ActiveDialogHolder holder = new ActiveDialogHolder();

        try {
            FragmentActivity activity = MyApplication.currentActivity;

            holder.dialog = new Dialog(activity);
            // Requesting the no-title feature must come before setContentView; Android throws if a
            // window feature is requested after content is added.
            holder.dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            holder.dialog.setContentView(R.layout.dialog_address);
            holder.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            holder.dialog.getWindow().setAttributes(holder.dialog.getWindow().getAttributes());
            holder.dialog.setCancelable(true);
            // Applies the app typeface across the dialog's whole view tree through its decor view.
            AppUtils.setFont(holder.dialog.getWindow().getDecorView(), MyApplication.iranSansBlackTypeface);

            TextView txtName = holder.dialog.findViewById(R.id.txtName);
            TextView txtNameCaption = holder.dialog.findViewById(R.id.txtNameCaption);
            TextView txtAddress = holder.dialog.findViewById(R.id.txtAddress);
            TextView txtAddressCaption = holder.dialog.findViewById(R.id.txtAddressCaption);
            Button btnCall = (AppCompatButton) holder.dialog.findViewById(R.id.btnCall);
            Button btnRouting = (AppCompatButton) holder.dialog.findViewById(R.id.btnRouting);

            txtName.setText(place.description);
            txtAddress.setText(place.address);

            // Selects one of two caption pairs; the default place gets the first pair, every other
            // place gets the second.
            if (place.isDefault) {
                txtNameCaption.setText("\u0646\u0627\u0645 \u0641\u0631\u0633\u062a\u0646\u062f\u0647");
                txtAddressCaption.setText("\u0622\u062f\u0631\u0633 \u0641\u0631\u0633\u062a\u0646\u062f\u0647");
            } else {
                txtNameCaption.setText("\u0646\u0627\u0645 \u06af\u06cc\u0631\u0646\u062f\u0647");
                txtAddressCaption.setText("\u0622\u062f\u0631\u0633 \u06af\u06cc\u0631\u0646\u062f\u0647");
            }

            btnRouting.setOnClickListener(new NavigateListener(holder, place));
            btnCall.setOnClickListener(new CallClickListener(holder, activity, place));

            // Hide routing without a location and calling without a number
            if (place.toLatLng().latitude == 0) {
                btnRouting.setVisibility(View.GONE);
            }
            // A null label would throw here; like any failure in this method, it is caught below
            // and the dialog is not shown.
            if (place.label.trim().isEmpty()) {
                btnCall.setVisibility(View.GONE);
            }

            holder.dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
