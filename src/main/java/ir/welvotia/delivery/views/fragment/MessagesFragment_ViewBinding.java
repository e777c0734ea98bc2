/*
 * Connects MessagesFragment's fields to views in the inflated layout and wires two clicks. The
 * send click posts the typed text with the fragment's sendCallback as listener, and the back click
 * calls onBackPressed on the current activity. The constructor performs all lookups and listener
 * setup, and unbind clears the fragment's view fields and detaches both listeners.
 */
package ir.welvotia.delivery.views.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.helper.AppUtils;

import app.network.HttpClient;
import app.session.ServerUrls;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

public class MessagesFragment_ViewBinding implements Unbinder {
  public MessagesFragment target;

  public View imSendView;

  public View backView;

  public MessagesFragment_ViewBinding(final MessagesFragment target, View source) {
    this.target = target;

    View view;
    target.viewFMessage = Utils.findRequiredViewAsType(source, R.id.viewFMessage, "field 'viewFMessage'", ViewFlipper.class);
    target.vfSend = Utils.findRequiredViewAsType(source, R.id.vfSend, "field 'vfSend'", ViewFlipper.class);
    target.messageList = Utils.findRequiredViewAsType(source, R.id.lstMessage, "field 'messageList'", RecyclerView.class);
    // This listener reads target.edtMessage, which is assigned only further down in the
    // constructor. It works because the field is read at click time, after the constructor has
    // finished.
    view = Utils.findRequiredView(source, R.id.imSend, "field 'imSend' and method 'onSendMessage'");
    target.imSend = Utils.castView(view, R.id.imSend, "field 'imSend'", AppCompatImageView.class);
    imSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Digits are converted to English before the empty check. Whitespace-only text is not
        // empty, so it is sent.
        String message = AppUtils.toEnglishDigits(target.edtMessage.getText().toString());
        if (!message.isEmpty()) {
          // Child 1 of vfSend stays visible while the POST is in flight. sendCallback.onComplete
          // switches it back to child 0.
          target.vfSend.setDisplayedChild(1);
          HttpClient request = HttpClient.create(MyApplication.appContext, ServerUrls.buildApiUrl("/driver/private/messages"));
          request.headers = MyApplication.getAuthHeaders();
          request.listener = target.sendCallback;
          request.addParam("message", message);
          request.post2();
          // The input is cleared as soon as the request is started, before any response arrives.
          target.edtMessage.setText("");
        }
      }
    });
    target.edtMessage = Utils.findRequiredViewAsType(source, R.id.edtMessage, "field 'edtMessage'", EditText.class);
    view = Utils.findRequiredView(source, R.id.llBack, "method 'onBackPress'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        MyApplication.currentActivity.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    MessagesFragment target = this.target;
    // Because target is set to null on the first call, a second call to unbind throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewFMessage = null;
    target.vfSend = null;
    target.messageList = null;
    target.imSend = null;
    target.edtMessage = null;

    // Removing the listeners drops the anonymous click handlers, which hold a reference to the
    // fragment.
    imSendView.setOnClickListener(null);
    imSendView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
