/*
 * Stand-in for the image chooser library, outside code that can't be had: it asks the system for
 * an image and gives back a file path to it.
 */
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks an image for an activity: choose() asks the system for one with the request code given
 * here, and submit(requestCode, data) turns the answer into a file path for the listener. An
 * answer that is not a file is copied under <external>/bichooser/ first. getFilePath() and
 * reinitialize(path) read and restore the path of the last image chosen.
 */
public class ImageChooserManager {
    private final Activity activity;
    private final int requestCode;
    private ImageChooserListener listener;
    private String filePath;

    public ImageChooserManager(Activity activity, int requestCode, boolean createThumbnails) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    public void reinitialize(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void choose() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public void submit(int requestCode, Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (requestCode != this.requestCode || uri == null) {
            listener.onError("No image was chosen");
            return;
        }
        try {
            if ("file".equals(uri.getScheme())) {
                filePath = uri.getPath();
            } else {
                String name = String.valueOf(uri.getLastPathSegment());
                String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(activity.getContentResolver().getType(uri));
                if (extension == null) {
                    extension = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "jpg";
                }
                File folder = new File(Environment.getExternalStorageDirectory(), "bichooser");
                folder.mkdirs();
                File copy = new File(folder, System.currentTimeMillis() + "." + extension);
                InputStream in = activity.getContentResolver().openInputStream(uri);
                OutputStream out = new FileOutputStream(copy);
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                out.close();
                filePath = copy.getAbsolutePath();
            }
        } catch (Exception e) {
            listener.onError(e.toString());
            return;
        }
        listener.onImageChosen(new ChosenImage(filePath));
    }
}
