package app.ui.adapter;

import android.view.View;
import android.widget.Button;

import app.dialog.MessageDialog;

import app.map.model.TurnOverRecord;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.views.adapter.TurnOverAdapter;

/**
 * Shows the record's description in a message dialog; the adapter argument is not kept.
 */
public class TurnOverInfoListener implements View.OnClickListener {
    public final TurnOverRecord turnOver;

    public TurnOverInfoListener(TurnOverAdapter adapter, TurnOverRecord turnOver) {
        this.turnOver = turnOver;
    }

    @Override
    public void onClick(View v) {
        MessageDialog dialog = new MessageDialog(MyApplication.currentActivity, 0);
        dialog.setMessage(turnOver.moreDesc);
        // The confirm button has no action of its own. Its text is set directly only when the
        // button already exists, and positiveText covers the other case.
        dialog.positiveCallback = null;
        dialog.positiveText = "باشه";
        Button confirmButton = dialog.positiveButton;
        if (confirmButton != null) {
            confirmButton.setText("باشه");
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
