/*
 * Theme choice that makes night mode follow the system setting. It applies the mode, stores it
 * through preferences, then dismisses ChoiceDialogHolder.dialog, which must be set beforehand.
 */
package app.ui.dialog;

import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

import ir.welvotia.delivery.app.MyApplication;

public class NegativeChoiceListener implements View.OnClickListener {
    public NegativeChoiceListener(ChoiceDialogHolder holder) {
    }

    @Override
    public void onClick(View v) {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        MyApplication.preferences.setThemeMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        ChoiceDialogHolder.dialog.dismiss();
    }
}
