/*
 * Saves a bitmap as a JPEG file in the activity's cache directory, and draws one line of centred
 * text onto a mutable bitmap in place, returning that same bitmap.
 */
package app.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;


import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageHelper {

    public static File saveBitmapToCache(Activity activity, String fileName, Bitmap bitmap) throws IOException {
        // An existing file of that name is reused and overwritten, since FileOutputStream
        // truncates it.
        File file = new File(activity.getCacheDir(), fileName);
        file.createNewFile();

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 0, bos);
        byte[] bitmapData = bos.toByteArray();

        //write the bytes in file
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            fos.write(bitmapData);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    public static Bitmap drawTextOnBitmap(Context context, Bitmap mutableBitmap, String markedText, Typeface titleFont, int textSizeDp, int xCorrection, int yCorrection, int color) {
        Paint mTitlePaint = new Paint();
        mTitlePaint.setStyle(Paint.Style.FILL);
        mTitlePaint.setColor(color); // font color
        if (titleFont != null)
            mTitlePaint.setTypeface(titleFont);
        mTitlePaint.setTextAlign(Paint.Align.CENTER);
        mTitlePaint.setTextSize(AppUtils.dpToPx(context, textSizeDp));
        Rect bounds = new Rect();
        mTitlePaint.getTextBounds(markedText, 0, markedText.length(), bounds);
        Canvas canvas = new Canvas(mutableBitmap);
        // Text within 4 px of the canvas width, or wider, is drawn at a fixed 7 dp rather than
        // scaled to fit.
        if (bounds.width() >= canvas.getWidth() - 4) {
            mTitlePaint.setTextSize(AppUtils.dpToPx(context, 7));
        }
        int xPos = (canvas.getWidth() / 2) - 2; //offset
        // ascent is negative and descent positive, so subtracting their average from half the
        // height centres the text: height 200, ascent -30 and descent 8 give 100 + 11 = 111.
        int yPos = (int) (((canvas.getHeight() / 2) - ((mTitlePaint.descent() + mTitlePaint.ascent()) / 2))); //vertically centered text position
        Log.i("LOG", "writeTextOnDrawable: " + xPos);
        Log.i("LOG", "writeTextOnDrawable: " + yPos);
        // yCorrection is subtracted, so a positive value moves the text up, while a positive
        // xCorrection moves it right.
        canvas.drawText(markedText, xPos + xCorrection, yPos + -yCorrection, mTitlePaint);
        return mutableBitmap;
    }
}
