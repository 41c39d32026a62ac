/*
 * Wraps the title bar's root view. The ViewHolder finds its child views once, and each method then
 * works on those held views, which callers can also reach through getViewHolder.
 */
package com.quarevel.mobile.h5core.view.control;

import android.view.View;

/**
 * The title bar of layout h5_title_bar.
 */
public class H5NbBar implements INbControl {

    private final ViewHolder mViewHolder;

    public H5NbBar(View root) {
        mViewHolder = new ViewHolder(root);
    }

    @Override
    public void setVisibility(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden bar gives its height back to the page.
        mViewHolder.root.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public ViewHolder getViewHolder() {
        return mViewHolder;
    }

    @Override
    public void setTitle(String title) {
        mViewHolder.nbTitle.setText(title);
    }

    @Override
    public void setTitleColor(int color) {
        mViewHolder.nbTitle.setTextColor(color);
    }
}
