/*
 * Runs MainActivity.onSosLongPress only after the user confirms the dialog, so the SOS action
 * needs an explicit yes.
 */
package app.ui.listener;

import app.dialog.MessageDialog;

import ir.welvotia.delivery.views.activity.MainActivity;

public class SosLongPressListener implements MessageDialog.DialogCallback {
    public final MainActivity activity;

    public SosLongPressListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onConfirm(MessageDialog messageDialog) {
        activity.onSosLongPress();
    }
}
