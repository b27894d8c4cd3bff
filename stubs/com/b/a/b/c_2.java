/*
 * Stand-in for the image loader that the app names under obfuscated names, outside code that
 * can't be had. It hands the work on to Universal Image Loader 1.9.5.
 */
package com.b.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * How an image is shown: built by a_2.
 */
public class c_2 {
    final DisplayImageOptions options;

    c_2(DisplayImageOptions options) {
        this.options = options;
    }

    public static class a_2 {
        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        /** Keeps loaded images in memory. */
        public a_2 a(boolean cacheInMemory) {
            builder.cacheInMemory(cacheInMemory);
            return this;
        }

        /** Keeps loaded images on disk. */
        public a_2 b(boolean cacheOnDisk) {
            builder.cacheOnDisk(cacheOnDisk);
            return this;
        }

        /** The drawable shown while loading. */
        public a_2 a(int drawableId) {
            builder.showImageOnLoading(drawableId);
            return this;
        }

        /** The drawable shown for an empty address. */
        public a_2 b(int drawableId) {
            builder.showImageForEmptyUri(drawableId);
            return this;
        }

        /** The drawable shown when loading fails. */
        public a_2 c(int drawableId) {
            builder.showImageOnFail(drawableId);
            return this;
        }

        public c_2 a() {
            return new c_2(builder.build());
        }
    }
}
