/*
 * Streams a file as a video/mp4 request body and reports progress while OkHttp writes it.
 */
package com.fendaria.screenrecord.utils.ui;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * Request body of a recording, written in chunks; the listener hears each new whole percent
 * written, with the file size in bytes.
 */
public class ProgressRequestBody extends RequestBody {

    public interface ProgressListener {
        void onUploadProgress(int progressInPercent, long totalBytes);
    }

    private static final int BUFFER_SIZE = 2048;

    private final File file;
    private final ProgressListener listener;

    public ProgressRequestBody(Context context, File file, ProgressListener listener) {
        this.file = file;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("video/mp4");
    }

    @Override
    public long contentLength() {
        // The exact length lets OkHttp send a Content-Length header instead of using chunked
        // encoding.
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long fileLength = file.length();
        byte[] buffer = new byte[BUFFER_SIZE];
        long uploaded = 0;
        // Starting at -1 makes the first chunk always report, even at 0 percent. Each writeTo call
        // starts the count over from 0.
        int lastPercent = -1;
        try (FileInputStream in = new FileInputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                uploaded += read;
                // The multiplication is done in long arithmetic before the cast. For example, a
                // 10000-byte file reports 20, 40, 61, 81 and 100 after its five chunks. An empty
                // file never enters the loop, so nothing is divided.
                int percent = (int) (100 * uploaded / fileLength);
                if (percent != lastPercent) {
                    lastPercent = percent;
                    listener.onUploadProgress(percent, fileLength);
                }
            }
        }
    }
}
