/*
 * The click sets the DrawView's background to white, captures the drawing as a bitmap and writes
 * it to the cache as sign.jpg. It passes the file to the callback, then dismisses
 * SignatureDialogHolder.dialog.
 */
package app.ui.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.byox.drawview.enums.DrawingCapture;
import com.byox.drawview.views.DrawView;

import app.helper.ImageHelper;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

import java.io.File;
import java.io.IOException;

/**
 * Saves the drawn signature and hands the file to the callback (the trip details fragment's
 * TripDetailsListener).
 */
public class SignatureSaveListener implements View.OnClickListener {
    public final DrawView drawView;
    public final Activity activity;
    public final SignatureDialogHolder.SignatureCallback callback;

    public SignatureSaveListener(SignatureDialogHolder holder, DrawView drawView, Activity activity, SignatureDialogHolder.SignatureCallback callback) {
        this.drawView = drawView;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // Set before the capture so the captured bitmap is drawn over white.
        drawView.setBackgroundDrawColor(activity.getResources().getColor(R.color.white));
        // capture of the drawing as {bitmap, format}; only the bitmap is used
        Bitmap bitmap = (Bitmap) drawView.createCapture(DrawingCapture.BITMAP)[0];
        // With no callback, nothing is saved and the dialog stays open.
        if (callback != null) {
            File file = null;
            // If saving throws IOException, the file stays null; the callback still receives null
            // and the dialog is still dismissed.
            try {
                file = ImageHelper.saveBitmapToCache(MyApplication.currentActivity, "sign.jpg", bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
            callback.onSignatureSaved(file);
            SignatureDialogHolder.dialog.dismiss();
        }
    }
}
