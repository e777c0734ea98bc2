/*
 * Theme choice that forces night mode off. It applies the mode, stores it, then dismisses
 * ChoiceDialogHolder.dialog, which must be set beforehand.
 */
package app.ui.dialog;

import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

import ir.welvotia.delivery.app.MyApplication;

public class PositiveChoiceListener implements View.OnClickListener {
    public PositiveChoiceListener(ChoiceDialogHolder holder) {
    }

    @Override
    public void onClick(View v) {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        MyApplication.preferences.setThemeMode(AppCompatDelegate.MODE_NIGHT_NO);
        ChoiceDialogHolder.dialog.dismiss();
    }
}
