/*
 * Builds a vertical list of modules. Each row shows the module name above a horizontal
 * RecyclerView, driven by a SectionListDataAdapter over that module's items. Every bind creates a
 * new inner adapter and layout manager for the row's inner list.
 */
package com.zalnorel.e_paper.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnorel.e_paper.R;
import com.zalnorel.e_paper.models.ModuleDataModel;
import com.zalnorel.e_paper.models.ModuleItemModel;

import java.util.ArrayList;

public class RecyclerViewDataAdapter extends RecyclerView.Adapter<RecyclerViewDataAdapter.ItemRowHolder> {
    private ArrayList<ModuleDataModel> mDataList;
    private Context mContext;

    public RecyclerViewDataAdapter(Context context, ArrayList<ModuleDataModel> dataList) {
        this.mDataList = dataList;
        mContext = context;
    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item, null);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemRowHolder itemRowHolder, final int i) {
        String moduleName = mDataList.get(i).getModuleName();
        ArrayList<ModuleItemModel> singleItemArrayList = mDataList.get(i).getModuleItems();
        itemRowHolder.itemTitle.setText(moduleName);
        // The module name is passed down so that clicks in the inner list can carry it.
        final SectionListDataAdapter itemListDataAdapter = new SectionListDataAdapter(mContext, singleItemArrayList, moduleName);
        itemRowHolder.recycler_view_list.setHasFixedSize(true);
        itemRowHolder.recycler_view_list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        itemRowHolder.recycler_view_list.setAdapter(itemListDataAdapter);
        // Stops the inner horizontal list from taking part in nested scrolling with a scrolling
        // parent.
        itemRowHolder.recycler_view_list.setNestedScrollingEnabled(false);
        itemRowHolder.recycler_view_list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch event on the inner list rebinds all of its items. Returning false
                // leaves the event unconsumed, so the list still scrolls.
                itemListDataAdapter.notifyDataSetChanged();

                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return (null != mDataList ? mDataList.size() : 0);
    }

    public class ItemRowHolder extends RecyclerView.ViewHolder {
        protected TextView itemTitle;
        protected RecyclerView recycler_view_list;

        public ItemRowHolder(View view) {
            super(view);
            this.itemTitle = (TextView) view.findViewById(R.id.itemTitle);
            this.recycler_view_list = (RecyclerView) view.findViewById(R.id.recycler_view_list);
        }
    }
}
