package app.ui.dialog;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.github.dhaval2404.imagepicker.constant.ImageProvider;
import com.github.dhaval2404.imagepicker.listener.ResultListener;

public final class ImageSourceClickListener implements View.OnClickListener {
    // 0 picks the camera, 1 the gallery
    public final int option;
    public final Object picker;
    public final Object dialog;

    @Override
    public final void onClick(View view) {
        switch(this.option) {
            case 0:
                ((ResultListener<ImageProvider>) this.picker).onResult(ImageProvider.CAMERA);
                ((AlertDialog) this.dialog).dismiss();
                break;
            case 1:
                ((ResultListener<ImageProvider>) this.picker).onResult(ImageProvider.GALLERY);
                ((AlertDialog) this.dialog).dismiss();
                break;
            default:
                // Any option other than 0 or 1 lands here, and throw null raises a
                // NullPointerException on click.
                throw null;
        }

    }

    /**
     * Arguments are cast only when clicked, so wrong types fail then, not here.
     */
    public ImageSourceClickListener(int option, Object picker, Object dialog) {
        this.option = option;
        this.picker = picker;
        this.dialog = dialog;
    }
}
