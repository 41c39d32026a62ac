/*
 * Hosts the H5 web page as a fragment with a start-page fragment added after it, and ends the
 * whole process on a double Back press. onCreate logs any push extras and chooses the page URL
 * from the "baseUrl" extra or a default. It then builds the fragment through H5Service and adds
 * both fragments to the same container.
 */
package com.torvetor.module.main.activity;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quarevel.mobile.common.base.BaseActivity;
import com.quarevel.mobile.common.log.Timber;
import com.quarevel.mobile.h5core.api.H5Service;
import com.quarevel.mobile.h5core.api.impl.H5ServiceImpl;
import com.quarevel.mobile.h5core.core.util.common.H5StatusBarUtil;
import com.quarevel.mobile.h5core.view.base.H5Fragment;
import com.torvetor.R;
import com.torvetor.business.module.ui.fragment.StartpageFragment;

public class XGoActivity extends BaseActivity {
    private static final String TAG = "XGoActivity";

    /* used to track user back button pressed during two seconds */
    private long mExitTime;
    private int threshold;

    private H5Fragment h5Fragment;
    private String url;

    private int code = 103;
    private int index = -1;
    private boolean isSocketOnline = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xgo);

        if (getIntent().getExtras() != null) {
            Timber.v("推送拿到的數據1-->",getIntent().getExtras().getString("type_id"));
            Timber.v("推送拿到的數據2-->",getIntent().getExtras().getString("data"));
            Timber.v("推送拿到的數據3-->",getIntent().getExtras().getString("msg"));
        }
        url = getIntent().getStringExtra("baseUrl");
        H5Service h5Service = new H5ServiceImpl();
        Bundle bundle = new Bundle();
        // TextUtils.isEmpty treats a missing extra (null) and an empty string alike, so either one
        // falls back to the default page.
        if (TextUtils.isEmpty(url)) {
            bundle.putString("url", "https://h5.app.example/1.0.1/index.html#/");
        } else {
            bundle.putString("url", url);
        }
        h5Fragment = h5Service.createPage(this, bundle);
        H5StatusBarUtil.setColor(this, Color.WHITE, 0x7f);

        getSupportFragmentManager().beginTransaction().add(R.id.frgContent, h5Fragment).commit();
        // The start page is committed after the H5 fragment in frgContent, so it is placed after
        // it and, in a stacking container, drawn over it.
        getSupportFragmentManager().beginTransaction().add(R.id.frgContent, new StartpageFragment()).commit();

        SensorManager mSensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // mExitTime starts at 0, so the first press always shows the tip. A second press within
        // 2000 ms exits: presses at t and t+1500 exit, while presses at t and t+2500 show the tip
        // again.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            showToast(getResources().getString(R.string.exit_tips));
            mExitTime = System.currentTimeMillis();
        } else {
            finish();
            // After finish, System.exit(0) ends the whole process, not just this activity.
            System.exit(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
