// Stand-in for com.github.dhaval2404:imagepicker 1.x (ImagePicker), which no registry this build uses serves.
// Only what the app calls: ImagePicker.with(fragment).crop().compress(kb).maxResultSize(w, h).start().
// start() lets the user pick an image from the system (ACTION_GET_CONTENT, image/*), writes it as a JPEG
// into the app's cache (scaled to fit maxResultSize, quality lowered until it fits the compress size where
// it can) and, like the library, hands a file:// Uri back to the calling fragment's
// onActivityResult(REQUEST_CODE, Activity.RESULT_OK, data) (data.getData()); a cancel comes back as
// RESULT_CANCELED, a failure as RESULT_ERROR with the message in EXTRA_ERROR. No cropping screen: crop()
// is accepted and the whole picked image is returned.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ImagePicker {
    public static final int REQUEST_CODE = 2404;
    public static final int RESULT_ERROR = 64;
    public static final String EXTRA_ERROR = "extra.error";

    public static Builder with(Fragment fragment) {
        return new Builder(fragment);
    }

    public static class Builder {
        public final Fragment fragment;
        public long maxSize;
        public int maxWidth;
        public int maxHeight;

        public Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        public Builder crop() {
            return this;
        }

        /** Largest size of the result in KB. */
        public Builder compress(int maxSizeKb) {
            maxSize = maxSizeKb * 1024L;
            return this;
        }

        public Builder maxResultSize(int width, int height) {
            maxWidth = width;
            maxHeight = height;
            return this;
        }

        public void start() {
            Bundle args = new Bundle();
            args.putLong("maxSize", maxSize);
            args.putInt("maxWidth", maxWidth);
            args.putInt("maxHeight", maxHeight);
            PickerFragment picker = new PickerFragment();
            picker.setArguments(args);
            fragment.getChildFragmentManager().beginTransaction().add(picker, PickerFragment.TAG).commitNow();
        }
    }

    /** Headless child fragment of the caller: starts the system picker and turns its answer into a file. */
    public static class PickerFragment extends Fragment {
        public static final String TAG = "ImagePicker";

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, REQUEST_CODE);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST_CODE) {
                return;
            }
            int code = resultCode;
            Intent result = null;
            if (resultCode == Activity.RESULT_OK) {
                result = new Intent();
                try {
                    Uri picked = data == null ? null : data.getData();
                    if (picked == null) {
                        throw new IllegalStateException("No image was returned");
                    }
                    Bundle args = getArguments();
                    File file = saveImage(requireContext(), picked, args.getLong("maxSize"),
                            args.getInt("maxWidth"), args.getInt("maxHeight"));
                    result.setData(Uri.fromFile(file));
                } catch (Exception e) {
                    code = RESULT_ERROR;
                    result.putExtra(EXTRA_ERROR, e.getMessage() != null ? e.getMessage() : e.toString());
                }
            } else {
                code = Activity.RESULT_CANCELED;
            }
            Fragment caller = getParentFragment();
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (caller != null) {
                caller.onActivityResult(REQUEST_CODE, code, result);
            }
        }
    }

    /** Decodes the picked image, scales it into maxWidth x maxHeight and writes it as JPEG. */
    public static File saveImage(Context context, Uri uri, long maxSize, int maxWidth, int maxHeight) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        if (maxWidth > 0 && maxHeight > 0) {
            while (options.outWidth / (options.inSampleSize * 2) >= maxWidth
                    && options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
                options.inSampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IllegalStateException("The picked file is not an image");
        }
        if (maxWidth > 0 && maxHeight > 0 && (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight)) {
            float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (maxSize > 0 && out.size() > maxSize && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        File dir = new File(context.getCacheDir(), "image_picker");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("Cannot create " + dir);
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            out.writeTo(fos);
        }
        return file;
    }
}
