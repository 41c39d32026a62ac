/*
 * Shows swipeable pages in a ViewPager, with a row of dots centered near the bottom, one dot per
 * page. setList hands the views to a new adapter and rebuilds the dots. After that, the pager's
 * page-change listener recolors the dots and tells the optional listener whether the last page is
 * showing. The dots can be hidden and shown without touching the pages.
 */
package com.torvetor.business.utils.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quarevel.mobile.common.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages that the user swipes, with a dot for each at the bottom, the current one filled.
 */
public class IndicatorViewPager extends FrameLayout {

    /**
     * Told on each page change whether the newly selected page is the last one; setList does not
     * call it for the first page.
     */
    public interface OnLastPagerListener {
        void last(boolean isLast);
    }

    private final ViewPager mPager;
    private final LinearLayout mDots;
    /**
     * Read live by the adapter and by the last-page check. It starts empty, so no position equals
     * size minus one before setList.
     */
    private List<View> mViews = new ArrayList<>();
    private OnLastPagerListener mListener;

    public IndicatorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDots = new LinearLayout(context);
        LayoutParams dots = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dots.bottomMargin = DensityUtil.dp2px(context, 32);
        addView(mDots, dots);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
                if (mListener != null) {
                    // With three pages, only position 2 reports true.
                    mListener.last(position == mViews.size() - 1);
                }
            }
        });
    }

    public void setList(List<View> views) {
        mViews = views;
        // A fresh adapter on each call makes the pager rebuild its pages from the new list.
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mViews.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Each list view is added as it is, and the view itself is the page key that
                // isViewFromObject compares.
                container.addView(mViews.get(position));
                return mViews.get(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        mDots.removeAllViews();
        int size = DensityUtil.dp2px(getContext(), 8);
        for (int i = 0; i < views.size(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // Each side gets half a dot's size, so neighboring dots sit one dot apart; integer
            // division turns a size of 15 px into 7 px margins.
            params.leftMargin = params.rightMargin = size / 2;
            mDots.addView(new View(getContext()), params);
        }
        selectDot(0);
    }

    /**
     * Sets a new oval background on every dot each call: the one at position gets the highlight
     * color, the rest the plain one. A position outside the range leaves all dots plain.
     */
    private void selectDot(int position) {
        for (int i = 0; i < mDots.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.rgb(0xF5, 0xB8, 0x00) : Color.rgb(0xBD, 0xBD, 0xBD));
            mDots.getChildAt(i).setBackground(dot);
        }
    }

    public void setOnLastPagerListener(OnLastPagerListener listener) {
        mListener = listener;
    }

    public void hideBottomView() {
        mDots.setVisibility(GONE);
    }

    public void showBottomView() {
        mDots.setVisibility(VISIBLE);
    }
}
