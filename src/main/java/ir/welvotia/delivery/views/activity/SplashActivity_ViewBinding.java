/*
 * Wires SplashActivity's layout to the activity's view fields and to three click handlers. The
 * constructor looks up seven views by id and stores them on the target. It then attaches debounced
 * listeners to the send-request, share and try-again views. The send-request handler saves the
 * typed code under "userCode" and starts the delayed app check. Try-again switches the loader back
 * before starting the same check. unbind() may run only once after binding: it nulls the target's
 * view fields, detaches the three listeners and drops its own references, and a second call throws
 * IllegalStateException.
 */
package ir.welvotia.delivery.views.activity;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.session.Preferences;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

public class SplashActivity_ViewBinding implements Unbinder {
  /**
   * Held so unbind() can clear the target's fields; it becomes null on the first unbind(), which
   * is how a repeated call is detected.
   */
  public SplashActivity target;

  /**
   * This and the two view fields below are kept only so unbind() can remove their click listeners.
   */
  public View viewSendRequest;

  public View viewShare;

  public View viewTryAgain;

  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if source has no view with this id or the view is not of the
    // given class; the quoted string names the member in that error.
    target.txtVersion = Utils.findRequiredViewAsType(source, R.id.versionCode, "field 'txtVersion'", TextView.class);
    target.vfLoader = Utils.findRequiredViewAsType(source, R.id.vfLoader, "field 'vfLoader'", ViewFlipper.class);
    target.llRegister = Utils.findRequiredViewAsType(source, R.id.llRegister, "field 'llRegister'", LinearLayout.class);
    target.llLoader = Utils.findRequiredViewAsType(source, R.id.llLoader, "field 'llLoader'", LinearLayout.class);
    target.appName = Utils.findRequiredViewAsType(source, R.id.appName, "field 'appName'", LinearLayout.class);
    target.edtCode = Utils.findRequiredViewAsType(source, R.id.edtCode, "field 'edtCode'", EditText.class);
    target.txtImei = Utils.findRequiredViewAsType(source, R.id.txtImei, "field 'txtImei'", TextView.class);
    // The quoted method name only labels the lookup error; the click itself is handled inline
    // below.
    view = Utils.findRequiredView(source, R.id.btnSendRequest, "method 'onEnterCodePress'");
    viewSendRequest = view;
    // DebouncingOnClickListener collapses rapid repeated taps into a single doClick, so one tap
    // stores the code and posts the check once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        String code = target.edtCode.getText().toString();
        if (code.isEmpty()) {
          // "No code has been entered"
          MyApplication.showToast("\u06a9\u062f \u0648\u0627\u0631\u062f \u0646\u0634\u062f\u0647 \u0627\u0633\u062a",
              Gravity.TOP, Toast.LENGTH_SHORT);
        } else {
          // Leading zeros are not kept: "0042" is stored as 42. Text that is not a decimal int, or
          // that exceeds the int range, throws NumberFormatException, and this handler does not
          // catch it.
          int userCode = Integer.parseInt(code);
          Preferences preferences = MyApplication.preferences;
          // The code is committed before postCheckAppDelayed() runs, so loading sees the new "userCode".
          preferences.editor.putInt("userCode", userCode);
          preferences.editor.commit();
          View edtCode = target.edtCode;
          ((InputMethodManager) edtCode.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
              .hideSoftInputFromWindow(edtCode.getApplicationWindowToken(), 0);
          target.postCheckAppDelayed();
        }
      }
    });
    view = Utils.findRequiredView(source, R.id.llShare, "method 'onSharePress'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSharePress();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTryAgain, "method 'onRetryPress'");
    viewTryAgain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Puts the loader switcher back to index 0 before re-posting the check; the send-request
        // path posts the check without this step.
        target.switchLoaderView(0);
        target.postCheckAppDelayed();
      }
    });
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the views are released, so any later unbind() hits the null
    // check above.
    this.target = null;

    target.txtVersion = null;
    target.vfLoader = null;
    target.llRegister = null;
    target.llLoader = null;
    target.appName = null;
    target.edtCode = null;
    target.txtImei = null;

    // Removing each listener stops the views from keeping the inline handlers, which capture
    // target, alive.
    viewSendRequest.setOnClickListener(null);
    viewSendRequest = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewTryAgain.setOnClickListener(null);
    viewTryAgain = null;
  }
}
