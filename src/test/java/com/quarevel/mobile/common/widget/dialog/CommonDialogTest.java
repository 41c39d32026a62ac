/*
 * Tests CommonDialog.Builder in two cases. With both buttons set, the divider between them is
 * visible, each click passes its own which value to its listener, and the dialog stays open. With
 * only a right button and a null listener, the left button and the divider are gone, and a click
 * closes the dialog.
 */
package com.quarevel.mobile.common.widget.dialog;

import android.app.Activity;
import android.view.View;

import com.quarevel.mobile.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {

    /**
     * JUnit creates the class again for each test method, so every test gets its own set-up
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void eachButtonReportsItselfAndTheDialogStays() {
        List<Integer> clicks = new ArrayList<>();
        CommonDialog dialog = new CommonDialog.Builder(activity)
                .setTitle("Update")
                .setContent("A new version is ready")
                .setLeftButton("Later", (d, which) -> clicks.add(which))
                .setRightButton("Update", (d, which) -> clicks.add(which))
                .create();
        dialog.show();

        assertEquals(View.VISIBLE, dialog.findViewById(R.id.v_divider).getVisibility());
        dialog.findViewById(R.id.tv_left).performClick();
        dialog.findViewById(R.id.tv_right).performClick();

        assertEquals(2, clicks.size());
        // The left button reports -1 and the right reports -2, the values of
        // DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE.
        assertEquals(-1, (int) clicks.get(0));
        assertEquals(-2, (int) clicks.get(1));
        // Clicks on buttons that have listeners do not dismiss the dialog, so it is still showing
        // after both clicks.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aButtonWithoutListenerDismissesAndHidesTheDivider() {
        CommonDialog dialog = new CommonDialog.Builder(activity)
                .setContent("Done")
                .setRightButton("OK", null)
                .create();
        dialog.show();

        assertEquals(View.GONE, dialog.findViewById(R.id.v_divider).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_left).getVisibility());
        // With a null listener, the click closes the dialog on its own.
        dialog.findViewById(R.id.tv_right).performClick();

        assertFalse(dialog.isShowing());
    }
}
