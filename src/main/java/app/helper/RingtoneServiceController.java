/*
 * Starts and stops RingtoneService through explicit intents on the given context; starting passes
 * the ringtone URI as a string under the "ringtone-uri" extra, and a second start while it runs
 * delivers a new intent to the service.
 */
package app.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ir.welvotia.ae.helper.services.RingtoneService;

public class RingtoneServiceController {

    public RingtoneServiceController(Context context) {
    }

    public static void stopRingtone(Context context) {
        Intent serviceIntent = new Intent(context, RingtoneService.class);
        context.stopService(serviceIntent);
    }

    public static void startRingtone(Context context,Uri ringtone) {
        Intent serviceIntent = new Intent(context, RingtoneService.class);
        serviceIntent.putExtra("ringtone-uri", ringtone.toString());
        context.startService(serviceIntent);
    }
}
