/*
 * Binds the deposit form's views onto DepositToAccountFragment and wires its two buttons: the info
 * row opens a help dialog, and the send button validates the form, then asks for confirmation
 * before handing the values to a DepositListener. The constructor must run on the inflated layout,
 * because every lookup is required and fails when an id is missing. unbind reverses all of this
 * and may run only once, since it clears the target it checks.
 */
package ir.welvotia.delivery.views.fragment.financial;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.helper.AppUtils;

import app.ui.listeners.financial.DepositListener;
import app.dialog.MessageDialog;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

public class DepositToAccountFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind, which uses the null value to detect a second
   * call.
   */
  public DepositToAccountFragment target;

  /**
   * Kept so that unbind can remove the click listener that the constructor attached.
   */
  public View llInfoView;

  public View btnSendView;

  public DepositToAccountFragment_ViewBinding(final DepositToAccountFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails at once if the id is absent or the view has another type, so
    // layout and field types must stay in step.
    target.llback = Utils.findRequiredViewAsType(source, R.id.llback, "field 'llback'", LinearLayout.class);
    target.edt4Digit = Utils.findRequiredViewAsType(source, R.id.edt4Digit, "field 'edt4Digit'", EditText.class);
    target.edtTrackingCode = Utils.findRequiredViewAsType(source, R.id.edtTrackingCode, "field 'edtTrackingCode'", EditText.class);
    target.edtPrice = Utils.findRequiredViewAsType(source, R.id.edtPrice, "field 'edtPrice'", EditText.class);
    target.edtBankName = Utils.findRequiredViewAsType(source, R.id.edtBankName, "field 'edtBankName'", EditText.class);
    target.txtPersianPrice = Utils.findRequiredViewAsType(source, R.id.txtPersianPrice, "field 'txtPersianPrice'", TextView.class);
    target.edtDesc = Utils.findRequiredViewAsType(source, R.id.edtDesc, "field 'edtDesc'", EditText.class);
    target.txtAccountBankName = Utils.findRequiredViewAsType(source, R.id.txtAccountBankName, "field 'txtAccountBankName'", TextView.class);
    target.txtCardNumber = Utils.findRequiredViewAsType(source, R.id.txtCardNumber, "field 'txtCardNumber'", TextView.class);
    target.txtAccountNumber = Utils.findRequiredViewAsType(source, R.id.txtAccountNumber, "field 'txtAccountNumber'", TextView.class);
    target.txtAccountOwnerName = Utils.findRequiredViewAsType(source, R.id.txtAccountOwnerName, "field 'txtAccountOwnerName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llInfo, "method 'onInfoPress'");
    llInfoView = view;
    // A debouncing listener drops a second tap that arrives right after the first, so a quick
    // double tap opens one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View view) {
        // show the help text about deposits
        MessageDialog dialog = new MessageDialog(MyApplication.currentActivity, 0);
        dialog.titleText = "توضیحات";
        TextView titleView = dialog.titleTextView;
        if (titleView != null) {
          titleView.setText("توضیحات");
        }
        // The help text comes from a string resource of the target fragment, so the fragment must
        // be attached when the row is tapped.
        dialog.setMessage(target.getResources().getString(R.string.txt_financial_add_record_desc));
        dialog.positiveCallback = null;
        dialog.positiveText = "باشه";
        Button positiveButton = dialog.positiveButton;
        if (positiveButton != null) {
          positiveButton.setText("باشه");
        }
        dialog.show();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSend, "method 'onSendPress'");
    btnSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View view) {
        String lastDigits = target.edt4Digit.getText().toString();
        String trackingCode = target.edtTrackingCode.getText().toString();
        String price = target.edtPrice.getText().toString();
        String bankName = target.edtBankName.getText().toString();
        String description = target.edtDesc.getText().toString();
        // The confirmation message below shows the price as typed, while the callback gets the
        // value returned by removeSeparators.
        String normalizedPrice = AppUtils.removeSeparators(price);
        // The checks run in form order and stop at the first empty field, so one press marks at
        // most one field with an error; the description is the only optional field.
        if (lastDigits.isEmpty()) {
          target.edt4Digit.setError("۴ رقم اخر کارت خود را وارد کنید");
        } else if (trackingCode.isEmpty()) {
          target.edtTrackingCode.setError("شماره پیگیری را وارد کنید");
        } else if (price.isEmpty()) {
          target.edtPrice.setError("مبلغ را وارد کنید");
        } else if (bankName.isEmpty()) {
          target.edtBankName.setError("نام بانک را وارد کنید");
        } else {
          // An empty description is replaced by a default text before the length check, so the
          // server never receives an empty description.
          String finalDescription = description.isEmpty() ? "بدون توضیح" : description;
          // The limit is on characters: a 100-character description passes, a 101-character one is
          // rejected.
          if (finalDescription.length() > 100) {
            target.edtDesc.setError("لطفا توضیحی کوتاه تر بنویسید");
          } else {
            // ask for confirmation before sending the deposit
            MessageDialog dialog = new MessageDialog(MyApplication.currentActivity, 3);
            dialog.titleText = "ثبت واریزی";
            TextView titleView = dialog.titleTextView;
            if (titleView != null) {
              titleView.setText("ثبت واریزی");
            }
            dialog.setMessage("آیا درخواست واریزی شما به مبلغ "
                    + price
                    + " تومان مورد تایید می باشد");
            // Nothing is sent from here; the request depends on the callback, which runs only if
            // the user confirms the dialog.
            dialog.positiveCallback = new DepositListener(target, lastDigits, trackingCode, normalizedPrice, bankName, finalDescription);
            dialog.positiveText = "ثبت";
            Button positiveButton = dialog.positiveButton;
            if (positiveButton != null) {
              positiveButton.setText("ثبت");
            }
            dialog.show();
          }
        }
      }
    });
  }

  @Override
  public void unbind() {
    DepositToAccountFragment target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llback = null;
    target.edt4Digit = null;
    target.edtTrackingCode = null;
    target.edtPrice = null;
    target.edtBankName = null;
    target.txtPersianPrice = null;
    target.edtDesc = null;
    target.txtAccountBankName = null;
    target.txtCardNumber = null;
    target.txtAccountNumber = null;
    target.txtAccountOwnerName = null;

    // Listeners are removed before the view references are dropped, so a late tap cannot reach the
    // cleared target.
    llInfoView.setOnClickListener(null);
    llInfoView = null;
    btnSendView.setOnClickListener(null);
    btnSendView = null;
  }
}
