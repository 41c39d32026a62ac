/*
 * Measures in pixels how far a ScrollView, ListView or RecyclerView has scrolled. With isSum true
 * it returns the distance scrolled from the top; with false, the distance left to the bottom. List
 * sizes are estimated from the height of one visible child, so they are exact only when all rows
 * are the same height.
 */
package com.torvetor.business.module.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

public class ScrollableViewHelper {
    /**
     * Returns 0 for null, for any other view type, and for lists with no children or no adapter.
     */
    public int getScrollableViewScrollPosition(View scrollableView, boolean isSum) {
        if (scrollableView == null)
            return 0;
        int itemOffset = 0;
        if (scrollableView instanceof ScrollView) {
            // ScrollView使用Api自带的计算好的值
            if (isSum) {
                itemOffset = scrollableView.getScrollY();
            } else {
                ScrollView scrollView = (ScrollView) scrollableView;
                View inView = scrollView.getChildAt(0);
                // This is the distance left below the viewport: content bottom 3000, height 1000
                // and scrollY 500 give 1500.
                itemOffset = inView.getBottom() - (scrollView.getHeight() + scrollView.getScrollY());
            }
        } else if (scrollableView instanceof ListView) {
            // ListView
            ListView listView = (ListView) scrollableView;
            if (listView.getChildCount() > 0) {
                // 这里使用Listview.getFirstVisiblePosition()可以适应不同的Adapter
                if (listView.getAdapter() == null) return 0;
                if (isSum) {
                    View topChildView = listView.getChildAt(0);
                    int firstVisiblePos = listView.getFirstVisiblePosition();
                    int itemHeight = topChildView.getHeight();
                    // For example, first visible position 5, row height 100 and the top child at
                    // -30 give 500 + 30 = 530.
                    int childSum = firstVisiblePos * itemHeight;
                    // childSum = 可视区域之上的item数量 * item列表项的高度
                    itemOffset = childSum - topChildView.getTop();
                } else {
                    View lastChild = listView.getChildAt(listView.getChildCount() - 1);
                    // Counts the rows below the last visible one: 20 items with last visible
                    // position 12 leave 7. With row height 100, last bottom 1050 and list height
                    // 1000, the result is 700 + 50 = 750.
                    int count = listView.getAdapter().getCount() - listView.getLastVisiblePosition()-1;
                    int height = lastChild.getHeight();
                    int bottom = lastChild.getBottom(); // y轴
                    int listViewBottom = listView.getHeight();
                    itemOffset = count * height + bottom - listViewBottom;
                }
            }
        } else if (scrollableView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) scrollableView;
            if (recyclerView.getChildCount() > 0) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (recyclerView.getAdapter() == null) return 0;
                if (isSum) {
                    View topChildView = recyclerView.getChildAt(0);
                    int firstVisiblePos = recyclerView.getChildLayoutPosition(topChildView);
                    // Decorated sizes include item decoration insets, so the estimate counts the
                    // spacing between rows.
                    int itemHeight = layoutManager.getDecoratedMeasuredHeight(topChildView);
                    itemOffset = firstVisiblePos * itemHeight - layoutManager.getDecoratedTop(topChildView);
                } else {
                    View lastVisibleView = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                    // Items after the last visible one, as for the ListView above.
                    int count = recyclerView.getAdapter().getItemCount() - recyclerView.getChildLayoutPosition(lastVisibleView) - 1;
                    int height = layoutManager.getDecoratedMeasuredHeight(lastVisibleView);
                    int bottom = layoutManager.getDecoratedBottom(lastVisibleView); // y轴
                    int recyclerViewBottom = recyclerView.getHeight();
                    itemOffset = bottom - recyclerViewBottom + count * height;
                }
            }
        }

        return itemOffset;
    }
}
