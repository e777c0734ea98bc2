package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import app.helper.AppUtils;
import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

/**
 * The app's message dialog: a coloured title bar (type 0 info, 1 error, 2 success, 3 warning), a
 * message and up to three buttons (positive, negative, secondary), each shown only when set.
 * The views exist only once show() has built the dialog, so callers set the text fields and, when
 * the view is not null, the view too. Any button dismisses the dialog, then runs its callback.
 */
public class MessageDialog {

    public interface DialogCallback {
        void onConfirm(MessageDialog dialog);
    }

    private static final int TYPE_INFO = 0;
    private static final int TYPE_ERROR = 1;
    private static final int TYPE_SUCCESS = 2;
    private static final int TYPE_WARNING = 3;

    public String titleText;
    public TextView titleTextView;

    public String positiveText;
    public Button positiveButton;
    public DialogCallback positiveCallback;

    private final Context context;
    private final int type;
    private Dialog dialog;
    private TextView messageTextView;
    private Button negativeButton;
    private Button secondaryButton;
    private String messageText;
    private String negativeText;
    private DialogCallback negativeCallback;
    private String secondaryText;
    private DialogCallback secondaryCallback;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;

    public MessageDialog(Context ctx, int type) {
        this.context = ctx;
        this.type = type;
    }

    public MessageDialog setMessage(String message) {
        messageText = message;
        if (messageTextView != null) {
            messageTextView.setText(message);
        }
        return this;
    }

    public MessageDialog setNegativeButton(String text, DialogCallback cb) {
        negativeText = text;
        negativeCallback = cb;
        if (negativeButton != null) {
            bindButton(negativeButton, negativeText, negativeCallback, true);
        }
        return this;
    }

    public MessageDialog setSecondaryButton(String text, DialogCallback cb) {
        secondaryText = text;
        secondaryCallback = cb;
        if (secondaryButton != null) {
            bindButton(secondaryButton, secondaryText, secondaryCallback, true);
        }
        return this;
    }

    public MessageDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
        return this;
    }

    public MessageDialog setCanceledOnTouchOutside(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancel);
        }
        return this;
    }

    public void show() {
        if (dialog == null) {
            // A window needs an activity: a service's context is swapped for the current one.
            Context owner = !(context instanceof Activity) && MyApplication.currentActivity != null
                    ? MyApplication.currentActivity : context;
            dialog = new Dialog(owner);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View root = LayoutInflater.from(owner).inflate(R.layout.dialog_message, null, false);
            AppUtils.setFont(root);
            titleTextView = root.findViewById(R.id.txtDialogTitle);
            messageTextView = root.findViewById(R.id.txtDialogMessage);
            positiveButton = root.findViewById(R.id.btnDialogPositive);
            negativeButton = root.findViewById(R.id.btnDialogNegative);
            secondaryButton = root.findViewById(R.id.btnDialogSecondary);
            titleTextView.setBackgroundColor(typeColor(type));
            dialog.setContentView(root);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        // Fields set after construction (or changed since the last show) reach the views here.
        titleTextView.setText(titleText);
        messageTextView.setText(messageText);
        bindButton(positiveButton, positiveText, positiveCallback, positiveText != null || positiveCallback != null);
        bindButton(negativeButton, negativeText, negativeCallback, negativeText != null || negativeCallback != null);
        bindButton(secondaryButton, secondaryText, secondaryCallback, secondaryText != null || secondaryCallback != null);
        // in this order: setCanceledOnTouchOutside(true) would make a not cancelable dialog cancelable again
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void bindButton(Button button, String text, DialogCallback callback, boolean visible) {
        if (text != null) {
            button.setText(text);
        }
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
        button.setOnClickListener(v -> {
            dismiss();
            // The positive callback is read at click time, so one set after show() still runs.
            DialogCallback cb = button == positiveButton ? positiveCallback : callback;
            if (cb != null) {
                cb.onConfirm(MessageDialog.this);
            }
        });
    }

    private static int typeColor(int type) {
        switch (type) {
            case TYPE_ERROR:
                return Color.parseColor("#D32F2F");
            case TYPE_SUCCESS:
                return Color.parseColor("#388E3C");
            case TYPE_WARNING:
                return Color.parseColor("#F57C00");
            default:
                return Color.parseColor("#1976D2");
        }
    }
}
