package com.vincent.videocompressor;

import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the VideoCompressor library, which no registry serves: it copies the video without
 * re-encoding. onStart runs on the caller's thread; the copy runs in the background and the other
 * callbacks come on the main thread, as the library's own task does.
 */
public class VideoCompress {

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }

    public static void compressVideoLow(final String srcPath, final String destPath, final CompressListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(destPath)) {
                    byte[] buffer = new byte[64 * 1024];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    main.post(listener::onFail);
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(100f);
                        listener.onSuccess();
                    }
                });
            }
        }).start();
    }
}
