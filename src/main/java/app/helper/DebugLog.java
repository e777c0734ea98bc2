/*
 * Joins the text of each non-null argument, each after three spaces, strips newline characters and
 * logs the result at info level; any exception is swallowed.
 */
package app.helper;

import android.util.Log;

public class DebugLog {

    public static void log(Object... messages) {
        try {
            String message = "";
            for (Object tmpMessage : messages)
                if (tmpMessage != null)
                    message += "   " + tmpMessage.toString();
            Log.i("AMIRREZA", message.replace("\n", ""));
        } catch (Exception e) {
        }
    }
}
