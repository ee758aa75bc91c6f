/*
 * Concrete image worker whose background step looks in the disk cache for the URL's file and
 * downloads it there if it is absent. It then decodes the file at a reduced sample size chosen so
 * neither side drops below the requested size. A closed or missing cache means there is no file
 * and therefore no image.
 */
package com.zalnorel.e_paper.imageutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads each image URL into the disk cache and decodes it sampled down toward imageSize.
 */
public class ImageFetcher extends ImageWorker {

    private final int mImageSize;

    public ImageFetcher(Context context, int imageSize) {
        super(context);
        mImageSize = imageSize;
    }

    @Override
    protected Bitmap processBitmap(String data) {
        File file = mImageCache == null ? null : mImageCache.getDiskCacheFile(data);
        // An existing file skips the network. A failed download or a closed cache gives null,
        // which ImageWorker reports as a failed load.
        if (file == null || !(file.exists() || downloadUrlToFile(data, file))) {
            return null;
        }
        return decodeSampledBitmapFromFile(file.getPath(), mImageSize, mImageSize);
    }

    /**
     * Writes the body of urlString to a temporary file beside file, then renames it to file.
     */
    private static boolean downloadUrlToFile(String urlString, File file) {
        HttpURLConnection urlConnection = null;
        File tempFile = null;
        try {
            // The temporary file sits in the cache folder, so the rename stays on one filesystem
            // and readers never see a partly written cache file.
            tempFile = File.createTempFile("download", null, file.getParentFile());
            urlConnection = (HttpURLConnection) new URL(urlString).openConnection();
            try (InputStream in = urlConnection.getInputStream(); OutputStream out = new FileOutputStream(tempFile)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            }
            // After a successful rename the temporary path no longer exists, so the delete in
            // finally only removes partial downloads.
            return tempFile.renameTo(file);
        } catch (IOException e) {
            return false;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (tempFile != null) {
                tempFile.delete();
            }
        }
    }

    private static Bitmap decodeSampledBitmapFromFile(String filename, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass decodes no pixels; it only fills outWidth and outHeight so the sample
        // size can be chosen.
        BitmapFactory.decodeFile(filename, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filename, options);
    }

    /**
     * The largest power of two that keeps both sides at least the requested size.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Example: for a 2000 by 3000 image with 300 requested, the size doubles to 2 (1000, 1500)
        // and to 4 (500, 750) but not to 8, since 250 is below 300. The image is decoded at 500 by
        // 750. A file that fails to decode reports sizes of -1 and keeps 1.
        while (options.outHeight / (inSampleSize * 2) >= reqHeight
                && options.outWidth / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
