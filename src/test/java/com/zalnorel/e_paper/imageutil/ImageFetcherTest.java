/*
 * Tests ImageFetcher with its caches against the local image host. It checks that a load reaches
 * both the view and the listener, that a missing image reports failure, and that decoding is
 * subsampled toward the requested size. It also checks that repeat loads come from disk and then
 * memory, and that a cancelled load never reaches its view. Every load appends its listener's two
 * entries (success flag, then drawable) to one shared list, and the load helper blocks until that
 * list grows.
 */
package com.zalnorel.e_paper.imageutil;

import static com.zalnorel.e_paper.ServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.zalnorel.e_paper.ServiceRule;
import com.zalnorel.e_paper.constant.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageFetcherTest {
    private static final String SD_PAGE = Constants.MAIN_URL + "City/Morning/2026-11-20/p1-sd.png"; // 60x81
    /**
     * No such file is served, so the host answers 404; the tests use this path as the failure
     * case.
     */
    private static final String MISSING = Constants.MAIN_URL + "City/Evening/2026-11-25/p1-hd.png";

    @Rule
    public ServiceRule service = new ServiceRule();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared by all loads in one test, so load n's entries sit at indexes 2n and 2n+1.
     */
    private final List<Object> results = new ArrayList<>();

    /** Built as the screens build theirs. */
    private ImageFetcher fetcher(int imageSize) {
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(app, Constants.SD_IMAGE_CACHE_DIR);
        cacheParams.setMemCacheSizePercent(0.1f);
        ImageFetcher imageFetcher = new ImageFetcher(app, imageSize);
        // addImageCache needs a FragmentManager, so a throwaway activity is built and started just
        // to supply one.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        imageFetcher.addImageCache(activity.getSupportFragmentManager(), cacheParams);
        return imageFetcher;
    }

    /** Loads url into a new view and waits for the listener; returns the view. */
    private ImageView load(ImageFetcher imageFetcher, String url) throws InterruptedException {
        // Taken before the load so the wait ends on this load's callback and not on an earlier one
        // already in the list.
        final int before = results.size();
        ImageView imageView = new ImageView(app);
        imageFetcher.loadImage(url, imageView, new ImageWorker.OnImageLoadedListener() {
            @Override
            public void onImageLoaded(boolean success, BitmapDrawable bitmapDrawable) {
                results.add(success);
                results.add(bitmapDrawable);
            }
        });
        waitFor(() -> results.size() > before);
        return imageView;
    }

    private static int width(ImageView imageView) {
        return ((BitmapDrawable) imageView.getDrawable()).getBitmap().getWidth();
    }

    /**
     * Worked example for the last check: page 2's SD image is 60x82. A sample of 2 gives 30x41,
     * both at least 25, while 4 would give 15 wide, so the expected width is 30.
     */
    @Test
    public void loadedImageReachesViewAndListener() throws Exception {
        ImageView imageView = load(fetcher(300), SD_PAGE);
        assertEquals(true, results.get(0));
        assertEquals(imageView.getDrawable(), results.get(1));
        assertEquals(60, width(imageView));

        // A fresh fetcher on a missing path: the listener gets false and a null drawable, at
        // indexes 2 and 3.
        load(fetcher(300), MISSING);
        assertEquals(false, results.get(2));
        assertNull(results.get(3));

        // Sampled down by the largest power of two that keeps both sides at least imageSize.
        assertEquals(30, width(load(fetcher(25), Constants.MAIN_URL + "City/Morning/2026-11-20/p2-sd.png")));
    }

    @Test
    public void secondLoadComesFromDiskThenMemory() throws Exception {
        ImageFetcher imageFetcher = fetcher(300);
        // The first load, with the service up, fills this fetcher's memory cache and the shared
        // disk folder.
        load(imageFetcher, SD_PAGE);
        // From here nothing can come from the network, so both later loads must be served from a
        // cache.
        service.stop();
        // A new fetcher on the same folder has an empty memory cache: the file is read from disk.
        assertEquals(60, width(load(fetcher(300), SD_PAGE)));
        // Emptying the disk folder leaves only the first fetcher's memory cache, so its next load
        // can only succeed from memory.
        for (File file : new File(app.getCacheDir(), Constants.SD_IMAGE_CACHE_DIR).listFiles()) {
            file.delete();
        }
        assertEquals(60, width(load(imageFetcher, SD_PAGE)));
    }

    @Test
    public void cancelledLoadNeverReachesItsView() throws Exception {
        ImageFetcher imageFetcher = fetcher(300);
        ImageView cancelled = new ImageView(app);
        imageFetcher.loadImage(SD_PAGE, cancelled, new ImageWorker.OnImageLoadedListener() {
            @Override
            public void onImageLoaded(boolean success, BitmapDrawable bitmapDrawable) {
                results.add("cancelled load delivered");
            }
        });
        // Cancelled straight after the request, before the test lets any result through.
        ImageWorker.cancelWork(cancelled);
        // A second load on a fresh view supplies the two entries the count below expects.
        load(imageFetcher, SD_PAGE);
        // Gives the cancelled task time to finish, then runs pending main-thread messages, so a
        // late delivery would show up before the count is checked.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly the second load's two entries; a third would be the cancelled listener's marker.
        assertEquals(2, results.size());
        // The cancelled view keeps a drawable with no bitmap, so no decoded image was ever set on
        // it.
        assertNull(((BitmapDrawable) cancelled.getDrawable()).getBitmap());
    }
}
