/*
 * On confirmation, opens an external map app at the marker's position through a geo: URI.
 */
package app.ui.listener;

import android.content.Intent;
import android.net.Uri;

import app.map.camera.MarkerState;
import app.dialog.MessageDialog;

import ir.welvotia.delivery.views.activity.MainActivity;

public class OpenMapIntentListener implements MessageDialog.DialogCallback {
    public final MainActivity activity;
    public final MarkerState locationSource;

    public OpenMapIntentListener(MainActivity mainActivity, MarkerState markerState) {
        activity = mainActivity;
        locationSource = markerState;
    }

    @Override
    public void onConfirm(MessageDialog dialog) {
        Intent mapIntent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("geo:?q=" + locationSource.getPosition().latitude + "," + locationSource.getPosition().longitude));
        // This flag is needed because the activity is started from the application context, not
        // from an activity.
        mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.getApplicationContext().startActivity(mapIntent);
    }
}
