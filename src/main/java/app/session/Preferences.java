/*
 * Wraps the app's private SharedPreferences file, named after the app_name string, with typed
 * getters that return fixed defaults for missing keys. It also has a theme setter, and a clearAll
 * that stops the location service before wiping every key. Each instance holds its own editor on
 * the file. Writes use commit, so they are stored before the method returns.
 */
package app.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.maps.model.LatLng;

import androidx.fragment.app.FragmentActivity;

import app.config.MapDefaults;

import ir.welvotia.delivery.app.MyApplication;

import ir.welvotia.delivery.iranpeyk.R;

public class Preferences {


    /**
     * Resolved once when the class loads, so MyApplication.appContext must already be set by then.
     */
    public static final String PREFS_NAME = MyApplication.appContext.getString(R.string.app_name);
    public int status = 0;
    public SharedPreferences.Editor editor;
    public Context context;
    public SharedPreferences sharedPreferences;

    public Preferences(Context context) {
        this.context = context;
        this.sharedPreferences = this.context.getSharedPreferences(Preferences.PREFS_NAME, Context.MODE_PRIVATE);
        this.editor = this.sharedPreferences.edit();
    }

    public boolean isTrafficShown() {
        return this.sharedPreferences.getBoolean("trafficShow", false);
    }



    /**
     * Location updates are switched off first, if an activity is current; then every key is
     * removed and saved synchronously.
     */
    public void clearAll() {
        FragmentActivity activity = MyApplication.currentActivity;
        if (activity != null) {
            MyApplication.updateLocationService(activity, false);
        }
        this.editor.clear();
        this.editor.commit();
    }

    public boolean isSipActive(){
        return this.sharedPreferences.getBoolean("sipActive",false);
    }

    public LatLng getLastLocation() {
        // Coordinates are stored as floats, so they keep only about seven significant digits;
        // MapDefaults supplies each missing value.
        return
                new LatLng(this.sharedPreferences.getFloat("lastLat", MapDefaults.defaultLatitude.floatValue()),
                this.sharedPreferences.getFloat("lastLng", MapDefaults.defaultLongitude.floatValue()));
    }

    public String getToken() {
        return this.sharedPreferences.getString("token", "");
    }

    public String getTempValue() {
        return this.sharedPreferences.getString("tempValue", "");
    }

    public int getCredit() {
        return this.sharedPreferences.getInt("credit", 0);
    }

    public String getDeviceId() {
        return this.sharedPreferences.getString("deviceId", null).toString();
    }

    public int getUserCode() {
        return this.sharedPreferences.getInt("userCode", 0);
    }

    public int getCarCode() {
        return this.sharedPreferences.getInt("carCode", 0);
    }

    public int getBalance() {
        return this.sharedPreferences.getInt("balnce", 0);
    }

    public String getDriverName() {
        return this.sharedPreferences.getString("driverName", "");
    }

    public String getDriverImage() {
        return this.sharedPreferences.getString("driverImage", "") ;
    }

    public int getMinChargeAvailable() {
        return this.sharedPreferences.getInt("minChargeAvailable", 1000);
    }

    public int getMaxChargeAvailable() {
        return this.sharedPreferences.getInt("maxChargeAvailable", 10000000);
    }

    public boolean isFollowingCamera() {
        return this.sharedPreferences.getBoolean("followingCamera", false);
    }

    public void setThemeMode(int mode) {
        this.editor.putInt("themeMode", mode);
        this.editor.commit();
    }

    public boolean isFakeGpsEnabled() {
        // Both flags must be true; fakeGpsCheck is read through the global
        // MyApplication.preferences instance rather than this one.
        return sharedPreferences.getBoolean("fakeGps", false)
                && MyApplication.preferences.sharedPreferences.getBoolean("fakeGpsCheck", false);
    }


}
