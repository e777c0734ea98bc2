/*
 * Wires SettingFragment's switch and three clickable rows: back, show-traffic and theme. The
 * show-traffic row flips the switch, and the switch's own listener saves the change. The theme row
 * builds a dialog from dialog_theme and attaches choice listeners to its Default, Day and Night
 * rows. unbind clears the switch field and all three listeners.
 */
package ir.welvotia.delivery.views.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.helper.AppUtils;

import app.ui.dialog.ChoiceDialogHolder;
import app.ui.dialog.NegativeChoiceListener;
import app.ui.dialog.NeutralChoiceListener;
import app.ui.dialog.PositiveChoiceListener;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

public class SettingFragment_ViewBinding implements Unbinder {
  public SettingFragment target;

  public View backView;

  public View showTrafficView;

  public View themeView;

  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    target.swTraffic = Utils.findRequiredViewAsType(source, R.id.swTraffic, "field 'swTraffic'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.llBack, "method 'onBackPress'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        MyApplication.currentActivity.onBackPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.llShowTraffic, "method 'onShowTrafficPress'");
    showTrafficView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Calling setChecked here fires SettingFragment's OnCheckedChangeListener. For example,
        // tapping the row while the switch is off turns it on and saves true.
        SwitchCompat swTraffic = target.swTraffic;
        swTraffic.setChecked(!swTraffic.isChecked());
      }
    });
    view = Utils.findRequiredView(source, R.id.llTheme, "method 'onThemePress'");
    themeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // ChoiceDialogHolder.dialog is static. Each tap builds a new Dialog and replaces the previous
        // reference.
        ChoiceDialogHolder themeDialog = new ChoiceDialogHolder();
        // The current activity is used as the dialog's context.
        FragmentActivity activity = MyApplication.currentActivity;
        try {
          (ChoiceDialogHolder.dialog = new Dialog(activity)).getWindow().requestFeature(Window.FEATURE_NO_TITLE);
          ChoiceDialogHolder.dialog.setContentView(R.layout.dialog_theme);
          // A transparent window background means only what the dialog_theme layout draws is
          // visible.
          ChoiceDialogHolder.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
          WindowManager.LayoutParams attributes = ChoiceDialogHolder.dialog.getWindow().getAttributes();
          ChoiceDialogHolder.dialog.getWindow().setAttributes(attributes);
          ChoiceDialogHolder.dialog.setCancelable(true);
          // Applies the IranSans typeface to every view in the dialog's window.
          AppUtils.setFont(ChoiceDialogHolder.dialog.getWindow().getDecorView(), MyApplication.iranSansTypeface);
          LinearLayout llDefault = ChoiceDialogHolder.dialog.findViewById(R.id.llDefault);
          LinearLayout llNight = ChoiceDialogHolder.dialog.findViewById(R.id.llNight);
          LinearLayout llDay = ChoiceDialogHolder.dialog.findViewById(R.id.llDay);
          // All three listeners share one ChoiceDialogHolder instance.
          llDefault.setOnClickListener(new NegativeChoiceListener(themeDialog));
          llDay.setOnClickListener(new PositiveChoiceListener(themeDialog));
          llNight.setOnClickListener(new NeutralChoiceListener(themeDialog));
          ChoiceDialogHolder.dialog.show();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  @Override
  public void unbind() {
    SettingFragment target = this.target;
    // Because target is set to null on the first call, a second call to unbind throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swTraffic = null;

    backView.setOnClickListener(null);
    backView = null;
    showTrafficView.setOnClickListener(null);
    showTrafficView = null;
    themeView.setOnClickListener(null);
    themeView = null;
  }
}
