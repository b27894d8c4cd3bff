/*
 * Static helpers for Robolectric tests. runTasksInline must be called before tasks start; the
 * image and gesture helpers build real PNG files and synthetic touch streams. drag and pinch drain
 * the looper when they finish, so callers can assert right after them.
 */
package com.alnoza;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test helpers: AsyncTasks run in the calling thread, and the main looper is drained.
 */
public final class TestSupport {

    public static void runTasksInline() {
        // doInBackground then runs inside execute, but the result still reaches onPostExecute
        // through the main looper, which is why callers follow with idle.
        ShadowPausedAsyncTask.overrideExecutor(new java.util.concurrent.Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes a width x height PNG, red on its left half and blue on its right half.
     */
    public static File writeImage(File file, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        // width / 2 is integer division: for 300, columns 0..149 are red and 150..299 blue; for an
        // odd width the extra column is blue.
        canvas.drawRect(0, 0, width / 2, height, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(width / 2, 0, width, height, paint);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so decoded pixels equal the drawn colours exactly; the quality argument
        // has no effect for PNG.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    public static Bitmap decode(File file) {
        return BitmapFactory.decodeFile(file.getPath());
    }

    public static MotionEvent touch(int action, float x, float y) {
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    /**
     * A one-finger drag from (x1, y1) to (x2, y2) in view coordinates, in ten steps.
     */
    public static void drag(View view, float x1, float y1, float x2, float y2) {
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x1, y1));
        for (int i = 1; i <= 10; i++) {
            // Example: from x 100 to 40 the moves land at 94, 88, ... 40, so the last move matches
            // the UP point.
            view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10));
        }
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x2, y2));
        idle();
    }

    /**
     * Two fingers around (x, y) moving apart horizontally from span1 to span2.
     */
    public static void pinch(View view, float x, float y, float span1, float span2) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
        }
        // Pointer 0 goes down alone at the left end; step 0 then adds pointer 1 with
        // ACTION_POINTER_DOWN for index 1.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x - span1 / 2, y));
        long time = 0;
        for (int step = 0; step <= 10; step++) {
            // Example: span1 180 and span2 420 give spans 180, 204, ... 420, with the fingers at x
            // minus and plus half the span.
            float span = span1 + (span2 - span1) * step / 10;
            MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
            for (int i = 0; i < 2; i++) {
                at[i] = new MotionEvent.PointerCoords();
                at[i].x = x + (i == 0 ? -span / 2 : span / 2);
                at[i].y = y;
                at[i].pressure = 1;
                at[i].size = 1;
            }
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : MotionEvent.ACTION_MOVE;
            // Times rise by 20 ms per event so gesture detectors see a moving clock.
            time += 20;
            view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
            if (step == 10) {
                // Pointer 1 lifts after the last move, leaving pointer 0 for the final ACTION_UP
                // at its left end.
                view.dispatchTouchEvent(MotionEvent.obtain(0, time, MotionEvent.ACTION_POINTER_UP
                        | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
            }
        }
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x - span2 / 2, y));
        idle();
    }
}
