/*
 * Stand-in for the image loader that the app names under obfuscated names, outside code that
 * can't be had. It hands the work on to Universal Image Loader 1.9.5.
 */
package com.b.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * The loader's set-up: a(context) is the default one, a_2 builds another.
 */
public class e_2 {
    final ImageLoaderConfiguration configuration;

    e_2(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    public static e_2 a(Context context) {
        return new e_2(ImageLoaderConfiguration.createDefault(context));
    }

    public static class a_2 {
        private final ImageLoaderConfiguration.Builder builder;

        public a_2(Context context) {
            builder = new ImageLoaderConfiguration.Builder(context);
        }

        /** How many images load at once. */
        public a_2 a(int threads) {
            builder.threadPoolSize(threads);
            return this;
        }

        /** Keeps one size of each image in memory. */
        public a_2 a() {
            builder.denyCacheImageMultipleSizesInMemory();
            return this;
        }

        /** The most bytes the disk cache holds. */
        public a_2 b(int bytes) {
            builder.diskCacheSize(bytes);
            return this;
        }

        /** The order queued loads run in. */
        public a_2 a(com.b.a.b.a.g order) {
            builder.tasksProcessingOrder(QueueProcessingType.valueOf(order.name()));
            return this;
        }

        /** Names cached files by the MD5 of their address. */
        public a_2 b() {
            builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
            return this;
        }

        /** Where cached files go. */
        public a_2 a(com.b.a.a.a.a.b diskCache) {
            builder.diskCache(diskCache);
            return this;
        }

        public e_2 c() {
            return new e_2(builder.build());
        }
    }
}
