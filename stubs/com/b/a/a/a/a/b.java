/*
 * Stand-in for the image loader that the app names under obfuscated names, outside code that
 * can't be had. It hands the work on to Universal Image Loader 1.9.5.
 */
package com.b.a.a.a.a;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;

import java.io.File;

/**
 * A disk cache in the given folder with no size limit of its own.
 */
public class b extends UnlimitedDiskCache {
    public b(File cacheDir) {
        super(cacheDir);
    }
}
