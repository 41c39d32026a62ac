/*
 * Binds each coupon to a coupon_item row: value, symbol, label, description, deadline and check
 * state. Discount-type coupons hide the currency symbol and use yellow text and label background;
 * every other type shows the symbol in red. The row's radio button is registered as a child-click
 * target, which reaches CouponsFragment.onItemChildClick.
 */
package com.torvetor.module.traveller.coupon;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvetor.R;
import com.torvetor.base.XApplication;

import java.util.List;

public class CouponsRecyclerViewAdapter<T extends Coupon> extends BaseQuickAdapter<T, BaseViewHolder> {

    public CouponsRecyclerViewAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, T item) {
        // A null item leaves the row as last bound.
        if(item == null) return;
        holder.setText(R.id.tv_coupon_value, item.getDisplayDiscount());
        if(item.isDiscount()) {
            holder.setVisible(R.id.tv_symbol, false);
            // Both branches use the same coupon background; only the colors and the label
            // background differ.
            holder.setBackgroundRes(R.id.iv_coupon_bg, R.drawable.ic_coupon_bg);
            int color = ContextCompat.getColor(XApplication.getxApplication(), R.color.text_darker_yellow);
            holder.setTextColor(R.id.tv_symbol, color);
            holder.setTextColor(R.id.tv_coupon_name, color);
            holder.setBackgroundRes(R.id.tv_coupon_name, R.drawable.bg_corners_4_yellow);
        } else {
            holder.setVisible(R.id.tv_symbol, true);
            holder.setText(R.id.tv_symbol, item.getSymbol());
            holder.setBackgroundRes(R.id.iv_coupon_bg, R.drawable.ic_coupon_bg);
            int color = ContextCompat.getColor(XApplication.getxApplication(), R.color.text_darker_red);
            holder.setTextColor(R.id.tv_symbol, color);
            holder.setTextColor(R.id.tv_coupon_name, color);
            holder.setBackgroundRes(R.id.tv_coupon_name, R.drawable.bg_corners_4_red);
        }
        holder.setText(R.id.tv_coupon_description, item.name);//描述
        // The Context overload gives localized labels for types 1-3 and display_name otherwise.
        holder.setText(R.id.tv_coupon_name, item.displayName(XApplication.getxApplication()));
        holder.setText(R.id.tv_deadline_value, item.time_end);
        holder.setChecked(R.id.rb_check_button,item.isChecked());
        //监听单选按钮,修改页面表现
        holder.addOnClickListener(R.id.rb_check_button);
    }
}
