/*
 * Gives two helpers for the ad screens. loadImg fetches an image over HTTP on a new thread per
 * call, decodes it, and passes the bitmap to the main thread to display. isLandscape reads the
 * current orientation from the configuration.
 */
package com.mellanex.popstar.huawei.pps.component.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.huawei.openalliance.ad.inter.data.ImageInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Small UI helpers for the ad screens.
 */
public class UiHelper {
    private static final String TAG = "UiHelper";

    /**
     * Downloads the image at the info's URL off the main thread and sets it on the view. When it
     * cannot be loaded, this only logs and the view keeps what it shows.
     */
    public static void loadImg(final ImageInfo imageInfo, final ImageView imageView) {
        // Network access is not allowed on the main thread, so the download runs on a thread of
        // its own.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = imageInfo.getUrl();
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // Connecting and reading may each wait up to 10 seconds before the failure
                    // path logs and gives up.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    InputStream in = connection.getInputStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // decodeStream returns null for data that is not an image, and the view is
                    // then left as it was.
                    if (bitmap == null) {
                        Log.w(TAG, "loadImg: not an image: " + url);
                        return;
                    }
                    // Views may be changed only on the main thread, so the bitmap is posted to its
                    // looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    Log.w(TAG, "loadImg failed: " + url + " " + e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    public static boolean isLandscape(Context context) {
        // Any orientation other than landscape, including an undefined one, gives false.
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }
}
