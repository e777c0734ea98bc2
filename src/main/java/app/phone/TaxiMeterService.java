/*
 * Runs a foreground taxi meter that turns location broadcasts into trip time, stopped time and
 * distance, and prices them through its binder. onCreate subscribes locationReceiver to the local
 * "AE_Find_Location" broadcast. Each valid fix adds the interval since the previous fix to
 * tripDuration, and to stoppingDuration when the fix is slow, adds the straight-line segment to
 * tripDistance, and writes each counter to shared preferences. onStartCommand reloads those
 * counters, posts the notification and sets runningTaxiMeter, so a new instance resumes a trip;
 * onDestroy zeroes them and clears the flag. Bound clients read prices from TaxiMeterBinder, whose
 * methods use the fields the receiver updates.
 */
package app.phone;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.helper.AppUtils;

import app.map.model.AlarmModel;
import app.session.MapMarker;
import app.storage.TripDatabase;
import app.dialog.MessageDialog;
import app.helper.RingtoneServiceController;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;
import ir.welvotia.delivery.views.activity.SplashActivity;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;

public class TaxiMeterService extends Service {

    /**
     * Fix built from the latest valid broadcast and replaced by each one.
     */
    public Location currentLocation;

    /**
     * Previous valid fix, held only in memory, so after the service is recreated the first fix
     * adds no time or distance and only seeds this field.
     */
    public Location lastLocation = null;

    public final String TAG = TaxiMeterService.class.getSimpleName();

    public Context appContext;

    /**
     * Returned to bound clients; its price methods read the outer service's counters and tariff
     * fields directly, so each result reflects what the receiver has accumulated at call time.
     */
    public class TaxiMeterBinder extends Binder {
        public TaxiMeterService getService() {
            return TaxiMeterService.this;
        }

        /**
         * Only stopped time beyond the free allowance is charged, in whole minutes rounded down:
         * 200000 ms stopped with 60000 ms free leaves 140000 ms, 140 s, so 2 minutes times
         * pricePerStopMinute.
         */
        public float getStoppingPrice() {
            long stoppedDuration = stoppingDuration - freeStopTime;
            if (stoppedDuration <= 0)
                stoppedDuration = 0;

            int minutes = (int) ((stoppedDuration / 1000) / 60);
            float totalPrice = minutes * pricePerStopMinute;

            return totalPrice;
        }

        /**
         * Moving time is trip time minus stopped time minus the free moving allowance, billed in
         * whole minutes rounded down: 600000 ms total, 200000 stopped and 120000 free leave 280000
         * ms, so 4 minutes.
         */
        public float getMovingPrice() {
            long movingDuration = tripDuration - stoppingDuration - freeMoveTime;
            if (movingDuration <= 0)
                movingDuration = 0;

            int minutes = (int) ((movingDuration / 1000) / 60);
            float totalPrice = minutes * pricePerMoveMinute;

            return totalPrice;
        }

        /**
         * Two-tier distance fare, with tripDistance in metres as summed from Location.distanceTo
         * and freeDistance and firstKm compared against it in that same unit. Besides returning
         * the price it overwrites the tier fields and saves one of them to preferences, so each
         * call writes storage.
         */
        public float getFirstPartPrice() {
            float price = 0;
            if (tripDistance <= freeDistance)
                return 0;

            // Example with freeDistance 500 and firstKm 2000: at 1800 m the billable 1300 m is
            // under 2000, so the fare is 1.3 × priceFirstKm; with isNight set and increasePrice 20
            // it becomes 1.56 × priceFirstKm.
            if(firstKm > tripDistance - freeDistance){ //if (first km haven not yet completed)
                firstPricePerKm = (Math.abs(tripDistance - freeDistance) / 1000.0f) * priceFirstKm;
                if (MyApplication.preferences.sharedPreferences.getBoolean("isNight", false)) {
                    firstPricePerKm += MyApplication.preferences.sharedPreferences.getInt("increasePrice", 0) / 100.0f * firstPricePerKm;
                }
                // Stored because the constructor reloads this value after a restart.
                MyApplication.preferences.editor.putFloat("firstPricePerKM", firstPricePerKm);
                MyApplication.preferences.editor.commit();

                price = firstPricePerKm;
            }else{
                // Past the first tier it is charged in full, with the night surcharge as above.
                firstPricePerKm = (firstKm / 1000.0f) * priceFirstKm;
                if (MyApplication.preferences.sharedPreferences.getBoolean("isNight", false)) {
                    firstPricePerKm += MyApplication.preferences.sharedPreferences.getInt("increasePrice", 0) / 100.0f * firstPricePerKm;
                }
                // The second tier starts after freeDistance plus firstKm, and no night surcharge
                // is applied to it here: at 4000 m with the figures above it is (4000 − 2500) /
                // 1000 = 1.5 × pricePerKm, added to 2 × priceFirstKm for the full first tier.
                secondPricePerKm = ((tripDistance - (freeDistance + firstKm)) / 1000.0f) * pricePerKm;

                MyApplication.preferences.editor.putFloat("secondPricePerKM", secondPricePerKm);
                MyApplication.preferences.editor.commit();

                // firstPricePerKm is the whole first tier computed above.
                price = firstPricePerKm + secondPricePerKm;
            }
            return price;
        }

        /**
         * Total fare is incomePrice plus the three parts. The log line calls each part again, so
         * one call computes every part twice and performs getFirstPartPrice's preference writes
         * twice.
         */
        public float getRealPrice() {
            float price = incomePrice + getFirstPartPrice() + getStoppingPrice() + getMovingPrice();

            Log.i(TAG, "getRealPrice: " + incomePrice + " " + getFirstPartPrice() + " "+ getStoppingPrice() + " " + getMovingPrice());

            return price;
        }
    }

    /**
     * Base amount that getRealPrice adds to every fare, read once from preferences at
     * construction.
     */
    public final float incomePrice;

    public int pricePerKm;
    public int firstKm;
    public int priceFirstKm;
    public float firstPricePerKm;
    public float secondPricePerKm;

    public final int pricePerStopMinute;
    public final int pricePerMoveMinute;

    /**
     * Running counters in milliseconds and metres, seeded from preferences when the instance is
     * created and reloaded in onStartCommand; the receiver commits them after each change.
     */
    public long stoppingDuration = MyApplication.preferences.sharedPreferences.getLong("tripStoppingDuration", 0);
    public long tripDuration = MyApplication.preferences.sharedPreferences.getLong("tripDuration1", 0);
    public float tripDistance = MyApplication.preferences.sharedPreferences.getFloat("tripDistance1", 0);

    public final int freeDistance;
    public final int freeStopTime;
    public final int freeMoveTime;

    public final IBinder binder = new TaxiMeterBinder();

    /**
     * Tariff values are read from preferences once per instance. MyApplication.preferences must
     * already be initialised here, because both this constructor and the field initializers above
     * read it.
     */
    public TaxiMeterService() {
        MyApplication.preferences.sharedPreferences.getInt("minTrip", 0);
        incomePrice = MyApplication.preferences.sharedPreferences.getInt("incomePrice", 0);

        pricePerKm = MyApplication.preferences.sharedPreferences.getInt("pricePerKM", 0);

        firstKm = MyApplication.preferences.sharedPreferences.getInt("firstKM", 0);
        priceFirstKm = MyApplication.preferences.sharedPreferences.getInt("priceFirstKM", 0);
        firstPricePerKm = MyApplication.preferences.sharedPreferences.getFloat("firstPricePerKM", 0);
        secondPricePerKm = MyApplication.preferences.sharedPreferences.getFloat("secondPricePerKM", 0);

        MyApplication.preferences.sharedPreferences.getInt("roundNumber", 0);

        pricePerStopMinute = MyApplication.preferences.sharedPreferences.getInt("pricePerStopingMin", 0);
        pricePerMoveMinute = MyApplication.preferences.sharedPreferences.getInt("pricePerMovingMin", 0);

        freeDistance = MyApplication.preferences.sharedPreferences.getInt("freeDistance", 0);
        // Free allowances are stored in minutes and converted to milliseconds to match the
        // duration counters, so 2 becomes 120000.
        freeStopTime = MyApplication.preferences.sharedPreferences.getInt("freeStopTime", 0) * 60 * 1000;
        freeMoveTime = MyApplication.preferences.sharedPreferences.getInt("freeMoveTime", 0) * 60 * 1000;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = this.getApplicationContext();
        // The receiver uses MyApplication.appContext for the ringtone, the dialog and the trip
        // database, so it is filled here when nothing else has set it.
        if (MyApplication.appContext == null) MyApplication.appContext = appContext;

        if (!locationReceiver.isOrderedBroadcast())
            LocalBroadcastManager.getInstance(TaxiMeterService.this).registerReceiver(locationReceiver,new IntentFilter("AE_Find_Location"));

        Log.i(TAG, "create TM service");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(TaxiMeterService.this).unregisterReceiver(locationReceiver);

        // Persisted counters and tier prices are reset so that the next start begins a new trip
        // from zero, and runningTaxiMeter is cleared.
        MyApplication.preferences.editor.putLong("tripStoppingDuration", 0);
        MyApplication.preferences.editor.commit();
        MyApplication.preferences.editor.putLong("tripDuration1", 0);
        MyApplication.preferences.editor.commit();
        MyApplication.preferences.editor.putFloat("tripDistance1", 0);
        MyApplication.preferences.editor.commit();

        MyApplication.preferences.editor.putFloat("firstPricePerKM", 0);
        MyApplication.preferences.editor.commit();
        MyApplication.preferences.editor.putFloat("secondPricePerKM", 0);
        MyApplication.preferences.editor.commit();
        MyApplication.preferences.editor.putBoolean("runningTaxiMeter", false);
        MyApplication.preferences.editor.commit();


        Log.i(TAG, "destroy TMService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Reloaded on each start command from the values the receiver last committed, so a new
        // instance continues the trip's totals.
        stoppingDuration = MyApplication.preferences.sharedPreferences.getLong("tripStoppingDuration", 0);
        tripDuration = MyApplication.preferences.sharedPreferences.getLong("tripDuration1", 0);
        tripDistance = MyApplication.preferences.sharedPreferences.getFloat("tripDistance1", 0);

        Intent activityIntent = new Intent(this, SplashActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, activityIntent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "TaxiMeterServiceChanel");
        builder.setContentTitle("تاکسیمتر فعال است");
        builder.setSmallIcon(R.drawable.ic_baseline_local_taxi_24);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();

        MyApplication.preferences.editor.putBoolean("runningTaxiMeter", true);
        MyApplication.preferences.editor.commit();

        // Notification id 3 keeps the service in the foreground while the meter runs.
        // START_NOT_STICKY means the system does not recreate it after killing the process, so
        // resuming a trip depends on a later explicit start.
        startForeground(3, notification);

        return START_NOT_STICKY;
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);

        Log.i(TAG, "unbind TMService");
    }

    /**
     * A latitude or longitude of exactly 0.0, which is also the default for a missing extra, is
     * treated as a lost fix and raises an alert instead of updating the meter.
     */
    public BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            double latitude = intent.getDoubleExtra("Service_lat", 0.0);
            double longitude = intent.getDoubleExtra("Service_lon", 0.0);
            float speed = intent.getFloatExtra("Service_SPD", 0.0f);
            float bearing = intent.getFloatExtra("Service_bearing", 0);

            Log.i(TAG, "onReceive speed: " + speed);

            if(latitude == 0.0 || longitude ==0.0){

                SharedPreferences prefs = MyApplication.preferences.sharedPreferences;
                AlarmModel gpsAlarm = null;
                try {
                    // Uses the first stored alarm whose code is 6; malformed JSON leaves gpsAlarm
                    // null.
                    JSONArray alarms = new JSONArray(prefs.getString("ALARMS", "[]"));

                    for (int i = 0; i < alarms.length(); i++) {
                        AlarmModel alarmModel = new AlarmModel(alarms.getJSONObject(i));


                            if(alarmModel.code == 6){
                                gpsAlarm = alarmModel;
                                break;
                            }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // When no code-6 alarm exists gpsAlarm is null, the resulting exception is caught
                // here, and the dialog below is still shown without sound.
                try {
                    MapMarker.controller = new RingtoneServiceController(MyApplication.appContext);
                    RingtoneServiceController.startRingtone(MyApplication.appContext, AppUtils.rawResourceUri(MyApplication.appContext, gpsAlarm.melodyDrawable));
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Title and button text are assigned to the dialog's fields and, where its views
                // already exist, to those views as well.
                final MessageDialog notGetLocationDialog = new MessageDialog(MyApplication.appContext, 3);
                notGetLocationDialog.titleText = "خطای GPS";
                TextView titleView = notGetLocationDialog.titleTextView;
                if (titleView != null) {
                    titleView.setText("خطای GPS");
                }
                notGetLocationDialog.setMessage("موقعیت مکانی شما با مشکل مواجه شده است.");
                // Confirming the dialog stops the ringtone started above; errors from stopping are
                // only printed.
                notGetLocationDialog.positiveCallback = new MessageDialog.DialogCallback() {
                    @Override
                    public void onConfirm(MessageDialog dialog) {
                        try {
                            RingtoneServiceController.stopRingtone(MyApplication.appContext);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                };
                notGetLocationDialog.positiveText = "بسیار خب";
                Button positiveButton = notGetLocationDialog.positiveButton;
                if (positiveButton != null) {
                    positiveButton.setText("بسیار خب");
                }
                notGetLocationDialog.show();

                // Returning early leaves lastLocation unchanged, so the next valid fix's interval
                // includes the time spent without a fix.
                return;
            }

            if (latitude != 0 && longitude != 0) {
                // wrapped longitude and clamped latitude, only used to detect a change of position
                double normalizedLongitude = !(longitude < -180) && longitude < 180 ? longitude
                        : ((longitude - 180) % 360 + 360) % 360 - 180;
                // For example a longitude of 190 wraps to -170, and 180 itself becomes -180;
                // in-range values pass through unchanged, so they compare equal to the raw values
                // stored in lastLocation.
                double clampedLatitude = Math.max(-90.0, Math.min(90.0, latitude));

                currentLocation = new Location("cl");
                currentLocation.setSpeed(speed);
                currentLocation.setBearing(bearing);
                currentLocation.setLatitude(latitude);
                currentLocation.setLongitude(longitude);
                // The timestamp is the time of receipt, not the fix's own time, so intervals
                // measure the spacing of broadcasts.
                currentLocation.setTime(Calendar.getInstance().getTimeInMillis());

                if (lastLocation != null) {
                    // Example: fixes received 3000 ms apart at speed 2.0 add 3000 ms to both
                    // tripDuration and stoppingDuration; at speed 8.0 only tripDuration grows.
                    long dt = currentLocation.getTime() - lastLocation.getTime();

                        Log.i(TAG, "currentLocation.getSpeed(): " + currentLocation.getSpeed());
                        if (currentLocation.getSpeed() < 5.0f) {
                            stoppingDuration += dt;
                        }

                    tripDuration += dt;
                    MyApplication.preferences.editor.putLong("tripDuration1", tripDuration);
                    MyApplication.preferences.editor.commit();
                    MyApplication.preferences.editor.putLong("tripStoppingDuration", stoppingDuration);
                    MyApplication.preferences.editor.commit();
                }


                if (lastLocation != null) {
                    // Distance grows by the straight-line metres between consecutive fixes, so a
                    // fix at the same point adds nothing.
                    tripDistance += lastLocation.distanceTo(currentLocation);
                    MyApplication.preferences.editor.putFloat("tripDistance1", tripDistance);
                    MyApplication.preferences.editor.commit();
                }

                if (lastLocation != null) {
                    // A point is recorded only when it differs from the previous fix, and the
                    // first fix after lastLocation is empty is not recorded.
                    if (!(lastLocation.getLatitude() == clampedLatitude && lastLocation.getLongitude() == normalizedLongitude)) {
                        TripDatabase.saveLocation(MyApplication.appContext, currentLocation);
                    }
                }

                // Kept last because the steps above rely on lastLocation still holding the
                // previous fix.
                lastLocation = currentLocation;
            }
        }
    };

}
