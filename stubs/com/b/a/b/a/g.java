/*
 * Stand-in for the image loader that the app names under obfuscated names, outside code that
 * can't be had. It hands the work on to Universal Image Loader 1.9.5.
 */
package com.b.a.b.a;

/**
 * The order queued loads run in.
 */
public enum g {
    LIFO
}
