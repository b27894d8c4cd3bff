/*
 * Static helpers return a device identifier and the current date as text, and save a bitmap as
 * PNG; an instance method creates the app's storage folders. getDeviceId prefers the telephony id
 * and falls back to the Android ID, which toLongId turns into a decimal string.
 */
package com.alnoza.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DeviceUtils {

    public static final Boolean ENABLED = true;

    public static String getDeviceId(Context context){
        String uniqueId = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                uniqueId = telephonyManager.getDeviceId();
            }
            // A missing or empty telephony id, or no TelephonyManager, falls back to ANDROID_ID.
            // If getDeviceId itself throws, the catch runs and null is returned.
            if (uniqueId == null || uniqueId.length() == 0) {
                uniqueId = "" + toLongId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return uniqueId;
    }

    public static String formatDate(String format) {
        // The pattern follows SimpleDateFormat rules, e.g. yyyyMMdd; an invalid pattern throws
        // IllegalArgumentException.
        return new SimpleDateFormat(format, Locale.getDefault()).format(Long.valueOf(getCurrentDate().getTime()));
    }

    public static Date getCurrentDate() {
        Calendar c = Calendar.getInstance();
        return c.getTime();
    }

    public static boolean saveBitmap(Bitmap bitmap, String fileName, String path) {
        File file = new File(path, fileName);
        if (file.exists())
            file.delete();
        else {
            // mkdirs on the file's own path also creates any missing parent folders; deleting that
            // leaf folder then leaves room for the file.
            file.mkdirs();
            file.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (out != null) out.close();
            } catch (IOException closing) {
            }
        }
        // Reached on any exception, after closing the stream if it was opened.
        return false;
    }

    // Packs the last 16 hex digits of the id into a long; 0 if they are not valid hex
    private static long toLongId(String data) {
        long result = 0;

        // Left-pads with zeros and keeps the last 16 characters: abc becomes 0000000000000abc and
        // yields 2748.
        data = ("0000000000000000" + data);
        final int length = data.length();
        data = data.substring(length - 16, length);

        // Parsing two 8-digit halves keeps each value within a long; a single 16-digit parse would
        // reject ids whose top digit is 8 or higher.
        try {
            // Making long
            long ho = Long.parseLong(data.substring(  0, 8), 16) << 32;
            long lo = Long.parseLong(data.substring(8 ,16), 16);
            result = ho | lo;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public boolean ensureDirectories(){
        File casesPath = new File(FileUtils.getCasesPath());
        File imagePath = new File(FileUtils.getImagePath());
        File maskPath = new File(FileUtils.getMaskPath());
        // Stops at the first folder that neither exists nor can be created; true means all three
        // are present.
        return (casesPath.exists() || casesPath.mkdirs()) &&
                (imagePath.exists() || imagePath.mkdirs()) &&
                (maskPath.exists() || maskPath.mkdirs());
    }

}
