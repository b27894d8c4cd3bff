/*
 * Stand-in for the eraser's layered image view, which is outside code that can't be had: an
 * ImageViewTouch whose touches pan and zoom the image in DrawMode.IMAGE.
 */
package com.eraser.android;

import android.content.Context;
import android.util.AttributeSet;

public class ImageViewTouchAndDraw extends ImageViewTouch {

    public enum DrawMode {
        IMAGE
    }

    private DrawMode drawMode = DrawMode.IMAGE;

    public ImageViewTouchAndDraw(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawMode(DrawMode drawMode) {
        this.drawMode = drawMode;
    }
}
