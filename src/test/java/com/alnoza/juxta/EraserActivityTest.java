/*
 * Each test starts EraserActivity with a VIEW intent for a PNG in external storage, works its tool
 * buttons and synthetic touches, and reads back the PNG written when done is pressed. Strokes go
 * through the front view's image matrix, so checks name image pixels whatever the on-screen scale.
 * AsyncTasks run inline and the looper is drained after each action, so every result is in place
 * before the next assertion.
 */
package com.alnoza.juxta;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.eraser.android.ImageViewTouchAndDraw;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.alnoza.TestSupport.decode;
import static com.alnoza.TestSupport.drag;
import static com.alnoza.TestSupport.idle;
import static com.alnoza.TestSupport.pinch;
import static com.alnoza.TestSupport.runTasksInline;
import static com.alnoza.TestSupport.touch;
import static com.alnoza.TestSupport.writeImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The eraser opened on a 300x200 image, red on the left half and blue on the right.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraserActivityTest {
    private File input;
    private EraserActivity activity;
    private ImageViewTouchAndDraw front;

    @Before
    public void open() throws Exception {
        // Must come before setup so the activity's loading work finishes during idle.
        runTasksInline();
        input = writeImage(new File(Environment.getExternalStorageDirectory(), "input.png"), 300, 200);
        activity = Robolectric.buildActivity(EraserActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(input)))
                .setup().get();
        idle();
        front = (ImageViewTouchAndDraw) activity.findViewById(R.id.front_iv);
    }

    private void tool(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** A stroke along the image row y from x1 to x2, in image pixels. */
    private void stroke(float x1, float x2, float y) {
        float[] points = {x1, y, x2, y};
        // mapPoints turns image pixels into view coordinates; at scale 2 with no offset, x 40
        // becomes 80.
        front.getImageMatrix().mapPoints(points);
        drag(front, points[0], points[1], points[2], points[3]);
    }

    /** A tap of the magic tool at (x, y) in image pixels: the fill, then the snapshot. */
    private void magicTap(float x, float y) {
        // Touches go straight to the magic tool view without the matrix mapping that stroke uses.
        View magicTool = ((RelativeLayout) activity.findViewById(R.id.magictool_layout)).getChildAt(0);
        magicTool.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        magicTool.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, y));
        idle();
    }

    /** Done: returns what it saved, after checking that the merge screen was opened with it. */
    private Bitmap done() {
        tool(R.id.erasor_done_fab);
        // The path is fixed, so every test's done() writes and reads the same file.
        File saved = new File(Environment.getExternalStorageDirectory(), "Juxta/finalimage2.png");
        Intent merge = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageMerseActivity.class.getName(), merge.getComponent().getClassName());
        assertEquals(Uri.fromFile(saved), merge.getData());
        return decode(saved);
    }

    @Test
    public void eraseStrokeClearsItsPixelsAndDoneSavesAndSharesTheCutOut() {
        stroke(40, 110, 100);
        Bitmap result = done();
        assertEquals(300, result.getWidth());
        // (75, 100) lies on the stroke from x 40 to 110 along row 100 and must be transparent;
        // (75, 20) in the same column stays red.
        assertEquals(0, Color.alpha(result.getPixel(75, 100)));
        assertEquals(Color.RED, result.getPixel(75, 20));
        assertEquals(Color.BLUE, result.getPixel(225, 100));

        // A fresh merge screen is built from the same file to check that share passes that path
        // on.
        Intent merge = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "Juxta/finalimage2.png")));
        ImageMerseActivity merseActivity = Robolectric.buildActivity(ImageMerseActivity.class, merge).setup().get();
        merseActivity.findViewById(R.id.merse_share).performClick();
        Intent share = shadowOf(merseActivity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(merge.getData().getPath(), share.getStringExtra("shareimagepath"));
    }

    @Test
    public void repairStrokeBringsErasedPixelsBack() {
        stroke(40, 110, 100);
        tool(R.id.repair_button);
        stroke(40, 110, 100);
        Bitmap result = done();
        // A repair stroke along the same row brings back the original red at the checked pixel.
        assertEquals(Color.RED, result.getPixel(75, 100));
        assertEquals(Color.BLUE, result.getPixel(225, 100));
    }

    @Test
    public void magicToolClearsTheTouchedColourRegionOnly() {
        tool(R.id.magic_button);
        magicTap(75, 100);
        Bitmap result = done();
        // Tapping the red half must clear all of it, corners (10, 10) and (149, 199) included,
        // while column 150, the first blue one, stays.
        assertEquals(0, Color.alpha(result.getPixel(10, 10)));
        assertEquals(0, Color.alpha(result.getPixel(149, 199)));
        assertEquals(Color.BLUE, result.getPixel(150, 100));
    }

    @Test
    public void magicFillAfterAnUndoClearsTheNewRegionAndKeepsTheUndoneOne() {
        tool(R.id.magic_button);
        magicTap(75, 100);
        // Undo before the second tap brings the red region back, so the blue fill is the only cut
        // left.
        tool(R.id.undo_button);
        magicTap(225, 100);
        Bitmap result = done();
        assertEquals(Color.RED, result.getPixel(75, 100));
        assertEquals(0, Color.alpha(result.getPixel(225, 100)));
    }

    @Test
    public void undoRestoresTheStateBeforeTheLastStroke() {
        // Two strokes on rows 50 and 150; undo must take back only the later one.
        stroke(40, 110, 50);
        stroke(40, 110, 150);
        tool(R.id.undo_button);
        Bitmap result = done();
        assertEquals(0, Color.alpha(result.getPixel(75, 50)));
        assertEquals(Color.RED, result.getPixel(75, 150));
    }

    @Test
    public void resetAfterConfirmingRestoresTheOriginal() {
        stroke(40, 110, 100);
        tool(R.id.reset_fab);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Reset acts only once the dialog's positive button is pressed.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Color.RED, done().getPixel(75, 100));
    }

    @Test
    public void resetInRepairModeShowsTheOriginalUnderTheNextRepairStroke() {
        stroke(40, 110, 100);
        tool(R.id.repair_button);
        // Reset in repair mode, then a repair stroke on row 50: row 100 must be red again and the
        // blue half unchanged.
        tool(R.id.reset_fab);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        stroke(40, 110, 50);
        Bitmap result = done();
        assertEquals(Color.RED, result.getPixel(75, 100));
        assertEquals(Color.BLUE, result.getPixel(225, 150));
    }

    @Test
    public void zoomModePinchesAndPansInsteadOfErasing() {
        tool(R.id.zoom_button);
        float scale = front.getScale();
        // The fingers spread from 180 to 420 around the view centre, about 2.3 times; the
        // assertion asks only for more than 1.5 times.
        pinch(front, front.getWidth() / 2f, front.getHeight() / 2f, 180, 420);
        assertTrue(front.getScale() > scale * 1.5f);
        float[] before = new float[9];
        front.getImageMatrix().getValues(before);
        drag(front, 100, 200, 40, 200);
        float[] after = new float[9];
        front.getImageMatrix().getValues(after);
        // Index 2 of the matrix values is the x translation; a leftward drag from 100 to 40 must
        // lower it.
        assertTrue(after[2] < before[2]);
        // Drags in zoom mode must not erase, so (75, 100) stays red.
        assertEquals(Color.RED, done().getPixel(75, 100));
    }

    @Test
    public void offsetSliderLiftsTheStrokeAndSizeSliderNarrowsIt() {
        ((SeekBar) activity.findViewById(R.id.cursor_seek)).setProgress(30);
        ((SeekBar) activity.findViewById(R.id.brush_size)).setProgress(10);
        stroke(40, 110, 150);
        float[] inverse = new float[9];
        front.getImageMatrix().getValues(inverse);
        // inverse[0] is the matrix's x scale, used for y as well, so a 30-pixel view offset is 30
        // / scale image rows: at scale 1.5, row 150 - 20 = 130.
        int lifted = Math.round(150 - 30 / inverse[0]);
        Bitmap result = done();
        // The lifted row must be nearly clear, row 150 untouched, and 22 rows above the lifted row
        // opaque, which brush size 10 has to leave outside the stroke.
        assertTrue(Color.alpha(result.getPixel(75, lifted)) < 40);
        assertEquals(Color.RED, result.getPixel(75, 150));
        assertTrue(Color.alpha(result.getPixel(75, lifted - 22)) > 200);
    }

    @Test
    public void backDeletesTheInputThroughMediaStore() throws Exception {
        activity.onBackPressed();
        // The first delete must target the external files content URI with the input's canonical
        // path as its selection argument.
        ShadowContentResolver.DeleteStatement delete = shadowOf(activity.getContentResolver()).getDeleteStatements().get(0);
        assertEquals(MediaStore.Files.getContentUri("external"), delete.getUri());
        assertEquals(input.getCanonicalPath(), delete.getSelectionArgs()[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adButtonOpensTheNativeAdDialogWhichStaysEmptyWithNoFill() {
        tool(R.id.popupButtonErasor);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // With no ad fill the container has no child views.
        assertEquals(0, ((android.view.ViewGroup) dialog.findViewById(R.id.nativeAdContainer)).getChildCount());
    }

    @Test
    public void homeKeyIsRecordedAndTheRecentAppsKeyIsNot() {
        CreateSDKApplication app = (CreateSDKApplication) RuntimeEnvironment.getApplication();
        // A close-dialogs broadcast with reason recentapps must leave the home flag unset; reason
        // homekey must set it.
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        idle();
        assertFalse(app.isHomePressed());
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
        assertTrue(app.isHomePressed());
        assertNotNull(activity.findViewById(R.id.adtextersor));
    }
}
