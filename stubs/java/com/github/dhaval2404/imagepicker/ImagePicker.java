// A stand-in for the ImagePicker library, written from its callers: asks the system for an image.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImagePicker {
    public static final int REQUEST_CODE = 2404;
    public static final int RESULT_ERROR = 64;
    public static final String EXTRA_ERROR = "extra.error";
    public static final Companion Companion = new Companion();

    private static Context appContext;

    public static class Companion {
        public Builder with(Activity activity) {
            appContext = activity.getApplicationContext();
            return new Builder(activity);
        }

        public File getFile(Intent data) {
            Uri uri = data.getData();
            if (!"content".equals(uri.getScheme())) {
                return new File(uri.getPath());
            }
            File file = new File(appContext.getCacheDir(), "picked_" + Integer.toHexString(uri.hashCode()) + ".jpg");
            try (InputStream in = appContext.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            return file;
        }

        public String getFilePath(Intent data) {
            return getFile(data).getAbsolutePath();
        }

        public String getError(Intent data) {
            return data.getStringExtra(EXTRA_ERROR);
        }
    }

    public static class Builder {
        private final Activity activity;

        Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * This stub ignores crop, compress and maxResultSize, unlike the library, which crops,
         * compresses and scales the picked image.
         */
        public Builder crop() {
            return this;
        }

        public Builder compress(int maxSizeKb) {
            return this;
        }

        public Builder maxResultSize(int width, int height) {
            return this;
        }

        public void start() {
            activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_CODE);
        }
    }
}
