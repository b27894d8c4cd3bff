/*
 * Decodes GIF bytes with Glide's StandardGifDecoder and shows the frames one at a time, each
 * scheduled by postDelayed on the view's own handler. setBytes must come before startAnimation: it
 * first stops anything running, then keeps the decoder only if the bytes read with STATUS_OK and
 * hold at least one frame. The nextFrame runnable is the only place frames advance; it stops at
 * the last index and tells the stop listener, and otherwise lets the frame listener replace each
 * bitmap before display.
 */
package com.alnoza.stylebaby.gifView;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

/**
 * Plays a GIF given as bytes once through, frame by frame on the UI thread. Each frame passes
 * through the frame listener before it is shown; the stop listener hears when the last frame has
 * had its time.
 */
public class EditorMasterGifImageView extends ImageView {

    public interface FrameAvailableListener {
        /**
         * The returned bitmap, not the decoded one, is what the view shows; returning null blanks
         * it.
         */
        Bitmap onFrameAvailable(Bitmap bitmap);
    }

    public interface AnimationStopListener {
        void onAnimationStop();
    }

    private StandardGifDecoder decoder;
    private boolean animating;
    private FrameAvailableListener frameAvailableListener;
    private AnimationStopListener animationStopListener;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            // A run that was already queued when clear set this flag false ends here without
            // drawing.
            if (!animating) {
                return;
            }
            // Checked before advancing, so the frame at the last index stays up for its full delay
            // before the stop listener is told.
            if (decoder.getCurrentFrameIndex() == decoder.getFrameCount() - 1) {
                animating = false;
                if (animationStopListener != null) {
                    animationStopListener.onAnimationStop();
                }
                return;
            }
            decoder.advance();
            Bitmap frame = decoder.getNextFrame();
            // A null frame skips the listener and goes to setImageBitmap as null, which blanks the
            // view.
            if (frame != null && frameAvailableListener != null) {
                frame = frameAvailableListener.onFrameAvailable(frame);
            }
            setImageBitmap(frame);
            postDelayed(this, decoder.getNextDelay());
        }
    };

    public EditorMasterGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Bytes that are not a readable GIF leave nothing to play.
     */
    public void setBytes(byte[] bytes) {
        clear();
        // Arrays and bitmaps are freshly allocated and the release methods do nothing, so decoded
        // buffers are left to the garbage collector.
        decoder = new StandardGifDecoder(new GifDecoder.BitmapProvider() {
            @Override
            public Bitmap obtain(int width, int height, Bitmap.Config config) {
                return Bitmap.createBitmap(width, height, config);
            }

            @Override
            public void release(Bitmap bitmap) {
            }

            @Override
            public byte[] obtainByteArray(int size) {
                return new byte[size];
            }

            @Override
            public void release(byte[] bytes) {
            }

            @Override
            public int[] obtainIntArray(int size) {
                return new int[size];
            }

            @Override
            public void release(int[] array) {
            }
        });
        // A null decoder is what startAnimation checks, so unreadable or frameless bytes leave the
        // view blank after the clear above.
        if (bytes == null || decoder.read(bytes) != GifDecoder.STATUS_OK || decoder.getFrameCount() == 0) {
            decoder = null;
        }
    }

    public void startAnimation() {
        // The flag keeps a second call from starting a second runnable chain that would advance
        // frames twice as fast.
        if (decoder != null && !animating) {
            animating = true;
            post(nextFrame);
        }
    }

    /**
     * Stops the animation and rewinds it to the first frame.
     */
    public void clear() {
        animating = false;
        removeCallbacks(nextFrame);
        if (decoder != null) {
            // Rewinds so a later startAnimation plays from the start.
            decoder.resetFrameIndex();
        }
        setImageBitmap(null);
    }

    public void setOnFrameAvailable(FrameAvailableListener listener) {
        frameAvailableListener = listener;
    }

    public void setOnAnimationStop(AnimationStopListener listener) {
        animationStopListener = listener;
    }
}
