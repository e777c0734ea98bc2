/*
 * Theme choice that forces night mode on. It stores the mode, applies it, then dismisses
 * ChoiceDialogHolder.dialog, which must be set beforehand.
 */
package app.ui.dialog;

import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

import ir.welvotia.delivery.app.MyApplication;

public class NeutralChoiceListener implements View.OnClickListener {
    public NeutralChoiceListener(ChoiceDialogHolder holder) {
    }

    @Override
    public void onClick(View v) {
        MyApplication.preferences.setThemeMode(AppCompatDelegate.MODE_NIGHT_YES);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        ChoiceDialogHolder.dialog.dismiss();
    }
}
