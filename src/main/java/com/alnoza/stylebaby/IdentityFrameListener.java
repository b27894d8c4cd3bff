/*
 * Passes each frame from the GIF view straight back unchanged, so no filtering is applied to any
 * frame.
 */
package com.alnoza.stylebaby;

import android.graphics.Bitmap;

import com.alnoza.stylebaby.gifView.EditorMasterGifImageView;

class IdentityFrameListener implements EditorMasterGifImageView.FrameAvailableListener {
    @Override
    public Bitmap onFrameAvailable(Bitmap frame) {
        /**
         * Implement filtering here
         */

        return frame;
    }
}
