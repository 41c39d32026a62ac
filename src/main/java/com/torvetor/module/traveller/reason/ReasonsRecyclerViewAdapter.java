/*
 * Binds each Reason to a row whose button shows the message and the checked flag. That button is
 * registered for child clicks, which routes them to the item-child-click listener set on the
 * adapter, in this package the reasons dialog's onItemChildClick.
 */
package com.torvetor.module.traveller.reason;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvetor.R;

import java.util.List;

/**
 * Adapter that displays a list of {@link Reason} items.
 */
public class ReasonsRecyclerViewAdapter<T extends Reason> extends BaseQuickAdapter<T, BaseViewHolder> {

    public ReasonsRecyclerViewAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        if (item != null) {
            helper.setText(R.id.rb_reason, item.message);
            // The check state comes from the Reason itself, so a selection stays shown after
            // scrolling and after notifyDataSetChanged.
            helper.setChecked(R.id.rb_reason, item.isChecked());
            helper.addOnClickListener(R.id.rb_reason);
        }
    }
}
