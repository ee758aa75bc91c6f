/*
 * Two caches keyed by image URL. One is an in-memory LRU of decoded drawables held to a kilobyte
 * budget. The other is a folder where each URL maps to a file named by the hex MD5 of the URL.
 * ImageWorker reads and fills the memory side, ImageFetcher fills the disk side through
 * getDiskCacheFile, and close detaches only the disk folder.
 */
package com.zalnorel.e_paper.imageutil;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * A memory cache of decoded images and a disk cache folder of downloaded image files, both keyed
 * by URL.
 */
public class ImageCache {

    private final LruCache<String, BitmapDrawable> mMemoryCache;
    /**
     * Volatile and nulled by close, so background downloads see the closed state without locking.
     */
    private volatile File mDiskCacheDir;

    public ImageCache(ImageCacheParams cacheParams) {
        // Sized in kilobytes.
        mMemoryCache = new LruCache<String, BitmapDrawable>(cacheParams.memCacheSize) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // Cost is in kilobytes to match the budget. A 1080 by 1920 ARGB_8888 bitmap costs
                // 8294400 / 1024 = 8100, and tiny bitmaps still count as 1.
                return Math.max(1, value.getBitmap().getByteCount() / 1024);
            }
        };
        mDiskCacheDir = cacheParams.diskCacheDir;
        mDiskCacheDir.mkdirs();
    }

    public BitmapDrawable getBitmapFromMemCache(String data) {
        return mMemoryCache.get(data);
    }

    public void addBitmapToMemCache(String data, BitmapDrawable value) {
        mMemoryCache.put(data, value);
    }

    /**
     * The file that holds data's image on disk, whether or not it is there yet; null once the disk
     * cache is closed.
     */
    public File getDiskCacheFile(String data) {
        // Read once into a local so that a close on another thread can't null it between the check
        // and the use.
        File diskCacheDir = mDiskCacheDir;
        return diskCacheDir == null ? null : new File(diskCacheDir, hashKeyForDisk(data));
    }

    /**
     * Each file is written whole before it is renamed into the folder, so no write is left pending:
     * closing only stops this cache from reading or writing its folder.
     */
    public void close() {
        mDiskCacheDir = null;
    }

    private static String hashKeyForDisk(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            // BigInteger drops leading zero bytes, so %032x pads the result back to the full 32
            // hex digits of an MD5 digest.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // Falls back to the decimal hash code if MD5 or UTF-8 is unavailable.
            return String.valueOf(key.hashCode());
        }
    }

    public static class ImageCacheParams {
        public int memCacheSize; // in kilobytes
        public File diskCacheDir;

        /**
         * The disk cache is the folder diskCacheDirectoryName in the app's cache folder.
         */
        public ImageCacheParams(Context context, String diskCacheDirectoryName) {
            diskCacheDir = new File(context.getCacheDir(), diskCacheDirectoryName);
        }

        /**
         * Sizes the memory cache to percent of the app's memory, e.g. 0.1f for a tenth.
         */
        public void setMemCacheSizePercent(float percent) {
            // The product of percent and maxMemory is computed as a float before the division.
            // With a 256 MiB heap, 0.1f gives 268435456 * 0.1 / 1024, about 26214 KB.
            memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
        }
    }
}
