/*
 * Robolectric tests of arPrivacyConsent that swap System.out for a buffer and read ad starts and
 * the privacy form off its printed lines. Idling the main looper runs the consent work queued by
 * ShowDialog.
 */
package com.dravenex.arlib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dravenex.arlib.ad.arAd3;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class arPrivacyConsentTest {

    private Activity activity;
    private PrintStream stdout;
    private ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        stdout = System.out;
        // Autoflush is on so each printed line reaches the buffer at once.
        System.setOut(new PrintStream(printed, true));
    }

    @After
    public void tearDown() {
        // Restores the real output so later tests print normally.
        System.setOut(stdout);
    }

    private int adStarts() {
        // The -1 limit keeps a trailing empty part, so parts minus one is the number of matches;
        // two matches split into three parts.
        return printed.toString().split("ads started", -1).length - 1;
    }

    @Test
    public void adsStartOnceConsentIsGatheredAndOnlyOnce() {
        arPrivacyConsent consent = new arPrivacyConsent(activity);
        consent.ShowDialog();
        // No ad exists before the queued work has run.
        assertNull(consent.getAd());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, adStarts());

        // A later start has the stored consent: ads start at once, and the update starts none again
        arPrivacyConsent again = new arPrivacyConsent(activity);
        again.ShowDialog();
        arAd3 ad = again.getAd();
        assertEquals(2, adStarts());
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(ad, again.getAd());
        assertEquals(2, adStarts());
    }

    @Test
    public void privacyOptionsFormIsReachedWhenRequired() {
        arPrivacyConsent consent = new arPrivacyConsent(activity);
        consent.ShowDialog();
        consent.ShowPrivacy();
        // Before the looper runs, ShowPrivacy prints nothing.
        assertFalse(printed.toString().contains("Show Privacy"));

        shadowOf(Looper.getMainLooper()).idle();
        consent.ShowPrivacy();
        assertTrue(printed.toString().contains("arConsent: Show Privacy"));
    }
}
