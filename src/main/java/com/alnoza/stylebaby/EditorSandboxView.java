/*
 * Draws one bitmap through a matrix that the view's touch events change directly. onSizeChanged
 * resets the matrix to a centred cover fit. Each move adds the shift of the focus point, and with
 * two fingers also scales by the change in their span around that point. lastX, lastY and lastSpan
 * hold the previous focus and span. Every non-move event sets them again from the fingers that
 * remain, so a finger landing or lifting doesn't make the picture jump.
 */
package com.alnoza.stylebaby;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * The user's photo in the editor. It first covers the view, centred; one finger then moves it and
 * two fingers scale it about the point between them.
 */
public class EditorSandboxView extends View {
    private final Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private float lastX, lastY, lastSpan;

    public EditorSandboxView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The larger ratio makes the bitmap cover both sides. For example, a 1000x500 bitmap in a
        // 500x500 view gets max(0.5, 1) = 1, so it stays 1000 wide and is shifted by (500 - 1000)
        // / 2 = -250 to centre it. Any size change replaces the user's moves and zoom.
        float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2, (height - bitmap.getHeight() * scale) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            float x = focusX(event);
            float y = focusY(event);
            matrix.postTranslate(x - lastX, y - lastY);
            // Scales by the ratio of the new span to the old, about the current focus. For
            // example, fingers going from 200 to 300 pixels apart scale the picture by 1.5. A
            // lastSpan of 0, left by a one-finger start, skips scaling.
            if (event.getPointerCount() > 1 && lastSpan > 0) {
                float span = span(event);
                matrix.postScale(span / lastSpan, span / lastSpan, x, y);
                lastSpan = span;
            }
            lastX = x;
            lastY = y;
            invalidate();
        } else {
            // The first two fingers that stay after this event set the new starting point.
            int lifted = action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP ? event.getActionIndex() : -1;
            // At ACTION_UP and ACTION_POINTER_UP the lifting pointer is still in the event, so it
            // is skipped at its index.
            float[] xs = new float[2];
            float[] ys = new float[2];
            int count = 0;
            for (int i = 0; i < event.getPointerCount() && count < 2; i++) {
                if (i != lifted) {
                    xs[count] = event.getX(i);
                    ys[count] = event.getY(i);
                    count++;
                }
            }
            // With one finger left, both ends of the pair are that finger, so it becomes the focus
            // and the span is 0. When the last finger lifts, no finger remains and the old values
            // are kept.
            if (count > 0) {
                lastX = (xs[0] + xs[count - 1]) / 2;
                lastY = (ys[0] + ys[count - 1]) / 2;
                lastSpan = count > 1 ? (float) Math.hypot(xs[0] - xs[1], ys[0] - ys[1]) : 0;
            }
        }
        return true;
    }

    private static float focusX(MotionEvent event) {
        // The focus is the midpoint of pointers 0 and 1, or the single pointer. Any further
        // fingers are ignored.
        return event.getPointerCount() > 1 ? (event.getX(0) + event.getX(1)) / 2 : event.getX();
    }

    private static float focusY(MotionEvent event) {
        return event.getPointerCount() > 1 ? (event.getY(0) + event.getY(1)) / 2 : event.getY();
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
