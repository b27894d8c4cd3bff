/*
 * Wraps the stream handed to writeTo in a FilterOutputStream that counts bytes as MultipartEntity
 * writes them and reports the running total after every write. The counter lives in that wrapper,
 * so it starts from zero on each writeTo call.
 */
package com.alnoza.stylebaby.model;

import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A multipart request body that tells its listener how many bytes have been written so far.
 */
public class ProgressMultipartEntity extends MultipartEntity {

    public interface ProgressListener {
        void transferred(long num);
    }

    private final ProgressListener listener;

    public ProgressMultipartEntity(ProgressListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        super.writeTo(new FilterOutputStream(outstream) {
            long transferred = 0;

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                // The whole block goes straight to out instead of FilterOutputStream's
                // byte-by-byte default, and the listener receives the cumulative total rather than
                // len.
                out.write(b, off, len);
                transferred += len;
                listener.transferred(transferred);
            }

            @Override
            public void write(int b) throws IOException {
                out.write(b);
                transferred++;
                listener.transferred(transferred);
            }
        });
    }
}
