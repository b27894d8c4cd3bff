/*
 * Checks the flood filler on bitmaps built in code: each case sets a target colour and tolerance,
 * fills with transparent from one start point, then reads pixels back to see where the fill
 * reached and where it stopped.
 */
package com.alnoza.juxta;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QueueLinearFloodFillerTest {
    private static final int GREY = 0xFF808080;

    /** A 30x10 bitmap in three bands: GREY, GREY + 10 in each colour, GREY + 40. */
    private static Bitmap bands() {
        Bitmap bitmap = Bitmap.createBitmap(30, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(GREY);
        for (int y = 0; y < 10; y++) {
            for (int x = 10; x < 30; x++) {
                // Columns 0–9 keep GREY (0x80 per channel), 10–19 get 0x8A (10 above in each
                // channel) and 20–29 get 0xA8 (40 above).
                bitmap.setPixel(x, y, x < 20 ? 0xFF8A8A8A : 0xFFA8A8A8);
            }
        }
        return bitmap;
    }

    private static void fill(Bitmap bitmap, int target, int tolerance, int x, int y) {
        QueueLinearFloodFiller filler = new QueueLinearFloodFiller(bitmap, target, Color.TRANSPARENT);
        filler.setTolerance(tolerance);
        filler.floodFill(x, y);
    }

    @Test
    public void toleranceDecidesWhichNeighbouringShadesAreFilled() {
        Bitmap exact = bands();
        fill(exact, GREY, 0, 0, 0);
        assertEquals(Color.TRANSPARENT, exact.getPixel(9, 9));
        assertEquals(0xFF8A8A8A, exact.getPixel(10, 0));

        Bitmap loose = bands();
        // A tolerance of 20 takes in the middle band, 10 off, but not the right one, 40 off, so
        // the fill stops between x = 19 and x = 20.
        fill(loose, GREY, 20, 5, 5);
        assertEquals(Color.TRANSPARENT, loose.getPixel(0, 0));
        assertEquals(Color.TRANSPARENT, loose.getPixel(19, 9));
        assertEquals(0xFFA8A8A8, loose.getPixel(20, 5));
    }

    @Test
    public void fillStopsAtWallsAndDiagonalsButReachesEveryEdge() {
        Bitmap bitmap = Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int i = 0; i < 9; i++) {
            bitmap.setPixel(i, 8 - i, Color.BLACK);
        }
        // Neighbouring pixels of the black diagonal touch only at corners, so (1,8) staying white
        // shows the fill never steps diagonally.
        fill(bitmap, Color.WHITE, 0, 0, 0);
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(0, 7));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(7, 0));
        assertEquals(Color.BLACK, bitmap.getPixel(4, 4));
        assertEquals(Color.WHITE, bitmap.getPixel(8, 8));
        assertEquals(Color.WHITE, bitmap.getPixel(1, 8));
    }

    @Test
    public void startOutsideOrOffTargetChangesNothingAndFillingWithTheTargetEnds() {
        Bitmap bitmap = bands();
        fill(bitmap, GREY, 0, 30, 0);
        fill(bitmap, GREY, 0, -1, 5);
        // (25,5) is 0xA8, 40 off grey, so a tolerance of 5 makes the start pixel itself off
        // target.
        fill(bitmap, GREY, 5, 25, 5);
        assertEquals(GREY, bitmap.getPixel(0, 0));
        assertEquals(0xFFA8A8A8, bitmap.getPixel(25, 5));

        Bitmap clear = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
        // Target and replacement are both transparent, so filled pixels still match the target;
        // the call returning shows the fill still ends.
        fill(clear, Color.TRANSPARENT, 255, 2, 2);
        assertEquals(Color.TRANSPARENT, clear.getPixel(4, 4));
    }
}
