package app.ui.dialog;

import android.app.Activity;
import android.view.View;

import app.helper.AppUtils;

import app.map.model.Place;

/**
 * On click passes the activity and the place's label to AppUtils.dial; the holder argument is not kept.
 */
public class CallClickListener implements View.OnClickListener {
    public final Activity activity;
    public final Place location;

    public CallClickListener(ActiveDialogHolder holder, Activity activity, Place location) {
        this.activity = activity;
        this.location = location;
    }

    @Override
    public void onClick(View v) {
        AppUtils.dial(activity, location.label);
    }
}
