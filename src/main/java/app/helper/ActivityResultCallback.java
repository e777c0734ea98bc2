package app.helper;

import android.util.Log;

import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Declares no members of its own and keeps no state.
 */
public class ActivityResultCallback implements OnSuccessListener<LocationSettingsResponse> {
    @Override
    public void onSuccess(LocationSettingsResponse response) {
        // The location settings already satisfy the request; nothing has to be resolved.
        Log.i("LOG", "location settings satisfied");
    }
}
