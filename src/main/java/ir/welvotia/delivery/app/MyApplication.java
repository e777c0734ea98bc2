/*
 * Sets up process-wide static state when the app process starts and offers static helpers that the
 * rest of the app calls through this class. onCreate fills the shared fields: the context, a
 * main-thread Handler, Preferences, typefaces and file paths. It also configures crash reporting,
 * night mode and locale, seeds default alarm settings on first run, registers a connectivity
 * receiver and, on Android 8+, creates notification channels. The helpers rely on that setup: the
 * toast methods use mainHandler and currentActivity, and getAuthHeaders and updateLocationService
 * read preferences, so none of them may run before onCreate. updateLocationService links the
 * LocationFinder service to a server status call and a follow-up DriverStatusChecker check.
 */
package ir.welvotia.delivery.app;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;
import androidx.work.Configuration.Provider;

import androidx.fragment.app.FragmentActivity;
import app.helper.AppUtils;

import app.network.HttpClient;
import app.session.ServerUrls;
import app.session.Preferences;
import app.driver.status.DriverStatusChecker;

import ir.welvotia.delivery.iranpeyk.R;
import ir.welvotia.delivery.service.LocationFinder;
import ir.welvotia.delivery.webSocket.DingiAutoStartBootComplete;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.Headers;

import org.acra.ACRA;
import org.acra.annotation.AcraHttpSender;
import org.acra.sender.HttpSender;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ACRA, initialised at the top of onCreate, POSTs its crash reports to this endpoint.
 */
@AcraHttpSender(
        httpMethod = HttpSender.Method.POST,
        uri = "http://crash-reports.example:8081/api/webservice.asmx/CrashReport"
)
public class MyApplication extends MultiDexApplication implements Provider {

    /**
     * Application context assigned in onCreate; it stays null until then.
     */
    public static Context appContext;
    public static final String TAG = MyApplication.class.getSimpleName();
    /**
     * Internal-storage path that copies the external "Android/data/<package>/files/Pictures/"
     * layout and ends with a slash; onCreate builds it and creates its directories.
     */
    public static String appFilesPath;
    public static final String picturesDirectory = Environment.DIRECTORY_PICTURES;
    /**
     * Set in onCreate to "<filesDir>/courierco/", after which the directory is created.
     */
    public static String dataDirPath;

    /**
     * Created in onCreate before anything else reads it; getAuthHeaders and updateLocationService
     * dereference it directly.
     */
    public static Preferences preferences;
    /**
     * Built in onCreate, which runs on the main thread, so Runnables posted here run on the UI
     * thread.
     */
    public static Handler mainHandler;
    /**
     * Both toast helpers inflate and construct their Toast with this activity, so it must be
     * non-null whenever a toast is shown; this file never assigns it.
     */
    public static FragmentActivity currentActivity;

    /**
     * Both typefaces are loaded from assets in onCreate and stay null before that.
     */
    public static Typeface iranSansTypeface;
    public static Typeface iranSansBlackTypeface;

    /**
     * Callable from any thread because it only posts to mainHandler; note the argument order
     * (duration, gravity) is the reverse of showErrorToast's, and the lambda swaps them back.
     */
    public static void postErrorToast(String text, int duration, int gravity) {

        mainHandler.post(() -> showErrorToast(text, gravity, duration));
    }

    /**
     * Builds a one-entry OkHttp header set carrying the stored token under "x-auth-token", read
     * fresh from preferences on each call.
     */
    public static Headers getAuthHeaders() {
        return new Headers.Builder().add("x-auth-token", preferences.getToken()).build();
    }

    /**
     * Must run on the main thread. It inflates the error toast layout, applies the app font
     * through AppUtils.setFont, puts the text into R.id.text and shows it as a custom-view Toast
     * with the given gravity and zero x/y offsets.
     */
    public static void showErrorToast(String text, int gravity, int duration) {
        // A null root with attachToRoot false returns the layout's own root view, detached, ready
        // for Toast.setView.
        View toastlayout = LayoutInflater.from(MyApplication.currentActivity).inflate(R.layout.toast_error, null, false);
        toastlayout.getContext();
        AppUtils.setFont(toastlayout);
        ((TextView) toastlayout.findViewById(R.id.text)).setText(text);

        Toast toast = new Toast(MyApplication.currentActivity);
        toast.setGravity(gravity, 0, 0);
        toast.setDuration(duration);
        toast.setView(toastlayout);
        toast.show();
        toast.show();
    }

    /**
     * Same flow as showErrorToast except that it inflates R.layout.toast, the non-error layout.
     */
    public static void showToast(String text, int gravity, int duration) {
        View toastlayout = LayoutInflater.from(MyApplication.currentActivity).inflate(R.layout.toast, null, false);
        toastlayout.getContext();
        AppUtils.setFont(toastlayout);
        ((TextView) toastlayout.findViewById(R.id.text)).setText(text);

        Toast toast = new Toast(MyApplication.currentActivity);
        toast.setGravity(gravity, 0, 0);
        toast.setDuration(duration);
        toast.setView(toastlayout);
        toast.show();
        toast.show();
    }

    /**
     * Starts the LocationFinder service when status is true and an activity is given, or stops it
     * when status is false. In both cases it then reports status to the server and re-checks
     * driver status once the request completes. The PUT is sent even when activity is null and no
     * service was started.
     */
    public static void updateLocationService(Activity activity, boolean status) {

        if (status) {
            if (activity != null) {
                activity.startService(new Intent(activity, LocationFinder.class));
            }
        } else {
            try {
                activity.stopService(new Intent(activity, LocationFinder.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Uses appContext rather than the activity, so the request does not depend on the
        // activity's lifetime.
        HttpClient request = HttpClient.create(appContext, ServerUrls.buildApiUrl("/driver/private/systemIO"));
        request.addParam("status", status);
        request.headers = getAuthHeaders();
        // The only callback overridden is onComplete, so DriverStatusChecker runs when the request
        // finishes and not per status value.
        request.listener = new HttpClient.HttpListener() {
            @Override
            public void onComplete() {
                new DriverStatusChecker().checkStatus(appContext);
            }
        };
        request.put2();

    }


    /**
     * Thread-independent wrapper around showToast, with the same duration/gravity swap as
     * postErrorToast.
     */
    public static void postToast(String text, int duration, int gravity) {

        mainHandler.post(() -> showToast(text, gravity, duration));
    }

    /**
     * WorkManager (the socket workers) is initialised on first use from this configuration.
     */
    @Override
    public androidx.work.Configuration getWorkManagerConfiguration() {
        // Because the Application implements Configuration.Provider, WorkManager's on-demand
        // initialisation reads this configuration, with the default process set to the package
        // name.
        return new androidx.work.Configuration.Builder().setDefaultProcessName(getPackageName()).build();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialised first so that failures in the rest of onCreate are already captured and
        // reported.
        ACRA.init(this);
        appContext = getApplicationContext();
        // The no-argument Handler binds to the calling thread's Looper, which is the main looper
        // here.
        mainHandler = new Handler();
        // Example: with package p and filesDir "/data/user/0/p/files" this gives
        // "/data/user/0/p/files/Android/data/p/files/Pictures/".
        appFilesPath = getFilesDir() + "/Android/data/" + appContext.getPackageName() + "/files/" + picturesDirectory + "/";


        Typeface canaroBold = Typeface.createFromAsset(getAssets(), "fonts/canaro_extra_bold.otf");
        Typeface vazirBold = Typeface.createFromAsset(getAssets(), "fonts/vazir_bold.ttf");
        Typeface arshiaTypeface = Typeface.createFromAsset(getAssets(), "fonts/arshia.ttf");
        iranSansTypeface = Typeface.createFromAsset(getAssets(), "fonts/IRANSans.otf");
        iranSansBlackTypeface = Typeface.createFromAsset(getAssets(), "fonts/IRANSans_Black.ttf");
        new ArrayList<>();

        // Everything below that reads settings (theme, ACRA data, alarms) needs this instance.
        preferences = new Preferences(appContext);

        // themeMode 2 forces dark and 1 forces light; any other value, including the -100 returned
        // when the key is missing, follows the system setting.
        if (preferences.sharedPreferences.getInt("themeMode", -100) == 2)
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        else if (preferences.sharedPreferences.getInt("themeMode", -100) == 1)
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        else AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);

        // Attaches these three codes to every later crash report; a missing smartCode reports as
        // "0".
        ACRA.getErrorReporter().putCustomData("SmartCode", "" + preferences.sharedPreferences.getInt("smartCode", 0));
        ACRA.getErrorReporter().putCustomData("CarCode", "" + preferences.getCarCode());
        ACRA.getErrorReporter().putCustomData("TaxiCode", "" + preferences.getUserCode());

        // Registered on the application context for CONNECTIVITY_ACTION, so the receiver stays
        // registered for the life of the process.
        DingiAutoStartBootComplete receiver = new DingiAutoStartBootComplete();

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        appContext.registerReceiver(receiver, filter);

        // Default alarm settings, stored on first run
        if (preferences.sharedPreferences.getString("ALARMS", null) == null) {
            // Builds 11 entries covering codes 0 to 10, each used once, and stores them in the
            // order 0 to 4, 8, 9, 5, 6, 7, 10, so from index 5 onward an entry's position no
            // longer equals its code.
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            try {
                object.put("code", 0);
                object.put("title", "هشدار سرویس آزاد تماس");
                // With org.json, putting a null value removes the key, so the stored JSON has no
                // "melody" field; readers must treat it as optional.
                object.put("melody", null);
                // Stores the integer id of a raw sound resource, not a file path.
                object.put("melodyDrawable", R.raw.short_notification);
                object.put("volume", 100);
                // Every entry gets the same defaults: volume 100, duration 10000, repeat off and
                // repeatCount 0; only code, title and sound differ.
                object.put("duration", 10000);
                object.put("repeat", false);
                object.put("repeatCount", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The catch blocks only print the error, so an entry is still added even if one of its
            // puts fails.
            array.put(object);

            object=new JSONObject();
            try {
                object.put("code", 1);
                object.put("title", "هشدار سرویس آزاد اینترنتی");
                object.put("melody", null);
                object.put("melodyDrawable", R.raw.short_notification);
                object.put("volume", 100);
                object.put("duration", 10000);
                object.put("repeat", false);
                object.put("repeatCount", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(object);

            object=new JSONObject();
            try {
                object.put("code", 2);
                object.put("title", "هشدار سرویس اولویت تماس");
                object.put("melody", null);
                object.put("melodyDrawable", R.raw.receive_service);
                object.put("volume", 100);
                object.put("duration", 10000);
                object.put("repeat", false);
                object.put("repeatCount", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(object);

            object=new JSONObject();
            try {
                object.put("code", 3);
                object.put("title", "هشدار سرویس اولویت اینترنتی");
                object.put("melody", null);
                object.put("melodyDrawable", R.raw.receive_service);
                object.put("volume", 100);
                object.put("duration", 10000);
                object.put("repeat", false);
                object.put("repeatCount", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(object);

            object=new JSONObject();
            try {
                object.put("code", 4);
                object.put("title", "هشدار لغو سفر");
                object.put("melody", null);
                object.put("melodyDrawable", R.raw.alarm);
                object.put("volume", 100);
                object.put("duration", 10000);
                object.put("repeat", false);
                object.put("repeatCount", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(object);



            // Code 8 is inserted before codes 5 to 7, so entries sit in insertion order rather
            // than by code.
            object=new JSONObject();
            try {
                object.put("code", 8);
                object.put("title", "هشدار پیام اینترنتی");
                object.put("melody", null);
                object.put("melodyDrawable", R.raw.notification);
                object.put("volume", 100);
                object.put("duration", 10000);
                object.put("repeat", false);
                object.put("repeatCount", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(object);


            object=new JSONObject();
            try {
                object.put("code", 9);
                object.put("title", "هشدار سرویس مستقیم");
                object.put("melody", null);
                object.put("melodyDrawable", R.raw.service);
                object.put("volume", 100);
                object.put("duration", 10000);
                object.put("repeat", false);
                object.put("repeatCount", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(object);

            object=new JSONObject();
            try {
                object.put("code", 5);
                object.put("title", "هشدار ویرایش سفر");
                object.put("melody", null);
                object.put("melodyDrawable", R.raw.notification);
                object.put("volume", 100);
                object.put("duration", 10000);
                object.put("repeat", false);
                object.put("repeatCount", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(object);


            object=new JSONObject();
            try {
                object.put("code", 6);
                object.put("title", "هشدار خروج از ایستگاه");
                object.put("melody", null);
                object.put("melodyDrawable", R.raw.exit_warning);
                object.put("volume", 100);
                object.put("duration", 10000);
                object.put("repeat", false);
                object.put("repeatCount", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(object);


            object=new JSONObject();
            try {
                object.put("code", 7);
                object.put("title", "هشدار عدم برقراری اینترنت");
                object.put("melody", null);
                object.put("melodyDrawable", R.raw.no_internet);
                object.put("volume", 100);
                object.put("duration", 10000);
                object.put("repeat", false);
                object.put("repeatCount", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(object);


            object=new JSONObject();
            try {
                object.put("code", 10);
                object.put("title", "هشدار خاموش بودن GPS");
                object.put("melody", null);
                object.put("melodyDrawable", R.raw.gps_warning);
                object.put("volume", 100);
                object.put("duration", 10000);
                object.put("repeat", false);
                object.put("repeatCount", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(object);


            // commit() writes synchronously, so ALARMS is stored before onCreate continues and the
            // seeding is skipped on every later launch.
            preferences.editor.putString("ALARMS", array.toString());
            preferences.editor.commit();
        }

        // mkdirs creates the whole chain and returns false when it already exists; the result is
        // not checked.
        new File(appFilesPath).mkdirs();
        dataDirPath = getFilesDir() + "/courierco/";
        // Returns true only on the launch that creates the directory and false afterwards, which
        // is what the log line shows.
        boolean dataDirsCreated = new File(dataDirPath).mkdirs();
        boolean dataDirCreated = new File(dataDirPath).mkdir();
        Log.i(TAG, "onCreate: file is EXISTS =========================================" + dataDirsCreated);

        // Logs only when the data directory is present after the creation attempts.
        if (new File(dataDirPath).exists()) {
            Log.i(TAG, "onCreate: file is EXISTS =========================================");
        }

        // Replaces the JVM default locale and pushes it into the application Resources
        // configuration so resource lookups use this locale.
        Locale locale = new Locale("fa_");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        appContext.getResources().updateConfiguration(config, appContext.getResources().getDisplayMetrics());
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // Notification channels exist only from API 26. Calling createNotificationChannel again
        // with an existing id keeps the user's settings for that channel, so running this on every
        // start is harmless.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notifications pick their channel by this id string, so the spelling here is what
            // they must use; all four channels are low importance.
            NotificationChannel serviceChannel = new NotificationChannel(
                    "PushServiceChanel",
                    "push service",
                    NotificationManager.IMPORTANCE_LOW
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channel for location-service notifications, created the same way as the push
            // channel.
            NotificationChannel serviceChannel = new NotificationChannel(
                    "LocationServiceChanel",
                    "Location service",
                    NotificationManager.IMPORTANCE_LOW
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channel for taxi-meter service notifications, with the same low importance.
            NotificationChannel serviceChannel = new NotificationChannel(
                    "TaxiMeterServiceChanel",
                    "TaxiMeter service",
                    NotificationManager.IMPORTANCE_LOW
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }



        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Last channel set up in onCreate, for phone-service notifications.
            NotificationChannel serviceChannel = new NotificationChannel(
                    "PhoneServiceChanel",
                    "phone service",
                    NotificationManager.IMPORTANCE_LOW
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);


        }
    }
}
