/*
 * Wraps an Apache HttpEntity so that writing its body reports, after each block write, how much
 * has been sent to a ProgressListener, as a percentage of the wrapped entity's content length.
 */
package com.beltavia.karaoke.recording.processing;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public class MyHttpEntity extends HttpEntityWrapper {
    private ProgressListener progressListener;

    public MyHttpEntity(HttpEntity wrapped, ProgressListener progressListener) {
        super(wrapped);
        this.progressListener = progressListener;
    }

    @Override
    public void writeTo(OutputStream outStream) throws IOException {
        // A stream that already counts is reused as it is, so nesting these entities does not
        // count bytes twice.
        OutputStream out = outStream instanceof ProgressOutputStream ?
                outStream :
                new ProgressOutputStream(outStream, progressListener, getContentLength());

        wrappedEntity.writeTo(out);
    }

    public interface ProgressListener {
        void transferred(float progress);
    }

    public static class ProgressOutputStream extends FilterOutputStream {

        private final ProgressListener progressListener;
        private long transferred;
        private long total;

        public ProgressOutputStream(OutputStream out, ProgressListener listener, long total) {
            super(out);
            this.progressListener = listener;
            this.transferred = 0;
            this.total = total;
        }

        private float getCurrentProgress() {
            // Bytes written divided by the total, times 100, e.g. 2500 of 10000 gives 25.0.
            return transferred / (float) total * 100f;
        }

        @Override
        public void write(byte[] buffer, int offset, int length) throws IOException {
            // Forwards the whole block to the underlying stream in one call, rather than byte by
            // byte as FilterOutputStream would.
            out.write(buffer, offset, length);
            transferred += length;
            progressListener.transferred(getCurrentProgress());
        }

        @Override
        public void write(byte[] buffer) throws IOException {
            // Writes to out directly, because calling super would pass through the three-argument
            // write above and count the bytes twice.
            out.write(buffer);
            transferred += buffer.length;
            progressListener.transferred(getCurrentProgress());
        }

    }

}
