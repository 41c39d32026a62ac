/*
 * A row holder whose getView only delegates to the base holder; the reasons adapter declares the
 * base holder type.
 */
package com.torvetor.module.traveller.reason;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 原因列表item的ViewHolder
 */

public class ReasonsViewHolder extends BaseViewHolder  {

    public ReasonsViewHolder(View view) {
        super(view);
    }

    @Override
    public <T extends View> T getView(int viewId) {
        return super.getView(viewId);
    }
}
