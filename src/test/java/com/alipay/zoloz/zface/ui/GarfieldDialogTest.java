/*
 * Builds a GarfieldDialog on a fresh Robolectric activity, shows it, and checks its title,
 * subtitle, buttons and click listeners. The show helper wires both buttons to listeners that
 * append the button code they receive to the shared clicks list. That list lets one assertion at
 * the end check the order of clicks across several dialogs.
 */
package com.alipay.zoloz.zface.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alipay.zoloz.zface.ui.utils.GarfieldAnimationUtils;
import com.calsalia.sme.idv.uat.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GarfieldDialogTest {
    /**
     * Shared by every dialog built in the test, so it holds the button codes from all of them in
     * click order.
     */
    private final List<Integer> clicks = new ArrayList<>();

    private GarfieldDialog show(String confirm, String cancel) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GarfieldDialog dialog = new GarfieldDialog(activity, "Time out", "Try again?", confirm,
                (d, which) -> clicks.add(which), cancel, (d, which) -> clicks.add(which));
        dialog.setAnimationUtils(new GarfieldAnimationUtils(activity));
        dialog.show();
        // Advances the main looper by 300 ms so work posted during show, such as the animation set
        // just before, has run before the test reads any view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return dialog;
    }

    @Test
    public void theDialogShowsItsTextsAndEachButtonCallsItsListener() {
        GarfieldDialog dialog = show("Retry", "Quit");
        assertEquals("Time out", ((TextView) dialog.findViewById(R.id.dialog_content_title)).getText().toString());
        assertEquals("Try again?", ((TextView) dialog.findViewById(R.id.dialog_content_sub_title)).getText().toString());
        // The face_shake container must hold exactly one child once the dialog is shown.
        assertEquals(1, ((FrameLayout) dialog.findViewById(R.id.face_shake)).getChildCount());
        Button confirm = dialog.findViewById(R.id.dialog_btn_confirm);
        assertEquals("Retry", confirm.getText().toString());
        confirm.performClick();
        // A confirm click calls the listener and also dismisses the dialog.
        assertFalse(dialog.isShowing());

        GarfieldDialog second = show("Retry", "Quit");
        Button cancel = second.findViewById(R.id.dialog_btn_cancel);
        assertEquals("Quit", cancel.getText().toString());
        cancel.performClick();
        // The first dialog's confirm gave BUTTON_POSITIVE and the second dialog's cancel gave
        // BUTTON_NEGATIVE, in that order.
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE), clicks);

        // A null cancel label hides the cancel button as GONE, and the dialog stays showing
        // because no button was clicked.
        GarfieldDialog single = show("OK", null);
        assertEquals(View.GONE, single.findViewById(R.id.dialog_btn_cancel).getVisibility());
        assertTrue(single.isShowing());
    }
}
