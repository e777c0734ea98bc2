/*
 * Turns a push broadcast into a notification. The "data" extra is parsed as JSON and its "message"
 * string is passed to NotificationHelper. Any failure, such as a missing extra, malformed JSON or
 * no message key, is printed, and onPushReceived is then not called.
 */
package ir.welvotia.delivery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.notify.NotificationHelper;

import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {

    public static final String logTag = PushReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(logTag, "onReceive: DEVTESTER2");
        try {

            String json = intent.getStringExtra("data");
            JSONObject data = new JSONObject(json);
            new NotificationHelper().onPushReceived(context, data.getString("message"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
