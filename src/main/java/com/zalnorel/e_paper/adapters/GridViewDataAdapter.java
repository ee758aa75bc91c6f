/*
 * Feeds a grid of edition cards from a list of ModuleItemModel. Each card shows the item's module
 * value and date and loads its thumbnail through the shared ImageFetcher, from BuildConfig.MainUrl
 * followed by the item's thumb path. Clicking a card opens MainActivity with the module, module
 * name and date as extras.
 */
package com.zalnorel.e_paper.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnorel.e_paper.BuildConfig;
import com.zalnorel.e_paper.R;
import com.zalnorel.e_paper.imageutil.ImageFetcher;
import com.zalnorel.e_paper.imageutil.RecyclingImageView;
import com.zalnorel.e_paper.models.ModuleItemModel;
import com.zalnorel.e_paper.ui.MainActivity;

import java.util.ArrayList;

public class GridViewDataAdapter extends BaseAdapter {

    Context mContext;
    ArrayList<ModuleItemModel> mModuleItemModelArrayList;
    String mModule;
    ImageFetcher mImageFetcher;

    /**
     * The list is held by reference, and getCount reads its size on every call, so later changes
     * to the caller's list show after notifyDataSetChanged.
     */
    public GridViewDataAdapter(Context context, ArrayList<ModuleItemModel> moduleItemModels, String module, ImageFetcher imageFetcher) {
        mContext = context;
        mModuleItemModelArrayList = moduleItemModels;
        mModule = module;
        mImageFetcher = imageFetcher;
    }

    @Override
    public int getCount() {
        return mModuleItemModelArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a fresh card on every call and ignores convertView, so no card view is reused.
        LayoutInflater l = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View v = l.inflate(R.layout.list_single_card, null);
        TextView textViewModule = (TextView) v.findViewById(R.id.textView_module_moduleName);
        TextView textViewDate = (TextView) v.findViewById(R.id.textView_module_date);
        ImageView imageViewModuleImage = (ImageView) v.findViewById(R.id.imageView_module_thumbImage);

        // Any exception while binding, such as a position past the end of the list, is printed and
        // the card is still returned, possibly without text or image.
        try {
            final ModuleItemModel moduleItemModel = mModuleItemModelArrayList.get(position);
            textViewModule.setText(moduleItemModel.getModuleValue());
            textViewDate.setText(moduleItemModel.getDate());
            if(v == null) {
                imageViewModuleImage = new RecyclingImageView(mContext);
                imageViewModuleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // The two strings are joined as they are, with no separator added between MainUrl and
            // the thumb path.
            mImageFetcher.loadImage(BuildConfig.MainUrl + moduleItemModel.getThumbUrl(), imageViewModuleImage);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Values are read from the item captured for this position, so each card opens
                    // its own edition.
                    Intent mainIntent = new Intent(mContext, MainActivity.class);
                    mainIntent.putExtra("Module", mModule);
                    mainIntent.putExtra("ModuleName", moduleItemModel.getModuleValue());
                    mainIntent.putExtra("Date", moduleItemModel.getDate());
                    // A new task is requested because mContext may be a non-Activity context, and
                    // Android needs this flag to start an activity from one.
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(mainIntent);
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }
}
