/*
 * Connects the trip details screen's views to the fragment's fields and gives five of those views
 * click handlers: play voice, back, PUG, seen and end trip. The constructor looks up each required
 * view in source by id and stores it on target. A missing view or a wrong type makes ButterKnife
 * throw, which stops the binding. The handlers read target fields such as voiceUrl, tripCode and
 * the two status listeners when the click happens, not when binding happens, so later changes to
 * those fields take effect. The clickable views are kept in fields so unbind can detach their
 * handlers, and unbind works only once.
 */
package ir.welvotia.delivery.views.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.byox.drawview.views.DrawView;
import com.romainpiel.shimmer.ShimmerTextView;

import app.helper.AppUtils;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;
import ir.welvotia.delivery.views.dialog.PlayVoiceDialog;

import app.network.HttpClient;
import app.session.ServerUrls;
import app.ui.dialog.DismissClickListener;
import app.ui.dialog.DrawClearListener;
import app.ui.dialog.SignatureDialogHolder;
import app.ui.dialog.SignatureSaveListener;
import app.ui.dialog.VoiceDismissListener;
import app.ui.dialog.VoiceSeekBarListener;
import app.ui.listeners.TripDetailsListener;

import java.io.File;

public class TripDetailsFragment_ViewBinding implements Unbinder {
  /**
   * This is the fragment that receives the views. unbind sets it to null, so a second unbind call
   * fails its check.
   */
  public TripDetailsFragment target;

  /**
   * This keeps the voice button so unbind can remove its click handler; the other View fields
   * below exist for the same reason.
   */
  public View btnPlayVoiceView;

  public View llBackView;

  public View btnPUGView;

  public View btnSeenView;

  public View btnEndTripView;

  /**
   * source is the inflated root view that every lookup searches. The lookups run top to bottom, so
   * a missing id stops the binding at that point, and later fields and handlers stay unset.
   */
  public TripDetailsFragment_ViewBinding(final TripDetailsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType finds the view and casts it to the given class. The quoted text only
    // names the field in the error raised when the view is absent.
    target.vf_manage = Utils.findRequiredViewAsType(source, R.id.vf_manage, "field 'vf_manage'", ViewFlipper.class);
    target.txtDate = Utils.findRequiredViewAsType(source, R.id.txtDate, "field 'txtDate'", TextView.class);
    target.txtCallTime = Utils.findRequiredViewAsType(source, R.id.txtCallTime, "field 'txtCallTime'", TextView.class);
    target.rbBigTark = Utils.findRequiredViewAsType(source, R.id.rbBigTark, "field 'rbBigTark'", RadioButton.class);
    target.rbPayAtDest = Utils.findRequiredViewAsType(source, R.id.rbPayAtDest, "field 'rbPayAtDest'", RadioButton.class);
    target.rbOnlinePay = Utils.findRequiredViewAsType(source, R.id.rbOnlinePay, "field 'rbOnlinePay'", RadioButton.class);
    target.rbInsurance = Utils.findRequiredViewAsType(source, R.id.rbInsurance, "field 'rbInsurance'", RadioButton.class);
    target.rbBasket = Utils.findRequiredViewAsType(source, R.id.rbBasket, "field 'rbBasket'", RadioButton.class);
    target.rbStopTime = Utils.findRequiredViewAsType(source, R.id.rbStopTime, "field 'rbStopTime'", RadioButton.class);
    target.rbReturned = Utils.findRequiredViewAsType(source, R.id.rbReturned, "field 'rbReturned'", RadioButton.class);
    target.rbBulkyLoad = Utils.findRequiredViewAsType(source, R.id.rbBulkyLoad, "field 'rbBulkyLoad'", RadioButton.class);
    target.rbBack = Utils.findRequiredViewAsType(source, R.id.rbBack, "field 'rbBack'", RadioButton.class);
    target.txtSendTime = Utils.findRequiredViewAsType(source, R.id.txtSendTime, "field 'txtSendTime'", TextView.class);
    target.txtTripCode = Utils.findRequiredViewAsType(source, R.id.txtTripCode, "field 'txtTripCode'", TextView.class);
    target.txtStopTime = Utils.findRequiredViewAsType(source, R.id.txtStopTime, "field 'txtStopTime'", TextView.class);
    target.txtDistance = Utils.findRequiredViewAsType(source, R.id.txtDistance, "field 'txtDistance'", TextView.class);
    target.txtDescription = Utils.findRequiredViewAsType(source, R.id.txtDescription, "field 'txtDescription'", TextView.class);
    target.txtReceivableAmount = Utils.findRequiredViewAsType(source, R.id.txtReceivableAmount, "field 'txtReceivableAmount'", TextView.class);
    target.txtTotalPrice = Utils.findRequiredViewAsType(source, R.id.txtTotalPrice, "field 'txtTotalPrice'", TextView.class);
    target.llAddress = Utils.findRequiredViewAsType(source, R.id.llAddress, "field 'llAddress'", LinearLayout.class);
    target.rlAmount = Utils.findRequiredViewAsType(source, R.id.rlAmount, "field 'rlAmount'", RelativeLayout.class);
    // This view is both stored on the fragment and clicked. It is fetched untyped first so the
    // same object can be cast for the field and kept for unbind.
    view = Utils.findRequiredView(source, R.id.btnPlayVoice, "field 'btnPlayVoice' and method 'onPlayVoicePress'");
    target.btnPlayVoice = Utils.castView(view, R.id.btnPlayVoice, "field 'btnPlayVoice'", AppCompatImageView.class);
    btnPlayVoiceView = view;
    // DebouncingOnClickListener folds rapid repeat taps into one doClick, so one tap opens one
    // dialog or sends one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Each click builds a fresh dialog holder. Its views exist only after the content view is
        // set and ButterKnife binds the holder below.
        PlayVoiceDialog voiceDialog = new PlayVoiceDialog();
        String voiceUrl = target.voiceUrl;
        Activity activity = MyApplication.currentActivity;
        // The dialog is built only when there is a current activity that is not finishing, because
        // a Dialog needs a live window. Otherwise the click does nothing.
        if (activity != null && !activity.isFinishing()) {
          voiceDialog.dialog = new Dialog(MyApplication.currentActivity);
          // Android requires requestFeature before setContentView, so these two calls cannot swap
          // places.
          voiceDialog.dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
          voiceDialog.dialog.setContentView(R.layout.dialog_play_voice);
          voiceDialog.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
          // The window attributes are changed on a copy: bottom gravity and the expand animation.
          // They apply only once written back after setLayout.
          WindowManager.LayoutParams attributes = voiceDialog.dialog.getWindow().getAttributes();
          attributes.gravity = Gravity.BOTTOM;
          attributes.windowAnimations = R.style.ExpandAnimation;
          // The dialog fills the screen width and is only as tall as its content.
          voiceDialog.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
          voiceDialog.dialog.getWindow().setAttributes(attributes);
          voiceDialog.dialog.setCancelable(true);
          Log.i("PlayVoiceDialog", "show: " + voiceUrl);
          AppUtils.setFont(voiceDialog.dialog.getWindow().getDecorView());
          // Binding must follow setContentView. Without it, skbVoiceTime and vfDownload would be
          // null in the lines after it.
          ButterKnife.bind(voiceDialog, voiceDialog.dialog);
          // The seek bar starts at zero on every open, whichever branch below runs.
          voiceDialog.skbVoiceTime.setProgress(0);
          File voiceFile = voiceDialog.voiceFile;
          // play a cached file, otherwise download it first
          if (voiceFile != null && voiceFile.exists()) {
            // For a file that already exists, playback is prepared directly and child 1 is shown,
            // skipping the download view.
            voiceDialog.prepare(voiceDialog.voiceFile);
            voiceDialog.vfDownload.setDisplayedChild(1);
          } else {
            // one file per trip, so another trip's cached voice is never played
            voiceDialog.vfDownload.setDisplayedChild(0);
            // The file name comes from the trip code; for example, trip code 1234 gives
            // "voice_1234".
            voiceDialog.download(voiceUrl, "voice_" + target.tripCode);
          }
          // Both listeners get the holder itself and are set before show, so dismissal and seeking
          // are handled from the first frame.
          voiceDialog.dialog.setOnDismissListener(new VoiceDismissListener(voiceDialog));
          voiceDialog.skbVoiceTime.setOnSeekBarChangeListener(new VoiceSeekBarListener(voiceDialog));
          voiceDialog.dialog.show();
        }
      }
    });
    target.txtPaymentDesc = Utils.findRequiredViewAsType(source, R.id.txtPaymentDesc, "field 'txtPaymentDesc'", ShimmerTextView.class);
    target.txtLoadValue = Utils.findRequiredViewAsType(source, R.id.txtLoadValue, "field 'txtLoadValue'", TextView.class);
    target.vfLoader = Utils.findRequiredViewAsType(source, R.id.vfLoader, "field 'vfLoader'", ViewFlipper.class);
    // llBack only gets a handler; no field on the fragment holds it.
    view = Utils.findRequiredView(source, R.id.llBack, "method 'onBackPress'");
    llBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Back goes through the app-wide current activity, not the fragment's own getActivity().
        MyApplication.currentActivity.onBackPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPUG, "method 'onPUGPress'");
    btnPUGView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The loading indicator appears before the request is built and sent.
        AppUtils.showLoading();
        // It posts the trip code as read at click time, with the auth headers attached. The reply
        // goes to the fragment's setStatusListener.
        HttpClient request = HttpClient.create(MyApplication.appContext, ServerUrls.buildApiUrl("/driver/private/trip/pug"));
        // The trip code is read from the fragment at click time, so a later change to
        // target.tripCode affects the next tap.
        request.addParam("tripCode", target.tripCode);
        request.listener = target.setStatusListener;
        request.headers = MyApplication.getAuthHeaders();
        request.post2();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSeen, "method 'onBtnSeen'");
    btnSeenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        AppUtils.showLoading();
        // This has the same request shape as btnPUG, but hits the seen endpoint and replies to
        // statusListener.
        HttpClient request = HttpClient.create(MyApplication.appContext, ServerUrls.buildApiUrl("/driver/private/trip/seen"));
        request.addParam("tripCode", target.tripCode);
        request.listener = target.statusListener;
        request.headers = MyApplication.getAuthHeaders();
        request.post2();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnEndTrip, "method 'onEndTripPress'");
    btnEndTripView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // SignatureDialogHolder.dialog is static, so each tap replaces the shared dialog. The new
        // holder instance is what the three button listeners receive.
        SignatureDialogHolder signatureDialog = new SignatureDialogHolder();
        FragmentActivity activity = target.getActivity();
        // The listener wraps the fragment, and the accept handler gets it so the signature result
        // can reach the fragment.
        TripDetailsListener listener = new TripDetailsListener(target);
        // Any exception while building or showing the signature dialog is printed here, and the
        // tap has no other effect.
        try {
          SignatureDialogHolder.dialog = new Dialog(activity);
          SignatureDialogHolder.dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
          SignatureDialogHolder.dialog.setContentView(R.layout.dialog_signature);
          SignatureDialogHolder.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
          WindowManager.LayoutParams attributes = SignatureDialogHolder.dialog.getWindow().getAttributes();
          SignatureDialogHolder.dialog.getWindow().setAttributes(attributes);
          SignatureDialogHolder.dialog.setCancelable(true);
          // The dialog's views get the black typeface from the application, unlike the voice
          // dialog, which uses the default setFont.
          AppUtils.setFont(SignatureDialogHolder.dialog.getWindow().getDecorView(), MyApplication.iranSansBlackTypeface);
          // These lookups run on the dialog after setContentView, so the ids must exist in
          // dialog_signature.
          ImageView clear = SignatureDialogHolder.dialog.findViewById(R.id.clear);
          DrawView drawView = SignatureDialogHolder.dialog.findViewById(R.id.drawLayout);
          Button btnAccept = SignatureDialogHolder.dialog.findViewById(R.id.btnAccept);
          Button btnClose = SignatureDialogHolder.dialog.findViewById(R.id.btnClose);
          // Accept receives the drawing surface, the activity and the fragment listener. Clear
          // receives only the drawing surface, and close receives only the holder.
          btnAccept.setOnClickListener(new SignatureSaveListener(signatureDialog, drawView, activity, listener));
          clear.setOnClickListener(new DrawClearListener(signatureDialog, drawView));
          btnClose.setOnClickListener(new DismissClickListener(signatureDialog));
          SignatureDialogHolder.dialog.show();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  @Override
  public void unbind() {
    TripDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vf_manage = null;
    target.txtDate = null;
    target.txtCallTime = null;
    target.rbBigTark = null;
    target.rbPayAtDest = null;
    target.rbOnlinePay = null;
    target.rbInsurance = null;
    target.rbBasket = null;
    target.rbStopTime = null;
    target.rbReturned = null;
    target.rbBulkyLoad = null;
    target.rbBack = null;
    target.txtSendTime = null;
    target.txtTripCode = null;
    target.txtStopTime = null;
    target.txtDistance = null;
    target.txtDescription = null;
    target.txtReceivableAmount = null;
    target.txtTotalPrice = null;
    target.llAddress = null;
    target.rlAmount = null;
    target.btnPlayVoice = null;
    target.txtPaymentDesc = null;
    target.txtLoadValue = null;
    target.vfLoader = null;

    // Removing the handlers drops the anonymous listeners, which hold a reference to the fragment
    // through target.
    btnPlayVoiceView.setOnClickListener(null);
    btnPlayVoiceView = null;
    llBackView.setOnClickListener(null);
    llBackView = null;
    btnPUGView.setOnClickListener(null);
    btnPUGView = null;
    btnSeenView.setOnClickListener(null);
    btnSeenView = null;
    btnEndTripView.setOnClickListener(null);
    btnEndTripView = null;
  }
}
