/*
 * Shows the cached start-page advertisement as a full-width splash with a countdown, and closes
 * itself in one of several ways. It closes when the countdown ends, when the countdown text is
 * tapped, when the image is tapped, or at once when nothing is cached. A Timer thread ticks every
 * second and posts UI work through the countdown view, and onDestroy cancels it. The static
 * listener is told when the countdown ends, is skipped or the image is tapped.
 */
package com.torvetor.business.module.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quarevel.mobile.common.base.BaseActivity;
import com.quarevel.mobile.common.config.AppConfig;
import com.quarevel.mobile.common.config.AppPreference;
import com.quarevel.mobile.common.service.ImageService;
import com.quarevel.mobile.common.utils.DensityUtil;
import com.quarevel.mobile.h5core.api.H5Service;
import com.quarevel.mobile.h5core.api.impl.H5ServiceImpl;
import com.quarevel.mobile.h5core.view.base.H5Activity;
import com.torvetor.business.R;
import com.torvetor.business.bean.CommonData;
import com.torvetor.business.utils.AdvertisementUtil;
import com.torvetor.business.utils.widget.AlphaTextView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AdvertisementActivity extends BaseActivity {
    /**
     * Static, so it must be set before this activity starts. It stays referenced after the
     * activity is gone until it is replaced.
     */
    private static AdvertisementListen mListen;

    private ImageView mAdImage;

    /**
     * 计时改变剩余时间的文字
     */
    private AlphaTextView mTimeText;

    private Timer mTimer;

    /**
     * Seconds left, decremented only on the timer thread.
     */
    private int mWaitTime = 5;

    /**
     * Kept so the image click handler can read the first entry of the cached start_page list.
     */
    private List<CommonData> mStartPageAdvertisement;

    /**
     * Runs on the Timer thread, so every view update is posted to the UI thread. Starting at 5,
     * with a tick at 0 ms and then every 1000 ms, the value reaches 0 on the sixth run, about five
     * seconds in. Only then, and only if a listener is set, is the listener notified and the
     * activity closed.
     */
    TimerTask mTask = new TimerTask() {
        @Override
        public void run() {
            if (mWaitTime == 0) {
                if (mListen != null) {
                    mTimeText.post(new Runnable() {
                        @Override
                        public void run() {
                            mListen.onAdvertisementActivityFinish();
                            closeAdvertisementActivity();
                        }
                    });
                }
            } else {
                // Read now: the counter is lowered below before the post runs.
                final int waitTime = mWaitTime;
                mTimeText.post(new Runnable() {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void run() {
                        mTimeText.setText(waitTime + "s");
                    }
                });

                mWaitTime--;
            }
        }
    };

    public static void setAdvertisementListen(AdvertisementListen listen) {
        mListen = listen;
    }

    public interface AdvertisementListen {
        /**
         * 广告页已经结束
         */
        void onAdvertisementActivityFinish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement_layout);
        mAdImage = (ImageView) findViewById(R.id.ad_image);
        mAdImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStartPageAdvertisement != null && mStartPageAdvertisement.size() > 0) {
                    CommonData startPageAdvertisement = mStartPageAdvertisement.get(0);
                    // Type 2 opens redirect_link as a full URL. Any other type appends it to the
                    // stored h5Url preference and opens that page without a title bar.
                    if (startPageAdvertisement.redirect_type == 2) {
                        H5Activity.start(getApplicationContext(), startPageAdvertisement.redirect_link);
                    } else {
                        //内部跳转
                        String h5AdUrl = AppPreference.getInstance().getValue(AppConfig.KEY_H5_URL);
                        H5Service h5Service = new H5ServiceImpl();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("showTitleBar", false);
                        bundle.putString("url", h5AdUrl + startPageAdvertisement.redirect_link);
                        h5Service.startPage(AdvertisementActivity.this, bundle);
                    }
                    // The activity closes after any tap on the ad, and the listener goes on.
                    closeAdvertisementActivity();
                    if (mListen != null) {
                        mListen.onAdvertisementActivityFinish();
                    }
                }
            }
        });


        mTimeText = (AlphaTextView) findViewById(R.id.ad_display_time);
        mTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping closes first and then notifies the listener, the reverse of the order
                // used when the countdown ends.
                closeAdvertisementActivity();
                if (mListen != null) {
                    mListen.onAdvertisementActivityFinish();
                }
            }
        });

        //开始计时 每隔一秒获取剩余的间隔
        mTimer = new Timer();
        // The first tick runs immediately, so mTimeText must already be assigned above.
        mTimer.schedule(mTask, 0, 1000);

        //获取广告图片
        mStartPageAdvertisement = AdvertisementUtil.getInstance().getAdvertisementByCache("start_page");
        // With no cached advertisement the screen closes at once. The timer scheduled above is
        // cancelled in onDestroy.
        if (mStartPageAdvertisement != null && mStartPageAdvertisement.size() > 0) {
            ImageService.loadImage(this,
                    mStartPageAdvertisement.get(0).display_image_url, new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    float screenWidth = DensityUtil.getScreenWidth(getBaseContext());
                    mAdImage.getLayoutParams().width = (int) screenWidth;
                    // Height keeps the bitmap's aspect ratio at screen width. For example, a 1080
                    // px screen and a 540 x 960 bitmap give 1080 / 540 * 960 = 1920 px.
                    mAdImage.getLayoutParams().height = (int) ((screenWidth / resource.getWidth()) * resource.getHeight());
                    mAdImage.setImageBitmap(resource);
                    // Returning false lets Glide continue delivering the result to its target as
                    // usual.
                    return false;
                }
            });
        } else {
            closeAdvertisementActivity();
        }


    }

    /**
     * Finishes this activity with a fade transition and starts nothing itself.
     */
    private void closeAdvertisementActivity() {

        finish();
        //设置动画
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    public void onDestroy() {

        // Cancelling stops the task from posting to the views of a destroyed activity.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    //当前activity要屏蔽返回键
    @Override
    public void onBackPressed() {
    }
}
