/*
 * Holds one alarm's settings, read from a JSON object key by key. getJsonValue turns an absent or
 * JSON-null key into null, and the constructor's casts then decide whether the field stays null or
 * parsing stops at that key.
 */
package app.map.model;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmModel implements Serializable {
    public int code;
    public String melody;
    public String title;
    public int volume;
    public int duration;
    public boolean repeat;
    public int repeatCount;
    public int melodyDrawable;

    /**
     * Fills each field in order. A JSONException or a missing int or boolean is only logged, and the
     * fields after the failing key keep their defaults.
     */
    public AlarmModel(JSONObject serialized) {
        try {
            code = (int) getJsonValue(serialized, "code");
            // A String cast lets null through, so a missing melody or title leaves that field null
            // and parsing goes on to the next key.
            melody = (String) getJsonValue(serialized, "melody");
            title = (String) getJsonValue(serialized, "title");
            volume = (int) getJsonValue(serialized, "volume");
            duration = (int) getJsonValue(serialized, "duration");
            repeat = (boolean) getJsonValue(serialized, "repeat");
            repeatCount = (int) getJsonValue(serialized, "repeatCount");
            melodyDrawable = (int) getJsonValue(serialized, "melodyDrawable");
        } catch (JSONException | NullPointerException e) {
            Log.i("LOG", "AlarmModel: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * isNull is true both for an absent key and for an explicit JSON null, so both give null; get
     * only runs for keys that hold a value.
     */
    public final Object getJsonValue(JSONObject serialized, String key) throws JSONException {
        if (!serialized.isNull(key)) {
            return serialized.get(key);
        }
        return null;
    }

}
