/*
 * Shows a pager of guide pages inflated from the layout ids in the guideImages extra, and closes
 * itself when one of its buttons is tapped. With several pages, a button appears only on the last
 * page. Tapping it records an analytics event and stores the "first" preference before closing.
 * With a single page, that page's own join and login buttons close the screen, and the pager's
 * bottom view stays hidden.
 */
package com.torvetor.business.module.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.quarevel.mobile.common.config.AppPreference;
import com.torvetor.business.R;
import com.torvetor.business.utils.AppsflyerUtil;
import com.torvetor.business.utils.widget.AlphaTextView;
import com.torvetor.business.utils.widget.IndicatorViewPager;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends AppCompatActivity implements View.OnClickListener {
    private AlphaTextView mPleaseBtn;

    /**
     * Layout resource ids, each inflated as one page. The extra must be present, because
     * initGuideView iterates over it directly.
     */
    private int[] mGuides;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_layout);
        mPleaseBtn = (AlphaTextView) findViewById(R.id.splash_please_btn);
        mPleaseBtn.setOnClickListener(this);

        mGuides = getIntent().getIntArrayExtra("guideImages");
        initGuideView();

        // Records the guide-shown analytics event through AppsflyerUtil.
        AppsflyerUtil.getInstance().setEvent(this, getResources().getString(R.string.af_s_guide), null);
    }


    private void initGuideView() {
        List<View> views = new ArrayList<>();
        View guideView;
        for (int image : mGuides) {
            guideView = getLayoutInflater().inflate(image, null);
            // A single-page guide must contain btn_join_us and btn_login, since their listeners
            // are set without checks.
            if (mGuides.length == 1) {
                AlphaTextView joinUsBtn = guideView.findViewById(R.id.btn_join_us);
                AlphaTextView loginBtn = guideView.findViewById(R.id.btn_login);
                joinUsBtn.setOnClickListener(this);
                loginBtn.setOnClickListener(this);
            }
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            guideView.setLayoutParams(layoutParams);
            guideView.setBackgroundResource(R.color.white);
            views.add(guideView);
        }

        IndicatorViewPager viewPager = findViewById(R.id.indicatorView);
        viewPager.setVisibility(View.VISIBLE);
        viewPager.setList(views);
        viewPager.setOnLastPagerListener(new IndicatorViewPager.OnLastPagerListener() {
            @Override
            public void last(boolean isLast) {
                // A single page has no last-page button, so page changes are ignored.
                if (mGuides.length == 1) {
                    return;
                }
                // On the last page the button replaces the bottom view, and moving back swaps them
                // again.
                if (isLast) {
                    mPleaseBtn.setVisibility(View.VISIBLE);
                    viewPager.hideBottomView();
                } else {
                    mPleaseBtn.setVisibility(View.GONE);
                    viewPager.showBottomView();
                }
            }
        });

        if (mGuides.length == 1) {
            // Hidden here because the listener never reaches its hide branch when there is only
            // one page.
            viewPager.hideBottomView();
        }
    }
    private void closeGuideActivity() {
        finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Join and login only close the guide and neither stores the "first" preference. That
        // value is written only through the last-page button.
        if (id == R.id.btn_join_us) {
            closeGuideActivity();
        } else if (id == R.id.btn_login) {
            closeGuideActivity();
        } else if (id == R.id.splash_please_btn) {
            //记录事件
            AppsflyerUtil.getInstance().setEvent(this, getResources().getString(R.string.af_c_grab_list_order), null);
            AppPreference.getInstance().setValue("first", "first");
            closeGuideActivity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //当前activity要屏蔽返回键
    @Override
    public void onBackPressed() {
    }
}
