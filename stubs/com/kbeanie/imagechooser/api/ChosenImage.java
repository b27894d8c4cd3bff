/*
 * Stand-in for the image chooser library, outside code that can't be had: it asks the system for
 * an image and gives back a file path to it.
 */
package com.kbeanie.imagechooser.api;

/**
 * A chosen image: getFilePathOriginal() is the path of its file.
 */
public class ChosenImage {
    private final String path;

    ChosenImage(String path) {
        this.path = path;
    }

    public String getFilePathOriginal() {
        return path;
    }
}
