/*
 * Wraps a file as an OkHttp request body that copies it to the sink in 2048-byte chunks. Each
 * callback is posted to the main looper so listeners can touch views. writeTo posts uploadStart,
 * then a percentage after every chunk, then onFinish, or onError before the IO failure is
 * rethrown.
 */
package com.android.saharagamesapp.Utility;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * Streams a file as an upload part and reports start, percentage sent and end to its callbacks
 * on the main thread.
 */
public class ProgressRequestBody extends RequestBody {
    private static final int DEFAULT_BUFFER_SIZE = 2048;
    private final File mFile;
    private final UploadCallbacks mListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);
        void onError();
        void onFinish();
        void uploadStart();
    }

    public ProgressRequestBody(File file, UploadCallbacks listener) {
        mFile = file;
        mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("image/*");
    }

    @Override
    public long contentLength() {
        return mFile.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long fileLength = mFile.length();
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        long uploaded = 0;
        handler.post(mListener::uploadStart);
        try (FileInputStream in = new FileInputStream(mFile)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                uploaded += read;
                sink.write(buffer, 0, read);
                // Multiplying in long before the int cast avoids overflow on large files. After
                // the first chunk of a 5000-byte file, 100 * 2048 / 5000 gives 40. An empty file
                // reads -1 at once, so this division never runs.
                int percentage = (int) (100 * uploaded / fileLength);
                handler.post(() -> mListener.onProgressUpdate(percentage));
            }
        } catch (IOException e) {
            handler.post(mListener::onError);
            // Rethrown so OkHttp fails the call instead of sending a short body.
            throw e;
        }
        handler.post(mListener::onFinish);
    }
}
