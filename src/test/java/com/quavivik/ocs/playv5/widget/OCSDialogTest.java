/*
 * Builds an OCSDialog with a message and both buttons, takes the shown dialog from Robolectric,
 * and checks each text by view id. It then clicks the positive button and expects only that
 * listener to run and the dialog to close.
 */
package com.quavivik.ocs.playv5.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ocs.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OCSDialogTest {

    @Test
    public void showsMessageAndButtonsAndThePositiveButtonDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> clicks = new ArrayList<>();
        new OCSDialog(activity, "Delete the lesson?")
                .setPositiveButton(R.string.ocs_retry, v -> clicks.add("positive"))
                .setNegativeButton(R.string.ocs_refresh, v -> clicks.add("negative"))
                .show();

        // Robolectric keeps the most recently shown dialog, so this is the one show() just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Delete the lesson?", text(dialog, R.id.tv_message));
        assertEquals(activity.getString(R.string.ocs_retry), text(dialog, R.id.btn_dialog_positive));
        assertEquals(activity.getString(R.string.ocs_refresh), text(dialog, R.id.btn_dialog_negative));
        // The negative button is expected visible because a negative button was set on the
        // builder.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_dialog_negative).getVisibility());

        dialog.findViewById(R.id.btn_dialog_positive).performClick();
        // Only the positive listener ran; the negative one was never clicked.
        assertEquals(List.of("positive"), clicks);
        assertFalse(dialog.isShowing());
    }

    /**
     * Casts without a check: an id that is missing or not a TextView fails the test with an
     * exception rather than an assertion.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
