/*
 * Describes a page's title bar, which callers can show or hide, title and colour, and whose child
 * views they can reach directly through ViewHolder.
 */
package com.quarevel.mobile.h5core.view.control;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarevel.mobile.h5core.R;

/**
 * The title bar of a page: back, close, a left text, the title.
 */
public interface INbControl {

    void setVisibility(boolean visible);

    ViewHolder getViewHolder();

    void setTitle(String title);

    void setTitleColor(int color);

    class ViewHolder {
        public final View root;
        public final ImageView nbLeftIv1;
        public final ImageView nbLeftIv2;
        public final TextView nbLeftTv1;
        public final TextView nbTitle;

        /**
         * Looks up the four child views by id once. The root must be a layout holding these ids,
         * else the fields stay null.
         */
        public ViewHolder(View root) {
            this.root = root;
            nbLeftIv1 = root.findViewById(R.id.nbLeftIv1);
            nbLeftIv2 = root.findViewById(R.id.nbLeftIv2);
            nbLeftTv1 = root.findViewById(R.id.nbLeftTv1);
            nbTitle = root.findViewById(R.id.nbTitle);
        }
    }
}
