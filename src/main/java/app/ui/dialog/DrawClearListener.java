package app.ui.dialog;

import android.view.View;

import com.byox.drawview.views.DrawView;

import java.util.List;

public class DrawClearListener implements View.OnClickListener {
    public final DrawView drawView;

    public DrawClearListener(SignatureDialogHolder holder, DrawView drawView) {
        this.drawView = drawView;
    }

    @Override
    public void onClick(View v) {
        // clears the drawing history and resets the canvas
        List<g.b.a.c.a> moves = drawView.F;
        // Without a history list there is nothing to clear, so only a redraw happens.
        if (moves != null) {
            moves.clear();
            drawView.G = -1;
            drawView.H = -1;
            drawView.invalidate();
            DrawView.b drawListener = drawView.b_3;
            if (drawListener != null) {
                drawListener.a();
            }
        } else {
            drawView.invalidate();
        }
    }
}
