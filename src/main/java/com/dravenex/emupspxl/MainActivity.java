/*
 * Runs the emulator screen around the shared EmuCore singleton. onCreate loads the preferences,
 * sets the orientation, picks a GL ES 2 or GL ES 1 layout, shows the privacy consent and, while
 * the assets marker is missing, unpacks the bundled assets on an ExtractRom thread behind a
 * progress dialog. Load and change disk both open the document picker and hand the picked document
 * to a CopyRom thread; RunDisk and ChangeDisk start or swap the image in the core and hide the
 * menu controls. Pause and resume go to both the core and the GL view, every touch goes to each
 * sprite, and key and motion events reach GameController before the default handling.
 */
package com.dravenex.emupspxl;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.dravenex.arlib.utils.arPrivacyConsent;
import com.dravenex.emulator.EmuCore;
import com.dravenex.emupspxl.system.CopyRom;
import com.dravenex.emupspxl.system.DiskManager;
import com.dravenex.emupspxl.system.ExtractRom;
import com.dravenex.emupspxl.system.GameController;
import com.dravenex.emupspxl.system.Preferences;
import com.dravenex.emupspxl.ui.GLEsEmuView;
import com.dravenex.emupspxl.ui.JoyAnalog;
import com.dravenex.emupspxl.ui.JoyArrows;
import com.dravenex.emupspxl.ui.JoyButtonCircle;
import com.dravenex.emupspxl.ui.JoyButtonCross;
import com.dravenex.emupspxl.ui.JoyButtonGrey1;
import com.dravenex.emupspxl.ui.JoyButtonGrey2;
import com.dravenex.emupspxl.ui.JoyButtonL;
import com.dravenex.emupspxl.ui.JoyButtonMouseL;
import com.dravenex.emupspxl.ui.JoyButtonMouseR;
import com.dravenex.emupspxl.ui.JoyButtonR;
import com.dravenex.emupspxl.ui.JoyButtonRed;
import com.dravenex.emupspxl.ui.JoyButtonSquare;
import com.dravenex.emupspxl.ui.JoyButtonTriangle;
import com.dravenex.emupspxl.ui.MenuButton;
import com.dravenex.emupspxl.ui.ProgressDialog;
import com.dravenex.emupspxl.ui.SettingsDialog;
import com.dravenex.emupspxl.ui.Sprite;
import com.dravenex.emupspxl.ui.Switch1;
import com.dravenex.emupspxl.ui.Switch2;
import com.dravenex.emupspxl.ui.VirtualGamepad;
import com.dravenex.emupspxl.util.LogManager;
import com.dravenex.emupspxl.util.Logger;

/**
 * The emulator screen: the GL view with the touch controls drawn on it, and the controls to load
 * or change a disk, open the settings and the privacy options.
 */
public class MainActivity extends Activity {

    private static final Logger logger = LogManager.getLogger(MainActivity.class.getName());

    /**
     * Address handed to the ad service. Empty: no server is called.
     */
    public static String _AD_URL = "";

    /**
     * Request code for the document picker; onActivityResult acts only on results that carry it.
     */
    private static final int PICK_DISK = 1;

    /**
     * The zip in the assets that is unpacked into the writable folder at the first start.
     */
    private static final String ASSETS_ZIP = "assets.zip";

    /**
     * Replaced by a new dialog on each showProgressDialog call, so it refers to the latest one
     * shown.
     */
    public ProgressDialog progressDialog;
    public DiskManager diskManager;
    /**
     * True while the picked disk replaces the running one instead of starting anew.
     */
    public boolean change_disk;

    /**
     * The singleton shared with the sprites and the gamepad, so pausing it here pauses the core
     * they feed.
     */
    private EmuCore emuControl;
    private GameController gameController;
    private arPrivacyConsent privacy;
    private GLEsEmuView emuView;
    /**
     * The layout's menu controls, hidden once a disk starts or changes and read back by
     * isControlsVisible.
     */
    private View controls;
    /**
     * Every touch event is passed to each of these in this order; each comes from its class's
     * instance(), so these are the same objects any other instance() caller gets.
     */
    private final Sprite[] sprites = {MenuButton.instance(), Switch1.instance(), Switch2.instance(),
            JoyButtonTriangle.instance(), JoyButtonCross.instance(), JoyButtonSquare.instance(),
            JoyButtonCircle.instance(), JoyButtonL.instance(), JoyButtonR.instance(),
            JoyButtonMouseL.instance(), JoyButtonMouseR.instance(), JoyButtonRed.instance(),
            JoyButtonGrey1.instance(), JoyButtonGrey2.instance(), JoyArrows.instance(), JoyAnalog.instance()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The preferences are loaded before the orientation is read from them just below.
        Preferences prefs = new Preferences();
        prefs.init(this);
        prefs.load();

        emuControl = EmuCore.instance();
        diskManager = new DiskManager(this);
        gameController = new GameController(this);

        // The portrait setting picks sensor portrait, otherwise sensor landscape, so the device
        // can still turn within the chosen shape.
        setRequestedOrientation(prefs.isPortraitEnabled() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        // The id of the GL view in each layout picks its renderer
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // reqGlEsVersion holds the major version in its upper 16 bits, so 0x20000 is GL ES 2.0;
        // anything older falls back to the GL ES 1 layout.
        if (am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000) {
            setContentView(R.layout.main_gles_2_3);
            emuView = findViewById(R.id.emuViewGLES_2_3);
        } else {
            setContentView(R.layout.main_gles_1);
            emuView = findViewById(R.id.emuViewGLES_1);
        }
        controls = findViewById(R.id.controls);

        // The consent dialog is requested on every create; its own code decides what it shows.
        privacy = new arPrivacyConsent(this);
        privacy.ShowDialog();

        // Unpacks the assets once: the VER marker written at the end tells a later start to skip it
        String assets_dir = diskManager.getWritablePath() + ExtractRom.getFileNameNoExtension(ASSETS_ZIP) + "/";
        // A missing marker or any text other than "1" counts as not yet unpacked, so a failed or
        // partial earlier unpack runs again.
        if (!"1".equals(ExtractRom.ReadTextFile(assets_dir, "VER"))) {
            // The dialog is shown before the thread starts, so it is already on screen when the
            // thread begins.
            showProgressDialog();
            new ExtractRom(this, ExtractRom.getAssetFile(this, ASSETS_ZIP).getPath(), diskManager.getWritablePath(), ExtractRom.ZIP_ALL).start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The core is paused before the GL view stops, and onResume undoes both in the same order.
        emuControl.setPaused(true);
        emuView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        emuControl.setPaused(false);
        emuView.onResume();
    }

    /**
     * The View parameter lets these serve as click handlers; the view itself is not used.
     */
    public void onLoadDisk(View view) {
        pickDisk(false);
    }

    public void onChangeDisk(View view) {
        pickDisk(true);
    }

    public void onSettings(View view) {
        new SettingsDialog().show(getFragmentManager(), "settings");
    }

    public void onPrivacy(View view) {
        privacy.ShowPrivacy();
    }

    private void pickDisk(boolean change) {
        // Stored before the picker opens because the choice must last through the round trip to
        // onActivityResult.
        change_disk = change;
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Any MIME type is accepted, so archives and images of every kind can be picked.
        intent.setType("*/*");
        startActivityForResult(intent, PICK_DISK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing result intent leaves the running game untouched.
        if (requestCode == PICK_DISK && resultCode == RESULT_OK && data != null) {
            showProgressDialog();
            new CopyRom(this, data).start();
        }
    }

    /**
     * Shows the dialog and creates its views at once, before a thread posts to it.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog();
        progressDialog.show(getFragmentManager(), "progress");
        // Without this, show only queues the fragment transaction and the dialog's views would not
        // exist yet.
        getFragmentManager().executePendingTransactions();
    }

    /**
     * Starts the image, saving beside savefile. A null image is an archive that gave none.
     */
    public void RunDisk(String file_to_load, String savefile, String non_tmp_name) {
        // A null path only shows the invalid-disk toast and leaves the core as it was.
        if (file_to_load == null) {
            showInvalidRom();
            return;
        }
        logger.info("EMU: run disk " + file_to_load + " (" + non_tmp_name + ")");
        // The disk is loaded first, then its path recorded, the core marked valid and unpaused, so
        // it runs only once the image is in place.
        emuControl.loadDisk(file_to_load, savefile);
        emuControl.setRomFPath(file_to_load);
        emuControl.setInvalid(false);
        emuControl.setPaused(false);
        setControlsVisible(false);
    }

    public void ChangeDisk(String file_to_load, String non_tmp_name) {
        if (file_to_load == null) {
            showInvalidRom();
            return;
        }
        logger.info("EMU: change disk " + file_to_load + " (" + non_tmp_name + ")");
        // Unlike RunDisk this does not unpause, so the core's pause state is kept across the swap.
        emuControl.changeDisk(file_to_load);
        emuControl.setRomFPath(file_to_load);
        // CopyRom held the core invalid while the new disk was copied
        emuControl.setInvalid(false);
        setControlsVisible(false);
    }

    private void showInvalidRom() {
        // Joins the two strings with a space into one long toast.
        Toast.makeText(getApplicationContext(), getResources().getText(R.string.selected_rom) + " " + getResources().getText(R.string.invalid_rom), Toast.LENGTH_LONG).show();
    }

    public void setControlsVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden controls take no layout space.
        controls.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean isControlsVisible() {
        return controls.getVisibility() == View.VISIBLE;
    }

    /**
     * View x to the core's screen x, for the light gun.
     */
    public int convertX(float x) {
        // Scales by viewport width over view width; for example x 960 in a 1920 wide view with a
        // 480 wide viewport gives 960 * 480 / 1920 = 240, truncated toward zero.
        return (int) (x * emuControl.getViewportWidth() / emuView.getWidth());
    }

    public int convertY(float y) {
        return (int) (y * emuControl.getViewportHeight() / emuView.getHeight());
    }

    public void vibrateKey(int duration) {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // The duration is in milliseconds.
        vibrator.vibrate(duration);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The index of the pointer that went down or up; each sprite uses it to test that finger.
        int index = event.getActionIndex();

        // A touch brings back the touch controls that a key press hid
        emuControl.setGUIVisible(true);

        for (Sprite sprite : sprites) {
            sprite.onTouch(event, index);
        }
        // The floating stick gets the view width so it can take only touches that start on the
        // left half.
        if (Preferences.instance().isVirtualJoypadEnabled()) {
            VirtualGamepad.instance().onTouch(event, emuView.getWidth());
        }
        // Every touch is consumed, whether or not a control reacted.
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // GameController sees each key first; only keys it does not consume reach the default
        // handling.
        return gameController.handleKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return gameController.handleMotionEvent(event) || super.onGenericMotionEvent(event);
    }
}
