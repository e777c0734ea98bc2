/*
 * Turns a request status code into a user-facing reaction. Most codes go through postError, which,
 * only while the app is in the foreground, posts to the main looper to close the previous retry
 * dialog and then show a new one whose positive button runs the caller's retry Runnable. A 401
 * clears stored preferences and restarts at the splash screen; a 403 shows a non-cancelable dialog
 * whose confirm does the same restart through RestartSplashListener. activeDialog tracks the one
 * retry dialog so each new error replaces the last.
 */
package app.ui.support;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog.MessageDialog;
import app.network.AppForegroundChecker;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.views.activity.SplashActivity;

public class NetworkErrorHandler {
    /**
     * Set only by showRetryDialog; the 403 dialog is not tracked, so dismissDialog cannot close
     * it.
     */
    public MessageDialog activeDialog;

    /**
     * Any exception from a branch is printed and swallowed, so the caller never sees a failure.
     */
    public void handleError(int code, Runnable callback) {
        try {
            switch (code) {
                case 400:
                    postError(callback, "خطای 400", "خطای 400 : مشکلی در ارسال داده به وجود آمده است لطفا پس از چند لحظه مجدد تلاش نمایید در صورت عدم برطرف شدن، لطفا با پشتیبانی تماس حاصل نمایید.");
                    break;
                case 401:
                    // The retry callback is dropped here: all preferences are wiped and the
                    // current activity is replaced by the splash screen.
                    MyApplication.postErrorToast("کاربر غیر مجاز است", Toast.LENGTH_SHORT, Gravity.TOP);
                    MyApplication.preferences.clearAll();
                    Intent i = new Intent(MyApplication.currentActivity, SplashActivity.class);
                    MyApplication.currentActivity.startActivity(i);
                    MyApplication.currentActivity.finish();

                    break;
                case 403:
                    MessageDialog md0 = new MessageDialog(MyApplication.currentActivity, 3);
                    md0.titleText = "پایان زمان استفاده";
                    TextView titleView = md0.titleTextView;
                    if (titleView != null) {
                        titleView.setText("پایان زمان استفاده");
                    }
                    md0.setMessage("زمان استفاده شما از برنامه تمام شده است برای ادامه فعالیت برنامه را مجدد باز نمایید");
                    // Confirm relaunches the splash screen from whatever activity is current at
                    // click time.
                    md0.positiveCallback = new RestartSplashListener(this);
                    md0.positiveText = "مجدد باز شود";
                    Button confirmButton = md0.positiveButton;
                    if (confirmButton != null) {
                        confirmButton.setText("مجدد باز شود");
                    }
                    md0.setCancelable(false);
                    md0.show();
                    break;
                case 404:
                    postError(callback, "خطای 404", "خطای 404 : برای چنین درخواستی پاسخی وجود ندارد لطفا با پشتیبانی تماس حاصل نمایید.");
                    break;
                case 408:
                    postError(callback, "خطای 408", "زمان پاسخگویی سرور طولانی شده است ممکن است ارتباط شما با اینترنت مشکل داشته باشد لطفا پس از بررسی ارتباط اینترنت مجدد تلاش فرمایید در صورت اطمینان از برقراری ارتباط اینترنت میتوانید با زدن دکمه تلاش مجدد به سرور پشتیبان متصل شوید");
                    break;
                case 421:
                    postError(callback, "خطای 421", "خطای 421 : متاسفانه اطلاعات ارسالی ناقص است لطفا با پشتیبانی تماس بگیرد");
                    break;
                case 422:
                    postError(callback, "خطای 422",   "خطای 422 : متاسفانه اطلاعات ارسالی ناقص است لطفا با پشتیبانی تماس بگیرد");
                    break;
                case 500:
                    postError(callback, "خطای 500","خطای 500 : خطایی در سمت سرور رخ داده است لطفا با پشتیبانی تماس حاصل فرمایید");
                    break;
                // The negative codes are not HTTP statuses; each gets its own title and message,
                // as -1 and -3 show.
                case -1:
                    postError(callback, "عدم برقراری ارتباط","عدم دسترسی به اینترنت لطفا پس از بررسی ارتباط دستگاه خود به اینترنت و اطمینان از ارتباط، مجدد تلاش نمایید.");
                    break;
                case -3:
                    postError(callback, "آدرس نامعتبر","آدرس وارد شده نا معتبر میباشد لطفا با پشتیبانی تماس حاصل نمایید");
                    break;
                default:
                    // Unlisted codes build the title from the shared prefix plus the number, so
                    // 503 shows that prefix followed by 503.
                    postError(callback, "خطای " + code,"خطایی تعریف نشده در سیستم به وجود آمده لطفا با پشتیبانی تماس حاصل نمایید.");
                    break;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void postError(final Runnable callback, final String title, final String message) {
        try {
            // When the app is in the background the error is dropped without any dialog, so the
            // retry callback is never offered.
            if (AppForegroundChecker.isAppInForeground(MyApplication.currentActivity)) {
                // Dismissing before showing inside the same posted task keeps at most one tracked
                // retry dialog open.
                new Handler(Looper.getMainLooper()).post(() -> {
                    dismissDialog();

                    showRetryDialog(title, message, callback);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showRetryDialog(String title, String message, Runnable callback) {
        // Showing a dialog on a missing or finishing activity would fail, so the error is silently
        // skipped.
        if (MyApplication.currentActivity == null || MyApplication.currentActivity.isFinishing()) {
            return;
        }

        // A literal "null" text, as produced by concatenating a null value, is blanked; an actual
        // null is passed through unchanged.
        if (message != null && message.trim().equals("null")) {
            message = "";
        }
        if (title != null && title.trim().equals("null")) {
            title = "";
        }

        MessageDialog retryDialog = new MessageDialog(MyApplication.currentActivity, 1);
        retryDialog.titleText = title;
        retryDialog.setMessage(message);
        retryDialog.positiveCallback = new MessageDialog.DialogCallback() {
            @Override
            public void onConfirm(MessageDialog dialog) {
                // Retry runs the caller's Runnable exactly as given; the handler itself repeats
                // nothing.
                callback.run();
            }
        };
        retryDialog.positiveText = "تلاش مجدد";
        Button confirmButton = retryDialog.positiveButton;
        if (confirmButton != null) {
            confirmButton.setText("تلاش مجدد");
        }

        // The close button gets no callback, so it only closes the dialog.
        retryDialog.setNegativeButton("بستن", null);
        // Stored before show so that even if show throws, a later dismissDialog still tries to
        // close it.
        activeDialog = retryDialog;
        try {
            retryDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismiss failures are only logged, and the reference is cleared either way so a stale dialog
     * is never dismissed twice.
     */
    public final void dismissDialog() {
        try {
            if (activeDialog != null) {
                activeDialog.dismiss();
            }
        } catch (Exception ex) {
            Log.e("LOG", "dismiss: " + ex.getMessage());
        }
        activeDialog = null;
    }
}
