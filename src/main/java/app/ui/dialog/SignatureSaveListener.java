package app.ui.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.byox.drawview.views.DrawView;

import app.helper.ImageHelper;
import app.ui.listeners.TripDetailsListener;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;
import ir.welvotia.delivery.views.fragment.TripDetailsFragment;

import java.io.File;
import java.io.IOException;

/**
 * Saves the drawn signature and hands the file to the trip details fragment. A non-null callback
 * must be a TripDetailsListener or the cast throws.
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
        // Assigned before the bitmap is taken from drawView.
        drawView.o = activity.getResources().getColor(R.color.white);
        // capture of the drawing as {bitmap, format}; only the bitmap is used
        Bitmap bitmap = (Bitmap) (new Object[]{drawView.q, drawView.K.getColor() == 0 ? "PNG" : "JPG"})[0];
        // With no callback nothing is saved and the dialog stays open.
        if (callback != null) {
            TripDetailsListener listener = (TripDetailsListener) callback;
            File file = null;
            try {
                // On IOException file stays null; null is still passed on and the dialog is
                // closed.
                file = ImageHelper.saveBitmapToCache(MyApplication.currentActivity, "sign.jpg", bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
            TripDetailsFragment.onSignatureSaved(listener.fragment, file);
            SignatureDialogHolder.dialog.dismiss();
        }
    }
}
