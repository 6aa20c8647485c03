/*
 * Launches the app once as a fresh process would and, if the rom system property names a file,
 * picks it through the load disk control. It then draws 60 frames on a 1280x720 surface. Finally
 * it prints to standard output whether the title screen shows, which dialogs and latest toast
 * appeared, and which image runs.
 */
package com.dravenex.emupspxl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.dravenex.emulator.EmuCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Starts the app as a host would: mvn -q test -Dtest=StartApp [-Drom=FILE]. With a file, it is
 * picked through the load disk control. It prints what the app did.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = AppDriver.start();
        EmuCore core = EmuCore.instance();
        System.out.println("APP: started, title screen shown: " + core.isInvalid() + ", controls visible: " + activity.isControlsVisible());

        // The property defaults to an empty string, and in that case no file is picked.
        String rom = System.getProperty("rom", "");
        if (!rom.isEmpty()) {
            File file = new File(rom).getAbsoluteFile();
            System.out.println("APP: picking " + file);
            AppDriver.pick(activity, file, false);
        }

        AppDriver.drawFrames(activity, 1280, 720, 60);

        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            System.out.println("APP: dialog shown: " + shadowOf(dialog).getTitle());
        }
        if (ShadowToast.shownToastCount() > 0) {
            System.out.println("APP: toast: " + ShadowToast.getTextOfLatestToast());
        }
        // An invalid core means no image was started, either because none was given or because the
        // pick failed.
        if (core.isInvalid()) {
            System.out.println("APP: no image runs; the title screen shows");
        } else {
            System.out.println("APP: running image " + core.getRomFPath() + ", 60 frames drawn, controls visible: " + activity.isControlsVisible());
        }
    }
}
