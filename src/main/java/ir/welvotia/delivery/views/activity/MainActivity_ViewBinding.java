/*
 * Binds the views of MainActivity's layout to its fields and wires their touch, click and
 * long-click handlers, then undoes all of it in unbind. The constructor looks up each view in the
 * source view and writes it into the activity. For views with a handler, it also keeps the view in
 * a field of this binding so unbind can detach the listener later. Most handlers delegate straight
 * to activity methods. The enter/exit button carries its own drag logic, which reads and writes
 * activity state such as dragStartY, stationActive and stationEntered. unbind may run only once; a
 * second call throws.
 */
package ir.welvotia.delivery.views.activity;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.support.LocationFinder2;
import app.ui.listener.MainLocationCallback;
import app.ui.listener.SosLongPressListener;
import app.dialog.MessageDialog;
import app.helper.FragmentReplacer;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.helper.AppUtils;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;
import ir.welvotia.delivery.views.fragment.ContactsFragment;
import ir.welvotia.delivery.views.fragment.MessagesFragment;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the binding as already
   * released, which unbind checks first.
   */
  public MainActivity activity;

  /**
   * Each View field below holds a view that received a listener, so unbind can remove that
   * listener; views bound only to activity fields need no entry here.
   */
  public View enterExitSystemView;
  public View enterExitStationView;
  public View menuArrowView;
  public View profileView;
  public View sosView;
  public View acceptTripMenuView;
  public View activeTripMenuView;
  public View myLocationView;
  public View financialView;
  public View availableServiceView;
  public View financialMenuView;
  public View tripHistoryView;
  public View tripHistoryImageView;
  public View contactsView;
  public View messageView;
  public View sosMenuView;
  public View activeTripImageView;
  public View accountMenuView;
  public View setFollowCameraView;
  public View unsetFollowCameraView;
  public View newsView;
  public View newsMenuView;

  /**
   * The touch listener below returns true and consumes events without calling performClick, which
   * is what this lint check flags.
   */
  @SuppressLint("ClickableViewAccessibility")
  public MainActivity_ViewBinding(MainActivity activity, View source) {
    this.activity = activity;

    // Utils.findRequiredViewAsType throws IllegalStateException naming the quoted field when the
    // id is missing or the view has another type, so a layout change fails here at bind time
    // rather than later.
    activity.txtBalance = Utils.findRequiredViewAsType(source, R.id.txtBalance, "field 'txtBalance'", TextView.class);
    View view;
    // The view is looked up once as a plain View, then cast for the activity field and kept uncast
    // in enterExitSystemView for unbind; every view with a handler below follows the same pattern.
    view =
        Utils.findRequiredView(
            source,
            R.id.btnEnterExitSystem,
            "field 'btnEnterExitSystem' and method 'onEnterExitDrag'");
    activity.btnEnterExitSystem = Utils.castView(view, R.id.btnEnterExitSystem, "field 'btnEnterExitSystem'", AppCompatImageButton.class);
    this.enterExitSystemView = view;
    view.setOnTouchListener(
        new View.OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
            // The button follows a downward drag, limited to the maximum offset
            float axisValue = event.getAxisValue(MotionEvent.AXIS_Y);
            // ACTION_DOWN only records the starting Y. Every other action, including UP and
            // CANCEL, takes the else branch first, so the gesture's final offset is applied before
            // the release checks below read getTranslationY().
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
              activity.dragStartY = axisValue;
              activity.btnEnterExitSystem.setPressed(true);
            } else {
              activity.btnEnterExitSystem.setPressed(true);
              // The offset is clamped to the range from 0 to getSystemButtonHeight(). For example, with
              // a maximum of 200, a drag from 50 to 320 gives 270 and is clamped to 200, and any
              // upward drag gives 0.
              float offset = axisValue - activity.dragStartY;
              if (offset < 0.0F) {
                offset = 0.0F;
              }
              if (offset > activity.getSystemButtonHeight()) {
                offset = activity.getSystemButtonHeight();
              }
              // When the station is not active, the offset is forced to 0. A release then counts
              // as a tap below and, as long as getSystemButtonHeight() exceeds 60, never crosses
              // the toggle threshold.
              if (!activity.stationActive) {
                offset = 0.0F;
              } else {
                // The station button is scaled by computeSlideOffset of the same clamped offset,
                // so its size follows the drag step by step.
                activity.btnEnterExitStation.setScaleX(activity.computeSlideOffset(offset));
                activity.btnEnterExitStation.setScaleY(activity.computeSlideOffset(offset));
              }
              activity.btnEnterExitSystem.setTranslationY(offset);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
              Log.i("LOG", "onEnterExitDrag: " + activity.btnEnterExitSystem.getTranslationY());
              // Released near the end of the drag: toggle the station state
              if (Math.abs(activity.btnEnterExitSystem.getTranslationY()) > activity.getSystemButtonHeight() - 60.0F) {
                activity.sendStationStatus(!activity.stationEntered);
                activity.animateStationExpand();
              } else {
                activity.animateStationCollapse();
              }
              // Hardly moved: treat as a tap that toggles the system state
              if (Math.abs(activity.btnEnterExitSystem.getTranslationY()) < 15.0F) {
                // Leaving the system restores the red circle and padding, hides the station button
                // and stores the status. Entering is handled entirely by activateStation().
                if (activity.stationActive) {
                  activity.btnEnterExitSystem.setBackgroundResource(R.drawable.bg_btn_circle_red);
                  int padding = (int) AppUtils.dpToPx(activity.getApplicationContext(), 15);
                  activity.btnEnterExitSystem.setPadding(padding, padding, padding, padding);
                  activity.btnEnterExitStation.setVisibility(View.GONE);
                  activity.stationActive = false;
                  MyApplication.updateLocationService(activity, false);
                } else {
                  activity.activateStation();
                }
              }
              // Whichever branch ran, the pressed state is cleared and the button animates back to
              // translation 0 over 200 ms, so the next drag starts from rest.
              activity.btnEnterExitSystem.setPressed(false);
              activity.btnEnterExitSystem.animate().translationY(0.0F).alpha(1.0F).setDuration(200L).start();
            }
            // A cancelled drag changes nothing: both buttons go back to rest as they were.
            if (event.getAction() == MotionEvent.ACTION_CANCEL) {
              if (activity.stationEntered) {
                activity.animateStationExpand();
              } else {
                activity.animateStationCollapse();
              }
              activity.btnEnterExitSystem.setPressed(false);
              activity.btnEnterExitSystem.animate().translationY(0.0F).alpha(1.0F).setDuration(200L).start();
            }
            // Returning true consumes every event, which keeps ACTION_MOVE and ACTION_UP coming to
            // this listener after ACTION_DOWN; this view has no click listener.
            return true;
          }
        });
    activity.rcvTurn = Utils.findRequiredViewAsType(source, R.id.rcvTurn, "field 'rcvTurn'", RecyclerView.class);
    View view1;
    view1 =
        Utils.findRequiredView(source, R.id.btnEnterExitStation, "field 'btnEnterExitStation' and method 'onEnterExitSystem'");
    activity.btnEnterExitStation = Utils.castView(view1, R.id.btnEnterExitStation, "field 'btnEnterExitStation'", AppCompatImageButton.class);
    this.enterExitStationView = view1;
    view1.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            // sendStationStatus always receives the negation of the current stationEntered, and
            // the animation matches that requested state: collapse when leaving, expand when
            // entering.
            boolean inStation = activity.stationEntered;
            if (inStation) {
              activity.sendStationStatus(!inStation);
              activity.animateStationCollapse();
            } else {
              activity.sendStationStatus(!inStation);
              activity.animateStationExpand();
            }
          }
        });
    activity.llMenu = Utils.findRequiredViewAsType(source, R.id.llMenu, "field 'llMenu'", LinearLayout.class);
    View view2;
    view2 = Utils.findRequiredView(source, R.id.imgMenuArrow, "field 'imgMenuArrow' and method 'onMenuPress'");
    activity.imgMenuArrow = Utils.castView(view2, R.id.imgMenuArrow, "field 'imgMenuArrow'", ImageView.class);
    this.menuArrowView = view2;
    view2.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            // Only a COLLAPSED sheet expands; any other state, including EXPANDED, HIDDEN or one
            // still dragging or settling, collapses it.
            BottomSheetBehavior behavior = activity.bottomSheetBehavior;
            if (behavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
              behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            } else {
              behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
          }
        });
    activity.tvDriverCode = Utils.findRequiredViewAsType(source, R.id.tvDriverCode, "field 'tvDriverCode'", TextView.class);
    activity.txtCreditType = Utils.findRequiredViewAsType(source, R.id.txtCreditType, "field 'txtCreditType'", TextView.class);
    View view3;
    view3 = Utils.findRequiredView(source, R.id.imgProfile, "field 'imgProfile' and method 'onImgProfilePress'");
    activity.imgProfile = Utils.castView(view3, R.id.imgProfile, "field 'imgProfile'", ImageView.class);
    this.profileView = view3;
    view3.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            // The profile image runs the same action as the account menu entry bound further down.
            activity.onAccountMenuPress();
          }
        });
    // The views bound from here to the SOS view have no handler, so unbind only nulls their
    // activity fields.
    activity.icNight = Utils.findRequiredViewAsType(source, R.id.ic_night, "field 'icNight'", ImageView.class);
    activity.txtTripPrice = Utils.findRequiredViewAsType(source, R.id.txt_trip_price_taxi_meter, "field 'txtTripPrice'", TextView.class);
    activity.txtStatus = Utils.findRequiredViewAsType(source, R.id.txtStatus, "field 'txtStatus'", TextView.class);
    activity.txtTripDistance = Utils.findRequiredViewAsType(source, R.id.txt_trip_distance, "field 'txtTripDistance'", TextView.class);
    activity.rlTaxiMeter = Utils.findRequiredViewAsType(source, R.id.rl_taxi_meter, "field 'rlTaxiMeter'", RelativeLayout.class);
    activity.psbStatus = Utils.findRequiredViewAsType(source, R.id.psbStatus, "field 'psbStatus'", ProgressBar.class);
    activity.cWhite = Utils.findRequiredViewAsType(source, R.id.cWhite, "field 'cWhite'", AppCompatImageView.class);
    View view4;
    // This view carries two listeners: a short tap only shows a toast, while a long press starts
    // the SOS action.
    view4 = Utils.findRequiredView(source, R.id.txtSos, "field 'txtSOS', method 'onSosPress', and method 'onSosLongPress'");
    activity.txtSOS = Utils.castView(view4, R.id.txtSos, "field 'txtSOS'", TextView.class);
    this.sosView = view4;
    view4.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            // A tap does not trigger SOS; it only shows a fixed centered toast for
            // Toast.LENGTH_SHORT.
            MyApplication.showToast("\u0628\u0631\u0627\u06cc \u062f\u0631\u062e\u0648\u0627\u0633\u062a \u06a9\u0645\u06a9 \u0686\u0646\u062f \u0644\u062d\u0638\u0647 \u0646\u06af\u0647\u062f\u0627\u0631\u06cc\u062f",
                Gravity.CENTER, Toast.LENGTH_SHORT);
          }
        });
    // Registered through the sosView field set just above, which holds the same view as view4.
    sosView.setOnLongClickListener(
        new View.OnLongClickListener() {
          @Override
          public boolean onLongClick(View p0) {
            activity.onSosLongPress();
            // Returning true marks the long press as handled, so Android does not also deliver the
            // click and its toast when the finger lifts.
            return true;
          }
        });
    activity.txtVersion = Utils.findRequiredViewAsType(source, R.id.txtVersion, "field 'txtVersion'", TextView.class);
    activity.vfFollowCamera = Utils.findRequiredViewAsType(source, R.id.vfFollowCamera, "field 'vfFollowCamera'", ViewFlipper.class);
    activity.txtAtCount = Utils.findRequiredViewAsType(source, R.id.txtAtCount, "field 'txtAtCount'", AppCompatTextView.class);
    activity.txtNewsCount = Utils.findRequiredViewAsType(source, R.id.txtNewsCount, "field 'txtNewsCount'", AppCompatTextView.class);
    View view5;
    // This view has no field in the activity; only its click is bound, and the binding keeps the
    // view for unbind.
    view5 = Utils.findRequiredView(source, R.id.llAcceptTrip, "method 'onAcceptTripMenuPress'");
    this.acceptTripMenuView = view5;
    view5.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            // Runs onAcceptTripPress, the same action as the available-service image below.
            activity.onAcceptTripPress();
          }
        });
    View view6;
    view6 = Utils.findRequiredView(source, R.id.llCurrentService, "method 'onActiveTripMenuPress'");
    this.activeTripMenuView = view6;
    view6.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            activity.onActiveTripPress();
          }
        });
    View view7;
    view7 = Utils.findRequiredView(source, R.id.imgMyLocation, "method 'onMyLocationPress'");
    this.myLocationView = view7;
    view7.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            // Each tap starts a new LocationFinder2 lookup with a fresh MainLocationCallback that
            // holds the activity.
            LocationFinder2.startLocating(activity, new MainLocationCallback(activity));
          }
        });
    View view8;
    view8 = Utils.findRequiredView(source, R.id.llFinancial, "method 'onFinancialPress'");
    this.financialView = view8;
    view8.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            // Both financial entries, this one and the menu entry below, run onFinancialPress.
            activity.onFinancialPress();
          }
        });
    View view9;
    view9 = Utils.findRequiredView(source, R.id.imgAvailableService, "method 'onAcceptTripPress'");
    this.availableServiceView = view9;
    view9.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            activity.onAcceptTripPress();
          }
        });
    View view10;
    view10 = Utils.findRequiredView(source, R.id.llFinancialMenu, "method 'onFinancialMenuPress'");
    this.financialMenuView = view10;
    view10.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            activity.onFinancialPress();
          }
        });
    View view11;
    view11 = Utils.findRequiredView(source, R.id.llTripHistory, "method 'onTH1Press'");
    this.tripHistoryView = view11;
    view11.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            // Both trip history entries, the row and the image below, open the same screen through
            // openTripHistory.
            activity.openTripHistory();
          }
        });
    View view12;
    view12 = Utils.findRequiredView(source, R.id.imgTripHistory, "method 'onTH2Press'");
    this.tripHistoryImageView = view12;
    view12.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            activity.openTripHistory();
          }
        });
    View view13;
    view13 = Utils.findRequiredView(source, R.id.imgCall, "method 'onContactsPress'");
    this.contactsView = view13;
    view13.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            // The host is MyApplication.currentActivity rather than the bound activity. The
            // replacer is read from FragmentReplacer.instance after create, set to add to the back
            // stack, then asked to replace the fragment.
            FragmentReplacer.create(MyApplication.currentActivity, new ContactsFragment());
            FragmentReplacer replacer = FragmentReplacer.instance;
            replacer.addToBackStack = true;
            replacer.replaceFragment();
          }
        });
    View view14;
    view14 = Utils.findRequiredView(source, R.id.llMessage, "method 'onMessagePress'");
    this.messageView = view14;
    view14.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            // Same sequence as the contacts entry, with a MessagesFragment as the new screen.
            FragmentReplacer.create(MyApplication.currentActivity, new MessagesFragment());
            FragmentReplacer replacer = FragmentReplacer.instance;
            replacer.addToBackStack = true;
            replacer.replaceFragment();
          }
        });
    View view15;
    view15 = Utils.findRequiredView(source, R.id.llSosMenu, "method 'onSosMenuPress'");
    this.sosMenuView = view15;
    view15.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            // Ask for confirmation before sending the emergency request
            MessageDialog dialog = new MessageDialog(MyApplication.currentActivity, 3);
            // The title is written to the titleText field and, only when titleTextView is not
            // null, to the view as well; the positive button text follows the same pattern below.
            dialog.titleText = "\u0647\u0634\u062f\u0627\u0631";
            TextView titleView = dialog.titleTextView;
            if (titleView != null) {
              titleView.setText("\u0647\u0634\u062f\u0627\u0631");
            }
            // Confirming runs SosLongPressListener with the activity, whereas a long press on
            // txtSOS calls onSosLongPress directly without this dialog.
            dialog.positiveCallback = new SosLongPressListener(activity);
            dialog.positiveText = "\u0628\u0644\u0647 \u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0634\u0648\u062f";
            Button button = dialog.positiveButton;
            if (button != null) {
              button.setText("\u0628\u0644\u0647 \u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0634\u0648\u062f");
            }
            dialog.setNegativeButton("\u0627\u0644\u0627\u0646 \u0646\u0647", null);
            dialog.setMessage("\u0622\u06cc\u0627 \u062b\u0628\u062a \u062f\u0631\u062e\u0648\u0627\u0633\u062a \u06a9\u0645\u06a9 \u0627\u0636\u0637\u0631\u0627\u0631\u06cc \u0645\u0637\u0645\u0626\u0646 \u0647\u0633\u062a\u06cc\u062f\u061f");
            dialog.show();
          }
        });
    View view16;
    view16 = Utils.findRequiredView(source, R.id.imgActiveTrip, "method 'onActiveTripPress'");
    this.activeTripImageView = view16;
    view16.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            activity.onActiveTripPress();
          }
        });
    View view17;
    view17 = Utils.findRequiredView(source, R.id.llAccountMenu, "method 'onAccountMenuPress'");
    this.accountMenuView = view17;
    view17.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            activity.onAccountMenuPress();
          }
        });
    View view18;
    view18 = Utils.findRequiredView(source, R.id.imgSetFollowCamera, "method 'onSetFollowCamera'");
    this.setFollowCameraView = view18;
    view18.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            // Both follow-camera buttons act alike. Each reads the stored isFollowingCamera
            // preference and passes its negation to setFollowCamera, so either button flips the
            // current state rather than forcing it on or off.
            activity.setFollowCamera(!MyApplication.preferences.isFollowingCamera());
          }
        });
    View view19;
    view19 = Utils.findRequiredView(source, R.id.imgUnsetFollowCamera, "method 'onUnsetFollowCamera'");
    this.unsetFollowCameraView = view19;
    view19.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            activity.setFollowCamera(!MyApplication.preferences.isFollowingCamera());
          }
        });
    View view20;
    view20 = Utils.findRequiredView(source, R.id.imgNews, "method 'onNewsPress'");
    this.newsView = view20;
    view20.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            // The news icon and the news menu entry below both call onNewsPress.
            activity.onNewsPress();
          }
        });
    View view21;
    view21 = Utils.findRequiredView(source, R.id.llNews, "method 'onNewsMenuPress'");
    this.newsMenuView = view21;
    view21.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            activity.onNewsPress();
          }
        });
  }

  @Override
  public void unbind() {
    // The activity is copied to a local and the field nulled before any clearing, so a second
    // unbind call hits the check and throws instead of clearing twice.
    MainActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    // Nulling these fields drops the activity's references to the layout; activity code that reads
    // them after unbind sees null.
    activity.txtBalance = null;
    activity.btnEnterExitSystem = null;
    activity.rcvTurn = null;
    activity.btnEnterExitStation = null;
    activity.llMenu = null;
    activity.imgMenuArrow = null;
    activity.tvDriverCode = null;
    activity.txtCreditType = null;
    activity.imgProfile = null;
    activity.icNight = null;
    activity.txtTripPrice = null;
    activity.txtStatus = null;
    activity.txtTripDistance = null;
    activity.rlTaxiMeter = null;
    activity.psbStatus = null;
    activity.cWhite = null;
    activity.txtSOS = null;
    activity.txtVersion = null;
    activity.vfFollowCamera = null;
    activity.txtAtCount = null;
    activity.txtNewsCount = null;

    // Each listener is detached before its view field is nulled. The SOS view needs both its click
    // and long-click listeners cleared, and the enter/exit view its touch listener.
    enterExitSystemView.setOnTouchListener(null);
    enterExitSystemView = null;
    enterExitStationView.setOnClickListener(null);
    enterExitStationView = null;
    menuArrowView.setOnClickListener(null);
    menuArrowView = null;
    profileView.setOnClickListener(null);
    profileView = null;
    sosView.setOnClickListener(null);
    sosView.setOnLongClickListener(null);
    sosView = null;
    acceptTripMenuView.setOnClickListener(null);
    acceptTripMenuView = null;
    activeTripMenuView.setOnClickListener(null);
    activeTripMenuView = null;
    myLocationView.setOnClickListener(null);
    myLocationView = null;
    financialView.setOnClickListener(null);
    financialView = null;
    availableServiceView.setOnClickListener(null);
    availableServiceView = null;
    financialMenuView.setOnClickListener(null);
    financialMenuView = null;
    tripHistoryView.setOnClickListener(null);
    tripHistoryView = null;
    tripHistoryImageView.setOnClickListener(null);
    tripHistoryImageView = null;
    contactsView.setOnClickListener(null);
    contactsView = null;
    messageView.setOnClickListener(null);
    messageView = null;
    sosMenuView.setOnClickListener(null);
    sosMenuView = null;
    activeTripImageView.setOnClickListener(null);
    activeTripImageView = null;
    accountMenuView.setOnClickListener(null);
    accountMenuView = null;
    setFollowCameraView.setOnClickListener(null);
    setFollowCameraView = null;
    unsetFollowCameraView.setOnClickListener(null);
    unsetFollowCameraView = null;
    newsView.setOnClickListener(null);
    newsView = null;
    newsMenuView.setOnClickListener(null);
    newsMenuView = null;
  }
}
