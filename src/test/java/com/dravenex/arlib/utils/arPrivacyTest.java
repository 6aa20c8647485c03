/*
 * Robolectric tests of the arPrivacy dialog: show() requests it, idles the main looper and returns
 * the latest dialog. Each test presses a button or pre-saves a status, then checks the stored
 * status (0 when nothing was saved, 1 when accepted with the box ticked, 2 with it cleared),
 * whether an ad was created and whether the activity finishes.
 */
package com.dravenex.arlib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.dravenex.emupspxl.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class arPrivacyTest {

    private Activity activity;
    private arPrivacy privacy;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The URL is only passed in; no test here opens it.
        privacy = new arPrivacy(activity, "http://localhost/privacy");
    }

    private AlertDialog show() {
        // The boolean and the mode are the only arguments that are not resource ids.
        privacy.ShowDialog(R.string.privacy, R.string.app_name, R.string.privacy, android.R.string.ok, R.string.privacy, android.R.string.cancel, false, arPrivacy.MODE_DARK);
        // The buttons get their listeners once the dialog has shown
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * Depth-first search of the view tree that returns the first CheckBox it meets, or null when
     * there is none.
     */
    private static CheckBox findCheckBox(View view) {
        if (view instanceof CheckBox) {
            return (CheckBox) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CheckBox box = findCheckBox(((ViewGroup) view).getChildAt(i));
                if (box != null) {
                    return box;
                }
            }
        }
        return null;
    }

    @Test
    public void acceptWithTheBoxTickedSavesOneAndStartsAds() {
        AlertDialog dialog = show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Accepting with the box left as shown stores 1.
        assertEquals(1, privacy.loadGDPRStatus());
        assertNotNull(privacy.getAd());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void acceptWithTheBoxClearedSavesTwo() {
        AlertDialog dialog = show();
        // Clearing the box before accepting makes the stored status 2 instead of 1.
        findCheckBox(dialog.getWindow().getDecorView()).setChecked(false);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertEquals(2, privacy.loadGDPRStatus());
    }

    @Test
    public void declineFinishesTheActivityAndSavesNothing() {
        show().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        assertTrue(activity.isFinishing());
        // Declining stores nothing, so the status reads 0, and no ad is made.
        assertEquals(0, privacy.loadGDPRStatus());
        assertNull(privacy.getAd());
    }

    @Test
    public void savedAcceptanceSkipsTheDialogAndStartsAds() {
        privacy.saveGDPRStatus(1);
        // Clears the dialog record, so a null latest dialog afterwards shows none was opened.
        ShadowAlertDialog.reset();

        show();

        assertNull(ShadowAlertDialog.getLatestDialog());
        assertNotNull(privacy.getAd());
    }
}
