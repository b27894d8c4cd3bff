/*
 * Stand-in for the image loader that the app names under obfuscated names, outside code that
 * can't be had. It hands the work on to Universal Image Loader 1.9.5.
 */
package com.b.a.b;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * The image loader: a() is the one instance, a(e_2) sets it up once, a(uri, view, options,
 * listener) shows an image in a view, and a(uri) decodes one at once.
 */
public class d_2 {
    private static d_2 instance;
    private final ImageLoader loader = ImageLoader.getInstance();

    public static synchronized d_2 a() {
        if (instance == null) {
            instance = new d_2();
        }
        return instance;
    }

    public void a(e_2 configuration) {
        loader.init(configuration.configuration);
    }

    public void a(String uri, ImageView view, c_2 options, final com.b.a.b.f.c listener) {
        loader.displayImage(uri, view, options.options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.a(imageUri, view, loadedImage);
            }
        });
    }

    public Bitmap a(String uri) {
        return loader.loadImageSync(uri);
    }
}
