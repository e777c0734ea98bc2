// Stand-in for com.github.dhaval2404.imagepicker.constant.ImageProvider (ImagePicker library 1.x):
// the image sources its chooser dialog offers (used by app.ui.dialog.ImageSourceClickListener).
package com.github.dhaval2404.imagepicker.constant;

public enum ImageProvider {
    GALLERY,
    CAMERA
}
