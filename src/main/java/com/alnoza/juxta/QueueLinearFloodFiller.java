package com.alnoza.juxta;

import android.graphics.Bitmap;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Flood fill in place on a mutable bitmap: from the start pixel, every 4-connected pixel whose
 * alpha, red, green and blue each lie within the tolerance of the target colour takes the
 * replacement colour. Rows are filled as whole runs, and the runs wait in a queue for the rows
 * above and below them to be scanned.
 */
public class QueueLinearFloodFiller {
    private final Bitmap image;
    private final int targetColor;
    private final int replacementColor;
    private int tolerance = 0;

    private int width;
    private int height;
    private int[] pixels;
    private boolean[] checked;
    private final Queue<int[]> ranges = new ArrayDeque<>();

    public QueueLinearFloodFiller(Bitmap image, int targetColor, int replacementColor) {
        this.image = image;
        this.targetColor = targetColor;
        this.replacementColor = replacementColor;
    }

    public void setTolerance(int tolerance) {
        this.tolerance = tolerance;
    }

    /**
     * A start outside the bitmap, or on a pixel that doesn't match, changes nothing.
     */
    public void floodFill(int x, int y) {
        width = image.getWidth();
        height = image.getHeight();
        if (x < 0 || y < 0 || x >= width || y >= height) {
            return;
        }
        pixels = new int[width * height];
        checked = new boolean[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        if (!matches(y * width + x)) {
            return;
        }
        fillRun(x, y);
        while (!ranges.isEmpty()) {
            int[] range = ranges.remove();
            for (int row = range[2] - 1; row <= range[2] + 1; row += 2) {
                if (row < 0 || row >= height) {
                    continue;
                }
                for (int column = range[0]; column <= range[1]; column++) {
                    if (matches(row * width + column)) {
                        fillRun(column, row);
                    }
                }
            }
        }
        image.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * Fills the run of matching pixels through (x, y), which matches, and queues it.
     */
    private void fillRun(int x, int y) {
        int rowStart = y * width;
        int left = x;
        while (left >= 0 && matches(rowStart + left)) {
            fill(rowStart + left);
            left--;
        }
        int right = x + 1;
        while (right < width && matches(rowStart + right)) {
            fill(rowStart + right);
            right++;
        }
        ranges.add(new int[]{left + 1, right - 1, y});
    }

    private void fill(int index) {
        pixels[index] = replacementColor;
        checked[index] = true;
    }

    private boolean matches(int index) {
        if (checked[index]) {
            return false;
        }
        int color = pixels[index];
        for (int shift = 0; shift < 32; shift += 8) {
            if (Math.abs(((color >>> shift) & 0xFF) - ((targetColor >>> shift) & 0xFF)) > tolerance) {
                return false;
            }
        }
        return true;
    }
}
