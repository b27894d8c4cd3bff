/*
 * Stand-in for the image chooser that the app names under obfuscated names, outside code that
 * can't be had: it asks the system for an image and gives back a file path to it.
 */
package com.a.a.a;

/**
 * A chosen image: a() is the path of its file.
 */
public class c {
    private final String path;

    c(String path) {
        this.path = path;
    }

    public String a() {
        return path;
    }
}
