package com.torvetor.business.module;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.torvetor.R;
import com.torvetor.TestNet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProhibitTest {

    @Test
    public void aBanCodeShowsTheBansDetailsAndTheServiceNumber() throws Exception {
        TestNet.api();
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        BusinessManager.getInstance().startListenNetWorkAndGpsStatus(host);
        // A reply with a ban code is broadcast so (NetCallBack).
        LocalBroadcastManager.getInstance(host).sendBroadcast(new Intent("KEY_PROHIBIT").putExtra("code", "111004003"));
        TestNet.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        BusinessManager.getInstance().stopListenNetWorkAndGpsStatus(host);

        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Payment fraud.", ((TextView) dialog.findViewById(R.id.tv_prohibit_reason)).getText().toString());
        assertEquals(host.getString(R.string.prohibit_forever), ((TextView) dialog.findViewById(R.id.tv_prohibit_expired)).getText().toString());
        dialog.findViewById(R.id.tv_prohibit_call).performClick();
        Intent dial = shadowOf(host.getApplication()).getNextStartedActivity();
        assertEquals("tel:+2348000000000", dial.getDataString());
    }

    @Test
    public void aTemporaryBanSaysUntilWhen() throws Exception {
        TestNet.api();
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        host.onShowProhibitDialog("111004001");
        TestNet.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        String expired = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_prohibit_expired)).getText().toString();
        assertTrue(expired, expired.matches("Blocked until \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }
}
