/*
 * Backs one horizontal row of edition cards for a single module. Each card shows its date and
 * module value and loads its thumbnail through the static ImageFetcher held by ModulesActivity,
 * which must be set before any row binds. Clicking a card opens ModuleDetailActivity with the
 * date, module name, module and thumbnail path as extras.
 */
package com.zalnorel.e_paper.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnorel.e_paper.BuildConfig;
import com.zalnorel.e_paper.R;
import com.zalnorel.e_paper.imageutil.RecyclingImageView;
import com.zalnorel.e_paper.models.ModuleItemModel;
import com.zalnorel.e_paper.ui.ModuleDetailActivity;
import com.zalnorel.e_paper.ui.ModulesActivity;

import java.util.ArrayList;

public class SectionListDataAdapter extends RecyclerView.Adapter<SectionListDataAdapter.SingleItemRowHolder> {

    private ArrayList<ModuleItemModel> mItemsList;
    private Context mContext;
    private String mModule;

    public SectionListDataAdapter(Context context, ArrayList<ModuleItemModel> mModuleItemsList, String module) {
        this.mItemsList = mModuleItemsList;
        this.mContext = context;
        this.mModule = module;
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_single_card, null);
        return new SingleItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(SingleItemRowHolder holder, int i) {
        // Values are copied into finals so the click listener, replaced on every bind, opens the
        // item bound to this holder now, even after recycling.
        ModuleItemModel singleModule = mItemsList.get(i);
        final String mDate = singleModule.getDate();
        final String mModuleName = singleModule.getModuleValue();
        final String mUrl = singleModule.getThumbUrl();
        holder.textView_date.setText(mDate);
        holder.textView_ModuleName.setText(mModuleName);
        // Selecting the name view lets a marquee ellipsize, if the layout sets one, scroll long
        // names.
        holder.textView_ModuleName.setSelected(true);
        ImageView imageView_thumb = holder.imageView_thumb;
        if(holder.itemView == null) {
            imageView_thumb = new RecyclingImageView(mContext);
            imageView_thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // The URL is MainUrl joined directly to the relative thumb path. A null static fetcher
        // here would throw at bind time.
        ModulesActivity.mImageFetcher_modulesActivity.loadImage(BuildConfig.MainUrl + mUrl, imageView_thumb);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ModuleDetailActivity.class);
                intent.putExtra("Date", mDate);
                intent.putExtra("ModuleName", mModuleName);
                intent.putExtra("Module", mModule);
                // The Url extra is the relative thumb path, without the MainUrl prefix.
                intent.putExtra("Url", mUrl);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero cards.
        return (null != mItemsList ? mItemsList.size() : 0);
    }

    /**
     * These lifecycle overrides only delegate to the base class and add no setup or cleanup.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onViewRecycled(SingleItemRowHolder holder) {
        super.onViewRecycled(holder);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView textView_date, textView_ModuleName;
        protected ImageView imageView_thumb;

        /**
         * View lookups happen once per inflated card, so later binds reuse the found views.
         */
        public SingleItemRowHolder(View view) {
            super(view);
            this.textView_date = (TextView) view.findViewById(R.id.textView_module_date);
            this.textView_ModuleName = (TextView) view.findViewById(R.id.textView_module_moduleName);
            this.imageView_thumb =(ImageView)view.findViewById(R.id.imageView_module_thumbImage);
        }
    }
}
