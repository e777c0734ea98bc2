package ir.welvotia.delivery.views.fragment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import e.y.t;

import ir.welvotia.delivery.views.dialog.DayThemeClickListener;
import ir.welvotia.delivery.views.dialog.DefaultThemeClickListener;
import ir.welvotia.delivery.views.dialog.NightThemeClickListener;
import ir.welvotia.delivery.views.dialog.ThemeDialog;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

/**
 * Binds SettingFragment's switch and wires the back, traffic-row and theme-row clicks.
 */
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
        SwitchCompat swTraffic = target.swTraffic;
        // Tapping the row flips the switch. That change fires SettingFragment's listener, so the
        // new value is saved the same way as a direct switch tap.
        swTraffic.setChecked(!swTraffic.isChecked());
      }
    });
    view = Utils.findRequiredView(source, R.id.llTheme, "method 'onThemePress'");
    themeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // ThemeDialog.dialog is static. Each tap builds a new Dialog and replaces the previous
        // reference.
        ThemeDialog themeDialog = new ThemeDialog();
        e.n.d.o activity = MyApplication.currentActivity;
        try {
          (ThemeDialog.dialog = new Dialog(activity)).getWindow().requestFeature(3);
          ThemeDialog.dialog.setContentView(R.layout.dialog_theme);
          // Color 0 is fully transparent ARGB, so only the dialog_theme layout's own background
          // shows.
          ThemeDialog.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
          WindowManager.LayoutParams attributes = ThemeDialog.dialog.getWindow().getAttributes();
          ThemeDialog.dialog.getWindow().setAttributes(attributes);
          // The user can dismiss the dialog with back without picking a theme.
          ThemeDialog.dialog.setCancelable(true);
          t.A0(ThemeDialog.dialog.getWindow().getDecorView(), MyApplication.typeface);
          LinearLayout llDefault = (LinearLayout) ThemeDialog.dialog.findViewById(R.id.llDefault);
          LinearLayout llNight = (LinearLayout) ThemeDialog.dialog.findViewById(R.id.llNight);
          LinearLayout llDay = (LinearLayout) ThemeDialog.dialog.findViewById(R.id.llDay);
          // All three listeners share one ThemeDialog instance.
          llDefault.setOnClickListener(new DefaultThemeClickListener(themeDialog));
          llDay.setOnClickListener(new DayThemeClickListener(themeDialog));
          llNight.setOnClickListener(new NightThemeClickListener(themeDialog));
          ThemeDialog.dialog.show();
        } catch (Exception e1) {
          e1.printStackTrace();
        }
      }
    });
  }

  @Override
  public void unbind() {
    SettingFragment target = this.target;
    // unbind() may run only once; a second call throws.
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
