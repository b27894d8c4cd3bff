package com.alnoza.stylebaby.gifView;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the bytes of the named asset off the UI thread and hands them to onPostExecute, or null
 * when the asset can't be read.
 */
public class GifLoadTask extends AsyncTask<String, Void, byte[]> {
    private final AssetManager assets;

    public GifLoadTask(Context context) {
        assets = context.getAssets();
    }

    @Override
    protected byte[] doInBackground(String... names) {
        try {
            InputStream in = assets.open(names[0]);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
