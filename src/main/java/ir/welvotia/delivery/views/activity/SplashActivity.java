/*
 * Runs the launch sequence of the driver app, from device identification to the first working
 * screen. onCreate asks for phone-state access and builds a device id, and generateDeviceId then
 * schedules a version check against the server. appCheckCallback stores server settings and, for a
 * known user, goes to checkBlacklistedApps, which sends the user check; userCheckCallback stores
 * the driver profile and starts checkPermissions. checkPermissions shows at most one permission or
 * settings dialog per call, and the dialog listeners and permission results call it again until
 * navigateToMain or the profile upload screen is reached. Shared state lives in
 * MyApplication.preferences, MyApplication.currentActivity and the one-shot dialog flags.
 */
package ir.welvotia.delivery.views.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.helper.AppUtils;

import app.dialog.MessageDialog;
import app.helper.FragmentReplacer;
import app.helper.PermissionHelper;
import app.network.HttpClient;
import app.map.model.StringPair;
import app.phone.LinphoneService;
import app.phone.TaxiMeterService;
import app.session.ServerUrls;
import app.session.SipRegistration;
import app.ui.support.AppInfo;
import app.ui.support.NetworkErrorHandler;
import app.ui.listener.AudioPermissionRequest;
import app.ui.listener.BackgroundLocationPermission;
import app.ui.listener.ExitAppListener;
import app.ui.listener.OverlayPermissionRequest;
import app.ui.listener.SplashContinueListener;
import app.ui.listener.SplashLaunchIntentListener;
import app.ui.listener.SplashListLoadListener;
import app.ui.listener.SplashNavigateListener;
import app.ui.listener.SplashProceedListener;
import app.ui.listener.SplashRestartListener;
import app.ui.listener.SplashRetryListener;
import app.ui.listener.SplashSkipListener;
import app.ui.listener.SplashStartupListener;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;
import ir.welvotia.delivery.views.fragment.UploadProfileFragment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.acra.ACRA;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Splash screen that drives the startup chain; its static helpers let the listener classes and
 * anonymous callbacks call back into one live instance.
 */
public class SplashActivity extends AppCompatActivity {
    public static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * These views are injected by ButterKnife.bind in onCreate, so they are null until that call
     * has run.
     */
    @BindView(R.id.txtImei)             public TextView txtImei;
    @BindView(R.id.llLoader)            public LinearLayout llLoader;
    @BindView(R.id.llRegister)          public LinearLayout llRegister;
    @BindView(R.id.appName)             public LinearLayout appName;
    @BindView(R.id.versionCode)         public TextView txtVersion;
    @BindView(R.id.edtCode)             public EditText edtCode;
    @BindView(R.id.vfLoader)            public ViewFlipper vfLoader;

    /**
     * One-shot flags for the optional dialogs in checkPermissions: true means the dialog may still
     * be shown, and the branch sets it to false before showing. Each optional dialog therefore
     * appears at most once per activity instance, even though checkPermissions runs many times.
     */
    public boolean overlayDialogShown = true;
    public boolean powerSaveDialogShown = true;
    public boolean recordAudioDialogShown = true;
    public boolean backgroundLocationDialogShown = true;
    public boolean autoStartDialogShown = true;



    /**
     * Builds the screen, asks for phone-state access, derives the device id when access is already
     * held, restarts the taxi meter service if it was running, and checks for root. The device id
     * path is what starts the server checks.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Draws the status bar background in the primary colour; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        // must be set for setStatusBarColor to take effect.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        ViewGroup rootView = findViewById(android.R.id.content);
        AppUtils.setFont(rootView.getChildAt(0));


        // Binding has to come after setContentView, since the annotated views are looked up in the
        // decor view that setContentView fills.
        ButterKnife.bind(this, getWindow().getDecorView());

        // The AppInfo instance is created and then dropped, so any effect comes from its
        // constructor.
        new AppInfo(MyApplication.appContext);
        // Shows the same 220 that checkAppVersion sends as appVersion; a change to one should be
        // matched in the other.
        txtVersion.setText("version:220");
        // Runtime permission requests exist only from API 23 (M); on older versions the permission
        // is granted at install time. The answer arrives in onRequestPermissionsResult under
        // request code 2346.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // Permission is not granted
                ActivityCompat.requestPermissions(this, PermissionHelper.phoneStatePermissions, 2346);

            }
        }

        // while the phone permission is asked, the id is made once the driver answers (onRequestPermissionsResult)
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            // When access is already granted the id is made here at once, and no callback with
            // request code 2346 will follow, so generateDeviceId runs exactly once on either path.
            generateDeviceId();
        }
        // The stored runningTaxiMeter flag marks an unfinished meter session; the service is
        // started again only when it is not already running, so no second instance is launched.
        if (MyApplication.preferences.sharedPreferences.getBoolean("runningTaxiMeter", false)) {
            if (!AppUtils.isServiceRunning(getApplicationContext(), TaxiMeterService.class)) {
                startService(new Intent(this, TaxiMeterService.class));
            }
        }
        // root detection: test-keys build, a known su binary, or "which su" finding one
        boolean rooted = Build.TAGS != null && Build.TAGS.contains("test-keys");

        // Well-known locations of an su binary or superuser package; a single existing path marks
        // the device as rooted.
        String[] paths = { "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
                "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};
        // The file and which checks run only when the build tags did not already show test keys.
        if (!rooted) {
            boolean result = false;

            // Stops at the first path that exists, so a device with several of these files costs
            // only one hit.
            for (String path : paths) {
                if (new File(path).exists()) {
                    result = true;
                    break;
                }
            }
            // The which lookup runs only when no listed path exists, covering su installed
            // somewhere else on the search path.
            if (!result){
                Process process = null;
                try {
                    // Runs which su; it prints the binary location when found and prints nothing
                    // otherwise.
                    process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
                    BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    // A first output line means su was found; any exception, such as which itself
                    // being missing, leaves result false.
                    if (in.readLine() != null) result = true;
                    else result = false;
                } catch (Throwable e) {
                    result = false;
                } finally {
                    // Destroys the child process on every path, including after an exception, so
                    // no process is left running.
                    if (process != null) process.destroy();
                }
            }
            rooted = result;
        }
        // Root only produces a log entry; startup continues in the same way whether the device is
        // rooted or not.
        if (rooted) {
            Log.e(TAG, "WARNING device is rooted and can don't work exactly actual");
        }
    }

    /**
     * Results from screens started for a result: request codes 9235 and 9153 both re-run
     * checkPermissions so the chain can pick up the next missing item.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onRequestPermissionsResult: " + requestCode);

        // Any other request code is ignored here.
        if (requestCode == 9235) {
            checkPermissions();
        }
        else
        if (requestCode == 9153) {
            checkPermissions();
        }
    }

    /**
     * Permission dialog answers. 2346 is the phone-state request made in onCreate; whatever the
     * answer, it goes on to generateDeviceId, which also copes with a denied permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i(TAG, "onRequestPermissionsResult: ");

        // Request codes 6415 and 2010 re-enter checkPermissions, which re-reads the grants and
        // shows the next dialog if one is needed.
        if (requestCode == 6415) {
            checkPermissions();
        }
        else
        if (requestCode == 1962) {

            // Request code 1962 restarts the startup chain from the version check instead of the
            // permission chain.
            postCheckAppDelayed();

        }
        else
        if (requestCode == 2010) {
            checkPermissions();
        }
        else
        if (requestCode == 2346){
            // Runs whether or not phone-state access was granted; without it getDeviceId throws
            // and generateDeviceId falls back to other sources.
            generateDeviceId();
        }
    }

    /**
     * Registers this activity as MyApplication.currentActivity, which the callbacks use as the
     * dialog owner and navigateToMain uses to start and finish activities; it has to be set before
     * those callbacks fire.
     */
    @Override
    public void onResume() {
        super.onResume();
        MyApplication.currentActivity = this;
    }


    /**
     * Puts the version check on the main handler after 300 ms instead of calling it directly, so
     * callers such as the error retry runnable return at once.
     */
    public final void postCheckAppDelayed() {
        // Uses a method reference, so the handler calls checkAppVersion on this activity instance.
        MyApplication.mainHandler.postDelayed(this::checkAppVersion, 300);
    }

    /**
     * Sends the public check-app request with the app version, OS type and SDK level; the reply is
     * handled by appCheckCallback.
     */
    public void checkAppVersion() {
        HttpClient client = HttpClient.create(MyApplication.appContext, ServerUrls.buildApiUrl("/driver/public/check-app"));
        new AppInfo(MyApplication.appContext);
        // Must match the version shown in onCreate; the server decides from this value whether an
        // update is offered or forced.
        client.addParam("appVersion", 220);
        client.addParam("osType", "android");
        client.addParam("osVersion", Build.VERSION.SDK_INT);
        // The listener has to be set before get(), or the reply would arrive with no handler.
        client.listener = appCheckCallback;
        client.get();
    }

    /**
     * Reply handler for check-app. It saves app-wide settings, reads the list of barred apps, may
     * show an update dialog, and then goes either to the register view (no stored user code) or to
     * checkBlacklistedApps.
     */
    public HttpClient.HttpListener appCheckCallback = new HttpClient.HttpListener() {
        @Override
        public void onSuccess(final Runnable runnable, Object... args) {
            // Any parsing failure, including a barred-app entry that has no appName or
            // packageName, falls through to the catch and shows the register view.
            try {
                // args[0] carries the raw response body; it is parsed as a JSON object.
                JSONObject result = new JSONObject(args[0].toString());
                // A missing or false status goes to the generic error dialog in the else branch,
                // which has no callbacks, so the chain stops there.
                if (AppUtils.getBoolean(result, "status", false)) {
                    // When the result object is missing, an empty one is used, so every following
                    // read falls back to its default.
                    result = AppUtils.getJSONObject(result, "result", new JSONObject());
                    boolean isUpdateAvailable = AppUtils.getBoolean(result, "isUpdateAvailable", false);
                    final boolean isUpdateForce = AppUtils.getBoolean(result, "isUpdateForce", false);
                    final String updateUrl = AppUtils.getString(result, "updateUrl", null);
                    // gpsPeriod falls back to 15 and mapMode to 0 when the server leaves them out;
                    // navigateToMain later reads mapMode to pick the map extra.
                    MyApplication.preferences.editor.putInt("gpsPeriod", AppUtils.getInt(result, "gpsPeriod", 15));
                    MyApplication.preferences.editor.commit();
                    MyApplication.preferences.editor.putBoolean("OnlinePayment", AppUtils.getBoolean(result, "onlinePayment", false));
                    MyApplication.preferences.editor.commit();
                    MyApplication.preferences.editor.putString("OnlinePaymentAddress", AppUtils.getString(result, "onlinePayAddress", null));
                    MyApplication.preferences.editor.commit();
                    MyApplication.preferences.editor.putInt("mapMode", AppUtils.getInt(result, "mapMode", 0));
                    MyApplication.preferences.editor.commit();
                    // Each barred entry pairs a display name with a package name; getString on the
                    // JSON object throws when either key is absent, which ends the handler in the
                    // catch.
                    JSONArray appList = AppUtils.getJSONArray(result, "blackListApp", new JSONArray());
                    final ArrayList<StringPair> blackListPackage = new ArrayList<>();
                    for (int i = 0; i < appList.length(); i++) {
                        Log.i(TAG, "run: " + appList.getJSONObject(i).getString("packageName"));
                        StringPair pair = new StringPair();
                        pair.appName = appList.getJSONObject(i).getString("appName");
                        pair.packageName = appList.getJSONObject(i).getString("packageName");

                        blackListPackage.add(pair);
                    }
                    // With an update on offer the next step waits for the dialog; with none it
                    // moves on straight away in the else branch.
                    if (isUpdateAvailable) {
                        // The dialogs in this handler are owned by MyApplication.currentActivity,
                        // which onResume set to this activity.
                        MessageDialog dialog = new MessageDialog(MyApplication.currentActivity, 3);
                        dialog.titleText = "به روزرسانی جدید";
                        TextView titleView = dialog.titleTextView;
                        if (titleView != null) {
                            titleView.setText("به روزرسانی جدید");
                        }
                        // Not cancelable, so the dialog can only be left through its buttons.
                        dialog.setCancelable(false);
                        dialog.setMessage("برای برنامه به روز رسانی جدیدی موجود است لطفا برای بهبود عملکرد نسخه خود را بروز فرمایید");
                        dialog.positiveCallback = new MessageDialog.DialogCallback() {
                            @Override
                            public void onConfirm(MessageDialog dialog) {
                                // The update address is opened in a browser-type viewer only when
                                // the server sent a non-empty URL; otherwise the button does
                                // nothing.
                                if (updateUrl != null && !updateUrl.isEmpty()) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
                                    MyApplication.currentActivity.startActivity(intent);
                                }
                            }
                        };
                        dialog.positiveText = "به روز رسانی";
                        Button button = dialog.positiveButton;
                        if (button != null) {
                            button.setText("به روز رسانی");
                        }
                        // A forced update has no "remind later" button, so the only way forward is
                        // the update button; an optional update lets the driver continue the
                        // startup chain.
                        if (!isUpdateForce) {
                            dialog.setNegativeButton("بعدا یاداوری کن", new MessageDialog.DialogCallback() {
                                @Override
                                public void onConfirm(MessageDialog dialog) {
                                    // A user code of 0 means no driver is stored on this device,
                                    // so the register view is shown instead of the user check.
                                    if (MyApplication.preferences.getUserCode() == 0) {
                                        setLoaderState(SplashActivity.this, 3);
                                    } else {
                                        checkBlacklistedApps(SplashActivity.this, blackListPackage);
                                    }
                                }
                            });
                        }
                        dialog.show();
                    } else {
                        // Same branching as the "remind later" button, reached when no update is
                        // offered.
                        if (MyApplication.preferences.getUserCode() == 0) {
                            setLoaderState(SplashActivity.this, 3);
                        } else {
                            checkBlacklistedApps(SplashActivity.this, blackListPackage);
                        }
                    }
                }else {
                    // Shown when status is false; the chain does not continue from here.
                    MessageDialog dialog = new MessageDialog(MyApplication.currentActivity, 3);
                    dialog.setMessage("خطا");
                    dialog.titleText = "خطای در سیستم رخ داده است";
                    TextView titleView = dialog.titleTextView;
                    if (titleView != null) {
                        titleView.setText("خطای در سیستم رخ داده است");
                    }
                    dialog.show();
                }
            } catch (Exception e) {
                // The stack trace is logged and the register view shown, so a bad reply leaves the
                // driver on a usable screen.
                e.printStackTrace();
                setLoaderState(SplashActivity.this, 3);
            }
        }

        // Network failure of the version check. The status is logged and a retry runnable is
        // handed to NetworkErrorHandler, which decides how the error is reported.
        @Override
        public void onError(final int status, Exception exception, final Runnable retry, Object... extra) {

            Log.e(TAG, "onFailure: " + status);
            // The runnable only switches servers on status 408 and then schedules another version
            // check.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // on timeout, switch between the main and the backup server and retry
                    if (status == 408) {
                        // Toggles the base URL: from the backup server to the main one, and from
                        // any other value to the backup. Two timeouts in a row therefore return to
                        // the first server.
                        if (ServerUrls.BASE_URL.equals("http://backup-server.example")) {
                            ServerUrls.BASE_URL = "http://main-server.example";
                        } else {
                            ServerUrls.BASE_URL = "http://backup-server.example";
                        }
                    }
                    // Goes through the static helper, which posts checkAppVersion again with the
                    // 300 ms delay.
                    retryCheckApp(SplashActivity.this);
                }
            };
            // What the handler does with the runnable, such as offering a retry button, is up to
            // NetworkErrorHandler.
            new NetworkErrorHandler().handleError(status, runnable);
        }
    };

    /**
     * Static entry point for code that holds the activity but should not call instance methods
     * directly; it only re-posts the version check.
     */
    public static void retryCheckApp(SplashActivity activity) {
        activity.postCheckAppDelayed();
    }

    /**
     * Walks a fixed order of checks: location permission, background location (API 29+), audio,
     * overlay, GPS enabled, power-save mode, then the maker's auto-start screen. The first failing
     * check shows a dialog and returns, and the dialog listeners or permission results call this
     * method again. Once everything passes, it opens the main flow or the profile upload screen.
     */
    public final void checkPermissions() {

        // Below API 23 every runtime check is skipped and control goes straight to the auto-start
        // lookup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Missing location permission is blocking: the dialog has no flag and no negative
            // button, so it comes back on every call until access is granted.
            if (!PermissionHelper.hasLocationPermission(this)) {
                MessageDialog dialog = new MessageDialog(this, 3);
                dialog.setMessage("دسترسی به مکان کنونی شما وجود ندارد باید برای ادامه اجازه این دسترسی را بدهید.");
                dialog.titleText = "دسترسی به مکان یاب";
                TextView titleView = dialog.titleTextView;
                if (titleView != null) {
                    titleView.setText("دسترسی به مکان یاب");
                }
                dialog.positiveCallback = new SplashStartupListener(this);
                dialog.positiveText = "تنظیمات دسترسی";
                Button button = dialog.positiveButton;
                if (button != null) {
                    button.setText("تنظیمات دسترسی");
                }
                // Not cancelable, so the driver cannot dismiss it by tapping outside or pressing
                // back.
                dialog.setCancelable(false);
                dialog.show();
                return;
            }
            // Starts as true so that devices below API 29, which have no separate background
            // location permission, pass this check.
            boolean bgLocationGranted = true;
            // Background location became a separate permission in API 29 (Q).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                bgLocationGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
            }

            // Optional: shown once per instance, and its "not now" button goes on through
            // SplashProceedListener.
            if (!bgLocationGranted && backgroundLocationDialogShown) {
                backgroundLocationDialogShown = false;
                MessageDialog dialog = new MessageDialog(this, 3);
                dialog.setMessage("برای اطمینان از دریافت تمام درخواست ها در شرایطی که میخواهید هم زمان از اپلیکیشن های دیگر استفاده کنید، بهتر است به اپیلیکشن اجازه بدهید در پس زمینه دستگاه اجرا شود.");
                dialog.titleText = "بهبود اجرای اپلیکیشن در پس زمینه";
                TextView titleView = dialog.titleTextView;
                if (titleView != null) {
                    titleView.setText("بهبود اجرای اپلیکیشن در پس زمینه");
                }
                dialog.positiveCallback = new BackgroundLocationPermission(this);
                dialog.positiveText = "تنظیمات دسترسی";
                Button button = dialog.positiveButton;
                if (button != null) {
                    button.setText("تنظیمات دسترسی");
                }
                dialog.setNegativeButton("فعلا نه", new SplashProceedListener(this));
                dialog.setCancelable(false);
                dialog.show();
                return;
            }
            // The inner version test always holds inside the outer M block, so this is simply a
            // RECORD_AUDIO grant check.
            boolean audioGranted = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                audioGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
            }
            // Optional audio request for in-app calling; shown once, with a "not now" button that
            // goes on through SplashNavigateListener.
            if (!audioGranted && recordAudioDialogShown) {
                recordAudioDialogShown = false;
                MessageDialog dialog = new MessageDialog(this, 3);
                dialog.setMessage("برای برقراری تماس رایگان اینترنتی داخل شبکه، دسترسی لازمه را به برنامه دهید.");
                dialog.titleText = "تماس رایگان داخلی";
                TextView titleView = dialog.titleTextView;
                if (titleView != null) {
                    titleView.setText("تماس رایگان داخلی");
                }
                dialog.positiveCallback = new AudioPermissionRequest(this);
                dialog.positiveText = "تنظیمات دسترسی";
                Button button = dialog.positiveButton;
                if (button != null) {
                    button.setText("تنظیمات دسترسی");
                }
                dialog.setNegativeButton("فعلا نه", new SplashNavigateListener(this));
                dialog.setCancelable(false);
                dialog.show();
                return;
            }
            // Reads as true below API 23, where drawing over other apps needs no grant;
            // Settings.canDrawOverlays exists only from API 23.
            boolean canDrawOverlays = !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) || Settings.canDrawOverlays(this);
            // Optional overlay request; after one showing the check is skipped for the rest of
            // this instance.
            if (!canDrawOverlays && overlayDialogShown) {
                overlayDialogShown = false;
                MessageDialog dialog = new MessageDialog(this, 3);
                dialog.setMessage("به منظور مشاهده تمامی درخواست ها هنگامی که در برنامه نیستید، لازم است اجازه نمایش بروی سایز برنامه ها را بدهید");
                dialog.titleText = "نمایش بروی سایر برنامه ها";
                TextView titleView = dialog.titleTextView;
                if (titleView != null) {
                    titleView.setText("نمایش بروی سایر برنامه ها");
                }
                dialog.positiveCallback = new OverlayPermissionRequest(this);
                dialog.positiveText = "تنظیمات دسترسی";
                Button button = dialog.positiveButton;
                if (button != null) {
                    button.setText("تنظیمات دسترسی");
                }
                dialog.setNegativeButton("فعلا نه", new SplashRetryListener(this));
                dialog.setCancelable(false);
                dialog.show();
                return;
            }
            // Checks whether the GPS provider itself is switched on, which is separate from the
            // location permission checked above.
            LocationManager locationManager =(LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean isEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // Blocking, like the location permission: no flag, so every call with GPS off shows
            // the dialog again. The positive button is a retry and the negative one leads to
            // enabling it.
            if (!isEnable) {
                MessageDialog dialog = new MessageDialog(this, 3);
                dialog.setMessage("موقعیت مکانی شما خاموش میباشد. برای ادامه فعالیت در برنامه باید GPS دستگاه خود را روشن نمایید.");
                dialog.titleText = "خطای موقعیت";
                TextView titleView = dialog.titleTextView;
                if (titleView != null) {
                    titleView.setText("خطای موقعیت");
                }
                dialog.positiveCallback = new SplashContinueListener(this);
                dialog.positiveText = "تلاش مجدد";
                Button button = dialog.positiveButton;
                if (button != null) {
                    button.setText("تلاش مجدد");
                }
                dialog.setNegativeButton("فعال سازی", new SplashRestartListener(this));
                dialog.setCancelable(false);
                dialog.show();
                return;
            }
            // isPowerSaveMode reports the device-wide battery saver state.
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            boolean isPowersaving = powerManager.isPowerSaveMode();
            // Shown once, with only a positive button; it is cancelable, unlike the other dialogs
            // here.
            if (isPowersaving && powerSaveDialogShown) {
                powerSaveDialogShown = false;
                MessageDialog dialog = new MessageDialog(this, 3);
                dialog.titleText = "بهینه سازی باطری";
                TextView titleView = dialog.titleTextView;
                if (titleView != null) {
                    titleView.setText("بهینه سازی باطری");
                }
                dialog.setMessage("برای بهبود عملکرد برنامه در پس زمینه بهتر است بهینه سازی باطری را برای آن غیر فعال کنید ");
                dialog.positiveCallback = new SplashSkipListener(this);
                dialog.positiveText = "متوجه شدم";
                Button button = dialog.positiveButton;
                if (button != null) {
                    button.setText("متوجه شدم");
                }
                // Returns without going on; SplashSkipListener receives the button press.
                dialog.show();
                return;
            }

        }

        // Builds an intent for the maker's auto-start settings screen, or null when there is none,
        // and then picks the next screen.
        Intent intent;
        String manufacturer = Build.MANUFACTURER;

        // vendor specific auto start settings screen, if this device has one
        try {
            // For makers not listed below the intent keeps no component, and the resolve check
            // that follows decides whether it is kept.
            intent = new Intent();
            // Each branch targets a maker-specific settings activity, matched against
            // Build.MANUFACTURER without regard to case.
            if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
            } else if ("oppo".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
            } else if ("vivo".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
            } else if ("Letv".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"));
            } else if ("Honor".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
            }
            // The intent is kept only when at least one activity resolves for it, so a missing
            // settings app never produces a failed launch.
            List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // An empty result list nulls the intent, which skips the auto-start dialog.
            if (list.size() <= 0) {
                intent = null;
            }
        } catch (Exception e) {
            // Any failure during the lookup is treated the same as no screen being found.
            e.printStackTrace();
            intent = null;
        }
        // The auto-start dialog is shown once per instance; while it is up nothing is navigated
        // here, and SplashLaunchIntentListener receives the intent for its button.
        if (intent != null && autoStartDialogShown) {
            autoStartDialogShown = false;
            MessageDialog messageDialog = new MessageDialog(this, 3);
            messageDialog.titleText = "بهینه سازی برنامه برای دریافت پیام";
            TextView titleView = messageDialog.titleTextView;
            if (titleView != null) {
                titleView.setText("بهینه سازی برنامه برای دریافت پیام");
            }
            messageDialog.setMessage("برای بهبود عملکرد برنامه در پس زمینه لازم است استارت خودکار (Auto Start) را برای برنامه فعال کنید ");
            messageDialog.positiveCallback = new SplashLaunchIntentListener(this, intent);
            messageDialog.positiveText = "متوجه شدم";
            Button button = messageDialog.positiveButton;
            if (button != null) {
                button.setText("متوجه شدم");
            }
            messageDialog.show();
        }
        else
        if (MyApplication.preferences.sharedPreferences.getBoolean("driverPicStatus", false)) {
            // driverPicStatus is written by userCheckCallback from the server's isDriverPic flag;
            // true means a profile picture is already on file.
            navigateToMain();
        } else {
            // Without a profile picture the upload fragment replaces the current content; the
            // shared instance is read only after create has set it up.
            FragmentReplacer.create(this, new UploadProfileFragment());
            FragmentReplacer replacer = FragmentReplacer.instance;
            // Without a back stack entry, pressing back cannot return to the splash content under
            // the fragment.
            replacer.addToBackStack = false;
            replacer.replaceFragment();
        }
    }

    /**
     * Reply handler for check-user. A registered, correct user has the profile saved to
     * preferences and the permission chain started; a wrong code gets a toast; an unregistered
     * device has its data wiped and sees its device id to share.
     */
    public HttpClient.HttpListener userCheckCallback = new HttpClient.HttpListener() {
        @Override
        public void onSuccess(Runnable runnable, Object... args) {
            try {
                // Any JSON error or other exception in the steps below ends in the catch and shows
                // the register view.
                JSONObject result = new JSONObject(args[0].toString());
                // A false status goes to the "invalid user" dialog at the end, which offers
                // sharing the device id or leaving the app.
                if (AppUtils.getBoolean(result, "status", false)) {

                    // Defaults to null here, unlike appCheckCallback, so the getters below are
                    // called on a null object when the server sends no result.
                    result = AppUtils.getJSONObject(result, "result", null);
                    int tripStatus = AppUtils.getInt(result, "tripStatus", 0);
                    int tripCode = AppUtils.getInt(result, "tripCode", 0);
                    boolean isActive = AppUtils.getBoolean(result, "isActive", false);
                    int carCode = AppUtils.getInt(result, "carCode", 0);
                    int smartCode = AppUtils.getInt(result, "smartCode", 0);
                    int driverCode = AppUtils.getInt(result, "driverCode", 0);
                    String driverName = AppUtils.getString(result, "driverName", null);
                    String driverPic = AppUtils.getString(result, "driverPic", null);
                    int credit = AppUtils.getInt(result, "credit", 0);
                    int avaPID = AppUtils.getInt(result, "avaPID", 0);
                    String avaKey = AppUtils.getString(result, "avaKey", "");
                    String avaAddress = AppUtils.getString(result, "avaAddress", "");
                    boolean isCompletedDocument = AppUtils.getBoolean(result, "isCompletedDocument", true);
                    boolean isDriverPic = AppUtils.getBoolean(result, "isDriverPic", false);
                    String sipAddress = AppUtils.getString(result, "sipAddress", "");
                    String sipUser = AppUtils.getString(result, "sipUser", "");
                    String sipPassword = AppUtils.getString(result, "sipPass", "");
                    // The server sends sipIsActive as an integer; only the value 1 counts as
                    // active.
                    boolean sipActive = AppUtils.getInt(result, "sipIsActive", 0) == 1;
                    boolean isUserCorrect = AppUtils.getBoolean(result, "isUserCorrect", true);
                    boolean isRegister = AppUtils.getBoolean(result, "isRegister", false);
                    boolean checkFakeGps = AppUtils.getBoolean(result, "checkFakeGps", false);
                    boolean addDefaultPrice = AppUtils.getBoolean(result, "addDefaultPrice", false);
                    String token = AppUtils.getString(result, "token", null);
                    String paymentUrl = AppUtils.getString(result, "paymentUrl", null);
                    String rulesUrl = AppUtils.getString(result, "rulesUrl", null);
                    // The three amounts default to 10000, 20000 and 40000 when the server leaves
                    // them out; they are stored under oone, otwo and othree.
                    int pp1 = AppUtils.getInt(result, "pp1", 10000);
                    int pp2 = AppUtils.getInt(result, "pp2", 20000);
                    int pp3 = AppUtils.getInt(result, "pp3", 40000);
                    String whatsApp = AppUtils.getString(result, "whatsApp_C", null);
                    String instagram = AppUtils.getString(result, "instagram_C", null);
                    String telegram = AppUtils.getString(result, "telegram_C", null);
                    String faqUrl = AppUtils.getString(result, "faqUrl", null);
                    int vehicleType = AppUtils.getInt(result, "vehicleType", 0);

                    // Contact ids are saved before the isRegister test, so they are stored even
                    // for unregistered or mismatched devices.
                    MyApplication.preferences.editor.putString("telegramId", telegram);
                    MyApplication.preferences.editor.commit();
                    MyApplication.preferences.editor.putString("whatsAppId", whatsApp);
                    MyApplication.preferences.editor.commit();
                    MyApplication.preferences.editor.putString("instagramId", instagram);
                    MyApplication.preferences.editor.commit();

                    // Three outcomes: registered with a matching code (store and go on),
                    // registered with a mismatched code (register view and toast), or not
                    // registered (wipe and show the device id).
                    if (isRegister) {
                        if (isUserCorrect) {
                            // The SIP service is started only when the server marks SIP active;
                            // the address and credentials are saved to preferences below.
                            if (sipActive) {
                                startSipService(SplashActivity.this);
                            }
                            // Attaches driver and device ids to crash reports from now on;
                            // driverCode is stored under both the LineCode and TaxiCode keys.
                            ACRA.getErrorReporter().putCustomData("SmartCode", "" + smartCode);
                            ACRA.getErrorReporter().putCustomData("CarCode", "" + carCode);
                            ACRA.getErrorReporter().putCustomData("LineCode", "" + driverCode);
                            ACRA.getErrorReporter().putCustomData("TaxiCode", "" + driverCode);
                            ACRA.getErrorReporter().putCustomData("DeviceId", "" + MyApplication.preferences.getDeviceId());
                            // Each value is committed right after it is put; commit writes
                            // synchronously, so the data is on disk before the permission chain
                            // and later screens read it.
                            MyApplication.preferences.editor.putInt("tripCode", tripCode);
                            MyApplication.preferences.editor.commit();
                            MyApplication.preferences.editor.putString("sipAddress", sipAddress);
                            MyApplication.preferences.editor.commit();
                            MyApplication.preferences.editor.putString("sipUser", sipUser);
                            MyApplication.preferences.editor.commit();
                            MyApplication.preferences.editor.putString("sipPass", sipPassword);
                            MyApplication.preferences.editor.commit();
                            MyApplication.preferences.editor.putBoolean("sipActive", sipActive);
                            MyApplication.preferences.editor.commit();
                            MyApplication.preferences.editor.putInt("userCode", driverCode);
                            MyApplication.preferences.editor.commit();
                            MyApplication.preferences.editor.putInt("smartCode", smartCode);
                            MyApplication.preferences.editor.commit();
                            MyApplication.preferences.editor.putString("driverName", driverName);
                            MyApplication.preferences.editor.commit();
                            MyApplication.preferences.editor.putString("driverImage", driverPic);
                            MyApplication.preferences.editor.commit();
                            MyApplication.preferences.editor.putInt("carCode", carCode);
                            MyApplication.preferences.editor.commit();
                            MyApplication.preferences.editor.putInt("avaID", avaPID);
                            MyApplication.preferences.editor.commit();
                            // The address and the key are trimmed before they are saved, so stray
                            // whitespace from the server is not stored.
                            MyApplication.preferences.editor.putString("avaAddress", avaAddress.trim());
                            MyApplication.preferences.editor.commit();
                            MyApplication.preferences.editor.putBoolean("showMessagePage", addDefaultPrice);
                            MyApplication.preferences.editor.commit();
                            MyApplication.preferences.editor.putInt("credit", credit);
                            MyApplication.preferences.editor.commit();
                            MyApplication.preferences.editor.putString("avaToken", avaKey.trim());
                            MyApplication.preferences.editor.commit();

                            // isCompletedDocument defaults to true when missing; navigateToMain
                            // sends the driver to the document screen only when the stored value
                            // is false.
                            MyApplication.preferences.editor.putInt("KEY_Vehicle_TYPE", vehicleType);
                            MyApplication.preferences.editor.commit();
                            MyApplication.preferences.editor.putBoolean("isCompletedDocument", isCompletedDocument);
                            MyApplication.preferences.editor.commit();
                            MyApplication.preferences.editor.putBoolean("driverPicStatus", isDriverPic);
                            MyApplication.preferences.editor.commit();
                            MyApplication.preferences.editor.putBoolean("fakeGpsCheck", checkFakeGps);
                            MyApplication.preferences.editor.commit();
                            MyApplication.preferences.editor.putString("token", token);
                            MyApplication.preferences.editor.commit();
                            // The three puts share one commit; putting several keys before a
                            // commit stores them together.
                            MyApplication.preferences.editor.putInt("oone", pp1);
                            MyApplication.preferences.editor.putInt("otwo", pp2);
                            MyApplication.preferences.editor.putInt("othree", pp3);
                            MyApplication.preferences.editor.commit();
                            MyApplication.preferences.editor.putString("payment_url", paymentUrl);
                            MyApplication.preferences.editor.commit();
                            MyApplication.preferences.editor.putString("KEY_RULES_URL", rulesUrl);
                            MyApplication.preferences.editor.commit();
                            MyApplication.preferences.editor.putString("KEY_FAQ_URL", faqUrl);
                            MyApplication.preferences.editor.commit();
                            // the taxi meter's tariff, under the names TaxiMeterService and the meter panel read
                            for (String tariff : new String[]{"incomePrice", "pricePerKM", "firstKM", "priceFirstKM", "pricePerStopingMin",
                                    "pricePerMovingMin", "freeDistance", "freeStopTime", "freeMoveTime", "increasePrice", "roundNumber"}) {
                                // A missing tariff key is stored as 0. These puts are committed by
                                // the commit after isNight below, so that commit must stay after
                                // the loop.
                                MyApplication.preferences.editor.putInt(tariff, AppUtils.getInt(result, tariff, 0));
                            }
                            MyApplication.preferences.editor.putBoolean("isNight", AppUtils.getBoolean(result, "isNight", false));
                            MyApplication.preferences.editor.commit();
                            // Starts the permission chain only after every preference has been
                            // committed, since the chain ends in navigateToMain, which reads
                            // isCompletedDocument and mapMode.
                            runPermissionChecks(SplashActivity.this);
                            // Starts or stops location updates depending on the server's isActive
                            // flag.
                            MyApplication.updateLocationService(SplashActivity.this, isActive);
                        } else {
                            // A registered device whose code does not match goes back to the
                            // register view, with a top-of-screen error toast.
                            setLoaderState(SplashActivity.this, 3);
                            MyApplication.postErrorToast("کد وارد شده با دستگاه همخوانی ندارد", Toast.LENGTH_SHORT, Gravity.TOP);
                        }
                    } else {
                        // Wipes every stored preference for an unregistered device, including the
                        // device id and user code.
                        MyApplication.preferences.clearAll();
                        // The device id has to be rebuilt right after clearAll because the dialog
                        // text below reads it. generateDeviceId also posts another version check,
                        // so the startup chain runs again in the background.
                        initDeviceId(SplashActivity.this);
                        MessageDialog dialog = new MessageDialog(MyApplication.currentActivity, 3);
                        dialog.titleText = "عدم شناسایی";
                        TextView titleView = dialog.titleTextView;
                        if (titleView != null) {
                            titleView.setText("عدم شناسایی");
                        }
                        // The message ends with the regenerated device id, which the driver passes
                        // on for registration.
                        dialog.setMessage("دستگاه شما در مرکز ثبت نمیباشد لطفا پس از هماهنگی با مرکز و ثبت شناسه دستگاه مجدد تلاش فرمایید\nشناسه دستگاه : " + MyApplication.preferences.getDeviceId());

                        // Sharing sends the device id through the system chooser, and then the
                        // register view is shown.
                        dialog.positiveCallback = new MessageDialog.DialogCallback() {
                            @Override
                            public void onConfirm(MessageDialog dialog) {
                                onSharePress();
                                switchLoaderView(3);
                            }
                        };
                        dialog.positiveText = "اشتراک گذاری";
                        Button button = dialog.positiveButton;
                        if (button != null) {
                            button.setText("اشتراک گذاری");
                        }
                        // Leaving finishes only this activity.
                        dialog.setNegativeButton("خروج از برنامه", new MessageDialog.DialogCallback() {
                            @Override
                            public void onConfirm(MessageDialog dialog) {
                                finish();
                            }
                        });
                        dialog.show();
                    }

                } else {
                    // Shown when the status is false; it has the same share and exit buttons as
                    // the unregistered case.
                    MessageDialog dialog = new MessageDialog(MyApplication.currentActivity, 3);
                    dialog.titleText = "کاربر نامعتبر";
                    TextView titleView = dialog.titleTextView;
                    if (titleView != null) {
                        titleView.setText("کاربر نامعتبر");
                    }
                    dialog.setMessage("مشکلی در ثبت اطلاعات به وجود امده است");
                    dialog.positiveCallback = new MessageDialog.DialogCallback() {
                        @Override
                        public void onConfirm(MessageDialog dialog) {
                            onSharePress();
                            switchLoaderView(3);
                        }
                    };
                    dialog.positiveText = "اشتراک گذاری";
                    Button button = dialog.positiveButton;
                    if (button != null) {
                        button.setText("اشتراک گذاری");
                    }
                    dialog.setNegativeButton("خروج از برنامه", new MessageDialog.DialogCallback() {
                        @Override
                        public void onConfirm(MessageDialog dialog) {
                            finish();
                        }
                    });
                    dialog.show();
                }

            } catch (Exception e) {
                // Parse or null errors end here and show the register view.
                e.printStackTrace();
                setLoaderState(SplashActivity.this, 3);
            }
        }

        // Network failure of the user check. onError may run off the main thread, so the handler
        // posts to the main handler before touching views.
        @Override
        public void onError(final int status, Exception exception, final Runnable retry, Object... extra) {
            // The register view is shown first, and then NetworkErrorHandler is given the client's
            // own retry runnable, which repeats the same request.
            MyApplication.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    setLoaderState(SplashActivity.this, 3);
                    new NetworkErrorHandler().handleError(status, retry);
                }
            });

        }
    };

    /**
     * Static bridge used from the user-check callback to start the permission chain on the given
     * activity.
     */
    public static void runPermissionChecks(SplashActivity activity) {
        activity.checkPermissions();
    }

    /**
     * Static bridge to switchLoaderView, used by the callbacks; 3 selects the register view and
     * other values a loader page.
     */
    public static void setLoaderState(SplashActivity activity, int state) {
        activity.switchLoaderView(state);
    }

    /**
     * Starts SIP registration. If the service already runs, registration is updated at once;
     * otherwise the service is started and a waiter thread repeats the update once the service
     * reports running.
     */
    public static void startSipService(SplashActivity activity) {
        Log.i(TAG, "LinphoneService.isReady(): " + LinphoneService.isRunning());
        // isRunning is read twice, once for the log and once for the branch, so the two can differ
        // if the service changes state in between.
        if (LinphoneService.isRunning()) {
            SipRegistration.updateSipRegistration(true);
        } else {

            // startService returns before the service is ready, which is why registration waits on
            // ServiceReadyWaiter instead of following directly.
            activity.startService(new Intent().setClass(activity, LinphoneService.class));

            // now wait for it to get ready (waiting thread)
            activity.new ServiceReadyWaiter().start();

        }
    }

    /**
     * Share button handler, also called from the unregistered and invalid-user dialogs; it sends
     * the typed code and the device id as plain text through a chooser.
     */
    @OnClick(R.id.llShare)
    public void onSharePress() {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "اشتراک گذاری شناسه دستگاه");
        Log.i(TAG, "onSharePress: " + MyApplication.preferences.getDeviceId());
        // The text puts whatever is in edtCode together with the stored device id; an empty field
        // leaves just the label and the id.
        shareIntent.putExtra(Intent.EXTRA_TEXT, "شناسه دستگاه راننده  " + SplashActivity.this.edtCode.getText().toString() + ":\n" + MyApplication.preferences.getDeviceId());
        startActivity(Intent.createChooser(shareIntent, "شناسه"));
    }

    /**
     * Static bridge to generateDeviceId, used after the preferences have been wiped.
     */
    public static void initDeviceId(SplashActivity activity) {
        activity.generateDeviceId();
    }

    /**
     * Picks a device id and stores it: the telephony device id when it is available, the Android
     * id if reading it throws, or a 15 character hash when it returns null. The id is shown on
     * screen and the version check is scheduled.
     */
    public final void generateDeviceId() {
        // Starts from ANDROID_ID so that there is still a value when the telephony call below
        // throws.
        String deviceId = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        try {
            // Needs phone-state access; without it the call throws and the ANDROID_ID value above
            // is kept.
            deviceId = (((TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
        }
        catch (Exception e) {
            // Only a log entry; a thrown exception leaves the ANDROID_ID value in place, so the
            // hash branch below runs only when getDeviceId returned null.
            Log.e("UniqueHelper", "generateUniqueCode:  Line 25 permission READ_PHONE_STATE is not generate");
        }

        // no IMEI available: derive a 15 character id from build, telephony and android id values
        if (deviceId == null) {
            // Each source is read in its own try block, so one failing read leaves an empty string
            // and the others still count. A null from a getter becomes the text "null" through the
            // "" + concatenation.
            String androidId = "";
            final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String tmDevice = "";
            try {
                tmDevice = "" + tm.getDeviceId();
            } catch (Exception e) {
            }
            String tmSerial = "";
            try {
                tmSerial = "" + tm.getSimSerialNumber();
            } catch (Exception e) {
            }
            try {
                androidId = "" + Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
            }
            // "35" followed by seven digits, each the length of a build field modulo 10, then the
            // telephony and Android id strings. For example, a BOARD of 12 characters adds the
            // digit 2 and a MODEL of 7 characters adds 7.
            String m_szDevIDShort = "35" +
                    (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
                    (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) +
                    (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) +
                    (Build.PRODUCT.length() % 10) + tmDevice + tmSerial + androidId;
            // The UUID takes the hash of the built string as its high half and the hash of the
            // serial as its low half; both int hashes are widened to long.
            UUID deviceUuid;
            try {
                // SERIAL is read by reflection, so a failed lookup lands in the catch instead of
                // stopping the method.
                String serial = Build.class.getField("SERIAL").get(null).toString();
                deviceUuid = new UUID(m_szDevIDShort.hashCode(), serial.hashCode());
            } catch (Exception e) {
                // When the serial cannot be read, a fixed constant stands in for the low half, so
                // the id then depends only on the built string.
                deviceUuid = new UUID(m_szDevIDShort.hashCode(), -905839116);
            }

            // The standard 36 character UUID text is what gets hashed.
            m_szDevIDShort = deviceUuid.toString();

            // MD5 of the UUID text, as 32 hex digits, cut to its first 15 characters.
            String md5;
            try {
                // MD5 is expected on every Android runtime; a missing algorithm is rethrown
                // unchecked instead of being handled.
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                final byte[] byteArray = messageDigest.digest(m_szDevIDShort.getBytes());
                // Signum 1 makes the digest a positive number, so the hex text never has a minus
                // sign.
                final BigInteger bigInt = new BigInteger(1, byteArray);
                // toString(16) drops leading zeros; the loop then pads to 32 digits. A digest
                // beginning with byte 0x0A gives 31 digits, and one "0" is added in front.
                md5 = bigInt.toString(16);

                while (md5.length() < 32) md5 = "0" + md5;
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException(e);
            }
            // Takes the first 15 hex characters, so the hashed id has 15 characters.
            deviceId = md5.substring(0, 15);
        }

        // Committed before the version check is scheduled, so later requests that read getDeviceId
        // see the new value.
        MyApplication.preferences.editor.putString("deviceId", deviceId);
        MyApplication.preferences.editor.commit();


        // Shown in upper case in a monospaced face so the id is easy to read out; the stored value
        // keeps its original case.
        txtImei.setText(deviceId.toUpperCase());

        txtImei.setTypeface(Typeface.MONOSPACE);

        // Every path through this method ends by scheduling the version check, so each call to it
        // restarts the server checks.
        postCheckAppDelayed();
    }



    /**
     * Toggles between the register panel and the loader. Page 3 hides the app name, moves the
     * register panel into view and parks the loader below it; any other value shows the loader
     * with ViewFlipper child index page.
     */
    public final void switchLoaderView(int page) {
        // Only 3 has a special meaning; a page value other than 3 must be a valid child index of
        // vfLoader.
        if (page == 3) {
            appName.setVisibility(View.GONE);
            // The loader is shifted down by the register panel's measured height, which is 0
            // before the first layout pass.
            llRegister.animate().translationY(70).start();
            llLoader.animate().translationY(llRegister.getMeasuredHeight()).start();
            vfLoader.setDisplayedChild(0);
            vfLoader.setVisibility(View.INVISIBLE);
        } else {
            // The register panel is moved up by its own height plus the same 70 pixel offset, so
            // it slides fully out of sight.
            appName.setVisibility(View.VISIBLE);
            llRegister.animate().translationY(-(llRegister.getMeasuredHeight() + 70)).start();
            llLoader.animate().translationY(0).start();
            vfLoader.setDisplayedChild(page);
            vfLoader.setVisibility(View.VISIBLE);
        }
    }




    /**
     * Static so the permission listeners can call it. It sends the driver to the document screen
     * when documents are incomplete, or otherwise, after 200 ms, to the main screen with a map
     * extra chosen from the stored mapMode. It needs MyApplication.currentActivity to be set.
     */
    public static void navigateToMain() {

        // A missing isCompletedDocument value counts as incomplete here, although
        // userCheckCallback stores true when the server leaves it out.
        if (!MyApplication.preferences.sharedPreferences.getBoolean("isCompletedDocument", false)) {
            Intent intent = new Intent(MyApplication.currentActivity, DocumentActivity.class);
            MyApplication.currentActivity.startActivity(intent);
            MyApplication.currentActivity.finish();
            Log.i(TAG, "navigateStepTwo: 1");
        }
        else {

            // The intent is built now, but the start is delayed 200 ms through the main handler;
            // currentActivity is read again when the runnable runs.
            final Intent mainIntent = new Intent(MyApplication.currentActivity, MainActivity.class);
            MyApplication.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // mapMode was stored by appCheckCallback. Values 0, 1 and 2 each start
                    // MainActivity with a different map extra and finish the current activity; no
                    // other value has a case, so any other value starts nothing.
                    int mapMode = MyApplication.preferences.sharedPreferences.getInt("mapMode",0);
                    switch (mapMode) {
                        case 0:
                            mainIntent.putExtra("map", "google");
                            MyApplication.currentActivity.startActivity(mainIntent);
                            MyApplication.currentActivity.finish();
                            Log.i(TAG, "navigateStepTwo: 2");
                            break;

                        case 1:
                            mainIntent.putExtra("map", "neshan");
                            MyApplication.currentActivity.startActivity(mainIntent);
                            MyApplication.currentActivity.finish();
                            Log.i(TAG, "navigateStepTwo: 3");
                            break;

                        case 2:
                            mainIntent.putExtra("map", "light");
                            MyApplication.currentActivity.startActivity(mainIntent);
                            MyApplication.currentActivity.finish();
                            Log.i(TAG, "navigateStepTwo: 4 ");
                            break;
                    }
                }
            },200);

        }

    }

    /**
     * Shows a blocking dialog for the first barred app found installed, and stops there. When none
     * is installed it shows loader page 0 and sends the user check for this device id and driver
     * code, whose reply goes to userCheckCallback.
     */
    public static void checkBlacklistedApps(SplashActivity activity, ArrayList<StringPair> list) {

        // An empty list skips the loop and goes straight to the user check.
        for (StringPair pair: list) {
            String packageName = pair.packageName;
            final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // Lists the packages of every launcher activity; this query runs again for each entry
            // in the list.
            final List<ResolveInfo> pkgAppsList = activity.getPackageManager().queryIntentActivities(mainIntent, 0);
            ArrayList<String> packages = new ArrayList<String>();
            for (ResolveInfo resolveInfo : pkgAppsList) {
                packages.add(resolveInfo.activityInfo.applicationInfo.packageName);
            }
            // Matching is by exact package name against apps that have a launcher entry.
            if (packages.contains(packageName)) {
                MessageDialog dialog = new MessageDialog(MyApplication.currentActivity, 3);
                dialog.titleText = "ورود ممنوع";
                TextView titleView = dialog.titleTextView;
                if (titleView != null) {
                    titleView.setText("ورود ممنوع");
                }
                dialog.setMessage("جهت ورود لطفا نرم افزار راننده " + pair.appName + " را حذف نمایید.");
                dialog.positiveCallback = new ExitAppListener(activity);
                dialog.positiveText = "بستن برنامه";
                Button button = dialog.positiveButton;
                if (button != null) {
                    button.setText("بستن برنامه");
                }
                // "Retry" hands the same list to SplashListLoadListener so the check can run again
                // after the app has been removed; closing goes through ExitAppListener.
                dialog.setNegativeButton("تلاش مجدد", new SplashListLoadListener(activity, list));
                dialog.setCancelable(false);
                dialog.show();
                // The return means only the first match gets a dialog and no user check is sent
                // while a barred app remains.
                return;
            }
        }
        // userCode comes from preferences; the caller only reaches here with a nonzero code.
        int userCode = MyApplication.preferences.getUserCode();
        // Page 0 of the loader stays visible while the user check is under way.
        activity.switchLoaderView(0);
        Log.e(TAG, "checkUser: " + MyApplication.preferences.getDeviceId() );
        HttpClient client = HttpClient.create(MyApplication.appContext, ServerUrls.buildApiUrl("/driver/public/check-user"));
        client.addParam("deviceId", MyApplication.preferences.getDeviceId());
        client.addParam("driverCode", userCode);
        // The listener is set before get(), so the reply reaches userCheckCallback on the same
        // activity.
        client.listener = activity.userCheckCallback;
        client.get();
    }

    /**
     * Background thread that waits for LinphoneService to report running and then asks the main
     * thread to update SIP registration. It is an inner class, so it holds a reference to its
     * activity.
     */
    public class ServiceReadyWaiter extends Thread {
        public ServiceReadyWaiter() {
        }

        @Override
        public void run() {
            // wait until the service is running
            while (!LinphoneService.isRunning()) {
                // Polls every 30 ms with no upper limit; if the service never comes up, the thread
                // keeps running.
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    // An interrupt ends the thread with an unchecked exception, and no
                    // registration update follows.
                    throw new RuntimeException("waiting thread sleep() has been interrupted");
                }
            }

            // now we're ready to try logging in
            MyApplication.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main handler, so the registration update is made from the main
                    // thread and not from the waiter.
                    SipRegistration.updateSipRegistration(true);
                }
            });
        }
    }



}
