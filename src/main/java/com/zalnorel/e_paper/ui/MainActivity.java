/*
 * Shows one dated edition as swipeable pages. onCreate builds two image fetchers (HD and SD),
 * attaches an initially empty pager, and starts GetModuleDetails. That task fetches the page URL
 * lists off the main thread, then on the main thread swaps them into mModuleDetailsModel and
 * notifies the adapter, which reads the model afresh on every call. The pause, resume and destroy
 * callbacks are forwarded to both fetchers, so pending loads stop while the screen is hidden.
 */
package com.zalnorel.e_paper.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalnorel.e_paper.R;
import com.zalnorel.e_paper.constant.Constants;
import com.zalnorel.e_paper.entity.EncodeURL;
import com.zalnorel.e_paper.entity.GetJSONData;
import com.zalnorel.e_paper.imageutil.AsyncTask;
import com.zalnorel.e_paper.imageutil.ImageCache;
import com.zalnorel.e_paper.imageutil.ImageFetcher;
import com.zalnorel.e_paper.models.ModuleDetailsModel;
import com.zalnorel.e_paper.models.NameValuePairModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The reader: one date's pages of a module name, one ImageDetailFragment a page.
 */
public class MainActivity extends AppCompatActivity {

    private ImageFetcher mImageFetcher, mImageFetcherSD;
    private ModuleDetailsModel mModuleDetailsModel;
    private ImagePagerAdapter mImagePagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Intent intent = getIntent();
        String module = intent.getStringExtra("Module");
        String moduleName = intent.getStringExtra("ModuleName");
        String date = intent.getStringExtra("Date");
        getSupportActionBar().setTitle(moduleName);

        // The pages ask for both fetchers as they attach, so both are set up before the pager.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Using the longer side as both target width and height keeps decoded pages at least
        // screen-sized in either orientation; on a 1080 by 1920 screen the target is 1920.
        int longest = Math.max(metrics.heightPixels, metrics.widthPixels);
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getApplicationContext(), Constants.HD_IMAGE_CACHE_DIR);
        cacheParams.setMemCacheSizePercent(0.1f); // Set memory cache to 10% of app memory
        mImageFetcher = new ImageFetcher(getApplicationContext(), longest);
        // Each fetcher gets its own folder and a 10% memory budget, so together the two may hold
        // about a fifth of the heap in decoded images.
        mImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
        ImageCache.ImageCacheParams cacheParamsSD = new ImageCache.ImageCacheParams(getApplicationContext(), Constants.SD_IMAGE_CACHE_DIR);
        cacheParamsSD.setMemCacheSizePercent(0.1f); // Set memory cache to 10% of app memory
        mImageFetcherSD = new ImageFetcher(getApplicationContext(), getResources().getDimensionPixelSize(R.dimen.image_sd_size));
        mImageFetcherSD.addImageCache(getSupportFragmentManager(), cacheParamsSD);

        mModuleDetailsModel = new ModuleDetailsModel();
        // Empty lists let the pager attach now with a count of zero, before any data arrives.
        mModuleDetailsModel.setSDurls(new ArrayList<String>());
        mModuleDetailsModel.setHDurls(new ArrayList<String>());
        mImagePagerAdapter = new ImagePagerAdapter();
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setOffscreenPageLimit(Constants.OFFSCREEN_PAGE_LIMIT);
        pager.setAdapter(mImagePagerAdapter);
        // The order of arguments matters: doInBackground reads module, module name and date as
        // params 0, 1 and 2.
        new GetModuleDetails().execute(module, moduleName, date);
    }

    public ImageFetcher getImageFetcher() {
        return mImageFetcher;
    }

    public ImageFetcher getImageFetcherSD() {
        return mImageFetcherSD;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up/Home closes this screen, as Back does.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        mImageFetcher.setExitTasksEarly(false);
        mImageFetcherSD.setExitTasksEarly(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From here on, pending page loads end without touching their views until onResume clears
        // the flag.
        mImageFetcher.setExitTasksEarly(true);
        mImageFetcher.flushCache();
        mImageFetcherSD.setExitTasksEarly(true);
        mImageFetcherSD.flushCache();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing detaches the disk folders. Tasks still running afterwards find no cache file and
        // produce no image.
        mImageFetcher.closeCache();
        mImageFetcherSD.closeCache();
    }

    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        ImagePagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public int getCount() {
            // Reads the current model on every call, so replacing mModuleDetailsModel and
            // notifying is enough to change the page count.
            return mModuleDetailsModel.getHDurls().size();
        }

        @Override
        public Fragment getItem(int position) {
            // HD and SD lists are filled in pairs, so the same index is valid in both.
            return ImageDetailFragment.newInstance(mModuleDetailsModel.getHDurls().get(position), mModuleDetailsModel.getSDurls().get(position));
        }
    }

    /**
     * Reads GetModuleDetailsByDate, a JSON array encoded as a string, of the form
     * [{Key: date, Value: {SDurls: [{SDurls: path}, ...], HDurls: [{HDurls: path}, ...]}}].
     */
    private class GetModuleDetails extends AsyncTask<String, Void, ModuleDetailsModel> {
        @Override
        protected ModuleDetailsModel doInBackground(String... params) {
            ModuleDetailsModel moduleDetailsModel = new ModuleDetailsModel();
            moduleDetailsModel.setSDurls(new ArrayList<String>());
            moduleDetailsModel.setHDurls(new ArrayList<String>());
            try {
                ArrayList<NameValuePairModel> parametes = new ArrayList<>();
                parametes.add(new NameValuePairModel("module", params[0]));
                parametes.add(new NameValuePairModel("modulename", params[1]));
                parametes.add(new NameValuePairModel("date", params[2]));
                String data = new GetJSONData().getJSONString(new EncodeURL().getEncodedURL(parametes, "GetModuleDetailsByDate"));
                // The result field is itself a JSON string, so the array text has to be parsed a
                // second time.
                JSONArray jsonArray = new JSONArray(new JSONObject(data).getString("GetModuleDetailsByDateResult"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    // With several entries, the page lists accumulate across all of them and only
                    // the last Key is kept as the date.
                    moduleDetailsModel.setDate(jsonObject1.getString("Key"));
                    JSONObject jsonObject2 = jsonObject1.getJSONObject("Value");
                    JSONArray sdUrls = jsonObject2.getJSONArray("SDurls");
                    JSONArray hdUrls = jsonObject2.getJSONArray("HDurls");
                    // Stopping at the shorter list keeps HD and SD the same length: 5 SD paths and
                    // 4 HD paths give 4 pages.
                    for (int j = 0; j < sdUrls.length() && j < hdUrls.length(); j++) {
                        moduleDetailsModel.getSDurls().add(sdUrls.getJSONObject(j).getString("SDurls"));
                        moduleDetailsModel.getHDurls().add(hdUrls.getJSONObject(j).getString("HDurls"));
                    }
                }
            } catch (Exception e) {
                // Any failure to fetch or parse is only printed. The pages gathered up to then,
                // possibly none, are still shown.
                e.printStackTrace();
            }
            return moduleDetailsModel;
        }

        @Override
        protected void onPostExecute(ModuleDetailsModel moduleDetailsModel) {
            // Runs on the main thread, so swapping the model cannot race the adapter's reads.
            mModuleDetailsModel = moduleDetailsModel;
            mImagePagerAdapter.notifyDataSetChanged();
        }
    }
}
