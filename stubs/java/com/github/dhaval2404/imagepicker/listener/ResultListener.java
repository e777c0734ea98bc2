// Stand-in for com.github.dhaval2404.imagepicker.listener.ResultListener (ImagePicker library 1.x):
// the chooser dialog's callback (used by app.ui.dialog.ImageSourceClickListener).
package com.github.dhaval2404.imagepicker.listener;

public interface ResultListener<T> {
    void onResult(T t);
}
