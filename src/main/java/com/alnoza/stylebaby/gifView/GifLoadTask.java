package com.alnoza.stylebaby.gifView;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import com.alnoza.stylebaby.model.AppUtils2;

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
        return AppUtils2.readAssetBytes(assets, names[0]);
    }
}
