/*
 * Handles a tap on one choice in an image-source dialog: the option fixed at construction selects
 * the camera or gallery provider, which is handed to the picker callback before the dialog is
 * dismissed.
 */
package app.ui.dialog;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.github.dhaval2404.imagepicker.constant.ImageProvider;
import com.github.dhaval2404.imagepicker.listener.ResultListener;

public final class ImageSourceClickListener implements View.OnClickListener {
    // 0 picks the camera, 1 the gallery
    public final int option;
    public final ResultListener<ImageProvider> picker;
    public final AlertDialog dialog;

    @Override
    public final void onClick(View view) {
        switch(this.option) {
            case 0:
                this.picker.onResult(ImageProvider.CAMERA);
                // Dismissal comes after onResult, so if the callback throws, the dialog stays
                // open.
                this.dialog.dismiss();
                break;
            case 1:
                this.picker.onResult(ImageProvider.GALLERY);
                this.dialog.dismiss();
                break;
            default:
                // Any option other than 0 or 1 lands here, and throw null raises a
                // NullPointerException on click.
                throw null;
        }

    }

    /**
     * All three values are fixed here, so the dialog must already exist when this listener is
     * built.
     */
    public ImageSourceClickListener(int option, ResultListener<ImageProvider> picker, AlertDialog dialog) {
        this.option = option;
        this.picker = picker;
        this.dialog = dialog;
    }
}
