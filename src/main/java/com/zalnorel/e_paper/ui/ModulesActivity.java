/*
 * Lists modules as rows of editions. onCreate prepares the thumbnail fetcher and an adapter that
 * shares mModuleDataModelArrayList, shows or hides the ad, and starts GetModules. GetModules
 * fetches and parses the module list in the background and refills the shared list on the main
 * thread. While resumed, the activity is the connectivity listener: regaining a connection reloads
 * the list and losing it shows a toast.
 */
package com.zalnorel.e_paper.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.zalnorel.e_paper.BuildConfig;
import com.zalnorel.e_paper.ConnectivityReceiver;
import com.zalnorel.e_paper.EPaperApplication;
import com.zalnorel.e_paper.R;
import com.zalnorel.e_paper.adapters.RecyclerViewDataAdapter;
import com.zalnorel.e_paper.constant.Constants;
import com.zalnorel.e_paper.entity.EncodeURL;
import com.zalnorel.e_paper.entity.GetAdRequest;
import com.zalnorel.e_paper.entity.GetJSONData;
import com.zalnorel.e_paper.imageutil.AsyncTask;
import com.zalnorel.e_paper.imageutil.ImageCache;
import com.zalnorel.e_paper.imageutil.ImageFetcher;
import com.zalnorel.e_paper.models.ModuleDataModel;
import com.zalnorel.e_paper.models.ModuleItemModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The launcher: one row per module, each a horizontal list of that module's editions.
 */
public class ModulesActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * Public and static so adapters reach the fetcher without a reference to this activity; each
     * new onCreate replaces it.
     */
    public static ImageFetcher mImageFetcher_modulesActivity;
    private ArrayList<ModuleDataModel> mModuleDataModelArrayList;
    private RecyclerViewDataAdapter mRecyclerViewDataAdapter;
    private ProgressBar progressBar_modules;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modules);
        // SectionListDataAdapter loads every thumbnail through this fetcher, so it is set before
        // the list binds.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getApplicationContext(), Constants.THUMB_IMAGE_CACHE_DIR);
        cacheParams.setMemCacheSizePercent(0.1f); // Set memory cache to 10% of app memory
        // Thumbnails are decoded at the largest power-of-two reduction that keeps both sides at
        // least 300 pixels.
        mImageFetcher_modulesActivity = new ImageFetcher(getApplicationContext(), 300);
        mImageFetcher_modulesActivity.addImageCache(getSupportFragmentManager(), cacheParams);

        progressBar_modules = (ProgressBar) findViewById(R.id.progressBar_modules);
        mModuleDataModelArrayList = new ArrayList<>();
        RecyclerView recyclerView_modules = (RecyclerView) findViewById(R.id.recyclerView_modules);
        recyclerView_modules.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter starts ModuleDetailActivity from this context, so it is given the activity.
        mRecyclerViewDataAdapter = new RecyclerViewDataAdapter(this, mModuleDataModelArrayList);
        recyclerView_modules.setAdapter(mRecyclerViewDataAdapter);

        AdView adView = (AdView) findViewById(R.id.adView);
        if (BuildConfig.showAds) {
            adView.loadAd(GetAdRequest.getAdRequests());
        } else {
            // GONE rather than invisible, so the ad takes no space in the layout.
            adView.setVisibility(View.GONE);
        }
        new GetModules().execute();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (isConnected) {
            // Each reconnection starts a fresh fetch. If two fetches overlap, the one that
            // finishes last decides the list.
            new GetModules().execute();
        } else {
            Toast.makeText(this, R.string.no_connection, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mImageFetcher_modulesActivity.setExitTasksEarly(false);
        // Registered only between onResume and onPause, so a hidden screen neither reloads nor
        // shows toasts.
        EPaperApplication.getInstance().setConnectivityListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EPaperApplication.getInstance().setConnectivityListener(null);
        mImageFetcher_modulesActivity.setExitTasksEarly(true);
        mImageFetcher_modulesActivity.flushCache();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mImageFetcher_modulesActivity.closeCache();
    }

    /**
     * Reads GetModules, a JSON array encoded as a string, of the form
     * [{Key: module, Value: [{Key: module name, Value: [date, thumb]}]}].
     */
    private class GetModules extends AsyncTask<Void, Void, ArrayList<ModuleDataModel>> {
        @Override
        protected void onPreExecute() {
            // Runs inside execute on the calling thread, before the request is queued.
            progressBar_modules.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<ModuleDataModel> doInBackground(Void... params) {
            ArrayList<ModuleDataModel> modules = new ArrayList<>();
            try {
                String data = new GetJSONData().getJSONString(new EncodeURL().getEncodedURL(null, "GetModules"));
                // The result field holds the array as a string, so it has to be parsed twice.
                JSONArray jsonArray = new JSONArray(new JSONObject(data).getString("GetModulesResult"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    JSONArray jsonArray1 = jsonObject1.getJSONArray("Value");
                    ArrayList<ModuleItemModel> items = new ArrayList<>();
                    for (int j = 0; j < jsonArray1.length(); j++) {
                        JSONObject jsonObject2 = jsonArray1.getJSONObject(j);
                        JSONArray jsonArray2 = jsonObject2.getJSONArray("Value");
                        ModuleItemModel moduleItemModel = new ModuleItemModel();
                        moduleItemModel.setModuleValue(jsonObject2.getString("Key"));
                        // Value must hold the date at index 0 and the thumbnail path at index 1.
                        // {Key: "N", Value: ["d", "t.jpg"]} becomes an item with module value N,
                        // date d and thumb t.jpg.
                        moduleItemModel.setDate(jsonArray2.getString(0));
                        moduleItemModel.setThumbUrl(jsonArray2.getString(1));
                        items.add(moduleItemModel);
                    }
                    modules.add(new ModuleDataModel(jsonObject1.getString("Key"), items));
                }
            } catch (Exception e) {
                // A failure keeps the modules completed before it, loses the one being parsed, and
                // may leave the list empty.
                e.printStackTrace();
            }
            return modules;
        }

        @Override
        protected void onPostExecute(ArrayList<ModuleDataModel> modules) {
            // Hidden whatever the outcome, including an empty result.
            progressBar_modules.setVisibility(View.GONE);
            // The adapter shares mModuleDataModelArrayList, so it is refilled in place.
            mModuleDataModelArrayList.clear();
            mModuleDataModelArrayList.addAll(modules);
            mRecyclerViewDataAdapter.notifyDataSetChanged();
        }
    }
}
