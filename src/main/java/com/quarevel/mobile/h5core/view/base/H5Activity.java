/*
 * Hosts one H5Fragment in R.id.h5_container and passes it Back, activity results and permission
 * results. onCreate makes the fragment from the intent extras only when none was restored, so a
 * recreated screen keeps the restored fragment and its own arguments.
 */
package com.quarevel.mobile.h5core.view.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.quarevel.mobile.h5core.R;

/**
 * A web page as a screen of its own; its extras are the page's arguments (see H5Fragment).
 */
public class H5Activity extends AppCompatActivity {

    private H5Fragment mFragment;

    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, H5Activity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Starting an activity from a context that is no activity, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Context context, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        start(context, bundle);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h5_activity);
        // After recreation the fragment manager has already restored the fragment; looking it up
        // first avoids adding a second one.
        mFragment = (H5Fragment) getSupportFragmentManager().findFragmentById(R.id.h5_container);
        if (mFragment == null) {
            mFragment = H5Fragment.newInstance(getIntent().getExtras());
            // commitNow adds the fragment at once, so mFragment is attached before any forwarded
            // call arrives.
            getSupportFragmentManager().beginTransaction().add(R.id.h5_container, mFragment).commitNow();
        }
    }

    @Override
    public void onBackPressed() {
        // When the page cannot go back, the default behaviour finishes the screen.
        if (!mFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The file chooser is started by this activity rather than the fragment, so its result
        // arrives here with its own request code and is passed on by hand.
        mFragment.onResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mFragment.onPermissionsResult(requestCode, permissions, grantResults);
    }
}
