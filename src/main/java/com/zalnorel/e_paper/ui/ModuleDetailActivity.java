/*
 * Shows one module for a chosen date: a large primary image for that date, and a grid of entries
 * from one month other than that date, with a month picker to change the month. onCreate reads the
 * module, module name and date from the Intent and sets up two image fetchers with separate cache
 * directories. It then starts two background tasks: GetModuleDetails resolves the date's image URL
 * and loads it into the primary view, and getModulesByMonth fills the grid. The field
 * mGetModulesByMonth tracks the newest month task so that older ones drop their results, and the
 * grid's list belongs to this activity and is refilled in place. Tapping the primary section opens
 * MainActivity with the same three extras.
 */
package com.zalnorel.e_paper.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.zalnorel.e_paper.R;
import com.zalnorel.e_paper.adapters.GridViewDataAdapter;
import com.zalnorel.e_paper.constant.Constants;
import com.zalnorel.e_paper.entity.EncodeURL;
import com.zalnorel.e_paper.entity.GetJSONData;
import com.zalnorel.e_paper.imageutil.ImageCache;
import com.zalnorel.e_paper.imageutil.ImageFetcher;
import com.zalnorel.e_paper.imageutil.ImageWorker;
import com.zalnorel.e_paper.models.ModuleItemModel;
import com.zalnorel.e_paper.models.NameValuePairModel;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModuleDetailActivity extends AppCompatActivity{

    private GridViewDataAdapter mGridViewDataAdapter;
    /**
     * mDate is the "MM/dd/yyyy" string from the Intent and is assigned only in onCreate. It
     * anchors the picker's range and is the date left out of the grid.
     */
    private String mModule,mModuleName,mDate,mUrl;
    private ImageFetcher mImageFetcher_modulesDetailActivity,mImageFetcher_thumb;
    private ArrayList<ModuleItemModel> mModuleItemModelArrayList;
    private LinearLayout linearLayout_moduleDetail;
    private ImageView imageView_moduleDetailPrimarySection;
    private GridView gridView_moduleDetailSecondarySection;
    private ProgressBar progressBar_modulesDetail_secondary,progressBar_moduleDetails;
    private CardView cardView_moduleDetailSecondarySection;
    private TextView textView_moduleDetailSecondarySection_notAvailable, textView_datePicker;
    /**
     * Newest getModulesByMonth task, assigned in its onPreExecute; onPostExecute of any other
     * instance returns early.
     */
    private getModulesByMonth mGetModulesByMonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_detail);
        linearLayout_moduleDetail = (LinearLayout) findViewById(R.id.linearLayout_moduleDetail);
        progressBar_modulesDetail_secondary = (ProgressBar) findViewById(R.id.progressBar_modulesDetail_secondary);
        progressBar_moduleDetails = (ProgressBar) findViewById(R.id.progressBar_moduleDetails);
        // Created once and never reassigned; getModulesByMonth clears and refills this same
        // object, and the adapter built below is handed it.
        mModuleItemModelArrayList = new ArrayList<>();
        Intent intent = getIntent();
        mModule = intent.getStringExtra("Module");
        mModuleName = intent.getStringExtra("ModuleName");
        mDate = intent.getStringExtra("Date");
        mUrl=intent.getStringExtra("Url");

        getSupportActionBar().setTitle(mModule);
        // Thumbnail fetcher with its own cache directory, passed to the grid adapter; the primary
        // image uses a separate fetcher and cache set up further down.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getApplicationContext(), Constants.THUMB_IMAGE_CACHE_DIR);
        cacheParams.setMemCacheSizePercent(0.1f); // Set memory cache to 10% of app memory
        mImageFetcher_thumb = new ImageFetcher(getApplicationContext(), 300);
        mImageFetcher_thumb.addImageCache(getSupportFragmentManager(), cacheParams);

        cardView_moduleDetailSecondarySection = (CardView) findViewById(R.id.cardView_moduleDetailSecondarySection);
        textView_datePicker = (TextView) findViewById(R.id.textView_datepicker);

        DateFormat outputformat = new SimpleDateFormat("MM/dd/yyyy");
        Date date = new Date();
        try {
            // If mDate does not parse, the exception is only logged and date keeps the current
            // time, so the label and the first month query fall back to the current month.
            date = outputformat.parse(mDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        String year = ""+cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so the value sent to the server is one more; index 2
        // becomes the string "3".
        String month=""+(cal.get(Calendar.MONTH) + 1);
        String monthName=cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
        // This first label uses the default locale: month name, a space, then the year.
        textView_datePicker.setText(monthName+" "+ year);

        cardView_moduleDetailSecondarySection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes mDate, not the month shown in the label, so the picker reopens at the
                // Intent's date rather than at the month picked last.
                showDatePickerDialog(textView_datePicker,mDate);
            }
        });
        textView_moduleDetailSecondarySection_notAvailable = (TextView) findViewById(R.id.textView_moduleDetailSecondarySection_notAvailable);
        TextView textView_modulDetail_moduleName = (TextView) findViewById(R.id.textView_modulDetail_moduleName);
        TextView textView_modulDetail_date = (TextView) findViewById(R.id.textView_moduleDetailPrimarySection_date);
        imageView_moduleDetailPrimarySection = (ImageView) findViewById(R.id.imageView_moduleDetailPrimarySection);
        gridView_moduleDetailSecondarySection = (GridView) findViewById(R.id.gridView_moduleDetailSecondarySection);

        //Set GridView Adapter
        mGridViewDataAdapter = new GridViewDataAdapter(getApplicationContext(), mModuleItemModelArrayList,mModule,mImageFetcher_thumb);
        gridView_moduleDetailSecondarySection.setAdapter(mGridViewDataAdapter);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;
        // The primary image's height becomes the longer screen side whatever the orientation; a
        // 1080 by 1920 display gives 1920 both ways.
        int imageHeight=screenHeight>screenWidth?screenHeight:screenWidth;
        imageView_moduleDetailPrimarySection.requestLayout();
        imageView_moduleDetailPrimarySection.getLayoutParams().height=imageHeight;

        textView_modulDetail_moduleName.setText(mModuleName);
        textView_modulDetail_date.setText(mDate);
        ImageCache.ImageCacheParams cacheParams_modulesDetailActivity = new ImageCache.ImageCacheParams(getApplicationContext(), Constants.SD_IMAGE_CACHE_DIR);
        cacheParams_modulesDetailActivity.setMemCacheSizePercent(0.1f); // Set memory cache to 10% of app memory
        // Primary-image fetcher sized by the image_sd_size dimension with its own SD cache
        // directory; this is the fetcher that onResume, onPause and onDestroy below toggle, flush
        // and close.
        mImageFetcher_modulesDetailActivity = new ImageFetcher(getApplicationContext(), getResources().getDimensionPixelSize(R.dimen.image_sd_size));
        mImageFetcher_modulesDetailActivity.addImageCache(getSupportFragmentManager(), cacheParams_modulesDetailActivity);
        // Both tasks start here. Their arguments must keep the order each doInBackground reads by
        // index: module, module name, then either the date or month and year.
        new GetModuleDetails().execute(mModule,mModuleName,mDate);
        new getModulesByMonth().execute(mModule,mModuleName,month,year);
        linearLayout_moduleDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards the three extras this activity read, under the same keys.
                Intent intent2=new Intent(ModuleDetailActivity.this, MainActivity.class);
                intent2.putExtra("Module",mModule);
                intent2.putExtra("ModuleName",mModuleName);
                intent2.putExtra("Date",mDate);
                ModuleDetailActivity.this.startActivity(intent2);
            }
        });


    }
    /**
     * Builds and shows a month-and-year picker limited to the year up to currentDate. Choosing a
     * value relabels textView and starts a new getModulesByMonth for that month.
     */
    private void showDatePickerDialog(final TextView textView, String currentDate) {
        DateFormat outputformat = new SimpleDateFormat("MM/dd/yyyy");
        Date date = new Date();
        try {
            // An unparsable currentDate is only logged, leaving date at the current time, which
            // then sets both the initial selection and the range.
            date = outputformat.parse(currentDate);
            System.out.println(outputformat.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }



        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        int year= cal.get(Calendar.YEAR);
        int month=cal.get(Calendar.MONTH);
        int day=cal.get(Calendar.DAY_OF_MONTH);
        // A separate calendar used only to build the label in onDateSet, because date itself is
        // moved back a year further down.
        final Calendar mCurrentDate = new GregorianCalendar();
        mCurrentDate.setTime(date);
        DatePickerDialog datePicker = new DatePickerDialog(this,android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int selectedyear,
                                  int selectedMonth, int selectedDay) {

                mCurrentDate.set(Calendar.YEAR,selectedyear);
                mCurrentDate.set(Calendar.MONTH,selectedMonth);
                mCurrentDate.set(Calendar.DAY_OF_MONTH,selectedDay);
                // Uses US-English month names followed by a comma and the year.
                SimpleDateFormat monthDate = new SimpleDateFormat("MMMM, yyyy", Locale.US);
                textView.setText(monthDate.format(mCurrentDate.getTime()));


                // The picker's month is zero-based, so one is added before it goes to the server,
                // as in onCreate.
                new getModulesByMonth().execute(mModule,mModuleName,""+(selectedMonth+1),""+selectedyear);

            }
        }, year, month, day);


        // maxDate must be read before date.setTime below moves that same object back one year. The
        // range then runs from one year before currentDate up to currentDate.
        long maxDate=date.getTime();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.YEAR, -1);
        date.setTime(c.getTime().getTime());
        long minDate=date.getTime();

        datePicker.getDatePicker().setMinDate(minDate);
        datePicker.getDatePicker().setMaxDate(maxDate);
        // Hide the day column so only month and year can be picked
        try {
            // Any exception from this lookup is swallowed, so a picker whose day column can't be
            // found is shown unchanged.
            datePicker.getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android"))
                    .setVisibility(View.GONE);
        } catch (Exception e) {
        }

        datePicker.setTitle("");
        datePicker.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        datePicker.show();

    }

    /**
     * Runs on the background thread. The result field is a JSON array encoded as a string, of the
     * form [{Key: date, Value: [{Key: module name, Value: [thumb, ...]}]}]. Only the first Value
     * entry is used as the thumbnail. Returns a new list for the grid.
     */
    public ArrayList<ModuleItemModel> getJsonDataByMonth(String Url){
        // The fetch is outside the try, so an exception from it reaches the caller; only errors
        // while parsing are caught below.
        String data = new GetJSONData().getJSONString(Url);

        // A parse error part-way through leaves the list holding only the items read so far.
        ArrayList<ModuleItemModel> moduleItemModels = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            String myjsonString=jsonObject.getString("GetModuleDetailsByMonthResult");
            JSONArray jsonArray=new JSONArray(myjsonString);
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject1=jsonArray.getJSONObject(i);
                String tag_Date=jsonObject1.getString("Key");
                JSONArray jsonArray1=jsonObject1.getJSONArray("Value");
                for(int j=0;j<jsonArray1.length();j++)
                {JSONObject jsonObject2=jsonArray1.getJSONObject(j);
                    String tag_ModuleName=jsonObject2.getString("Key");
                    JSONArray jsonArray2=jsonObject2.getJSONArray("Value");
                    // An empty thumb array makes getString(0) throw, which ends parsing with the
                    // items gathered so far.
                    String tag_ModuleValuesTHurlsSDurls=jsonArray2.getString(0);
                    ModuleItemModel moduleItemModel = new ModuleItemModel();
                    moduleItemModel.setModuleValue(tag_ModuleName);
                    moduleItemModel.setDate(tag_Date);
                    moduleItemModel.setThumbUrl(tag_ModuleValuesTHurlsSDurls);
                    // Only an exact string match with mDate is skipped, so the grid leaves out the
                    // primary section's date; a Key formatted differently from mDate is kept.
                    if(!tag_Date.equals(mDate))
                    {
                        moduleItemModels.add(moduleItemModel);
                    }

                }
            }

        }  catch (Exception e) {
            e.printStackTrace();
        }
        return moduleItemModels;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            // Home finishes this activity and reports the event handled; any other item goes to
            // the superclass.
            case android.R.id.home:
                ModuleDetailActivity.this.finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
    @Override
    public void onBackPressed() {
        // Finishes directly, with the same effect as the Home button above.
        ModuleDetailActivity.this.finish();
    }
    /**
     * Called from GetModuleDetails' doInBackground, so it runs off the main thread. It expects
     * GetModuleDetailsByDateResult to be a JSON array string whose entries have a Key and a Value
     * object holding an SDurls array of objects. It returns the SDurls field of the first object
     * in the first non-empty array, or an empty string when none is found or parsing fails.
     */
    public String getJsonDataByDate(String Url){
        String data = new GetJSONData().getJSONString(Url);
        try {
            JSONObject jsonObject = new JSONObject(data);
            String myjsonString=jsonObject.getString("GetModuleDetailsByDateResult");
            JSONArray jsonArray=new JSONArray(myjsonString);

            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject1=jsonArray.getJSONObject(i);
                // The value is discarded, but a missing Key still throws and ends the search with
                // an empty result.
                jsonObject1.getString("Key");

                JSONObject jsonObject2=jsonObject1.getJSONObject("Value");
                JSONArray  jsonArray1=jsonObject2.getJSONArray("SDurls");
                if(jsonArray1.length()>0){
                    return jsonArray1.getJSONObject(0).getString("SDurls");
                }


            }

        }  catch (Exception e) {
            e.printStackTrace();
        }
        // With this empty result, onPostExecute requests Constants.MAIN_URL with nothing appended.
        return "";
    }
    @Override
    public void onResume() {
        super.onResume();
        // Clears the flag that onPause sets to true, pairing each pause with a resume.
        mImageFetcher_modulesDetailActivity.setExitTasksEarly(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mImageFetcher_modulesDetailActivity.setExitTasksEarly(true);
        mImageFetcher_modulesDetailActivity.flushCache();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed only here; a recreated activity builds a new fetcher and cache params in
        // onCreate.
        mImageFetcher_modulesDetailActivity.closeCache();
    }


    /**
     * Resolves the primary image URL for one date on a worker thread, then loads it on the main
     * thread.
     */
    private class GetModuleDetails extends AsyncTask<String,Void,String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // onImageLoaded below hides this spinner whether or not the load worked.
            progressBar_moduleDetails.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... params) {
            EncodeURL encodeURL = new EncodeURL();
            String module = params[0];
            String modulename = params[1];
            String date = params[2];
            try {
                ArrayList<NameValuePairModel> parametes = new ArrayList<>();
                parametes.add(new NameValuePairModel("module", module));
                parametes.add(new NameValuePairModel("modulename", modulename));
                parametes.add(new NameValuePairModel("date", date));
                // Parameter order module, modulename, date matches the execute call in onCreate; a
                // failed URL encoding is logged and gives null.
                return getJsonDataByDate(encodeURL.getEncodedURL(parametes,"GetModuleDetailsByDate"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String url) {

            // The returned path is appended to Constants.MAIN_URL, as
            // ImageDetailFragment.newInstance does; on failure empty_photo_top takes the image's
            // place.
            mImageFetcher_modulesDetailActivity.loadImage(Constants.MAIN_URL+url,imageView_moduleDetailPrimarySection,new ImageWorker.OnImageLoadedListener() {
                @Override
                public void onImageLoaded(boolean success, BitmapDrawable bitmapDrawable) {
                    progressBar_moduleDetails.setVisibility(View.GONE);
                    if(!success){
                        imageView_moduleDetailPrimarySection.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.empty_photo_top));
                    }
                }
            });
            super.onPostExecute(url);
        }

    }
    /**
     * Runs on the app's own AsyncTask class. Each picker change starts a new instance, and only the
     * latest one fills the grid.
     */
    private class getModulesByMonth extends com.zalnorel.e_paper.imageutil.AsyncTask<String,Void,ArrayList<ModuleItemModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Assigned on the main thread when execute is called, so the task started last is the
            // one kept, even if an older task finishes after it.
            mGetModulesByMonth = this;

            progressBar_modulesDetail_secondary.setVisibility(View.VISIBLE);
            // Grid and message are both hidden while loading; the newest task's onPostExecute
            // shows the grid again and picks one state for the message.
            textView_moduleDetailSecondarySection_notAvailable.setVisibility(View.GONE);
            gridView_moduleDetailSecondarySection.setVisibility(View.GONE);
        }
        @Override
        protected ArrayList<ModuleItemModel> doInBackground(String... params) {

            EncodeURL encodeURL = new EncodeURL();
            String module = params[0];
            String modulename = params[1];
            String month = params[2];
            String year = params[3];
            try {
                ArrayList<NameValuePairModel> parametes = new ArrayList<>();
                parametes.add(new NameValuePairModel("module", module));
                parametes.add(new NameValuePairModel("modulename", modulename));
                parametes.add(new NameValuePairModel("month", month));
                parametes.add(new NameValuePairModel("year", year));
                // Month and year arrive as strings with a one-based month, as built in onCreate
                // and onDateSet.
                return getJsonDataByMonth(encodeURL.getEncodedURL(parametes,"GetModuleDetailsByMonth"));

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<ModuleItemModel> moduleItemModels) {
            // A superseded task returns before touching any view, so the newer task's spinner
            // stays up until that task finishes.
            if (mGetModulesByMonth != this) {
                return;
            }
            progressBar_modulesDetail_secondary.setVisibility(View.GONE);
            // The grid's list changes only here, on the main thread: the finished task's items
            // replace the shown ones. A failed URL encoding keeps them.
            if (moduleItemModels != null) {
                mModuleItemModelArrayList.clear();
                mModuleItemModelArrayList.addAll(moduleItemModels);
            }
            // Decided from the list after the update: an empty month, or a parse that read
            // nothing, shows the not-available text.
            if(mModuleItemModelArrayList.size()>0){
                textView_moduleDetailSecondarySection_notAvailable.setVisibility(View.GONE);
            }else{
                textView_moduleDetailSecondarySection_notAvailable.setVisibility(View.VISIBLE);
            }
            // Must follow the in-place refill, since the adapter was given this same list object
            // in onCreate.
            mGridViewDataAdapter.notifyDataSetChanged();
            gridView_moduleDetailSecondarySection.setVisibility(View.VISIBLE);
            super.onPostExecute(moduleItemModels);
        }

    }
}
