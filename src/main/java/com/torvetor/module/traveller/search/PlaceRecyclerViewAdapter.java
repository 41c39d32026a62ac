/*
 * Binds PlacesSearchItem rows for a BaseQuickAdapter list: each row shows the item's name, its
 * formatted address and its distance followed by the localized km unit. The bottom divider line is
 * hidden on the final row so the list does not end with a separator. An optional click listener
 * can be supplied at construction.
 */
package com.torvetor.module.traveller.search;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvetor.R;
import com.torvetor.base.XApplication;

import java.util.List;

public class PlaceRecyclerViewAdapter<T extends PlacesSearchItem> extends BaseQuickAdapter<T, BaseViewHolder>{

    private final OnItemClickListener itemListener;

    public PlaceRecyclerViewAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId,data);
        this.itemListener = null;
    }
    public PlaceRecyclerViewAdapter(int layoutResId, @Nullable List<T> data, OnItemClickListener<T> itemListener) {
        super(layoutResId,data);
        this.itemListener = itemListener;
    }

    @Override
    public void remove(int position) {
        super.remove(position);
    }

    @Override
    protected void convert(BaseViewHolder holder, T item) {
        holder.setText(R.id.tv_formatted_addr,item.name);
        holder.setText(R.id.tv_addr_name,item.formattedAddress);
        // String.valueOf prints the double as is, so a distance of 1.5 shows as 1.5 followed by
        // the km string resource.
        holder.setText(R.id.tv_distance,String.valueOf(item.distance)+
                XApplication.getxApplication().getResources().getString(R.string.km));

        // the last item has no bottom line
        int position = holder.getAdapterPosition();
        // Example: with three rows, position 2 equals getItemCount() - 1, so the line becomes
        // INVISIBLE; INVISIBLE keeps its space, so the last row stays as tall as the others.
        boolean isLastItem = position == getItemCount() - 1;
        final int visibility = isLastItem ? View.INVISIBLE : View.VISIBLE;

        View v = holder.getView(R.id.v_bottom_line);
        // Visibility is only set when it differs, because a recycled holder may already be in the
        // right state.
        if(v.getVisibility()!=visibility){
            v.setVisibility(visibility);
        }
        if (itemListener != null) {
            holder.itemView.setOnClickListener(view -> itemListener.onItemClick(item));
        }

    }

    public interface OnItemClickListener<T>{
        void onItemClick(T o);
    }
}
