/*
 * Stand-in for the image loader that the app names under obfuscated names, outside code that
 * can't be had. It hands the work on to Universal Image Loader 1.9.5.
 */
package com.b.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Told when an image has loaded into its view.
 */
public interface c {
    void a(String imageUri, View view, Bitmap loadedImage);
}
