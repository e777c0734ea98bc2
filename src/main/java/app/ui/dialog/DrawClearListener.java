/*
 * Click listener that resets the DrawView it was built with, so the user can start the drawing
 * over; the holder argument is not kept.
 */
package app.ui.dialog;

import android.view.View;

import com.byox.drawview.views.DrawView;

public class DrawClearListener implements View.OnClickListener {
    public final DrawView drawView;

    public DrawClearListener(SignatureDialogHolder holder, DrawView drawView) {
        this.drawView = drawView;
    }

    @Override
    public void onClick(View v) {
        // clears the drawing history and resets the canvas
        drawView.restartDrawing();
    }
}
