/*
 * Drives MainActivity under Robolectric through AppDriver and checks what happens on the shared
 * EmuCore instance. Each test starts from a freshly launched activity whose first-run assets are
 * already unpacked. It then picks files through the content picker, feeds touch, key and joystick
 * events, or draws frames through the GL renderer. The core is one instance that outlives
 * activities, so results are read from its rom path, key mask, analog values and pause and invalid
 * flags. Test input files are written to the cache directory.
 */
package com.dravenex.emupspxl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dravenex.arlib.utils.arPrivacyConsent;
import com.dravenex.emulator.EmuCore;
import com.dravenex.emupspxl.system.ExtractRom;
import com.dravenex.emupspxl.ui.GLEsEmuView_2_3_Renderer;
import com.dravenex.emupspxl.ui.MenuButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private EmuCore core;

    @Before
    public void setUp() throws Exception {
        activity = AppDriver.start();
        core = EmuCore.instance();
    }

    private File file(String name, int size) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    /**
     * Builds a zip holding one entry of 1000 zero bytes under the given entry name.
     */
    private File zip(String name, String entry) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(new byte[1000]);
        }
        return file;
    }

    @Test
    public void startShowsTheTitleScreenAndUnpacksTheAssetsOnce() throws Exception {
        String assets = activity.diskManager.getWritablePath() + "assets/";

        // With no image started, the core stays invalid, which the tests treat as the title
        // screen, and the on-screen controls are shown.
        assertTrue(core.isInvalid());
        assertTrue(activity.isControlsVisible());
        assertEquals("1", ExtractRom.ReadTextFile(assets, "VER"));
        assertTrue(new File(assets, "data/README.txt").exists());
        // The privacy consent object is private to the activity, so it is read by reflection.
        assertNotNull(((arPrivacyConsent) AppDriver.field(activity, MainActivity.class, "privacy")).getAd());

        // A second launch finds the assets already unpacked and so shows no progress dialog.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(again.progressDialog);
    }

    @Test
    public void pickedPlainImageRuns() throws Exception {
        AppDriver.pick(activity, file("game.iso", 5000), false);

        // A plain image is expected to be copied under the fixed name tmp_rom_file, keeping its
        // extension, and the core runs that copy.
        assertTrue(core.getRomFPath().endsWith("/tmp_rom_file.iso"));
        assertFalse(core.isInvalid());
        assertFalse(activity.isControlsVisible());
    }

    @Test
    public void pickedZipRunsTheImageInsideAndChangeDiskReachesTheCore() throws Exception {
        AppDriver.pick(activity, zip("game.zip", "game.iso"), false);
        // For a zip, the expected path puts the extracted entry below folders derived from the
        // archive; the change-disk pick that follows must switch the core to the second archive's
        // image.
        assertTrue(core.getRomFPath().endsWith("/game/tmp_rom_file/game.iso"));

        AppDriver.pick(activity, zip("disc2.zip", "disc2.iso"), true);
        assertTrue(core.getRomFPath().endsWith("/disc2/tmp_rom_file/disc2.iso"));
        assertFalse(core.isInvalid());
    }

    @Test
    public void copyStaysInTheAppFolderWhateverTheNameOrStorage() throws Exception {
        // The provider reports the name game.v2/final, and the expected path keeps only final as
        // the extension, so the slash never creates a folder and the copy stays directly in the
        // external files directory.
        AppDriver.pick(activity, file("game.iso", 5000), "game.v2/final", false);
        assertEquals(new File(activity.getExternalFilesDir(null), "tmp_rom_file.final").getPath(), core.getRomFPath());

        // With external storage in an unknown state, the copy is expected in internal files
        // storage instead.
        ShadowEnvironment.setExternalStorageState("unknown");
        AppDriver.pick(activity, file("game.iso", 5000), false);
        assertEquals(new File(activity.getFilesDir(), "tmp_rom_file.iso").getPath(), core.getRomFPath());
    }

    @Test
    public void unreadableFileShowsTheInvalidRomToast() throws Exception {
        // The file is never created, so opening the registered stream fails, and the pick must end
        // in the invalid rom toast with the core still invalid.
        AppDriver.pick(activity, new File(activity.getCacheDir(), "missing.iso"), false);

        assertEquals("Selected rom: invalid rom", ShadowToast.getTextOfLatestToast());
        assertTrue(core.isInvalid());
    }

    @Test
    public void menuButtonBackKeyAndGamepadKeysReachTheirTargets() throws Exception {
        AppDriver.runDisk(activity);
        AppDriver.drawFrames(activity, 1000, 600, 1);
        MenuButton menu = MenuButton.instance();
        long now = SystemClock.uptimeMillis();

        // A press at the centre of the menu button, followed by a one-pixel move, is expected to
        // bring the controls back while a game runs.
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, menu.x + menu.W / 2, menu.y + menu.H / 2, 0));
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, menu.x + menu.W / 2 + 1, menu.y + menu.H / 2, 0));
        assertTrue(activity.isControlsVisible());

        // Back, sent as a full down and up pair, hides the controls again.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isControlsVisible());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
        // Gamepad A maps to cross, and cross is the only key held.
        assertEquals(EmuCore.KEY_CROSS, core.getKeys());

        MotionEvent stick = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0.5f, -0.25f, 0);
        stick.setSource(InputDevice.SOURCE_JOYSTICK);
        activity.onGenericMotionEvent(stick);
        // The expected values are each axis times 128: 0.5 gives 64 and -0.25 gives -32. Only the
        // first two entries of the private analog array are compared.
        assertArrayEquals(new int[] {64, -32}, Arrays.copyOf((int[]) AppDriver.field(core, EmuCore.class, "analog"), 2));
    }

    @Test
    public void framesEmulateWhileRunningAndStopOnPause() throws Exception {
        // A controller is built here instead of using the activity from setUp, because pause and
        // resume need the ActivityController.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        AppDriver.runDisk(activity);

        AppDriver.drawFrames(activity, 1000, 600, 1);
        int first = core.getScreen().getPixel(0, 0);
        AppDriver.drawFrames(activity, 1000, 600, 1);
        int second = core.getScreen().getPixel(0, 0);
        // While running, each drawn frame is expected to change the top-left pixel of the core's
        // screen.
        assertNotEquals(first, second);

        // After pause, the core reports paused, and three more frames leave that pixel as it was.
        controller.pause();
        assertTrue(core.isPaused());
        AppDriver.drawFrames(activity, 1000, 600, 3);
        assertEquals(second, core.getScreen().getPixel(0, 0));

        controller.resume();
        assertFalse(core.isPaused());
    }

    @Test
    public void glEs2DevicesGetTheRendererWhereTheCoreDraws() throws Exception {
        ConfigurationInfo info = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits, so this reports OpenGL ES
        // 3.2. It is set before the next activity is built, so that activity sees it.
        info.reqGlEsVersion = 0x00030002;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) AppDriver.field(activity.findViewById(R.id.emuViewGLES_2_3), GLSurfaceView.class, "mRenderer");
        assertTrue(renderer instanceof GLEsEmuView_2_3_Renderer);

        AppDriver.runDisk(activity);
        // renderVP is called before each pixel read, and the pixel is expected to differ after a
        // single onDrawFrame from this renderer.
        core.renderVP(core.getScreen(), 480, 272);
        int before = core.getScreen().getPixel(0, 0);
        renderer.onDrawFrame(AppDriver.gl());
        core.renderVP(core.getScreen(), 480, 272);
        assertNotEquals(before, core.getScreen().getPixel(0, 0));
    }
}
