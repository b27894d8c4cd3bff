/*
 * Stand-in for the image chooser that the app names under obfuscated names, outside code that
 * can't be had: it asks the system for an image and gives back a file path to it.
 */
package com.a.a.a;

/**
 * Told the outcome of a pick: the chosen image, or why there is none.
 */
public interface f {
    void onImageChosen(c chosenImage);

    void onError(String reason);
}
