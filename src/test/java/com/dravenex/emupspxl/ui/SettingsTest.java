/*
 * Opens the settings dialog from the activity's settings button and checks what happens to the
 * choices made in it. They must be stored in Preferences, shown in the row labels and read back by
 * a new load, and they must reach the shared EmuCore and its sound output. Dialogs are fragments,
 * so each click that opens one is followed by executePendingTransactions before the fragment is
 * looked up by its tag.
 */
package com.dravenex.emupspxl.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.FragmentManager;
import android.content.res.Configuration;
import android.media.AudioTrack;
import android.media.PlayerBase;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dravenex.emulator.EmuCore;
import com.dravenex.emupspxl.AppDriver;
import com.dravenex.emupspxl.MainActivity;
import com.dravenex.emupspxl.R;
import com.dravenex.emupspxl.system.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private MainActivity activity;
    private SettingsDialog settings;

    @Before
    public void setUp() throws Exception {
        activity = AppDriver.start();
        activity.findViewById(R.id.settings).performClick();
        // Until pending transactions run, the dialog fragment is not yet added, and the lookup by
        // tag would return null.
        activity.getFragmentManager().executePendingTransactions();
        settings = (SettingsDialog) activity.getFragmentManager().findFragmentByTag("settings");
    }

    /**
     * Opens the row's list and clicks the value at that position.
     */
    private void choose(int row, int position) {
        settings.getDialog().findViewById(row).performClick();
        FragmentManager fm = activity.getFragmentManager();
        fm.executePendingTransactions();
        ListView list = ((SettingsListDialog) fm.findFragmentByTag("settings_list")).getDialog().findViewById(R.id.settingsListDialogListView);
        // The clicked position is the stored value: position 4 of the video effects stores 4, and
        // the controller list is indexed by the core's controller constants.
        list.performItemClick(null, position, position);
    }

    @Test
    public void chosenValueIsStoredAndShownInTheRowLabel() {
        TextView row = settings.getDialog().findViewById(R.id.video_fx);
        assertEquals("Video effect: None", row.getText().toString());

        choose(R.id.video_fx, 4);

        assertEquals(4, Preferences.instance().getVideoFx());
        assertEquals("Video effect: CRT", row.getText().toString());
    }

    @Test
    public void openListClosesWhenTheActivityIsRecreated() {
        // A separate controller is built so the activity can be recreated through a configuration
        // change.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.settings).performClick();
        FragmentManager fm = controller.get().getFragmentManager();
        fm.executePendingTransactions();
        ((SettingsDialog) fm.findFragmentByTag("settings")).getDialog().findViewById(R.id.video_fx).performClick();
        fm.executePendingTransactions();

        Configuration night = new Configuration(controller.get().getResources().getConfiguration());
        night.uiMode = Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL;
        // Switching to night mode recreates the activity; the settings dialog is expected to come
        // back, but the list it opened is not.
        controller.configurationChange(night);

        assertNotNull(controller.get().getFragmentManager().findFragmentByTag("settings"));
        assertNull(controller.get().getFragmentManager().findFragmentByTag("settings_list"));
    }

    @Test
    public void chosenControllerTypeReachesTheCore() {
        choose(R.id.controller2_type, EmuCore.CONTROLLER_GUNCON);

        assertEquals(EmuCore.CONTROLLER_GUNCON, EmuCore.instance().getControllerType(EmuCore.PORT_2));
        assertEquals("Controller 2: GunCon", ((TextView) settings.getDialog().findViewById(R.id.controller2_type)).getText().toString());
    }

    @Test
    public void changedSettingsAreReadBackAfterANewLoad() {
        ((CheckBox) settings.getDialog().findViewById(R.id.warp)).performClick();
        ((CheckBox) settings.getDialog().findViewById(R.id.texture_compression)).performClick();
        ((SeekBar) settings.getDialog().findViewById(R.id.mouse_sensitivity)).setProgress(7);

        // A fresh Preferences object reads the stored values, so the checks below show the changes
        // were saved and not only held in memory.
        Preferences prefs = new Preferences();
        prefs.init(activity);
        prefs.load();

        assertTrue(prefs.isWarpEnabled());
        assertTrue(prefs.isTextureCompressionEnabled());
        assertEquals(7, prefs.getMouseSensitivity());
        // Mouse sensitivity is also expected to reach the core right away.
        assertEquals(7, EmuCore.instance().getMouseSensitivity());
    }

    @Test
    public void volumeReachesTheCoreSound() throws Exception {
        ((SeekBar) settings.getDialog().findViewById(R.id.volume)).setProgress(80);

        AudioTrack sound = (AudioTrack) AppDriver.field(EmuCore.instance(), EmuCore.class, "sound");
        assertEquals(80, Preferences.instance().getAudioVolumePercent());
        // The percent is divided by 100, so 80 becomes 0.8 on the core's AudioTrack, read from
        // PlayerBase's private left volume field.
        assertEquals(0.8f, (Float) AppDriver.field(sound, PlayerBase.class, "mLeftVolume"), 0.001f);
    }
}
