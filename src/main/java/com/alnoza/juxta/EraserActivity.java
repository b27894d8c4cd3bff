/*
 * Cuts the background out of one image: pixels are erased with a soft brush, painted back in
 * repair mode, or cleared by a tolerance flood fill, and the result is saved as a PNG and opened
 * in ImageMerseActivity. Three zoomable views hold the layers: front_iv shows erasedbitmap,
 * back_iv the repaired pixels and trans_iv a faint guide copy of the original. ButtonClick
 * switches among modes 1 (erase), 2 (repair) and 3 (magic), converting bitmaps by currentmode and
 * previousmode, while onTouch maps fingers into bitmap space and draws on pcanvas. Each release
 * snapshots the state onto a six-entry undo stack.
 */
package com.alnoza.juxta;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alnoza.juxta.utils.HomeWatcher;
import com.alnoza.juxta.utils.OnHomePressedListener;
import com.alnoza.stylebaby.gifView.EditorMasterGifImageView;
import com.alnoza.stylebaby.gifView.GifLoadTask;
import com.eraser.android.ImageViewTouch;
import com.eraser.android.ImageViewTouchAndDraw;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.nativeads.FacebookAdRenderer;
import com.mopub.nativeads.GooglePlayServicesAdRenderer;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.EnumSet;
import java.util.Stack;

/**
 * The activity is its own listener for three kinds of events: onClick handles the two ad views,
 * onTouch handles drawing and zooming on front_iv, and onProgressChanged with onStopTrackingTouch
 * handle the brush, cursor-offset and threshold seek bars.
 */
public class EraserActivity extends Activity implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Hosts the MagicTool view while magic mode is drawing; it is emptied and hidden whenever
     * another mode or zoom takes over, so at most one MagicTool is attached at a time.
     */
    private RelativeLayout magic_layout;
    /**
     * The three layer views. front_iv always shows the working result, back_iv shows the repaired
     * pixels in repair mode, and trans_iv shows a low-alpha copy of the original as a guide. In
     * repair mode the lower two are given front_iv's display matrix, so the layers line up.
     */
    protected ImageViewTouch back_iv, front_iv, trans_iv;
    /**
     * original is the decoded input and is never a drawing target. erasedbitmap is the working
     * result, repair_bitmap the repair mask, and magictoolbitmap whatever bitmap the current
     * MagicTool fills, often erasedbitmap itself. All are imageViewWidth by imageViewHeight and
     * are drawn at (0, 0), so their pixels line up one to one.
     */
    Bitmap original = null, erasedbitmap = null, repair_bitmap = null, magictoolbitmap = null;
    /**
     * Index of the top entry of undoBitmap, or -1 after the history is cleared; bitmapStack raises
     * it on each push and undo lowers it, so a value of 0 means only the first snapshot is left.
     */
    int globalBitmapValue = -1;
    Uri imageUri = null;
    /**
     * Snapshots of the editing state with the newest on top; the top entry is the state currently
     * shown, which is why undo pops twice.
     */
    Stack<Bitmap> undoBitmap = new Stack<Bitmap>();
    /**
     * Pixel size of original, copied in onCreate; every working and snapshot bitmap is created at
     * this size, not at the screen size.
     */
    int imageViewWidth = 0, imageViewHeight = 0;

    /**
     * Eraser paint, built once in initFunction and used for both erase strokes and repair-mask
     * strokes; only its stroke width changes later, from the brush seek bar.
     */
    private Paint mPaint = null;
    /**
     * Target of all strokes. It is re-pointed at erasedbitmap in erase mode and at repair_bitmap
     * in repair mode, so whichever bitmap it holds is the one the next stroke changes; onTouch
     * also resets its matrix on every drawing event.
     */
    Canvas pcanvas = null;
    protected Path tmpPath;
    /**
     * Last accepted touch point in screen coordinates; touch_move uses it as the control point of
     * the next curve and as the base for the tolerance check.
     */
    protected float mX, mY;
    /**
     * Minimum movement in pixels, on either axis, before touch_move draws another segment.
     */
    protected final float TOUCH_TOLERANCE = 2.0F;
    ImageView repair, magic, zoom, erase, adjust, undo;
    private LinearLayout seekbar_layout, threshold_layout;
    SeekBar cursor_seek, brush_seek, threshold_seek;
    private RelativeLayout brush_layout, dummyLayout;
    ImageView fingerpoint, cursorpoint;
    private HomeWatcher mHomeWatcher;
    float startX, startY;
    /**
     * brushsize is the stroke width and marker size in pixels, cursoroffset how far above the
     * finger the stroke lands, and threshold_val the flood-fill tolerance. The seek bars add 5 to
     * brush and threshold progress, so once a bar has moved neither value drops below 5.
     */
    int cursoroffset = 0, brushsize = 40, threshold_val = 20;
    /**
     * Display size in pixels and SDK level, filled in onCreate; the screen size places the markers
     * and sizes the seek bars and settings panels.
     */
    int screenwidth, screenheight, currentapiVersion, y_coordinate;
    MagicTool magictool;
    Display display;

    /**
     * Mode numbers: 1 erase, 2 repair, 3 magic. currentmode is the chosen tool, previousmode the
     * mode the bitmaps were last prepared for; ButtonClick converts the layers only when the two
     * differ.
     */
    int currentmode = 1, previousmode = 1;
    Dialog nativeAdsDialog;
    MoPubNative.MoPubNativeNetworkListener moPubNativeListener;
    ViewBinder viewBinder;
    boolean isNativeInstall;
    MoPubNative mMoPubNative;
    MoPubStaticNativeAdRenderer adRenderer;
    private Context mContext;
    private LinearLayout requestPopup;
    private EditorMasterGifImageView adAnimationView;
    private MoPubInterstitial moPubInterstitial;
    private MoPubInterstitial homePressInterstitial;
    private FloatingActionButton done, reset;
    private TextView mZoomTextView, mEraseTextView, mRepairTextView, mMagicTextView, mAdjustTextView, mUndoTextView;
    /**
     * Tint for the selected tool icon and label, tint for the other icons and the brush markers,
     * and the colour for unselected labels.
     */
    private int activeColor, deactiveColor, blackColor;
    private LinearLayout eraseBottomBarLayout;
    private Animation animation;

    /**
     * Selects the adjust tool and opens the brush-size and cursor-offset bars over the dummy
     * overlay, which closes them when tapped. Like the other active methods, it tints exactly one
     * icon and label with activeColor, resets the other five, and sets the three panels'
     * visibility.
     */
    private void activeAdjust() {
        zoom.setColorFilter(deactiveColor);
        erase.setColorFilter(deactiveColor);
        repair.setColorFilter(deactiveColor);
        magic.setColorFilter(deactiveColor);
        adjust.setColorFilter(activeColor);
        undo.setColorFilter(deactiveColor);
        mZoomTextView.setTextColor(blackColor);
        mEraseTextView.setTextColor(blackColor);
        mRepairTextView.setTextColor(blackColor);
        mMagicTextView.setTextColor(blackColor);
        mAdjustTextView.setTextColor(activeColor);
        mUndoTextView.setTextColor(blackColor);
        brush_layout.setVisibility(View.VISIBLE);
        seekbar_layout.setVisibility(View.VISIBLE);
        threshold_layout.setVisibility(View.GONE);
        dummyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Selects erase and closes every settings panel; the brush layout's visibility is left to the
     * caller.
     */
    private void activeErase() {
        zoom.setColorFilter(deactiveColor);
        erase.setColorFilter(activeColor);
        repair.setColorFilter(deactiveColor);
        magic.setColorFilter(deactiveColor);
        adjust.setColorFilter(deactiveColor);
        undo.setColorFilter(deactiveColor);
        mZoomTextView.setTextColor(blackColor);
        mEraseTextView.setTextColor(activeColor);
        mRepairTextView.setTextColor(blackColor);
        mMagicTextView.setTextColor(blackColor);
        mAdjustTextView.setTextColor(blackColor);
        mUndoTextView.setTextColor(blackColor);
        seekbar_layout.setVisibility(View.GONE);
        threshold_layout.setVisibility(View.GONE);
        dummyLayout.setVisibility(View.GONE);

    }

    /**
     * Selects magic and shows the threshold panel instead of the brush bars, with the dummy
     * overlay behind it to close it on tap.
     */
    private void activeMagic() {
        zoom.setColorFilter(deactiveColor);
        erase.setColorFilter(deactiveColor);
        repair.setColorFilter(deactiveColor);
        magic.setColorFilter(activeColor);
        adjust.setColorFilter(deactiveColor);
        undo.setColorFilter(deactiveColor);
        mZoomTextView.setTextColor(blackColor);
        mEraseTextView.setTextColor(blackColor);
        mRepairTextView.setTextColor(blackColor);
        mMagicTextView.setTextColor(activeColor);
        mAdjustTextView.setTextColor(blackColor);
        mUndoTextView.setTextColor(blackColor);
        threshold_layout.setVisibility(View.VISIBLE);
        seekbar_layout.setVisibility(View.GONE);
        dummyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Selects repair and closes every settings panel; ButtonClick shows the brush layout itself.
     */
    private void activeRepair() {
        zoom.setColorFilter(deactiveColor);
        erase.setColorFilter(deactiveColor);
        repair.setColorFilter(activeColor);
        magic.setColorFilter(deactiveColor);
        adjust.setColorFilter(deactiveColor);
        undo.setColorFilter(deactiveColor);
        mZoomTextView.setTextColor(blackColor);
        mEraseTextView.setTextColor(blackColor);
        mRepairTextView.setTextColor(activeColor);
        mMagicTextView.setTextColor(blackColor);
        mAdjustTextView.setTextColor(blackColor);
        mUndoTextView.setTextColor(blackColor);
        seekbar_layout.setVisibility(View.GONE);
        threshold_layout.setVisibility(View.GONE);
        dummyLayout.setVisibility(View.GONE);
    }

    /**
     * Selects undo and closes every settings panel; the undo itself is done by undo.
     */
    private void activeUndo() {
        zoom.setColorFilter(deactiveColor);
        erase.setColorFilter(deactiveColor);
        repair.setColorFilter(deactiveColor);
        magic.setColorFilter(deactiveColor);
        adjust.setColorFilter(deactiveColor);
        undo.setColorFilter(activeColor);
        mZoomTextView.setTextColor(blackColor);
        mEraseTextView.setTextColor(blackColor);
        mRepairTextView.setTextColor(blackColor);
        mMagicTextView.setTextColor(blackColor);
        mAdjustTextView.setTextColor(blackColor);
        mUndoTextView.setTextColor(activeColor);
        seekbar_layout.setVisibility(View.GONE);
        threshold_layout.setVisibility(View.GONE);
        dummyLayout.setVisibility(View.GONE);

    }

    /**
     * Selects zoom and closes every settings panel; the pan and zoom behaviour comes from
     * zoomenabled, not from this method.
     */
    private void activeZoom() {
        zoom.setColorFilter(activeColor);
        erase.setColorFilter(deactiveColor);
        repair.setColorFilter(deactiveColor);
        magic.setColorFilter(deactiveColor);
        adjust.setColorFilter(deactiveColor);
        undo.setColorFilter(deactiveColor);
        mZoomTextView.setTextColor(activeColor);
        mEraseTextView.setTextColor(blackColor);
        mRepairTextView.setTextColor(blackColor);
        mMagicTextView.setTextColor(blackColor);
        mAdjustTextView.setTextColor(blackColor);
        mUndoTextView.setTextColor(blackColor);
        seekbar_layout.setVisibility(View.GONE);
        threshold_layout.setVisibility(View.GONE);
        dummyLayout.setVisibility(View.GONE);
    }

    /**
     * Returns a new bitmap with bitmap drawn once at alpha opacity out of 255. Repair mode uses 40
     * or 50, so the guide shows the original at about 16 or 20 percent. The result is sized by
     * imageViewWidth and imageViewHeight rather than by the source.
     */
    private Bitmap adjustOpacity(Bitmap bitmap, int opacity) {
        Bitmap mutableBitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);
        Paint paint = new Paint();
        paint.setAlpha(opacity);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return mutableBitmap;
    }

    /**
     * Restarts magic mode after a reset: erasedbitmap becomes a fresh copy of original, all three
     * layer views are emptied, and a new MagicTool built on erasedbitmap is added to magic_layout,
     * so fills act on erasedbitmap itself.
     */
    private void applymagictool() {
        trans_iv.setImageBitmap(null);
        previousmode = 3;
        erasedbitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        pcanvas = new Canvas();
        pcanvas.setBitmap(erasedbitmap);
        pcanvas.drawBitmap(original, 0, 0, null);
        front_iv.setImageBitmap(null);
        back_iv.setImageBitmap(null);
        magic_layout.setVisibility(View.VISIBLE);
        magictool = new MagicTool(EraserActivity.this, erasedbitmap);
        magic_layout.addView(magictool);
    }

    /**
     * Draws a brush marker: a w by w bitmap holding a circle of radius r minus 2 at its centre,
     * outlined with a 2-pixel deactiveColor stroke or also filled, as style says. At the default
     * brushsize, createbrush(40, 20, STROKE) gives a 40-pixel square with a ring of radius 18.
     */
    private Bitmap createbrush(int w, int r, Paint.Style style) {
        Bitmap my_brush = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
        Bitmap mutableBitmap = my_brush.copy(my_brush.getConfig(), true);
        Canvas canvas = new Canvas(mutableBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(deactiveColor);
        paint.setStyle(style);
        paint.setStrokeWidth(2);
        // Pulling the radius in by 2 keeps the 2-pixel outline inside the bitmap when r is half of
        // w.
        canvas.drawCircle(w / 2, w / 2, r - 2, paint);
        return mutableBitmap;
    }

    /**
     * Copies the matrix's nine entries in row-major order; onTouch reads entries 0 and 4, the x
     * and y scale, and 2 and 5, the x and y translation.
     */
    public static float[] getMatrixValues(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    /**
     * Decodes the file at backImagePath in two passes. The first reads only the bounds, and a
     * missing or unreadable file returns null there. The second decodes every pixel as ARGB_8888
     * with no density scaling and no subsampling, and the result is copied into a mutable bitmap.
     */
    private Bitmap getResizedOriginalBitmap(String backImagePath) {
        Bitmap image = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            FileInputStream boundsStream = new FileInputStream(backImagePath);
            BitmapFactory.decodeStream(boundsStream, null, options);
            boundsStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return image;
        } catch (Exception e) {
            return image;
        }
        // Turning bounds-only decoding off makes the next decode return pixels; no inSampleSize is
        // set, so the image keeps its full resolution.
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        try {
            FileInputStream imageStream = new FileInputStream(backImagePath);
            image = BitmapFactory.decodeStream(imageStream, null, options);
            imageStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return image;
        } catch (IOException e) {
            e.printStackTrace();
        }
        image = image.copy(Bitmap.Config.ARGB_8888, true);
        return image;
    }

    /**
     * Rebuilds repair mode from the original after a reset. erasedbitmap, which the reset
     * recycled, becomes a fresh copy of the original on front_iv, repair_bitmap a fresh opaque
     * mask, and the original goes on trans_iv and back_iv with front_iv's display matrix so the
     * layers stay aligned.
     */
    private void repairImage() {
        erasedbitmap = original.copy(Bitmap.Config.ARGB_8888, true);
        front_iv.setImageBitmap(erasedbitmap);
        repair_bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        pcanvas = new Canvas();
        pcanvas.setBitmap(repair_bitmap);
        pcanvas.drawColor(Color.BLACK);
        pcanvas.drawBitmap(original, 0, 0, null);
        trans_iv.setImageBitmap(original);
        previousmode = 2;
        trans_iv.setScaleType(ImageView.ScaleType.MATRIX);
        trans_iv.setImageBitmapReset(original, true, front_iv.getDisplayMatrix());
        back_iv.setImageBitmap(original);
        back_iv.setImageBitmapReset(original, true, front_iv.getDisplayMatrix());
    }

    /**
     * Builds what back_iv shows in repair mode. src is drawn plainly, then dest with DST_OUT,
     * which keeps each src pixel at its alpha times one minus dest's alpha. With dest as the
     * repair mask, src shows only where strokes have cleared the mask: under opaque mask the pixel
     * comes out transparent, under cleared mask it is the full src pixel. Returns null if the
     * allocation runs out of memory.
     */
    private Bitmap repairbitmap(Bitmap src, Bitmap dest) {
        Bitmap result;
        try {
            result = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
            Canvas resultCanvas = new Canvas(result);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setFilterBitmap(false);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            resultCanvas.drawBitmap(src, 0, 0, null);
            resultCanvas.drawBitmap(dest, 0, 0, paint);
            paint.setXfermode(null);
        } catch (OutOfMemoryError o) {
            result = null;
        }
        return result;
    }

    /**
     * Shows the interstitial held by the application object if it has loaded, then clears the
     * application's reference, so the same ad is shown at most once.
     */
    private void showAd() {
        moPubInterstitial = ((CreateSDKApplication) getApplication()).getMoPubInterstitial();
        if (moPubInterstitial != null && moPubInterstitial.isReady()) {
            moPubInterstitial.show();
            ((CreateSDKApplication) getApplication()).setMoPubInterstitial(null);
        }
    }

    /**
     * Draws the finger's path as a chain of quadratic curves. Each segment runs from the last
     * midpoint, bends toward the previous point and ends halfway to the new one, and is drawn on
     * pcanvas at once before the path restarts there. Moving from (10, 10) to (16, 12) draws a
     * curve controlled by (10, 10) ending at (13, 11). Moves under 2 pixels on both axes leave mX
     * and mY alone, so jitter accumulates until it passes the tolerance.
     */
    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);

        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            tmpPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            pcanvas.drawPath(tmpPath, mPaint);
            tmpPath.reset();
            tmpPath.moveTo((x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }
    }

    /**
     * Starts a stroke at the given point; nothing is drawn until touch_move accepts a later point.
     */
    private void touch_start(float x, float y) {
        tmpPath.reset();
        tmpPath.moveTo(x, y);
        mX = x;
        mY = y;
    }

    /**
     * Drops the pending path, which only holds the restart point left by touch_move.
     */
    private void touch_up() {
        tmpPath.reset();
    }

    /**
     * Handles the toolbar. Each button is identified by its tag parsed as an integer; a missing or
     * non-numeric tag gives 0, which matches no case. Tags 1 to 8 mean reset, adjust, undo, done,
     * zoom, erase, repair and magic. The mode tags 6 to 8 compare the chosen mode with
     * previousmode and rebuild the layers only when they differ; every mode tag clears
     * zoomenabled.
     */
    public void ButtonClick(View view) {
        int i = 0;
        try {
            i = Integer.parseInt(view.getTag().toString());
        } catch (Exception e) {
        }
        switch (i) {
            case 1:
                seekbar_layout.setVisibility(View.GONE);
                threshold_layout.setVisibility(View.GONE);
                dummyLayout.setVisibility(View.GONE);
                showResetAlert();
                break;
            case 2:
                activeAdjust();
                if (currentmode == 3) {
                }
                break;
            case 3:
                activeUndo();
                undo();
                break;
            case 4:
                // Repeated taps start only one save task; onResume clears the flag when the user
                // returns from the next screen.
                if (!isErasorDoneClick) {
                    isErasorDoneClick = true;
                    new CreateFinalImageTask().execute();
                }
                break;
            case 5:
                activeZoom();
                // Zoom keeps the current mode and only lets touches pan and zoom. In magic mode
                // the fill result is first moved back onto front_iv and the MagicTool is removed,
                // because front_iv is the view that takes the pan and zoom gestures.
                if (!zoomenabled) {
                    switch (currentmode) {
                        case 1:
                            zoomenabled = true;
                            break;
                        case 2:
                            zoomenabled = true;
                            break;
                        case 3:
                            // From here erasedbitmap holds the fill result; the magic, erase and
                            // repair branches below rely on that when zoomenabled is set.
                            erasedbitmap = magictool.getimage();
                            pcanvas = new Canvas();
                            pcanvas.setBitmap(erasedbitmap);
                            pcanvas.drawBitmap(erasedbitmap, 0, 0, null);
                            threshold_layout.setVisibility(View.GONE);
                            front_iv.setImageBitmap(erasedbitmap);
                            front_iv.setImageBitmapReset(erasedbitmap, true, null);
                            magic_layout.removeAllViews();
                            magic_layout.setVisibility(View.GONE);
                            zoomenabled = true;
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 6:
                activeErase();
                brush_layout.setVisibility(View.VISIBLE);
                currentmode = 1;
                // Tapping erase while already erasing only turns zoom off.
                if (currentmode == previousmode) {
                    zoomenabled = false;
                    break;
                }

                // Leaving repair flattens the layers: back_iv's bitmap, holding the repaired
                // pixels, is drawn first and erasedbitmap over it, and the merged bitmap becomes
                // the new erasedbitmap. If either read fails, bmOverlay keeps whatever was drawn
                // before the failure.
                if (previousmode == 2) {
                    trans_iv.setImageBitmap(null);
                    Bitmap bmOverlay = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas1 = new Canvas();
                    canvas1.setBitmap(bmOverlay);
                    try {

                        Bitmap bitmap = ((BitmapDrawable) back_iv.getDrawable()).getBitmap();
                        if (bitmap != null) {
                            canvas1.drawBitmap(bitmap, 0, 0, null);
                        }
                        if (erasedbitmap != null) {
                            canvas1.drawBitmap(erasedbitmap, 0, 0, null);
                        }
                    } catch (NullPointerException e) {

                    } catch (OutOfMemoryError o) {
                    }

                    previousmode = 1;
                    erasedbitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
                    pcanvas = new Canvas();
                    pcanvas.setBitmap(erasedbitmap);
                    pcanvas.drawBitmap(bmOverlay, 0, 0, null);
                    front_iv.setImageBitmap(erasedbitmap);
                    // back_iv is emptied because its pixels now live in erasedbitmap; trans_iv was
                    // emptied above.
                    back_iv.setImageBitmap(null);

                } else if (previousmode == 3 && !zoomenabled) {
                    threshold_layout.setVisibility(View.GONE);
                    currentmode = 1;
                    previousmode = currentmode;
                    erasedbitmap = magictool.getimage();
                    magic_layout.removeAllViews();
                    magic_layout.setVisibility(View.GONE);
                    pcanvas = new Canvas();
                    pcanvas.setBitmap(erasedbitmap);
                    pcanvas.drawBitmap(erasedbitmap, 0, 0, null);
                    front_iv.setImageBitmap(erasedbitmap);
                    front_iv.setImageBitmapReset(erasedbitmap, true, null);
                } else if (previousmode == 3 && zoomenabled) {
                    threshold_layout.setVisibility(View.GONE);
                    currentmode = 1;
                    previousmode = currentmode;
                }

                zoomenabled = false;
                break;
            case 7:
                activeRepair();
                currentmode = 2;
                brush_layout.setVisibility(View.VISIBLE);
                if (currentmode == previousmode) {
                    zoomenabled = false;
                    break;
                }

                // From erase: the mask repair_bitmap starts opaque everywhere because of the black
                // fill, so repairbitmap(original, repair_bitmap) is fully transparent until
                // strokes clear the mask. trans_iv gets original at alpha 40 as a guide, and both
                // lower views take front_iv's current matrix so they line up with the zoomed front
                // layer.
                if (previousmode == 1) {
                    repair_bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
                    pcanvas = new Canvas();
                    pcanvas.setBitmap(repair_bitmap);
                    pcanvas.drawColor(Color.BLACK);
                    pcanvas.drawBitmap(original, 0, 0, null);
                    previousmode = 2;
                    Bitmap bitmap1 = adjustOpacity(original, 40);
                    trans_iv.setImageBitmap(bitmap1);
                    trans_iv.setScaleType(ImageView.ScaleType.MATRIX);
                    trans_iv.setImageBitmapReset(bitmap1, true, front_iv.getDisplayMatrix());
                    back_iv.setImageBitmap(repairbitmap(original, repair_bitmap));
                    back_iv.setImageBitmapReset(repairbitmap(original, repair_bitmap), true, front_iv.getDisplayMatrix());

                } else if (previousmode == 3 && !zoomenabled) {
                    threshold_layout.setVisibility(View.GONE);
                    currentmode = 2;
                    previousmode = currentmode;
                    erasedbitmap = magictool.getimage();
                    magic_layout.removeAllViews();
                    magic_layout.setVisibility(View.GONE);

                    repair_bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
                    pcanvas = new Canvas();
                    pcanvas.setBitmap(repair_bitmap);
                    pcanvas.drawColor(Color.BLACK);
                    pcanvas.drawBitmap(original, 0, 0, null);
                    Bitmap bitmap2 = adjustOpacity(original, 50);
                    trans_iv.setImageBitmap(bitmap2);
                    trans_iv.setImageBitmapReset(bitmap2, true, null);
                    back_iv.setImageBitmap(repairbitmap(original, repair_bitmap));
                    back_iv.setImageBitmapReset(repairbitmap(original, repair_bitmap), true, null);
                    front_iv.setImageBitmap(erasedbitmap);
                    front_iv.setImageBitmapReset(erasedbitmap, true, null);
                    magic_layout.removeAllViews();
                    magic_layout.setVisibility(View.GONE);
                } else if (previousmode == 3 && zoomenabled) {
                    threshold_layout.setVisibility(View.GONE);
                    Bitmap bitmap2 = adjustOpacity(original, 50);
                    trans_iv.setImageBitmap(bitmap2);
                    trans_iv.setImageBitmapReset(bitmap2, true, front_iv.getDisplayMatrix());
                    currentmode = 2;
                    previousmode = currentmode;
                    repair_bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
                    pcanvas = new Canvas();
                    pcanvas.setBitmap(repair_bitmap);
                    pcanvas.drawColor(Color.BLACK);
                    pcanvas.drawBitmap(original, 0, 0, null);
                    back_iv.setImageBitmap(repairbitmap(original, repair_bitmap));
                    back_iv.setImageBitmapReset(repairbitmap(original, repair_bitmap), true, front_iv.getDisplayMatrix());
                }

                zoomenabled = false;
                break;
            case 8:
                activeMagic();
                currentmode = 3;
                brush_layout.setVisibility(View.GONE);
                // Returning to magic after zooming in magic mode: erasedbitmap, set by case 5,
                // goes to a new MagicTool, and front_iv is emptied so only the tool's view shows
                // the image.
                if (currentmode == previousmode && zoomenabled) {
                    front_iv.setImageBitmap(null);
                    magic_layout.setVisibility(View.VISIBLE);
                    magictool = new MagicTool(EraserActivity.this, erasedbitmap);
                    magic_layout.addView(magictool);
                    zoomenabled = false;
                    break;
                }

                if (currentmode == previousmode && !zoomenabled) {
                    zoomenabled = false;
                    break;
                }

                // From repair, the layers are flattened as in the erase case, and the merged
                // bitmap goes to a new MagicTool.
                if (previousmode == 2) {
                    trans_iv.setImageBitmap(null);
                    Bitmap bmOverlay = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas1 = new Canvas();
                    canvas1.setBitmap(bmOverlay);
                    try {

                        Bitmap bitmap = ((BitmapDrawable) back_iv.getDrawable()).getBitmap();
                        if (bitmap != null) {
                            canvas1.drawBitmap(bitmap, 0, 0, null);
                        }
                        if (erasedbitmap != null) {
                            canvas1.drawBitmap(erasedbitmap, 0, 0, null);
                        }
                    } catch (NullPointerException e) {

                    } catch (OutOfMemoryError o) {
                    }

                    previousmode = 3;
                    erasedbitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
                    pcanvas = new Canvas();
                    pcanvas.setBitmap(erasedbitmap);
                    pcanvas.drawBitmap(bmOverlay, 0, 0, null);
                    front_iv.setImageBitmap(null);
                    back_iv.setImageBitmap(null);
                    magic_layout.setVisibility(View.VISIBLE);
                    magictool = new MagicTool(EraserActivity.this, erasedbitmap);
                    magic_layout.addView(magictool);

                } else if (previousmode == 1 && erasedbitmap != null) {
                    previousmode = 3;
                    front_iv.setImageBitmap(null);
                    magic_layout.removeAllViews();
                    magic_layout.setVisibility(View.VISIBLE);
                    magictool = new MagicTool(EraserActivity.this, erasedbitmap);
                    magic_layout.addView(magictool);
                }
                zoomenabled = false;
                break;
        }
    }

    // ///////////////////////////// ConfirmDialog /////////////////////////////////////////
    public void ConfirmDialog(String message) {

        // Reset dialog with the same steps as showResetAlert. It can't be dismissed by back or
        // an outside tap.
        final Dialog exit_dialog = new Dialog(this);
        exit_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        exit_dialog.setContentView(R.layout.custom_dialog);
        exit_dialog.setCancelable(false);

        TextView txtView = (TextView) exit_dialog.findViewById(R.id.pic_reset_txt);
        txtView.setText(message);

        TextView yes = (TextView) exit_dialog.findViewById(R.id.pic_dialog_yes);
        TextView no = (TextView) exit_dialog.findViewById(R.id.pic_dialog_no);

        yes.setText("Reset");
        no.setText("Cancel");

        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing is reset when no image was decoded, but the dialog is still dismissed.
                if (original != null) {
                    cursoroffset = 0;
                    brushsize = 30;
                    threshold_val = 20;
                    magic_layout.removeAllViews();
                    magic_layout.setVisibility(View.GONE);
                    threshold_seek.setProgress(threshold_val);
                    cursor_seek.setProgress(cursoroffset);
                    brush_seek.setProgress(brushsize);
                    brush_layout.setVisibility(View.VISIBLE);
                    globalBitmapValue = -1;
                    undoBitmap.clear();

                    if (erasedbitmap != null && !erasedbitmap.isRecycled()) {
                        erasedbitmap.recycle();
                        erasedbitmap = null;
                    }

                    if (repair_bitmap != null && !repair_bitmap.isRecycled()) {
                        repair_bitmap.recycle();
                        repair_bitmap = null;

                    }

                    if (magictoolbitmap != null && !magictoolbitmap.isRecycled()) {
                        magictoolbitmap.recycle();
                        magictoolbitmap = null;

                    }

                    if (currentmode == 1) {
                        erasedbitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
                        pcanvas = new Canvas();
                        pcanvas.setBitmap(erasedbitmap);
                        pcanvas.drawBitmap(original, 0, 0, null);
                        bitmapStack(Bitmap.createBitmap(erasedbitmap));
                        zoomenabled = false;
                        currentmode = 1;
                        previousmode = currentmode;
                        front_iv.setImageBitmap(erasedbitmap);
                        front_iv.setImageBitmapReset(erasedbitmap, true, null);
                        back_iv.setImageBitmap(null);
                        back_iv.setImageBitmapReset(null, true, null);
                        trans_iv.setImageBitmap(null);
                        trans_iv.setImageBitmapReset(null, true, null);

                    } else if (currentmode == 2) {
                        repairImage();
                    } else if (currentmode == 3) {
                        applymagictool();
                    }

                    cursorpoint.setImageBitmap(createbrush(30, 15, Paint.Style.STROKE));
                    fingerpoint.setImageBitmap(createbrush(30, 10, Paint.Style.FILL_AND_STROKE));
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);

                    layoutParams.leftMargin = screenwidth / 2;
                    layoutParams.topMargin = screenheight / 2;
                    fingerpoint.setLayoutParams(layoutParams);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = screenwidth / 2;
                    params.topMargin = screenheight / 2;
                    cursorpoint.setLayoutParams(params);
                }
                exit_dialog.dismiss();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exit_dialog.dismiss();
            }
        });

        exit_dialog.show();
    }

    /**
     * Writes bmp as a PNG named imageName.png in a Juxta folder on external storage, replacing any
     * older file of that name, and returns the path. The path is returned even when writing
     * failed, so callers check that the file exists, as CreateFinalImageTask does. PNG is
     * lossless, so quality has no effect on the output.
     */
    public String StoreByteImage(String imageName, int quality, Bitmap bmp) {
        String outputfilepath = android.os.Environment.getExternalStorageDirectory().toString() + "/Juxta/";
        outputfilepath = outputfilepath + imageName + ".png";
        File file = new File(android.os.Environment.getExternalStorageDirectory().toString() + "/Juxta/");
        file.mkdirs();
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bos = null;
        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 5;
            file = new File(outputfilepath);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                file.delete();
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            fileOutputStream = new FileOutputStream(file);

            bos = new BufferedOutputStream(fileOutputStream);
            try {
                // A null bmp throws here; the exception is swallowed and the stream is still
                // closed, leaving an empty file.
                bmp.compress(Bitmap.CompressFormat.PNG, quality, bos);
                bos.flush();
            } catch (java.lang.NullPointerException e) {
            } finally {
                bos.close();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return outputfilepath;
    }

    /**
     * Pushes a snapshot and keeps at most six. With six entries and globalBitmapValue 5, a push
     * raises it to 6, the size check recycles and removes element 0, and it returns to 5. If
     * memory runs out, the history is cleared and only bmp is kept, at index 0.
     */
    public void bitmapStack(Bitmap bmp) {
        try {
            globalBitmapValue++;
            undoBitmap.push(bmp);
            if (undoBitmap.size() > 6) {
                undoBitmap.elementAt(0).recycle();
                undoBitmap.removeElementAt(0);
                globalBitmapValue--;
            }
        } catch (OutOfMemoryError e) {
            Toast.makeText(getApplicationContext(), "Insufficient memory, please free some memory space", Toast.LENGTH_SHORT).show();
            undoBitmap.clear();
            globalBitmapValue = -1;
            undoBitmap.push(bmp);
            globalBitmapValue++;
            Runtime.getRuntime().gc();
            System.gc();
        }
    }

    /**
     * Asks before discarding all edits, then rebuilds the working bitmaps from original for the
     * current mode, so the user stays in that mode. ConfirmDialog runs the same steps from a
     * custom dialog.
     */
    public void showResetAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Do you want to reset?");
        builder.setMessage("You will loose all of your changes!!").setPositiveButton("Reset", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Nothing is reset when no image was decoded.
                if (original != null) {
                    cursoroffset = 0;
                    brushsize = 30;
                    threshold_val = 20;
                    magic_layout.removeAllViews();
                    magic_layout.setVisibility(View.GONE);
                    // setProgress calls onProgressChanged when the value changes, and that adds 5,
                    // so if brush_seek was elsewhere brushsize ends up 35 and mPaint's stroke
                    // width follows it.
                    threshold_seek.setProgress(threshold_val);
                    cursor_seek.setProgress(cursoroffset);
                    brush_seek.setProgress(brushsize);
                    brush_layout.setVisibility(View.VISIBLE);
                    globalBitmapValue = -1;
                    // Clearing the history and setting the index to -1 lets the erase branch push
                    // a fresh first snapshot at index 0.
                    undoBitmap.clear();

                    // The old bitmaps are recycled before new ones are made. In magic mode
                    // magictoolbitmap may be the same object as erasedbitmap, and the isRecycled
                    // check then skips the second recycle.
                    if (erasedbitmap != null && !erasedbitmap.isRecycled()) {
                        erasedbitmap.recycle();
                        erasedbitmap = null;
                    }

                    if (repair_bitmap != null && !repair_bitmap.isRecycled()) {
                        repair_bitmap.recycle();
                        repair_bitmap = null;

                    }

                    if (magictoolbitmap != null && !magictoolbitmap.isRecycled()) {
                        magictoolbitmap.recycle();
                        magictoolbitmap = null;

                    }

                    // Erase restarts with a copy of original on front_iv and both lower layers
                    // emptied; repair and magic are rebuilt by repairImage and applymagictool.
                    if (currentmode == 1) {
                        erasedbitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
                        pcanvas = new Canvas();
                        pcanvas.setBitmap(erasedbitmap);
                        pcanvas.drawBitmap(original, 0, 0, null);
                        bitmapStack(Bitmap.createBitmap(erasedbitmap));
                        zoomenabled = false;
                        currentmode = 1;
                        previousmode = currentmode;
                        front_iv.setImageBitmap(erasedbitmap);
                        front_iv.setImageBitmapReset(erasedbitmap, true, null);
                        back_iv.setImageBitmap(null);
                        back_iv.setImageBitmapReset(null, true, null);
                        trans_iv.setImageBitmap(null);
                        trans_iv.setImageBitmapReset(null, true, null);

                    } else if (currentmode == 2) {
                        repairImage();
                    } else if (currentmode == 3) {
                        applymagictool();
                    }

                    // The markers go back to 30-pixel icons with their top-left corners at the
                    // screen centre; the next touch moves them to the finger.
                    cursorpoint.setImageBitmap(createbrush(30, 15, Paint.Style.STROKE));
                    fingerpoint.setImageBitmap(createbrush(30, 10, Paint.Style.FILL_AND_STROKE));
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);

                    layoutParams.leftMargin = screenwidth / 2;
                    layoutParams.topMargin = screenheight / 2;
                    fingerpoint.setLayoutParams(layoutParams);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = screenwidth / 2;
                    params.topMargin = screenheight / 2;
                    cursorpoint.setLayoutParams(params);

                }
                dialog.cancel();
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Composes the bitmap that gets saved, at original's size, from what the current mode shows:
     * front_iv's bitmap in erase mode, back_iv's repaired pixels under front_iv's in repair mode,
     * and the MagicTool result in magic mode, or erasedbitmap once zoom has taken it over. Errors,
     * including running out of memory, are swallowed, so the output can come back transparent.
     */
    public Bitmap createFinalImage() {
        Bitmap output = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas();
        canvas1.setBitmap(output);

        switch (currentmode) {
            case 1:
                try {
                    Bitmap bitmap = ((BitmapDrawable) front_iv.getDrawable()).getBitmap();
                    if (bitmap != null) {
                        canvas1.drawBitmap(bitmap, 0, 0, null);
                    }
                } catch (OutOfMemoryError o) {
                } catch (Exception e) {
                }

                break;
            case 2:
                try {
                    Bitmap imagebackBitmap = ((BitmapDrawable) back_iv.getDrawable()).getBitmap();
                    Bitmap imagefrontBitmap = ((BitmapDrawable) front_iv.getDrawable()).getBitmap();
                    if (imagebackBitmap != null) {
                        canvas1.drawBitmap(imagebackBitmap, 0, 0, null);
                    }
                    if (imagefrontBitmap != null) {
                        canvas1.drawBitmap(imagefrontBitmap, 0, 0, null);
                    }
                } catch (NullPointerException e) {

                } catch (OutOfMemoryError e) {
                }
                break;
            case 3:
                try {
                    if (zoomenabled) {
                        if (erasedbitmap != null) {
                            canvas1.drawBitmap(erasedbitmap, 0, 0, null);
                        }

                    } else {
                        Bitmap bitmap = magictool.getimage();
                        if (bitmap != null) {
                            canvas1.drawBitmap(bitmap, 0, 0, null);
                        }
                    }

                } catch (NullPointerException e) {

                } catch (Exception e) {

                }
                break;
        }

        return output;
    }

    /**
     * Removes the MediaStore Files entry whose data column matches the file. The canonical path is
     * tried first, or the absolute path if it can't be resolved; the absolute path is tried again
     * only when nothing was deleted and it differs from the canonical one.
     */
    @SuppressLint("NewApi")
    public void deleteFileFromMediaStore(final ContentResolver contentResolver, final File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        final Uri uri = MediaStore.Files.getContentUri("external");
        final int result = contentResolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }

    /**
     * Shows the latest stroke after each drawing event: erase mode re-sets erasedbitmap on
     * front_iv, and repair mode rebuilds back_iv's bitmap from the mask. Magic mode is not handled
     * here, since MagicTool invalidates itself.
     */
    public void drawmode() {
        switch (currentmode) {
            case 1:
                front_iv.setImageBitmap(erasedbitmap);
                break;
            case 2:
                back_iv.setImageBitmap(repairbitmap(original, repair_bitmap));
                break;
        }
    }

    /**
     * Sets up the animated ad button. GifLoadTask loads the GIF asset, and its onPostExecute hands
     * the bytes to the view and starts the animation. The frame listener returns each frame
     * unchanged, and a tap goes to onClick, which opens the native ad dialog.
     */
    void initDialogGifView() {
        adAnimationView = (EditorMasterGifImageView) findViewById(R.id.adtextersor);
        adAnimationView.setOnClickListener(this);
        adAnimationView.setOnFrameAvailable(new EditorMasterGifImageView.FrameAvailableListener() {

            @Override
            public Bitmap onFrameAvailable(Bitmap bitmap) {

                return bitmap;
            }
        });

        new GifLoadTask(this) {
            @Override
            protected void onPostExecute(byte[] bytes) {
                adAnimationView.setBytes(bytes);
                adAnimationView.startAnimation();
            }
        }.execute("adds_gif_panda.gif");
    }

    /**
     * Prepares the eraser paint and the first working state; original, imageViewWidth and
     * imageViewHeight must be set before it runs, as onCreate does.
     */
    public void initFunction() {
        mPaint = new Paint();
        // Alpha 0 with DST_IN multiplies each covered destination pixel's alpha by 0, so a stroke
        // clears pixels to transparent instead of painting colour; on the repair mask the same
        // paint clears the mask. The blur mask softens the stroke's coverage, so pixels at its
        // edge only partly fade.
        mPaint.setAlpha(0);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(brushsize);
        mPaint.setFilterBitmap(true);
        mPaint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));

        tmpPath = new Path();
        erasedbitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        pcanvas = new Canvas();
        pcanvas.setBitmap(erasedbitmap);
        pcanvas.drawBitmap(original, 0, 0, null);
        // The untouched image becomes undo entry 0, the state undo stops at.
        bitmapStack(Bitmap.createBitmap(erasedbitmap));
    }

    /**
     * Opens a full-screen dialog and requests one native ad into it. The three renderers share one
     * ViewBinder that maps the ad's title, body, images, call-to-action and privacy icon onto
     * blur_native_ad_list_item, and the request asks for title, text, main image and icon. The
     * dialog appears at once; each call builds a new dialog and request.
     */
    void initNativeAddsDialog() {
        nativeAdsDialog = new Dialog(this, R.style.MY_DIALOG);
        nativeAdsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        nativeAdsDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        nativeAdsDialog.setContentView(R.layout.nativeadds_view_ly);

        moPubNativeListener = new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                LinearLayout mAdFrame = (LinearLayout) nativeAdsDialog.findViewById(R.id.nativeAdContainer);
                // The container is emptied first, so a later load replaces the earlier ad instead
                // of stacking under it.
                mAdFrame.removeAllViews();
                View adView = nativeAd.createAdView(EraserActivity.this, mAdFrame);
                nativeAd.renderAdView(adView);
                nativeAd.prepare(adView);
                mAdFrame.addView(adView);
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                Toast.makeText(getApplicationContext(), errorCode + "", Toast.LENGTH_SHORT).show();

            }
        };

        String adunitId = "YOUR_MOPUB_NATIVE_AD_UNIT_ID";
        mMoPubNative = new MoPubNative(this, adunitId, moPubNativeListener);
        viewBinder = new ViewBinder.Builder(R.layout.blur_native_ad_list_item).mainImageId(R.id.blur_nativeAdMedia).iconImageId(R.id.blur_nativeAdIcon)
                .titleId(R.id.blur_nativeAdTitle).textId(R.id.blur_nativeAdBody).callToActionId(R.id.blur_nativeAdCallToAction)
                .privacyInformationIconImageId(R.id.blur_privacyInformationAd).build();

        final MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(viewBinder);
        FacebookAdRenderer facebookAdRenderer = new FacebookAdRenderer(viewBinder);
        GooglePlayServicesAdRenderer googlePlayServicesAdRenderer = new GooglePlayServicesAdRenderer(viewBinder);

        mMoPubNative.registerAdRenderer(moPubStaticNativeAdRenderer);
        mMoPubNative.registerAdRenderer(facebookAdRenderer);
        mMoPubNative.registerAdRenderer(googlePlayServicesAdRenderer);

        Location myLocation = new Location("example_location");
        myLocation.setLatitude(22.0);
        myLocation.setLongitude(84.0);
        myLocation.setAccuracy(100);

        EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(RequestParameters.NativeAdAsset.TITLE,
                RequestParameters.NativeAdAsset.TEXT, RequestParameters.NativeAdAsset.MAIN_IMAGE, RequestParameters.NativeAdAsset.ICON_IMAGE);

        RequestParameters requestParameters = new RequestParameters.Builder().keywords("gender:m,age:27").location(myLocation).desiredAssets(desiredAssets)
                .build();
        mMoPubNative.makeRequest(requestParameters);
        nativeAdsDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_left_right;
        nativeAdsDialog.show();
    }

    /**
     * Leaving with back deletes the input file: through MediaStore from API 16, directly below
     * that. Any failure, including a null imageUri, is ignored so back still proceeds.
     */
    @Override
    public void onBackPressed() {
        try {
            File mFile = new File(imageUri.getPath());
            if (mFile.exists()) {
                if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN) {
                    deleteFileFromMediaStore(getApplicationContext().getContentResolver(), mFile);
                } else {
                    mFile.delete();
                }
            }
        } catch (Exception e) {
        }
        super.onBackPressed();
    }

    /**
     * Only the GIF ad view and the request popup use this listener; each tap opens a new native ad
     * dialog.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.adtextersor || v.getId() == R.id.popupButtonErasor) {
            initNativeAddsDialog();
        }
    }

    /**
     * Builds the screen in a fixed order: views are looked up and listeners attached, then the
     * image is decoded from the intent's data Uri, and only if it decodes are the working bitmaps,
     * markers, layout tweaks and ad popup set up. With no image, front_iv gets no touch listener,
     * so no strokes can be drawn.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eraser);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        magic_layout = (RelativeLayout) findViewById(R.id.magictool_layout);
        magic_layout.setVisibility(View.GONE);
        back_iv = (ImageViewTouchAndDraw) findViewById(R.id.back_iv);
        front_iv = (ImageViewTouchAndDraw) findViewById(R.id.front_iv);
        trans_iv = (ImageViewTouchAndDraw) findViewById(R.id.trans_iv);
        dummyLayout = (RelativeLayout) findViewById(R.id.dummy_view);

        mContext = this;
        // Created here but loaded only when home is pressed, so it can be ready when onResume runs
        // on return.
        homePressInterstitial = new MoPubInterstitial(this, "YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID");
        showAd();

        front_iv.setBackgroundColor(Color.TRANSPARENT);
        fingerpoint = (ImageView) findViewById(R.id.fingerpoint);
        cursorpoint = (ImageView) findViewById(R.id.cursorpoint);

        cursor_seek = (SeekBar) findViewById(R.id.cursor_seek);
        brush_seek = (SeekBar) findViewById(R.id.brush_size);
        // On a 1080-pixel-wide screen the brush bar runs 0 to 180, so brushsize runs 5 to 185, and
        // the cursor bar runs 0 to 216.
        brush_seek.setMax(screenwidth / 6);
        cursor_seek.setMax(screenwidth / 5);
        seekbar_layout = (LinearLayout) findViewById(R.id.seek_bars);
        // The transparent overlay behind the settings panels: a tap anywhere on it closes
        // whichever panel is open and hides the overlay.
        dummyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (seekbar_layout.getVisibility() == View.VISIBLE)
                    seekbar_layout.setVisibility(View.GONE);
                if (threshold_layout.getVisibility() == View.VISIBLE)
                    threshold_layout.setVisibility(View.GONE);
                dummyLayout.setVisibility(View.GONE);
            }
        });
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                ((CreateSDKApplication) getApplication()).setHomePressed(true);
                homePressInterstitial.load();
            }

            @Override
            public void onHomeLongPressed() {

            }
        });
        mHomeWatcher.startWatch();
        repair = (ImageView) findViewById(R.id.repair_button);
        reset = (FloatingActionButton) findViewById(R.id.reset_fab);
        magic = (ImageView) findViewById(R.id.magic_button);
        zoom = (ImageView) findViewById(R.id.zoom_button);
        done = (FloatingActionButton) findViewById(R.id.erasor_done_fab);
        undo = (ImageView) findViewById(R.id.undo_button);
        erase = (ImageView) findViewById(R.id.erase_button);
        adjust = (ImageView) findViewById(R.id.adjust_button);
        mZoomTextView = (TextView) findViewById(R.id.text_zoomtxt);
        mEraseTextView = (TextView) findViewById(R.id.text_erasetxt);
        mRepairTextView = (TextView) findViewById(R.id.text_repairtxt);
        mMagicTextView = (TextView) findViewById(R.id.text_magictxt);
        mAdjustTextView = (TextView) findViewById(R.id.text_adjusttxt);
        mUndoTextView = (TextView) findViewById(R.id.text_undotxt);
        activeColor = ContextCompat.getColor(this, R.color.activeColor);
        deactiveColor = ContextCompat.getColor(this, R.color.deactiveColor);
        blackColor = ContextCompat.getColor(this, R.color.black);
        eraseBottomBarLayout = (LinearLayout) findViewById(R.id.erasorBottomBar);
        seekbar_layout.setVisibility(View.INVISIBLE);
        cursor_seek.setOnSeekBarChangeListener(this);
        brush_seek.setOnSeekBarChangeListener(this);

        threshold_layout = (LinearLayout) findViewById(R.id.threshold_layout);
        threshold_layout.setVisibility(View.INVISIBLE);
        threshold_seek = (SeekBar) findViewById(R.id.threshold_seek);
        brush_layout = (RelativeLayout) findViewById(R.id.brush_layout);
        brush_layout.setVisibility(View.VISIBLE);
        threshold_seek.setOnSeekBarChangeListener(this);

        currentapiVersion = android.os.Build.VERSION.SDK_INT;
        try {
            // The intent's data Uri supplies the image; its path is opened as a plain file path by
            // getResizedOriginalBitmap, and any failure leaves original null.
            if (imageUri == null) {
                imageUri = this.getIntent().getData();
            }

            if (imageUri != null) {
                String imagePath = imageUri.getPath();
                if (imagePath != null) {
                    original = getResizedOriginalBitmap(imagePath);
                }
            }

        } catch (Exception e) {
        }
        // The working size is the image's own pixel size, not the view's, which is why onTouch
        // maps screen points into bitmap space.
        if (original != null) {
            imageViewWidth = original.getWidth();
            imageViewHeight = original.getHeight();
            initFunction();

            front_iv.setImageBitmap(erasedbitmap);
            front_iv.setImageBitmapReset(erasedbitmap, true, null);
            front_iv.setOnTouchListener(this);
            // At the default brushsize the cursor marker is a 40-pixel ring of radius 18 and the
            // finger marker a filled circle of radius 8.
            cursorpoint.setImageBitmap(createbrush(brushsize, brushsize / 2, Paint.Style.STROKE));
            fingerpoint.setImageBitmap(createbrush(brushsize, 10, Paint.Style.FILL_AND_STROKE));

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = screenwidth / 2;
            layoutParams.topMargin = screenheight / 2;
            fingerpoint.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = screenwidth / 2;
            params.topMargin = screenheight / 2 - cursoroffset;
            cursorpoint.setLayoutParams(params);
            // Runs once after the first layout, when the bottom bar has a measured width, and then
            // removes itself, using the older removal method below API 16. With a bar 200 pixels
            // wide on a 1080-pixel screen, both floating buttons get a right margin of -50 and
            // both settings panels become 580 pixels wide.
            eraseBottomBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        eraseBottomBarLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        eraseBottomBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    int width = eraseBottomBarLayout.getMeasuredWidth();
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) done.getLayoutParams();
                    lp.rightMargin = -width / 4;
                    done.setLayoutParams(lp);
                    ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams) reset.getLayoutParams();
                    lp2.rightMargin = -width / 4;
                    reset.setLayoutParams(lp2);
                    ViewGroup.MarginLayoutParams lp1 = (ViewGroup.MarginLayoutParams) seekbar_layout.getLayoutParams();
                    lp1.width = screenwidth - (int) (width * 2.5f);
                    seekbar_layout.setLayoutParams(lp1);
                    ViewGroup.MarginLayoutParams lp3 = (ViewGroup.MarginLayoutParams) threshold_layout.getLayoutParams();
                    lp3.width = screenwidth - (int) (width * 2.5f);
                    threshold_layout.setLayoutParams(lp3);

                }
            });
            requestPopup = (LinearLayout) findViewById(R.id.popupButtonErasor);
            requestPopup.setEnabled(true);
            requestPopup.setOnClickListener(this);
            initDialogGifView();
            activeErase();
        }
        display = getWindowManager().getDefaultDisplay();
    }

    /**
     * Recycles every bitmap the activity still holds, including each undo snapshot, then releases
     * the home-press interstitial and stops the home watcher. Each bitmap is checked with
     * isRecycled first because fields can share one bitmap, such as erasedbitmap and
     * magictoolbitmap in magic mode.
     */
    @Override
    protected void onDestroy() {

        if (original != null && !original.isRecycled()) {
            original.recycle();
            original = null;
            System.gc();
        }
        if (erasedbitmap != null && !erasedbitmap.isRecycled()) {
            erasedbitmap.recycle();
            erasedbitmap = null;
            System.gc();
        }
        if (repair_bitmap != null && !repair_bitmap.isRecycled()) {
            repair_bitmap.recycle();
            repair_bitmap = null;
            System.gc();
        }
        if (magictoolbitmap != null && !magictoolbitmap.isRecycled()) {
            magictoolbitmap.recycle();
            magictoolbitmap = null;
            System.gc();
        }
        for (int i = 0; i < undoBitmap.size(); i++) {
            Bitmap bmp = undoBitmap.get(i);
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
            bmp = null;
        }
        undoBitmap.clear();
        globalBitmapValue = -1;
        homePressInterstitial.destroy();
        mHomeWatcher.stopWatch();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Applies the three seek bars. Threshold and brush size add 5 to the progress, so progress 35
     * gives a threshold of 40. The cursor bar re-places both markers around the last touch point,
     * with the cursor marker lifted by the new offset. A new brush size rebuilds both marker
     * bitmaps and the eraser's stroke width.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        switch (seekBar.getId()) {
            case R.id.threshold_seek:

                threshold_val = progress + 5;

                break;
            case R.id.cursor_seek:

                cursoroffset = progress;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // With the last touch at (300, 600), brushsize 40 and offset 80, the cursor
                // marker's corner goes to (280, 500) and the finger marker's to (280, 580).
                layoutParams.leftMargin = (int) (startX - brushsize / 2);
                layoutParams.topMargin = (int) (startY - brushsize / 2 - cursoroffset);
                cursorpoint.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = (int) (startX - brushsize / 2);
                params.topMargin = (int) (startY - brushsize / 2);
                fingerpoint.setLayoutParams(params);
                break;
            case R.id.brush_size:
                brushsize = progress + 5;
                cursorpoint.setImageBitmap(createbrush(brushsize, brushsize / 2, Paint.Style.STROKE));
                fingerpoint.setImageBitmap(createbrush(brushsize, 10, Paint.Style.FILL_AND_STROKE));
                mPaint.setStrokeWidth(brushsize);
                break;

            default:
                break;
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads back the Uri that onSaveInstanceState stored under the same key.
        imageUri = savedInstanceState.getParcelable("originaluri");
    }

    /**
     * True while touches pan and zoom the layers instead of drawing; the zoom button sets it and
     * every mode button clears it.
     */
    boolean zoomenabled = false;

    /**
     * If home was pressed while this screen was up, shows the interstitial loaded at that moment,
     * once. Also re-enables the done button so the image can be saved again.
     */
    @Override
    protected void onResume() {

        super.onResume();
        if (((CreateSDKApplication) getApplication()).isHomePressed()) {
            ((CreateSDKApplication) getApplication()).setHomePressed(false);
            if (homePressInterstitial.isReady())
                homePressInterstitial.show();
        }
        isErasorDoneClick = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the image Uri across recreation under the key originaluri.
        outState.putParcelable("originaluri", imageUri);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Releasing the threshold seek resets the MagicTool path. The new tolerance applies to the
        // next fill, because FloodFillTask reads threshold_val when it runs.
        switch (seekBar.getId()) {

            case R.id.threshold_seek:
                magictool.clear();
                magic_layout.invalidate();
                break;

            default:
                break;
        }
    }

    /**
     * Set by the done button and cleared in onResume, so only one save task runs per visit to this
     * screen.
     */
    private boolean isErasorDoneClick = false;

    /**
     * Handles touches on front_iv, the only view given this listener. One finger with zoom off
     * draws: the point is mapped into bitmap space through pcanvas's matrix, the stroke lands
     * cursoroffset above the finger, both markers follow, and release queues an UndoImage
     * snapshot. Two fingers or zoom on pan and zoom instead, returning whatever the view's own
     * onTouchEvent returns.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        boolean flag = true;

        ImageViewTouchAndDraw view = (ImageViewTouchAndDraw) v;
        view.setScaleType(ImageView.ScaleType.MATRIX);
        front_iv.setScaleType(ImageView.ScaleType.MATRIX);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        if (!(zoomenabled) && event.getPointerCount() == 1) {
            fingerpoint.setVisibility(View.VISIBLE);

            if (currentmode != 3) {
                // map touch coordinates into bitmap space for the drawing canvas
                Matrix invert = new Matrix();
                Matrix m = new Matrix(view.getImageMatrix());
                invert.reset();
                float[] mValues = getMatrixValues(m);
                m.invert(m);
                float[] invertedValues = getMatrixValues(m);
                // Only scale and translation are used: a screen point (x, y) becomes ((x - tx) /
                // sx, (y - ty) / sy). With tx 100, ty 50 and a scale of 2, a touch at (300, 250)
                // lands on bitmap pixel (100, 100).
                invert.postTranslate(-mValues[2], -mValues[5]);
                invert.postScale(invertedValues[0], invertedValues[4]);
                // Set on every event because the user may have zoomed or panned since the last
                // stroke.
                pcanvas.setMatrix(invert);
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    startX = event.getX();
                    startY = event.getY();
                    if (currentmode != 3) {
                        // The stroke point is lifted by cursoroffset, which puts it at the centre
                        // of the cursor marker placed below.
                        touch_start(startX, startY - cursoroffset);
                    }
                    // Subtracting half the brush size puts each marker's centre on its point: the
                    // finger marker on the finger, the cursor marker on the stroke point.
                    layoutParams.leftMargin = (int) (startX - brushsize / 2);
                    layoutParams.topMargin = (int) (startY - brushsize / 2);
                    fingerpoint.setLayoutParams(layoutParams);
                    params.leftMargin = (int) (startX - brushsize / 2);
                    params.topMargin = (int) (startY - brushsize / 2 - cursoroffset);
                    cursorpoint.setLayoutParams(params);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    startX = event.getX();
                    startY = event.getY();
                    if (currentmode != 3) {
                        touch_move(startX, startY - cursoroffset);
                    }
                    layoutParams.leftMargin = (int) (startX - brushsize / 2);
                    layoutParams.topMargin = (int) (startY - brushsize / 2);
                    fingerpoint.setLayoutParams(layoutParams);
                    params.leftMargin = (int) (startX - brushsize / 2);
                    params.topMargin = (int) (startY - brushsize / 2 - cursoroffset);
                    cursorpoint.setLayoutParams(params);
                    break;
                }
                case MotionEvent.ACTION_UP:
                    if (currentmode != 3) {
                        touch_up();
                    }
                    // Each release queues a snapshot of the current state for undo, including in
                    // magic mode, where no stroke is drawn here.
                    new UndoImage().execute();
                    break;
            }

            if (currentmode != 3) {
                drawmode();
            }
        } else {
            // Pan and zoom. In repair mode the event also goes to back_iv and trans_iv, so all
            // three layers get the same gesture and stay aligned with front_iv; an
            // IllegalArgumentException from the views is ignored.
            flag = false;
            try {
                if (currentmode == 1 || currentmode == 3) {
                    ((ImageViewTouchAndDraw) front_iv).setDrawMode(ImageViewTouchAndDraw.DrawMode.IMAGE);
                } else if (currentmode == 2) {
                    ((ImageViewTouchAndDraw) back_iv).setDrawMode(ImageViewTouchAndDraw.DrawMode.IMAGE);
                    ((ImageViewTouchAndDraw) front_iv).setDrawMode(ImageViewTouchAndDraw.DrawMode.IMAGE);
                    ((ImageViewTouchAndDraw) trans_iv).setDrawMode(ImageViewTouchAndDraw.DrawMode.IMAGE);
                    back_iv.onTouchEvent(event);
                    trans_iv.onTouchEvent(event);
                }
                flag = view.onTouchEvent(event);
            } catch (IllegalArgumentException e) {
            }
        }

        return flag;
    }

    /**
     * Swaps two bottom panels: viewhide slides down by the bottom bar's height over 500 ms, and
     * when that ends it is hidden, viewshow is made visible and slides up over 500 ms. fillAfter
     * keeps each view at its end position once its animation finishes.
     */
    public void showBottomLayout(final View viewshow, final View viewhide) {
        TranslateAnimation animatein = new TranslateAnimation(0, 0, eraseBottomBarLayout.getHeight(), 0);
        animatein.setFillAfter(true);
        animatein.setDuration(500);
        final TranslateAnimation animateout = new TranslateAnimation(0f, 0f, 0f, eraseBottomBarLayout.getHeight());
        animateout.setDuration(500);
        animateout.setFillAfter(true);

        viewhide.startAnimation(animateout);

        animateout.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewhide.clearAnimation();
                viewhide.setVisibility(View.INVISIBLE);
                viewshow.setVisibility(View.VISIBLE);
                viewshow.startAnimation(animatein);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Steps back one snapshot. The top of undoBitmap is the state shown now, so undo pops it, pops
     * the entry below, applies that entry to the current mode, and pushes it back so it becomes
     * the new top. With [A, B, C] and index 2, undo shows B and leaves [A, B] with index 1. At
     * index 0 only a toast appears; a negative index with entries left is just set to 0.
     */
    public void undo() {
        Bitmap bmp = null;
        if (!(undoBitmap.isEmpty())) {
            if (globalBitmapValue < 0) {
                globalBitmapValue = 0;
            } else if (globalBitmapValue != 0) {
                undoBitmap.pop();
                try {
                    bmp = undoBitmap.pop();
                    globalBitmapValue = globalBitmapValue - 1;
                    if (erasedbitmap != null && !erasedbitmap.isRecycled()) {
                        erasedbitmap.recycle();
                        erasedbitmap = null;
                        System.gc();
                    }
                    switch (currentmode) {
                        case 1:
                            erasedbitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
                            pcanvas = new Canvas();
                            pcanvas.setBitmap(erasedbitmap);
                            pcanvas.drawBitmap(bmp, 0, 0, null);
                            front_iv.setImageBitmap(erasedbitmap);
                            break;

                        // Repair mode takes the snapshot, which already merges repaired pixels
                        // into the erased image, as the new erasedbitmap and restarts the mask as
                        // opaque, so back_iv shows nothing until strokes are painted again.
                        case 2:
                            erasedbitmap = bmp.copy(bmp.getConfig(), true);
                            front_iv.setImageBitmap(erasedbitmap);
                            repair_bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
                            pcanvas = new Canvas();
                            pcanvas.setBitmap(repair_bitmap);
                            pcanvas.drawColor(Color.BLACK);
                            pcanvas.drawBitmap(original, 0, 0, null);

                            back_iv.setImageBitmap(repairbitmap(original, repair_bitmap));
                            break;

                        // Magic mode without zoom gives MagicTool a mutable copy, so later fills
                        // never touch the stored snapshot; with zoom on, the snapshot goes to
                        // front_iv as in erase mode.
                        case 3:
                            if (!zoomenabled) {
                                magictool.setimage(bmp.copy(bmp.getConfig(), true));
                                magictool.invalidate();
                                magic_layout.invalidate();
                            } else {
                                erasedbitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
                                pcanvas = new Canvas();
                                pcanvas.setBitmap(erasedbitmap);
                                pcanvas.drawBitmap(bmp, 0, 0, null);
                                front_iv.setImageBitmap(erasedbitmap);
                            }
                            break;

                        default:
                            break;
                    }
                } catch (Exception e) {
                } catch (OutOfMemoryError o) {
                    // Running out of memory drops the whole history; the finally block still
                    // pushes bmp, so it becomes the only entry.
                    undoBitmap.clear();
                    globalBitmapValue = -1;
                } finally {
                    // the restored state stays on top of the stack
                    if (bmp != null)
                        undoBitmap.push(bmp);
                }
            } else
                Toast.makeText(getApplicationContext(), "Can't undo more.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saves the result and opens ImageMerseActivity with it. A progress dialog that can't be
     * cancelled is shown, the composite is built and written as finalimage2.png on a background
     * thread, and on completion the bitmap is recycled and the next activity is started with the
     * file Uri. Nothing is started if the file isn't there afterwards.
     */
    class CreateFinalImageTask extends AsyncTask<Void, Void, Void> {
        Uri imageuri = null;
        Bitmap image = null;
        String image_path = null;

        ProgressDialog dialog;

        public CreateFinalImageTask() {
            super();
        }

        @Override
        protected Void doInBackground(Void... params) {
            image = createFinalImage();
            if (image != null) {
                image_path = StoreByteImage("finalimage2", 100, image);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            dialog.dismiss();
            if (image_path != null) {
                File mFile = new File(image_path);
                if (mFile.exists()) {
                    imageuri = Uri.fromFile(mFile);
                    if (image != null && !image.isRecycled()) {
                        image.recycle();
                        image = null;
                        System.gc();
                    }
                    Intent i = new Intent(EraserActivity.this, ImageMerseActivity.class);
                    i.setData(imageuri);
                    startActivity(i);
                }
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(EraserActivity.this, "", "Loading image...");
            dialog.setCancelable(false);
            super.onPreExecute();
        }
    }

    // Undo Task
    class UndoImage extends AsyncTask<Void, Void, Void> {

        /**
         * Created in onPreExecute on the main thread and pointed at the new snapshot in
         * doInBackground.
         */
        Canvas canvas;
        Bitmap undoimg = null;

        /**
         * Renders the current state into a new bitmap: erasedbitmap in erase mode, back_iv's
         * repaired pixels under erasedbitmap in repair mode, and the MagicTool bitmap in magic
         * mode. Running out of memory while drawing clears the history, and onPostExecute then
         * pushes this snapshot as entry 0.
         */
        @Override
        protected Void doInBackground(Void... params) {
            undoimg = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(undoimg);
            try {
                switch (currentmode) {
                    case 1:
                        canvas.drawBitmap(erasedbitmap, 0, 0, null);
                        break;
                    case 2:
                        // The same flattening ButtonClick does when leaving repair, so a repair
                        // snapshot is one complete image.
                        canvas.drawBitmap(((BitmapDrawable) back_iv.getDrawable()).getBitmap(), 0, 0, null);
                        canvas.drawBitmap(erasedbitmap, 0, 0, null);
                        break;

                    case 3:
                        canvas.drawBitmap(magictool.getimage(), 0, 0, null);
                        break;
                }
            } catch (OutOfMemoryError o) {
                o.printStackTrace();
                undoBitmap.clear();
                globalBitmapValue = -1;
                Runtime.getRuntime().gc();
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
                Runtime.getRuntime().gc();
                System.gc();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // An immutable bitmap built from undoimg is pushed, so later drawing on the working
            // bitmaps doesn't change stored snapshots.
            if (undoimg != null) {
                bitmapStack(Bitmap.createBitmap(undoimg));
                Runtime.getRuntime().gc();
                System.gc();
            }
        }

        @Override
        protected void onPreExecute() {
            System.gc();
            canvas = new Canvas();
            super.onPreExecute();
        }
    }

    // Magic_Tool class
    public class MagicTool extends View {
        Canvas temp;
        final Point touchPoint = new Point();
        private Paint paint = new Paint();
        ProgressDialog pd;

        private Path path;

        /**
         * Keeps bitmap without copying it, in the activity's magictoolbitmap field, so getimage,
         * onDraw and every flood fill use that one bitmap. The progress dialog is made once here
         * and reused by every fill.
         */
        public MagicTool(Context context, Bitmap bitmap) {
            super(context);
            paint.setAntiAlias(true);
            magictoolbitmap = bitmap;
            pd = new ProgressDialog(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(5.0f);
            path = new Path();
        }

        public void clear() {
            path.reset();
        }

        public int getCurrentPaintColor() {
            return paint.getColor();
        }

        public Bitmap getimage() {
            return magictoolbitmap;
        }

        /**
         * Draws the bitmap unscaled at (0, 0), so a touch's view coordinates are its bitmap pixel
         * coordinates, which onTouchEvent relies on.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            temp = canvas;
            canvas.drawBitmap(magictoolbitmap, 0, 0, null);
        }

        /**
         * The view asks for exactly the bitmap's size, replacing what super measured.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int width = magictoolbitmap.getWidth();
            int height = magictoolbitmap.getHeight();
            setMeasuredDimension(width, height);
        }

        /**
         * A touch down starts a flood fill from the touched pixel, with that pixel's colour as the
         * target and 0, fully transparent, as the replacement; threshold_val is passed as the
         * fill's tolerance. Release queues an UndoImage snapshot. Every event is consumed.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {

            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchPoint.x = (int) x;
                    touchPoint.y = (int) y;

                    // flood-fill the touched colour region with transparency
                    final int targetColor = magictoolbitmap.getPixel((int) x, (int) y);
                    final int replacementColor = 0;
                    new FloodFillTask(magictoolbitmap, touchPoint, targetColor, replacementColor).execute();
                    this.invalidate();
                    break;

                case MotionEvent.ACTION_UP:
                    new UndoImage().execute();
                    break;
            }

            return true;
        }

        /**
         * Rebinds the view to another bitmap with a fresh paint, path and progress dialog, the
         * same setup the constructor does.
         */
        public void setbitmapinview(Context context, Bitmap bitmap) {
            paint = new Paint();
            paint.setAntiAlias(true);
            magictoolbitmap = bitmap;
            pd = new ProgressDialog(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(5.0f);
            path = new Path();
        }

        /**
         * Swaps the bitmap without redrawing; undo calls invalidate right after.
         */
        public void setimage(Bitmap bitmap) {
            magictoolbitmap = bitmap;
        }

        /**
         * Writes the activity's shared tolerance, which the next FloodFillTask reads.
         */
        public void update_threshold(int threshold) {
            threshold_val = threshold;
        }

        /**
         * Runs one fill on a background thread while the progress dialog is up. The filler is
         * given bmp itself, the bitmap the view draws, so onPostExecute only dismisses the dialog,
         * clears the path and invalidates to show the result.
         */
        class FloodFillTask extends AsyncTask<Void, Integer, Void> {
            Bitmap bmp;
            Point pt;
            int replacementColor, targetColor;

            public FloodFillTask(Bitmap bmp, Point pt, int targetColor, int replacementColor) {
                this.bmp = bmp;
                this.pt = pt;
                this.replacementColor = replacementColor;
                this.targetColor = targetColor;
                pd.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                QueueLinearFloodFiller filler = new QueueLinearFloodFiller(bmp, targetColor, replacementColor);
                filler.setTolerance(threshold_val);
                filler.floodFill(pt.x, pt.y);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                pd.dismiss();
                clear();
                invalidate();
            }

            @Override
            protected void onPreExecute() {
                pd.show();
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
            }
        }
    }
}
