/*
 * Turns push payloads into user-facing alerts and screens. onPushReceived parses the JSON and
 * dispatches by its type to showMessage, showWarning, the trip screen or the cancel screen. The
 * two alert methods show an in-app dialog with a looping sound when the app is in the foreground,
 * and otherwise fall back to showNotification. They share app-wide state through MyApplication:
 * currentActivity hosts dialogs and starts activities, and preferences keeps the flag for the
 * messages page. parseTrip builds the Trip that openTripActivity either broadcasts to an open
 * GetTripNewActivity or opens it with.
 */
package app.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.helper.AppUtils;

import app.dialog.MessageDialog;
import app.helper.FragmentReplacer;
import app.helper.RingtoneServiceController;
import app.network.AppForegroundChecker;
import app.map.model.Place;
import app.map.model.Trip;
import app.session.Preferences;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;
import ir.welvotia.delivery.views.activity.CancelTripActivity;
import ir.welvotia.delivery.views.activity.GetTripNewActivity;
import ir.welvotia.delivery.views.activity.SplashActivity;
import ir.welvotia.delivery.views.fragment.MessagesFragment;

import org.json.JSONObject;

public class NotificationHelper {


    /**
     * Static and bound to the application context, so it can run without an activity. Passing 102
     * removes whatever showNotification last posted. Any failure is only printed.
     */
    public static void cancelNotification(int id) {
        try {
            NotificationManager notificationManager = (NotificationManager) MyApplication.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a notification that reopens SplashActivity with the message as an extra. Every call
     * uses id 102, so each new notification replaces the previous one.
     */
    public final void showNotification(Context context, String title, String message, int sound) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("message", message);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so a tap always delivers the latest message. FLAG_IMMUTABLE is required for
        // PendingIntents on recent Android versions.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Uri soundUri = AppUtils.rawResourceUri(context, sound);
        NotificationCompat.Builder mBuilder;
        // On Android 8.0 and later, sound, vibration and importance come from the channel, not
        // from the builder. Once channel "1" exists, creating it again does not change its sound
        // or vibration. A different sound id passed on a later call therefore does not alter that
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel("1", "d", importance);
            mChannel.setDescription("c");
            mChannel.enableVibration(true);
            mChannel.setLightColor(Color.GREEN);
            mChannel.setSound(soundUri, audioAttributes);
            // The array alternates off and on durations in milliseconds, starting with a wait of
            // 100 ms before the first vibration.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mNotificationManager.createNotificationChannel(mChannel);

            mBuilder = new NotificationCompat.Builder(context, mChannel.getId());

            mBuilder.setContentTitle(title);//title value
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
            mBuilder.setContentText(message);
            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setAutoCancel(true);
            mBuilder.setSound(soundUri);
            mBuilder.setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            // DEFAULT_ALL also turns on FLAG_SHOW_LIGHTS
            mBuilder.setDefaults(Notification.DEFAULT_ALL);
        } else {
            // Before Android 8.0 there are no channels, so priority, sound and vibration set on
            // the builder decide how the notification alerts.
            mBuilder = new NotificationCompat.Builder(context, (String) null);
            mBuilder.setContentTitle(title);//title value
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
            mBuilder.setContentText(message);
            mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setAutoCancel(true);
            mBuilder.setSound(soundUri);
            mBuilder.setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            // Only the vibration default is turned on here, so the custom sound set above is not
            // replaced by the default sound.
            mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        }
        mNotificationManager.notify(102, mBuilder.build());
    }

    /**
     * When GetTripNewActivity is already open, the trip goes to it as a local broadcast with
     * action "newTrip". Otherwise the activity is started from currentActivity with NO_HISTORY, so
     * it leaves no back-stack entry once the user moves away. isActive is read once to build the
     * intent and again to send it. Any exception, such as a null currentActivity, is only printed.
     */
    public void openTripActivity(final Trip trip, final Context c) {
        try {
            Intent localIntent;
            if (!GetTripNewActivity.isActive) {
                localIntent = new Intent(c, GetTripNewActivity.class);
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            } else {
                localIntent = new Intent("newTrip");
            }

            ///Add object
            localIntent.putExtra("tripCode", trip);
            if (GetTripNewActivity.isActive) {
                LocalBroadcastManager.getInstance(MyApplication.appContext).sendBroadcast(localIntent);
            } else {
                MyApplication.currentActivity.startActivity(localIntent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In the foreground it starts the receive_service sound through RingtoneServiceController and
     * shows a dialog on currentActivity. The positive button is the only thing here that stops the
     * sound. In the background it posts a notification with the same raw sound instead.
     */
    public final void showWarning(final Context context, String message) {
        if (AppForegroundChecker.isAppInForeground(context)) {
            Uri uri = AppUtils.rawResourceUri(context, R.raw.receive_service);
            RingtoneServiceController.startRingtone(context, uri);
            MessageDialog messageDialog = new MessageDialog(MyApplication.currentActivity, 0);
            messageDialog.titleText = "\u0647\u0634\u062f\u0627\u0631";
            TextView titleView = messageDialog.titleTextView;
            // The text is stored in titleText and also set on titleTextView when that view is not
            // null. The title then shows whether or not the dialog's views have been built yet.
            if (titleView != null) {
                titleView.setText("\u0647\u0634\u062f\u0627\u0631");
            }
            messageDialog.setMessage(message);
            messageDialog.positiveCallback = new MessageDialog.DialogCallback() {
                @Override
                public void onConfirm(MessageDialog dialog) {
                    RingtoneServiceController.stopRingtone(context);
                }
            };
            messageDialog.positiveText = "\u0628\u0627\u0634\u0647";
            Button positiveButton = messageDialog.positiveButton;
            if (positiveButton != null) {
                positiveButton.setText("\u0628\u0627\u0634\u0647");
            }
            messageDialog.show();
        } else {
            showNotification(context, "\u0647\u0634\u062f\u0627\u0631", message, R.raw.receive_service);
        }
    }

    /**
     * Works like showWarning, using the short_notification sound and a secondary button that opens
     * MessagesFragment through FragmentReplacer with back-stack adding enabled.
     */
    public final void showMessage(final Context context, String message) {
        if (AppForegroundChecker.isAppInForeground(context)) {
            Uri uri = AppUtils.rawResourceUri(context, R.raw.short_notification);
            RingtoneServiceController.startRingtone(context, uri);
            MessageDialog messageDialog = new MessageDialog(MyApplication.currentActivity, 0);
            messageDialog.titleText = "\u067e\u06cc\u0627\u0645";
            TextView titleView = messageDialog.titleTextView;
            if (titleView != null) {
                titleView.setText("\u067e\u06cc\u0627\u0645");
            }
            messageDialog.setMessage(message);
            messageDialog.positiveCallback = new MessageDialog.DialogCallback() {
                @Override
                public void onConfirm(MessageDialog dialog) {
                    RingtoneServiceController.stopRingtone(context);
                }
            };
            messageDialog.positiveText = "\u0628\u0627\u0634\u0647";
            Button positiveButton = messageDialog.positiveButton;
            if (positiveButton != null) {
                positiveButton.setText("\u0628\u0627\u0634\u0647");
            }
            messageDialog.setSecondaryButton("\u0646\u0645\u0627\u06cc\u0634 \u067e\u06cc\u0627\u0645", new MessageDialog.DialogCallback() {
                @Override
                public void onConfirm(MessageDialog dialog) {
                    FragmentReplacer.create(MyApplication.currentActivity, new MessagesFragment());
                    FragmentReplacer replacer = FragmentReplacer.instance;
                    replacer.addToBackStack = true;
                    replacer.replaceFragment();
                }
            });
            messageDialog.show();
        } else {
            // The showMessagePage flag is committed before the notification is posted, so it is
            // already stored by the time the user can tap it.
            Preferences preferences = MyApplication.preferences;
            preferences.editor.putBoolean("showMessagePage", true);
            preferences.editor.commit();
            showNotification(context, "\u067e\u06cc\u0627\u0645", message, R.raw.short_notification);
        }
    }

    /**
     * Expects a JSON string with an int "type". Type 1 shows "message" as a message, 2 parses
     * "message" as a trip object, 3 treats "message" as a trip code to cancel, 4 shows a fixed
     * text, and 5 shows "message" as a warning. Other types do nothing. For example,
     * {"type":3,"message":"1234"} opens CancelTripActivity with tripCode "1234". Bad JSON, a
     * missing key or a null currentActivity only prints the exception.
     */
    public void onPushReceived(Context context, String msg) {
        try {
            Log.i("a", "onPushReceived: message received : " + msg);
            JSONObject json = new JSONObject(msg);
            int messageType = json.getInt("type");
            switch (messageType) {
                case 1:
                    showMessage(context, json.getString("message"));
                    break;
                case 2:
                    JSONObject tripJson = AppUtils.getJSONObject(json, "message", new JSONObject());
                    Trip trip = parseTrip(tripJson);
                    openTripActivity(trip, context);
                    break;
                case 3:
                    String tripCode = json.getString("message");
                    Intent intent = new Intent(context, CancelTripActivity.class);
                    // REORDER_TO_FRONT brings an existing CancelTripActivity forward instead of
                    // stacking a new one, and NO_HISTORY drops it once the user leaves it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.putExtra("tripCode", tripCode);
                    MyApplication.currentActivity.startActivity(intent);

                    break;
                case 4:
                    showMessage(context, "\u0633\u0631\u0648\u06cc\u0633 \u0622\u0632\u0627\u062f \u062f\u0627\u0631\u06cc\u0645");
                    break;
                case 5:
                    showWarning(context, json.getString("message"));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fields take the defaults passed to AppUtils when a key is missing. The destination comes
     * from the "dist" object and is added as the trip's one destination. Any exception makes it
     * return null, which openTripActivity then receives. For example,
     * {"tripCode":7,"origin":{"lat":35.7,"lng":51.4}} gives code 7, price 0, tags "", an origin at
     * 35.7,51.4 with a null address, and a destination at 0.0,0.0.
     */
    public final Trip parseTrip(JSONObject json) {
        try {
            Trip trip = new Trip();
            trip.tripCode = AppUtils.getInt(json, "tripCode", 0);
            trip.price = AppUtils.getInt(json, "price", 0);
            trip.description = AppUtils.getString(json, "desc", null);
            trip.tripTypeName = AppUtils.getString(json, "tripTypeName", null);
            trip.tags = AppUtils.getString(json, "tags", "");

            Place originPlace = new Place();
            JSONObject origin = AppUtils.getJSONObject(json, "origin", new JSONObject());
            double lat = AppUtils.getDouble(origin, "lat", 0.0);
            double lng = AppUtils.getDouble(origin, "lng", 0.0);

            originPlace.latitude = lat;
            originPlace.longitude = lng;
            originPlace.address = AppUtils.getString(origin, "address", null);
            trip.origin = originPlace;

            Place destination = new Place();
            JSONObject dist = AppUtils.getJSONObject(json, "dist", new JSONObject());
            // lat and lng are reused from the origin step and overwritten here before the
            // destination is built.
            lat = AppUtils.getDouble(dist, "lat", 0.0);
            lng = AppUtils.getDouble(dist, "lng", 0.0);

            destination.latitude = lat;
            destination.longitude = lng;
            destination.address = AppUtils.getString(dist, "address", null);
            trip.addDestination(destination);
            return trip;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
