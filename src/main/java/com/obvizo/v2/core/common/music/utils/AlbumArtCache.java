/*
 * Process-wide cache of album art keyed by URL. fetch downloads and decodes on one background
 * thread, then stores the bitmap and calls the listener on the main thread. Because the cache is
 * filled only inside that main-thread post, getBigImage stays null until the main looper runs the
 * message.
 */
package com.obvizo.v2.core.common.music.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AlbumArtCache {

    private static final AlbumArtCache sInstance = new AlbumArtCache();

    /**
     * The default size counts each entry as one, so the cache keeps the 20 most recently used
     * images.
     */
    private final LruCache<String, Bitmap> mCache = new LruCache<>(20);
    /**
     * A single worker thread runs the fetches one after another, in request order.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public interface FetchListener {
        void onFetched(String artUrl, Bitmap bitmap);
    }

    public static AlbumArtCache getInstance() {
        return sInstance;
    }

    public Bitmap getBigImage(String artUrl) {
        return mCache.get(artUrl);
    }

    /** Decodes the image off the main thread and hands it to the listener on the main thread. */
    public void fetch(final String artUrl, final FetchListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // A failed read, or data that doesn't decode to a bitmap, ends without calling the
                // listener.
                try (InputStream in = new URL(artUrl).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap == null)
                        return;
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCache.put(artUrl, bitmap);
                            listener.onFetched(artUrl, bitmap);
                        }
                    });
                } catch (IOException ignored) {
                }
            }
        });
    }
}
