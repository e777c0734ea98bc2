package app.helper;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.OnFailureListener;

/**
 * Holds the given activity in a final field that is never replaced.
 */
public class ActivityWrapper implements OnFailureListener {

    public final Activity activity;

    public ActivityWrapper(Activity activity) {
        this.activity = activity;
    }

    /**
     * When the location settings can be fixed, asks the user to turn them on (request code 100, as
     * LocationFinder uses).
     */
    @Override
    public void onFailure(Exception e) {
        if (e instanceof ResolvableApiException) {
            try {
                ((ResolvableApiException) e).startResolutionForResult(activity, 100);
            } catch (IntentSender.SendIntentException ex) {
                ex.printStackTrace();
            }
        }
    }
}
