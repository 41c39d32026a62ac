/*
 * Drives the URL launcher: a URL typed into edit_url2 and a click on btn_jump2 start the shell
 * activity. The shell is then built from that same intent, and its first fragment's web view must
 * have loaded the typed URL. A first back press only shows the exit tip and does not finish the
 * shell.
 */
package com.torvetor.module.main.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.quarevel.mobile.h5core.view.base.H5Fragment;
import com.torvetor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XGoActivityTest {

    @Test
    public void theLauncherOpensTheShellWithTheTypedPage() {
        XGOGOActivity launcher = Robolectric.buildActivity(XGOGOActivity.class).setup().get();
        ((EditText) launcher.findViewById(R.id.edit_url2)).setText("https://h5.app.example/2.0.0/index.html#/");
        launcher.findViewById(R.id.btn_jump2).performClick();

        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(XGoActivity.class.getName(), started.getComponent().getClassName());

        // Robolectric records the started intent but does not launch it, so the shell is built by
        // hand from that intent with the same extras.
        XGoActivity shell = Robolectric.buildActivity(XGoActivity.class, started).setup().get();
        H5Fragment page = (H5Fragment) shell.getSupportFragmentManager().getFragments().get(0);
        assertEquals("https://h5.app.example/2.0.0/index.html#/", shadowOf(page.getH5WebView()).getLastLoadedUrl());

        // One back press is expected to show a toast whose custom view holds its text in tv_msg,
        // and to leave the activity open.
        shell.onBackPressed();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg);
        assertEquals(shell.getString(R.string.exit_tips), toast.getText().toString());
        assertFalse(shell.isFinishing());
    }
}
