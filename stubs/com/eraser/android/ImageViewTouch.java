/*
 * Stand-in for the eraser's pan-and-zoom image view, which is outside code that can't be had. It
 * hands the gestures on to imagezoom 2.3.0's ImageViewTouch and shows bitmaps as BitmapDrawables
 * at their pixel size, so the layers can be read back and touches map to bitmap pixels.
 */
package com.eraser.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

public class ImageViewTouch extends it.sephiroth.android.library.imagezoom.ImageViewTouch {

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the bitmap and keeps the current pan and zoom.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setImageBitmapReset(bitmap, false, null);
    }

    /**
     * Shows the bitmap. With reset, the given display matrix applies (null: fitted and unzoomed);
     * without it, the current pan and zoom stay.
     */
    public void setImageBitmapReset(Bitmap bitmap, boolean reset, Matrix matrix) {
        BitmapDrawable drawable = null;
        if (bitmap != null) {
            drawable = new BitmapDrawable(getResources(), bitmap);
            drawable.setTargetDensity(bitmap.getDensity());
        }
        setImageDrawable(drawable, reset ? matrix : getDisplayMatrix(), ZOOM_INVALID, ZOOM_INVALID);
    }
}
