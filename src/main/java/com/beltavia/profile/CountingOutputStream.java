/*
 * Wraps an OutputStream and forwards each write. After each write it adds the bytes to a running
 * count and calls the listener with that count and its percentage of total. The listener runs on
 * whichever thread writes, once per write call.
 */
package com.beltavia.profile;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Counts the bytes written through it and reports them with the percent of total they make.
 */
public class CountingOutputStream extends FilterOutputStream {

    private final MultipartProgressListener listener;
    private final long total;
    private long transferred;

    public CountingOutputStream(OutputStream out, long total, MultipartProgressListener listener) {
        super(out);
        this.total = total;
        this.listener = listener;
        this.transferred = 0;
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        // Forwarding the whole chunk keeps the wrapped stream's bulk write, where
        // FilterOutputStream would write byte by byte.
        out.write(buffer, offset, length);
        transferred += length;
        // The count is updated only after the write succeeds. For example, 512 of 2048 bytes gives
        // 51200 / 2048 = 25, and integer division rounds down. A total of 0 throws
        // ArithmeticException.
        listener.transferred(transferred, (int) (transferred * 100 / total));
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
        transferred++;
        listener.transferred(transferred, (int) (transferred * 100 / total));
    }

    public interface MultipartProgressListener {
        void transferred(long transferredBytes, int progress);
    }
}
