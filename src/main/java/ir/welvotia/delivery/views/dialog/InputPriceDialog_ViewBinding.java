/*
 * Wires the price dialog's views by looking up the amount field and hooking the cancel and accept
 * buttons. Accept checks the typed text, turns it into an int and hands it to target.listener. On
 * any failure it shows an error toast and leaves the dialog open. target.dialog and
 * target.listener must be set before either button is pressed.
 */
package ir.welvotia.delivery.views.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.helper.AppUtils;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

public class InputPriceDialog_ViewBinding implements Unbinder {
    public InputPriceDialog target;
    public View cancelView;
    public View acceptView;

    public InputPriceDialog_ViewBinding(InputPriceDialog target, View source) {
        this.target = target;
        target.edtPrice = Utils.findRequiredViewAsType(source, R.id.edtPrice, "field 'edtPrice'", EditText.class);

        cancelView = Utils.findRequiredView(source, R.id.btnCancel, "method 'onCancelPresss'");
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Cancel closes the dialog without calling the listener.
                target.dialog.dismiss();
            }
        });

        acceptView = Utils.findRequiredView(source, R.id.btnAccept, "method 'onAcceptPress'");
        acceptView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                String sprice = target.edtPrice.getText().toString();

                // Empty text is rejected here, before separators are removed.
                if (sprice.isEmpty())
                    MyApplication.postErrorToast("مبلغ وارد نشده است", Toast.LENGTH_SHORT, Gravity.TOP);
                else {
                    // The text passes through AppUtils.removeSeparators before parsing.
                    sprice = AppUtils.removeSeparators(sprice);
                    try {
                        // Non-digit text or a value beyond int range throws here and reaches the
                        // outer catch; for example, 3000000000 exceeds 2147483647.
                        int price = Integer.parseInt(sprice);

                        try {
                            // A null listener or an exception thrown by onPrice lands in the inner
                            // catch, so the dialog stays open and the same toast appears.
                            target.listener.onPrice(price);
                            // The dialog is dismissed only after onPrice returns normally.
                            target.dialog.dismiss();
                        } catch (Exception ex) {
                            MyApplication.postErrorToast("مبلغ وارد نشده است", Toast.LENGTH_SHORT, Gravity.TOP);
                        }
                    } catch (Exception e) {
                        MyApplication.postErrorToast("مبلغ وارد نشده است", Toast.LENGTH_SHORT, Gravity.TOP);
                    }
                }
            }
        });
    }

    @Override
    public void unbind() {
        InputPriceDialog target = this.target;
        if (target != null) {
            this.target = null;
            target.edtPrice = null;
            // Each button loses its handler so it no longer holds this binding's target.
            cancelView.setOnClickListener(null);
            cancelView = null;
            acceptView.setOnClickListener(null);
            acceptView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
