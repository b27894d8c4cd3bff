/*
 * Stand-in for the one file helper the app names from Commons IO under an obfuscated name,
 * outside code that can't be had in that form: a(src, dest) copies a file.
 */
package org.apache.commons.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Copies src to dest, replacing dest and making its folder when needed.
     */
    public static void a(File src, File dest) throws IOException {
        File folder = dest.getAbsoluteFile().getParentFile();
        if (folder != null) {
            folder.mkdirs();
        }
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dest);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
