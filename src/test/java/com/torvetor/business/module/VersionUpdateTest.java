package com.torvetor.business.module;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torvetor.R;
import com.torvetor.TestNet;
import com.torvetor.business.module.presenter.VersionUpdatePresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {

    @Test
    public void aNewerVersionIsOfferedAndCanWait() throws Exception {
        TestNet.api();
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        new VersionUpdatePresenter(host).updateVersion();
        TestNet.await(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Faster map\nPay from your wallet\n", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_left).getVisibility());
        dialog.findViewById(R.id.tv_right).performClick();
        Intent store = shadowOf(host.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.torvetor", store.getDataString());
        dialog.findViewById(R.id.tv_left).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(host.heard.isEmpty());
    }
}
