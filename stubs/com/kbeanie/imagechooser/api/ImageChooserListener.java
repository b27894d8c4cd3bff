/*
 * Stand-in for the image chooser library, outside code that can't be had: it asks the system for
 * an image and gives back a file path to it.
 */
package com.kbeanie.imagechooser.api;

/**
 * Told the outcome of a pick: the chosen image, or why there is none.
 */
public interface ImageChooserListener {
    void onImageChosen(ChosenImage chosenImage);

    void onError(String reason);
}
