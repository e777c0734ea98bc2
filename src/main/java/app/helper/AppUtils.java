/*
 * Static helpers shared across the app: JSON readers that return the caller's default on a missing
 * key, a JSON null or a conversion failure, plus digit and separator normalisation, typeface
 * setting, vibration, intents and image loading. Three pieces of static state live here: the
 * repeating vibrator, the one tracked loading dialog and one cached Picasso per header set. The
 * loading dialog is only touched on the main thread: showLoading re-posts itself there when called
 * from elsewhere, and hideLoading posts its work every time.
 */
package app.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import ir.welvotia.delivery.app.MyApplication;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The app's shared static helpers (JSON getters with defaults, fonts, number formatting, the
 * loading dialog, vibration, dialer, location settings, Picasso with the auth header).
 */
public class AppUtils {

    /** Vibrator started by vibrateRepeating; callers cancel it when their screen closes. */
    public static Vibrator vibrator;

    /**
     * Set by showLoading just before it shows the dialog and cleared by hideLoading on the main
     * thread; owner-activity checks rely on it.
     */
    private static Dialog loadingDialog;

    // ---- JSON getters: never throw, fall back to the default ----

    public static double getDouble(JSONObject o, String key, double def) {
        try {
            // has() is true for a JSON null, so isNull is checked too; a null value returns def
            // rather than failing the conversion below.
            if (o == null || key == null || !o.has(key) || o.isNull(key)) return def;
            Object v = o.get(key);
            if (v instanceof Number) return ((Number) v).doubleValue();
            // A string such as "1,250.5" loses its separators and parses to 1250.5; text that is
            // not a number throws and is caught, returning def.
            return Double.parseDouble(removeSeparators(String.valueOf(v)).trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static int getInt(JSONObject o, String key, int def) {
        try {
            if (o == null || key == null || !o.has(key) || o.isNull(key)) return def;
            Object v = o.get(key);
            // intValue truncates toward zero, so 3.9 gives 3 and -3.9 gives -3.
            if (v instanceof Number) return ((Number) v).intValue();
            if (v instanceof Boolean) return ((Boolean) v) ? 1 : 0;
            String s = removeSeparators(String.valueOf(v)).trim();
            try {
                return Integer.parseInt(s);
            } catch (NumberFormatException e) {
                // A string such as "12.7" fails parseInt and is parsed as a double, then truncated
                // to 12; "1,200" becomes 1200 after the separators are removed.
                return (int) Double.parseDouble(s);
            }
        } catch (Exception e) {
            return def;
        }
    }

    public static String getString(JSONObject o, String key, String def) {
        try {
            if (o == null || key == null || !o.has(key) || o.isNull(key)) return def;
            Object v = o.get(key);
            // Values that are not strings come back as their JSON text, so the number 5 gives "5"
            // and a nested object gives its JSON.
            return v.toString();
        } catch (Exception e) {
            return def;
        }
    }

    public static JSONArray getJSONArray(JSONObject o, String key, JSONArray def) {
        try {
            if (o == null || key == null || !o.has(key) || o.isNull(key)) return def;
            Object v = o.get(key);
            if (v instanceof JSONArray) return (JSONArray) v;
            // A string holding JSON array text is parsed; invalid text throws and is caught,
            // returning def.
            if (v instanceof String) return new JSONArray((String) v);
            return def;
        } catch (Exception e) {
            return def;
        }
    }

    public static JSONObject getJSONObject(JSONObject o, String key, JSONObject def) {
        try {
            if (o == null || key == null || !o.has(key) || o.isNull(key)) return def;
            Object v = o.get(key);
            if (v instanceof JSONObject) return (JSONObject) v;
            if (v instanceof String) return new JSONObject((String) v);
            return def;
        } catch (Exception e) {
            return def;
        }
    }

    public static boolean getBoolean(JSONObject o, String key, boolean def) {
        try {
            if (o == null || key == null || !o.has(key) || o.isNull(key)) return def;
            Object v = o.get(key);
            if (v instanceof Boolean) return (Boolean) v;
            // Any number whose integer part is non-zero is true, so 2 is true while 0.4 truncates
            // to 0 and is false.
            if (v instanceof Number) return ((Number) v).intValue() != 0;
            String s = String.valueOf(v).trim();
            if (s.equalsIgnoreCase("true") || s.equals("1")) return true;
            if (s.equalsIgnoreCase("false") || s.equals("0")) return false;
            // Other strings, such as "yes", return def.
            return def;
        } catch (Exception e) {
            return def;
        }
    }

    // ---- fonts ----

    public static void setFont(View root) {
        // Uses the app-wide typeface; if it is null, the two-argument overload leaves every view
        // unchanged.
        setFont(root, MyApplication.iranSansTypeface);
    }

    public static void setFont(View root, Typeface tf) {
        if (root == null || tf == null) return;
        if (root instanceof TextView) {
            ((TextView) root).setTypeface(tf);
        }
        // Recursing into every child of a group reaches all TextView descendants, including
        // subclasses such as Button and EditText.
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                setFont(group.getChildAt(i), tf);
            }
        }
    }

    // ---- numbers ----

    public static String formatThousands(String number) {
        if (number == null) return null;
        try {
            // Persian input "۱۲۳۴۵" becomes "12345", then 12345, and is formatted as "12,345". The
            // pattern has no decimals, so 1234.6 rounds to "1,235". Locale.ENGLISH keeps Latin
            // digits and a comma grouping separator on any device locale; unparsable input is
            // returned unchanged.
            double value = Double.parseDouble(removeSeparators(toEnglishDigits(number)).trim());
            return new DecimalFormat("#,###", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(value);
        } catch (Exception e) {
            return number;
        }
    }

    public static String removeSeparators(String s) {
        if (s == null) return "";
        // Removes ASCII commas, the Arabic thousands separator, the Arabic comma, spaces and
        // no-break spaces. Null gives "", which the parsers reject with an exception that their
        // callers catch.
        return s.replace(",", "").replace("٬", "").replace("،", "").replace(" ", "").replace("\u00a0", "");
    }

    public static String toEnglishDigits(String s) {
        if (s == null) return null;
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Extended Arabic-Indic (Persian) and Arabic-Indic digits map by offset from their own
            // zero, so '۳' minus '۰' is 3 and becomes '3'; every other character passes through
            // unchanged.
            if (c >= '۰' && c <= '۹') c = (char) ('0' + (c - '۰'));
            else if (c >= '٠' && c <= '٩') c = (char) ('0' + (c - '٠'));
            sb.append(c);
        }
        return sb.toString();
    }

    public static int roundToNearest(int amount, int roundTo) {
        if (roundTo <= 0) return amount;
        // Math.round rounds halves up, so 1250 rounded to 500 is 2.5 → 3 → 1500, while 1249 gives
        // 2.498 → 2 → 1000. A roundTo of zero or less returns the amount unchanged.
        return Math.round(amount / (float) roundTo) * roundTo;
    }

    public static void addThousandSeparatorWatcher(EditText field) {
        field.addTextChangedListener(new ThousandSeparatorWatcher(field));
    }

    public static float dpToPx(Context c, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, c.getResources().getDisplayMetrics());
    }

    public static Uri rawResourceUri(Context c, int rawRes) {
        return Uri.parse("android.resource://" + c.getPackageName() + "/" + rawRes);
    }

    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context c, Class<?> service) {
        ActivityManager manager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return false;
        // Services are matched by fully qualified class name.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    // ---- vibration ----

    @SuppressWarnings("deprecation")
    public static void vibrateRepeating(Context c) {
        // Cancelling the previous vibrator first keeps only one repeating pattern running; the
        // static field lets callers stop it later.
        if (vibrator != null) vibrator.cancel();
        vibrator = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // The pattern waits 0 ms, vibrates for 800 ms and pauses for 600 ms; repeat index 0
            // loops the whole pattern until cancel() is called.
            vibrator.vibrate(new long[]{0, 800, 600}, 0);
        }
    }

    @SuppressWarnings("deprecation")
    public static void vibrate(Context c, long[] pattern) {
        Vibrator vibrator = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // A repeat index of -1 plays the pattern once; this vibrator is not stored, so
            // vibrateRepeating's cancel does not reach it.
            vibrator.vibrate(pattern, -1);
        }
    }

    // ---- loading dialog ----

    public static void showLoading() {
        // Dialogs must be created on the main thread, so a call from another thread is re-posted
        // there and returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(AppUtils::showLoading);
            return;
        }
        Activity activity = MyApplication.currentActivity;
        if (activity == null || activity.isFinishing()) return;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // A dialog already showing for this activity is kept, so repeated calls do not stack
            // spinners; one owned by another activity is dismissed, and any failure in that
            // dismissal is only logged.
            if (loadingDialog.getOwnerActivity() == activity) return;
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(activity));
        // The owner is recorded so that a later showLoading can compare it with the current
        // activity.
        dialog.setOwnerActivity(activity);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        loadingDialog = dialog;
        dialog.show();
    }

    public static void hideLoading() {
        // The dismissal is always posted, even from the main thread, so it runs after work already
        // queued on that handler.
        Handler handler = MyApplication.mainHandler != null ? MyApplication.mainHandler : new Handler(Looper.getMainLooper());
        handler.post(() -> {
            Dialog dialog = loadingDialog;
            // The field is cleared before dismissing, so a dismissal that throws still leaves no
            // stale reference.
            loadingDialog = null;
            if (dialog == null) return;
            try {
                if (dialog.isShowing()) dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    // ---- intents ----

    public static void dial(Activity a, String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        a.startActivity(intent);
    }

    public static void openLocationSettings(Activity a) {
        // SplashActivity goes on with its checks when this request code comes back.
        a.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 9153);
    }

    // ---- maps / images ----

    public static int distanceMeters(LatLng a, LatLng b) {
        float[] results = new float[1];
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, results);
        // distanceBetween writes the distance in metres into results[0]; the cast truncates, so
        // 152.9 becomes 152.
        return (int) results[0];
    }

    /** getPicasso's Picassos, one per header set (null: none), kept so their threads and cache are shared. */
    private static final Map<Headers, Picasso> picassos = new HashMap<>();

    /** The shared Picasso that sends these headers; a new load into a view cancels that view's earlier one. */
    public static Picasso getPicasso(Context c, final Headers headers) {
        // HashMap accepts a null key, so every call without headers shares one instance; keys
        // compare by Headers equality.
        if (picassos.containsKey(headers)) return picassos.get(headers);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request.Builder builder = chain.request().newBuilder();
                    if (headers != null) {
                        for (int i = 0; i < headers.size(); i++) {
                            // header() replaces any header of the same name already on the
                            // request; the captured set is applied to every request this client
                            // sends.
                            builder.header(headers.name(i), headers.value(i));
                        }
                    }
                    return chain.proceed(builder.build());
                })
                .build();
        // Each header set gets its own OkHttpClient, whose interceptor holds that set.
        Picasso picasso = new Picasso.Builder(c).downloader(new OkHttp3Downloader(client)).build();
        picassos.put(headers, picasso);
        return picasso;
    }
}
