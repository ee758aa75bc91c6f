/*
 * Drives image loading for views: a memory-cache hit is shown at once, otherwise a
 * BitmapWorkerTask runs processBitmap on the shared pool and hands the drawable back on the main
 * thread. The view's tag links the two by holding the task pending for that view. A newer request
 * can then cancel an older one, and a finished task can tell whether its view still wants it.
 * setExitTasksEarly, flushCache and closeCache follow the owning activity's pause and destroy.
 */
package com.zalnorel.e_paper.imageutil;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

/**
 * Loads images into ImageViews off the main thread: from the memory cache when it holds the URL,
 * else through processBitmap, which subclasses implement.
 */
public abstract class ImageWorker {

    protected ImageCache mImageCache;
    private Bitmap mLoadingBitmap;
    /**
     * Volatile because the activity sets it on the main thread while tasks read it on pool
     * threads.
     */
    private volatile boolean mExitTasksEarly = false;
    protected Resources mResources;

    public interface OnImageLoadedListener {
        void onImageLoaded(boolean success, BitmapDrawable bitmapDrawable);
    }

    protected ImageWorker(Context context) {
        mResources = context.getResources();
    }

    public void loadImage(String data, ImageView imageView) {
        loadImage(data, imageView, null);
    }

    /**
     * Shows data's image in imageView, with the loading image meanwhile, and tells listener (when
     * not null) whether it loaded. A load that the view has since been given another URL for, or
     * that was cancelled, never reaches the view nor the listener.
     */
    public void loadImage(String data, ImageView imageView, OnImageLoadedListener listener) {
        BitmapDrawable value = mImageCache == null ? null : mImageCache.getBitmapFromMemCache(data);
        if (value != null) {
            // Clearing the tag orphans any older pending task. Its onPostExecute then sees a
            // different tag and leaves this image in place.
            imageView.setTag(null);
            imageView.setImageDrawable(value);
            if (listener != null) {
                listener.onImageLoaded(true, value);
            }
        } else if (cancelPotentialWork(data, imageView)) {
            BitmapWorkerTask task = new BitmapWorkerTask(data, imageView, listener);
            // The tag is set before execute, so even a fast result still finds its task on the
            // view.
            imageView.setTag(task);
            // A null loading bitmap clears the view until the image arrives.
            imageView.setImageBitmap(mLoadingBitmap);
            task.execute();
        }
    }

    public void setLoadingImage(Bitmap bitmap) {
        mLoadingBitmap = bitmap;
    }

    /**
     * The fragmentManager is the caller's; the caches belong to this worker.
     */
    public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
        mImageCache = new ImageCache(cacheParams);
    }

    /**
     * True while the caller is paused: pending loads end without a result.
     */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        mExitTasksEarly = exitTasksEarly;
    }

    /**
     * Nothing is left to write: the disk cache holds each file whole as soon as it is downloaded.
     */
    public void flushCache() {
    }

    public void closeCache() {
        if (mImageCache != null) {
            mImageCache.close();
        }
    }

    /**
     * Cancels the load pending for imageView, if any.
     */
    public static void cancelWork(ImageView imageView) {
        if (imageView.getTag() instanceof BitmapWorkerTask) {
            ((BitmapWorkerTask) imageView.getTag()).cancel();
        }
    }

    /**
     * False when imageView already waits for data; else cancels the load it waits for, if any.
     */
    private static boolean cancelPotentialWork(String data, ImageView imageView) {
        if (imageView.getTag() instanceof BitmapWorkerTask) {
            BitmapWorkerTask task = (BitmapWorkerTask) imageView.getTag();
            if (data.equals(task.mData)) {
                return false;
            }
            task.cancel();
        }
        return true;
    }

    /**
     * The image of data, or null when it can't be had. Runs on a background thread.
     */
    protected abstract Bitmap processBitmap(String data);

    private class BitmapWorkerTask extends AsyncTask<Void, Void, BitmapDrawable> {
        private final String mData;
        private final ImageView mImageView;
        private final OnImageLoadedListener mOnImageLoadedListener;

        BitmapWorkerTask(String data, ImageView imageView, OnImageLoadedListener listener) {
            mData = data;
            mImageView = imageView;
            mOnImageLoadedListener = listener;
        }

        @Override
        protected BitmapDrawable doInBackground(Void... params) {
            // The cancel and exit checks happen only before the work. A task cancelled during the
            // download still decodes and caches the image, so a later request hits memory.
            Bitmap bitmap = isCancelled() || mExitTasksEarly ? null : processBitmap(mData);
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(mResources, bitmap);
            if (mImageCache != null) {
                // LruCache synchronizes internally, so filling it from a pool thread is allowed.
                mImageCache.addBitmapToMemCache(mData, drawable);
            }
            return drawable;
        }

        @Override
        protected void onPostExecute(BitmapDrawable value) {
            // A view given another URL, or served from memory in the meantime, carries a different
            // tag, so this result is dropped.
            if (mImageView.getTag() != this) {
                return;
            }
            // Cleared before the cancel check, so the next loadImage for this view is not refused
            // as already pending.
            mImageView.setTag(null);
            if (isCancelled() || mExitTasksEarly) {
                return;
            }
            if (value != null) {
                mImageView.setImageDrawable(value);
            }
            // Also called on failure, with false and null, but never for cancelled or early-exit
            // tasks.
            if (mOnImageLoadedListener != null) {
                mOnImageLoadedListener.onImageLoaded(value != null, value);
            }
        }
    }
}
