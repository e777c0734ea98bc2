package e.y;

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

import app.helper.ThousandSeparatorWatcher;
import ir.welvotia.delivery.app.MyApplication;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The app's shared static helpers (JSON getters with defaults, fonts, number formatting, the
 * loading dialog, vibration, dialer, location settings, Picasso with the auth header).
 */
public class t {

    /** Vibrator started by V0; callers cancel it when their screen closes. */
    public static Vibrator h;

    private static Dialog loadingDialog;

    // ---- JSON getters: never throw, fall back to the default ----

    public static double V(JSONObject o, String key, double def) {
        try {
            if (o == null || key == null || !o.has(key) || o.isNull(key)) return def;
            Object v = o.get(key);
            if (v instanceof Number) return ((Number) v).doubleValue();
            return Double.parseDouble(Z0(String.valueOf(v)).trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static int W(JSONObject o, String key, int def) {
        try {
            if (o == null || key == null || !o.has(key) || o.isNull(key)) return def;
            Object v = o.get(key);
            if (v instanceof Number) return ((Number) v).intValue();
            if (v instanceof Boolean) return ((Boolean) v) ? 1 : 0;
            String s = Z0(String.valueOf(v)).trim();
            try {
                return Integer.parseInt(s);
            } catch (NumberFormatException e) {
                return (int) Double.parseDouble(s);
            }
        } catch (Exception e) {
            return def;
        }
    }

    public static String X(JSONObject o, String key, String def) {
        try {
            if (o == null || key == null || !o.has(key) || o.isNull(key)) return def;
            Object v = o.get(key);
            return v.toString();
        } catch (Exception e) {
            return def;
        }
    }

    public static JSONArray Y(JSONObject o, String key, JSONArray def) {
        try {
            if (o == null || key == null || !o.has(key) || o.isNull(key)) return def;
            Object v = o.get(key);
            if (v instanceof JSONArray) return (JSONArray) v;
            if (v instanceof String) return new JSONArray((String) v);
            return def;
        } catch (Exception e) {
            return def;
        }
    }

    public static JSONObject Z(JSONObject o, String key, JSONObject def) {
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

    public static boolean a0(JSONObject o, String key, boolean def) {
        try {
            if (o == null || key == null || !o.has(key) || o.isNull(key)) return def;
            Object v = o.get(key);
            if (v instanceof Boolean) return (Boolean) v;
            if (v instanceof Number) return ((Number) v).intValue() != 0;
            String s = String.valueOf(v).trim();
            if (s.equalsIgnoreCase("true") || s.equals("1")) return true;
            if (s.equalsIgnoreCase("false") || s.equals("0")) return false;
            return def;
        } catch (Exception e) {
            return def;
        }
    }

    // ---- fonts ----

    public static void z0(View root) {
        A0(root, MyApplication.iranSansTypeface);
    }

    public static void A0(View root, Typeface tf) {
        if (root == null || tf == null) return;
        if (root instanceof TextView) {
            ((TextView) root).setTypeface(tf);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                A0(group.getChildAt(i), tf);
            }
        }
    }

    // ---- numbers ----

    public static String Q0(String number) {
        if (number == null) return null;
        try {
            double value = Double.parseDouble(Z0(a1(number)).trim());
            return new DecimalFormat("#,###", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(value);
        } catch (Exception e) {
            return number;
        }
    }

    public static String Z0(String s) {
        if (s == null) return "";
        return s.replace(",", "").replace("٬", "").replace("،", "").replace(" ", "").replace("\u00a0", "");
    }

    public static String a1(String s) {
        if (s == null) return null;
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= '۰' && c <= '۹') c = (char) ('0' + (c - '۰'));
            else if (c >= '٠' && c <= '٩') c = (char) ('0' + (c - '٠'));
            sb.append(c);
        }
        return sb.toString();
    }

    public static int P0(int amount, int roundTo) {
        if (roundTo <= 0) return amount;
        return Math.round(amount / (float) roundTo) * roundTo;
    }

    public static void R0(EditText field) {
        field.addTextChangedListener(new ThousandSeparatorWatcher(field));
    }

    public static float D(Context c, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, c.getResources().getDisplayMetrics());
    }

    public static Uri D0(Context c, int rawRes) {
        return Uri.parse("android.resource://" + c.getPackageName() + "/" + rawRes);
    }

    @SuppressWarnings("deprecation")
    public static boolean m0(Context c, Class<?> service) {
        ActivityManager manager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return false;
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    // ---- vibration ----

    @SuppressWarnings("deprecation")
    public static void V0(Context c) {
        if (h != null) h.cancel();
        h = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
        if (h != null) {
            h.vibrate(new long[]{0, 800, 600}, 0);
        }
    }

    @SuppressWarnings("deprecation")
    public static void W0(Context c, long[] pattern) {
        Vibrator vibrator = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(pattern, -1);
        }
    }

    // ---- loading dialog ----

    public static void w0() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(t::w0);
            return;
        }
        Activity activity = MyApplication.currentActivity;
        if (activity == null || activity.isFinishing()) return;
        if (loadingDialog != null && loadingDialog.isShowing()) {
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
        dialog.setOwnerActivity(activity);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        loadingDialog = dialog;
        dialog.show();
    }

    public static void B() {
        Handler handler = MyApplication.mainHandler != null ? MyApplication.mainHandler : new Handler(Looper.getMainLooper());
        handler.post(() -> {
            Dialog dialog = loadingDialog;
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

    public static void f(Activity a, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        a.startActivity(intent);
    }

    public static void f1(Activity a) {
        // SplashActivity goes on with its checks when this request code comes back.
        a.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 9153);
    }

    // ---- maps / images ----

    public static int e(LatLng a, LatLng b) {
        float[] results = new float[1];
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, results);
        return (int) results[0];
    }

    /** T0's Picassos, one per header set (null: none), kept so their threads and cache are shared. */
    private static final Map<Headers, Picasso> picassos = new HashMap<>();

    /** The shared Picasso that sends these headers; a new load into a view cancels that view's earlier one. */
    public static Picasso T0(Context c, final Headers headers) {
        if (picassos.containsKey(headers)) return picassos.get(headers);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request.Builder builder = chain.request().newBuilder();
                    if (headers != null) {
                        for (int i = 0; i < headers.size(); i++) {
                            builder.header(headers.name(i), headers.value(i));
                        }
                    }
                    return chain.proceed(builder.build());
                })
                .build();
        Picasso picasso = new Picasso.Builder(c).downloader(new OkHttp3Downloader(client)).build();
        picassos.put(headers, picasso);
        return picasso;
    }
}
