/*
 * Draws the children into an offscreen layer, then draws a cached bitmap of the mask over them
 * with DST_IN. DST_IN keeps each child pixel only as far as the mask pixel over it is opaque.
 */
package com.alnoza.stylebaby;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame whose children show only where its mask, stretched over the frame, is opaque. The
 * frame's own background is not masked.
 */
public class EditorMaskableFrameLayout extends FrameLayout {
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Drawable mask;
    private Bitmap maskBitmap;

    public EditorMaskableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setMask(Drawable mask) {
        this.mask = mask;
        // Dropping the cached bitmap makes the next draw render the new mask.
        maskBitmap = null;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // With no mask, or before the frame has a size, the children draw unmasked. A bitmap with
        // a zero side can't be created.
        if (mask == null || width == 0 || height == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // The drawable is rendered again only when no bitmap is cached or the frame's size has
        // changed since the last render.
        if (maskBitmap == null || maskBitmap.getWidth() != width || maskBitmap.getHeight() != height) {
            maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mask.setBounds(0, 0, width, height);
            mask.draw(new Canvas(maskBitmap));
        }
        // The layer confines DST_IN to the children, so whatever was drawn under the frame stays
        // as it was. Restoring the layer composites the masked result.
        int layer = canvas.saveLayer(0, 0, width, height, null);
        super.dispatchDraw(canvas);
        canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
        canvas.restoreToCount(layer);
    }
}
