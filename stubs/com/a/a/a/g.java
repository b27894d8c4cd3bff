/*
 * Stand-in for the image chooser that the app names under obfuscated names, outside code that
 * can't be had: it asks the system for an image and gives back a file path to it.
 */
package com.a.a.a;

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
 * Picks an image for an activity: c() asks the system for one with the request code given here,
 * and a(requestCode, data) turns the answer into a file path for the listener. An answer that is
 * not a file is copied under <external>/bichooser/ first. d() and a(path) read and restore the
 * path of the last image chosen.
 */
public class g {
    private final Activity activity;
    private final int requestCode;
    private f listener;
    private String filePath;

    public g(Activity activity, int requestCode, boolean createThumbnails) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public void a(f listener) {
        this.listener = listener;
    }

    public void a(String filePath) {
        this.filePath = filePath;
    }

    public String d() {
        return filePath;
    }

    public void c() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public void a(int requestCode, Intent data) {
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
        listener.onImageChosen(new c(filePath));
    }
}
