/*
 * Builds paths for three folders on external storage, and reads and writes a small text file in
 * the app's private files folder. writePhoneText empties that file, writes the content through
 * appendToFile and returns what readPhoneText then reads.
 */
package com.alnoza.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class FileUtils {

    /**
     * Relative folder names that the getters below join under the external storage root.
     */
    public static final String MASK_DIR = "PhoneCaseMaker.nomedia" + File.separator + "MASK";
    public static final String CASES_DIR = "PhoneCaseMaker.nomedia" + File.separator + "CASES";
    public static final String IMAGE_DIR = "PhoneCaseMaker.nomedia" + File.separator + "IMAGE";
    public static final String THEME_DIR = "PhoneCaseMaker.nomedia" + File.separator + "theme";

    private static String PHONE_TEXT_FILE = "PHONE_TEXT.txt";

    public static String getMaskPath() {
        return Environment.getExternalStorageDirectory() + File.separator + MASK_DIR;
    }

    public static String getCasesPath() {
        return Environment.getExternalStorageDirectory() + File.separator + CASES_DIR;
    }

    public static String getImagePath(){
        return Environment.getExternalStorageDirectory() + File.separator + IMAGE_DIR;
    }

    public static String readPhoneText(Context context){
        File phoneTextFile = new File(context.getFilesDir().getPath() + "/" + PHONE_TEXT_FILE);
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(phoneTextFile));
            String line;
            while ((line = br.readLine()) != null) {
                // readLine drops line breaks, so a file holding two lines, a and b, reads back as
                // ab.
                text.append(line);
            }
            br.close();
        }
        catch (IOException e) {
            // A missing or unreadable file gives an empty or partial string, not an error.
            e.printStackTrace();
        }
        return text.toString();
    }

    public static String writePhoneText(Context context, String content){
        try {
            File file = new File(context.getFilesDir().getPath() + "/" + PHONE_TEXT_FILE);
            // Deleting and recreating the file discards any existing content, so the append below
            // writes into an empty file.
            if (!file.exists()) {
                file.createNewFile();
            }else{
                file.delete();
                file.createNewFile();
            }
            appendToFile(content, context);
            // Returns the text as read back, without line breaks; null comes only from an
            // exception that escapes the steps above.
            return readPhoneText(context);
        } catch(Exception e) {
            Log.e("TEST", "Failed while opening the log file.", e);
        }
        return null;
    }

    public static void appendToFile(String content, Context context) {
        FileOutputStream outputStream = null;
        try {
            File file = new File(context.getFilesDir().getPath() + "/" + PHONE_TEXT_FILE);
            // The true flag opens the file in append mode; getBytes uses the platform default
            // charset.
            outputStream = new FileOutputStream(file.getAbsolutePath(), true);
            outputStream.write(content.getBytes());
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }

        // Closing after the try covers both a successful and a failed write once the stream has
        // been opened.
        if(outputStream != null){
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
