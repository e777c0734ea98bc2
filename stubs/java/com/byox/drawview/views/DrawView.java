// Stand-in for com.byox.drawview.views.DrawView of the DrawView library (com.byox.drawview), which no
// package registry serves. A working drawing surface with only the members the app calls: it records
// the finger strokes and draws them, restartDrawing() clears them, setBackgroundDrawColor(int) sets
// the background, and createCapture(DrawingCapture.BITMAP) returns {Bitmap of the drawing, "PNG" or "JPG"}.
package com.byox.drawview.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.byox.drawview.enums.DrawingCapture;

import java.util.ArrayList;
import java.util.List;

public class DrawView extends View {
    private final List<Path> strokes = new ArrayList<>();
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();
    private Path currentStroke;

    public DrawView(Context context) {
        this(context, null);
    }

    public DrawView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        backgroundPaint.setColor(Color.WHITE);
    }

    /** Drops every stroke; returns true when there was something to clear. */
    public boolean restartDrawing() {
        boolean hadStrokes = !strokes.isEmpty();
        strokes.clear();
        currentStroke = null;
        invalidate();
        return hadStrokes;
    }

    public DrawView setBackgroundDrawColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
        return this;
    }

    /** {bitmap, format}: the background and the strokes at the view's size; "PNG" for a transparent background. */
    public Object[] createCapture(DrawingCapture captureType) {
        int width = Math.max(getWidth(), 1);
        int height = Math.max(getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawContent(new Canvas(bitmap));
        return new Object[]{bitmap, Color.alpha(backgroundPaint.getColor()) == 0 ? "PNG" : "JPG"};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContent(canvas);
    }

    private void drawContent(Canvas canvas) {
        canvas.drawColor(backgroundPaint.getColor());
        for (Path stroke : strokes) {
            canvas.drawPath(stroke, strokePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                currentStroke = new Path();
                currentStroke.moveTo(x, y);
                // a tap leaves a dot
                currentStroke.lineTo(x + 0.1f, y + 0.1f);
                strokes.add(currentStroke);
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentStroke != null) {
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        currentStroke.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    currentStroke.lineTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentStroke != null) {
                    currentStroke.lineTo(x, y);
                    currentStroke = null;
                }
                performClick();
                break;
            case MotionEvent.ACTION_CANCEL:
                currentStroke = null;
                break;
            default:
                return super.onTouchEvent(event);
        }
        invalidate();
        return true;
    }
}
