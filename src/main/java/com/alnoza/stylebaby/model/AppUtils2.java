package com.alnoza.stylebaby.model;

import android.content.Context;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;

import com.alnoza.utils.DeviceUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Helpers shared by the product list, the editor and the upload.
 */
public class AppUtils2 {

    /**
     * Where the upload sends each product: the system property stylebaby.upload.url, by default
     * the upload server on this machine.
     */
    public String uploadUrl = System.getProperty("stylebaby.upload.url", "http://localhost:8090/upload");

    public enum ProductType {
        PHONE_CASE, T_SHIRT
    }

    /**
     * The name of the top back stack entry, or null when the back stack is empty.
     */
    public static String getTopFragmentName(FragmentManager fragmentManager) {
        int count = fragmentManager.getBackStackEntryCount();
        return count == 0 ? null : fragmentManager.getBackStackEntryAt(count - 1).getName();
    }

    /**
     * The asset's text as UTF-8, or null when it can't be read.
     */
    public static String readAsset(AssetManager assets, String name) {
        byte[] bytes = readAssetBytes(assets, name);
        return bytes == null ? null : new String(bytes, Charset.forName("UTF-8"));
    }

    /**
     * The asset's bytes, or null when it can't be read.
     */
    public static byte[] readAssetBytes(AssetManager assets, String name) {
        try {
            InputStream in = assets.open(name);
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

    public static String getCurrentDate() {
        return DeviceUtils.formatDate("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * The id of the resource of that name and type in the app's package, or 0 when there is none.
     */
    public int getResourceId(String name, String type, Context context) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static void savePreference(String key, Object value, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, String.valueOf(value)).apply();
    }
}
