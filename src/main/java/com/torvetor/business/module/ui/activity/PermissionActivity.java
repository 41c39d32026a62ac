/*
 * Asks for location, phone state and external storage permissions, and marks each row once its
 * permission is granted. On create, rows for permissions already held are marked, and the allow
 * button then requests all four together. The result callback marks the granted rows. If
 * everything was granted it notifies the static listener and closes; otherwise it shows a dialog
 * that either retries the request or closes with a refusal callback. Title and tip text sizes come
 * from the screen width, and back presses are ignored.
 */
package com.torvetor.business.module.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarevel.mobile.common.base.BaseActivity;
import com.quarevel.mobile.common.utils.DensityUtil;
import com.quarevel.mobile.common.widget.dialog.CommonDialog;
import com.torvetor.business.R;
import com.torvetor.business.utils.AppsflyerUtil;
import com.torvetor.business.utils.widget.AlphaTextView;

/**
 * 请求权限
 */
public final class PermissionActivity extends BaseActivity {


    private TextView mCheckLocation;
    private TextView mCheckStatus;
    private TextView mCheckFile;
    private AlphaTextView mBtnAllow;
    private TextView mTitle;
    private TextView mTips;
    private RelativeLayout mLocationRly;
    private RelativeLayout mStatusRly;
    private RelativeLayout mFileRly;

    private TextView mLocationTv;
    private TextView mStatusTv;
    private TextView mFileTv;
    private View mLocationIv;
    private View mStatusIv;
    private View mFileIv;

    private CommonDialog mCommonDialog;

    /**
     * Static, so callers set it before launching. It remains referenced after this activity is
     * gone until it is replaced.
     */
    private static IPermissionListen mListener;




    public static void setListener(IPermissionListen listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_layout);
        initViews();
        initListener();
        // Marks rows for permissions already granted; nothing is requested until the allow button
        // is tapped.
        requestPermission();
        editTextWidth();
        AppsflyerUtil.getInstance().setEvent(this, getResources().getString(R.string.af_s_permission), null);
    }



    private void initViews() {
        mCheckLocation = (TextView) findViewById(R.id.cbx_location);
        mCheckStatus = (TextView) findViewById(R.id.cbx_phone_status);
        mCheckFile = (TextView) findViewById(R.id.cbx_file);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTips = (TextView) findViewById(R.id.tv_tips);

        mLocationRly = (RelativeLayout) findViewById(R.id.rly_location);
        mStatusRly = (RelativeLayout) findViewById(R.id.rly_status);
        mFileRly = (RelativeLayout) findViewById(R.id.rly_file);


        mLocationTv = (TextView) findViewById(R.id.tv_location);
        mStatusTv = (TextView) findViewById(R.id.tv_status);
        mFileTv = (TextView) findViewById(R.id.tv_file);


        mLocationIv = findViewById(R.id.iv_location);
        mStatusIv = findViewById(R.id.iv_status);
        mFileIv = findViewById(R.id.iv_file);

    }

    private void initListener() {
        //允许开启
        mBtnAllow = (AlphaTextView) findViewById(R.id.btn_allow);
        mBtnAllow.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                //防多击
                mBtnAllow.setClickable(false);
                // The button stays unclickable until onRequestPermissionsResult re-enables it, so
                // further taps are ignored while the request is pending.
                requestPermissions();

            }
        });
    }

    /**
     * 初始化权限
     */
    private void requestPermission() {
        // Either fine or coarse location is enough to mark the location row.
        if ((ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED
                || (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED)

        )) {
            changeLocation();
        }

        if ((ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED)
        ) {
            changeStatus();

        }

        if ((ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED)
        ) {
            changeFile();
        }
    }



    private void changeLocation() {
        changeViewStatus(mCheckLocation, mLocationRly);
        changeViewShowStatus(mLocationIv, mLocationTv);
    }


    private void changeStatus() {
        // Unlike the other rows, the phone state text view is also set selected before it is
        // hidden.
        changeViewStatus(mCheckStatus,mStatusRly, mStatusTv);
        changeViewShowStatus(mStatusIv, mStatusTv);
    }

    private void changeFile() {
        changeViewStatus(mCheckFile, mFileRly);
        changeViewShowStatus(mFileIv, mFileTv);
    }

    /**
     * Sets the selected state on every view passed in.
     */
    private void changeViewStatus(View... views) {
        for (View v : views) {
            v.setSelected(true);
        }
    }
    /**
     * Shows iv and hides tv with INVISIBLE, so tv still takes up its layout space.
     */
    private void changeViewShowStatus(View iv, View tv) {
        iv.setVisibility(View.VISIBLE);
        tv.setVisibility(View.INVISIBLE);
    }

    /**
     * 按屏幕宽度给title和提示设置文字大小
     */
    private void editTextWidth() {
        // Sizes are pixels from integer division. On a 1080 px wide screen the title gets 1080 /
        // 15 = 72 px and the tips get 1080 / 23 = 46 px.
        int titleSize = DensityUtil.getScreenWidth(PermissionActivity.this) / 15;
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

        int tipsSize = DensityUtil.getScreenWidth(PermissionActivity.this) / 23;
        mTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, tipsSize);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every granted entry counts, including both location entries, so all four requested
        // permissions must be granted. Fine granted with coarse denied gives 3 of 4 and shows the
        // dialog, and so does an empty grantResults, which an interrupted request gives.
        int changeTime = changeViewStatus(permissions, grantResults);
        //将强制打开的按钮至为可点
        mBtnAllow.setClickable(true);
        // 一次性更新，主要其中有个没有通过就不执行
        if (grantResults.length > 0 && grantResults.length == changeTime) {
            if (mListener != null) {
                mListener.onAllowAllPermission();
            }

            // Closes without the fade transition.
            closePermissionActivity(false);
        } else {//再次弹出dialog进行提醒
            showPermissionDialog();
        }
    }

    /**
     * 改变权限框状态
     *
     * @param permissions  获取的权限
     * @param grantResults 返回结果
     */
    private int changeViewStatus(String[] permissions, int[] grantResults) {

        // Counts the granted results and marks the matching row for each one. A granted permission
        // outside the switch still adds to the count.
        int changeTime = 0;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                changeTime++;
                switch (permissions[i]) {
                    case Manifest.permission.ACCESS_FINE_LOCATION:
                    case Manifest.permission.ACCESS_COARSE_LOCATION:
                        changeLocation();
                        break;
                    case Manifest.permission.READ_PHONE_STATE:
                        changeStatus();
                        break;
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        changeFile();
                        break;
                }
            }
        }
        return changeTime;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestPermissions() {
        // All four are requested together, including any already granted, and the result count is
        // compared against this full set.
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    /**
     * 显示去打开权限dialog
     */
    private void showPermissionDialog() {

        // Cancel closes the screen and reports refusal. Confirm requests all four permissions
        // again, which leads back to onRequestPermissionsResult.
        mCommonDialog = new CommonDialog.Builder(this)
                .setContent(getResources().getString(R.string.dialog_permission_message))
                .setLeftButton(getResources().getString(R.string.dialog_message_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mCommonDialog.dismiss();
                        closePermissionActivity(false);
                        if (mListener != null) {
                            mListener.onRefusePermission();
                        }
                    }
                }).setRightButton(getResources().getString(R.string.dialog_message_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissions();
                        mCommonDialog.dismiss();
                    }
                }).create();
        // Skipped once the activity is finishing.
        if (!mCommonDialog.isShowing() && !isFinishing()) {
            mCommonDialog.show();
        }

    }

    /**
     * Only finishes; every call in this class passes false, so no fade is applied.
     */
    private void closePermissionActivity(boolean isOverridePendingTransition) {
        finish();
        if(isOverridePendingTransition){
            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        }
    }

    @Override
    public void onDestroy() {
        // Dismissed here so the dialog is not left showing after the activity is destroyed.
        if (mCommonDialog != null && mCommonDialog.isShowing()) {
            mCommonDialog.dismiss();
        }
        super.onDestroy();
    }


    //当前activity要屏蔽返回键
    @Override
    public void onBackPressed() {
    }


    /**
     * onAllowAllPermission fires after every result comes back granted, and onRefusePermission
     * fires after the dialog's cancel button.
     */
    public interface IPermissionListen {
        /**
         * 当允许所有权限的时候
         */
        void onAllowAllPermission();

        /**
         * 当拒绝点开的时候所做的事
         */
        void onRefusePermission();
    }
}
