/*
 * Robolectric tests that feed synthetic touches into MainActivity and check the keys and analog
 * values EmuCore ends up with, plus the arrow pad's hit geometry and ObjectListView's rows. Each
 * test starts the app through AppDriver. Tests that touch laid-out controls run a disk and draw a
 * frame first, so the controls have positions and sizes to aim at.
 */
package com.dravenex.emupspxl.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravenex.emulator.EmuCore;
import com.dravenex.emupspxl.AppDriver;
import com.dravenex.emupspxl.MainActivity;
import com.dravenex.emupspxl.R;
import com.dravenex.emupspxl.system.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class TouchControlsTest {

    private MainActivity activity;
    private EmuCore core;

    @Before
    public void setUp() throws Exception {
        activity = AppDriver.start();
        core = EmuCore.instance();
    }

    /**
     * Builds a one-pointer event with down and event time both set to now and meta state 0. It is
     * passed straight to the activity's onTouchEvent, skipping view dispatch.
     */
    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        activity.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Runs a disk and draws a frame, which lays the touch controls out.
     */
    private void runDisk() throws Exception {
        AppDriver.runDisk(activity);
        AppDriver.drawFrames(activity, 1000, 600, 1);
    }

    @Test
    public void buttonsSetAndClearTheirKeyOnDownSlideOffAndUp() throws Exception {
        core.changeController(EmuCore.PORT_1, EmuCore.CONTROLLER_STANDARD);
        // With vibration on, every press below is expected to vibrate for 30 ms.
        Preferences.instance().setVibrationEnabled(true);
        runDisk();
        Sprite[] buttons = {Switch1.instance(), Switch2.instance(), JoyButtonCross.instance()};
        int[] keys = {EmuCore.KEY_SELECT, EmuCore.KEY_START, EmuCore.KEY_CROSS};

        for (int i = 0; i < buttons.length; i++) {
            // Aims at the button's centre so the touch lands inside its bounds.
            float x = buttons[i].x + buttons[i].W / 2;
            float y = buttons[i].y + buttons[i].H / 2;
            touch(MotionEvent.ACTION_DOWN, x, y);
            assertEquals(keys[i], core.getKeys());
            assertEquals(30, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
            // Sliding to (1, 1), off the button, must clear the key while the finger is still
            // down.
            touch(MotionEvent.ACTION_MOVE, 1, 1);
            assertEquals(0, core.getKeys());
            // Press again so that the release is checked from a held state.
            touch(MotionEvent.ACTION_DOWN, x, y);
            touch(MotionEvent.ACTION_UP, x, y);
            assertEquals(0, core.getKeys());
        }
    }

    @Test
    public void analogPadGivesTheSameScaleOnPressAsOnMove() throws Exception {
        Preferences.instance().setController1Type(EmuCore.CONTROLLER_DUALSHOCK);
        runDisk();
        JoyAnalog pad = JoyAnalog.instance();
        int[] analog = (int[]) AppDriver.field(core, EmuCore.class, "analog");
        // Three quarters across and half down puts the touch midway between the pad's centre and
        // its right edge, which is expected to read 64 on both press and move.
        float x = pad.x + pad.W * 0.75f;
        float y = pad.y + pad.H / 2;

        touch(MotionEvent.ACTION_DOWN, x, y);
        assertEquals(64, analog[0]);
        touch(MotionEvent.ACTION_MOVE, x, y);
        assertEquals(64, analog[0]);
        touch(MotionEvent.ACTION_UP, x, y);
        assertEquals(1, analog[0]);
    }

    @Test
    public void arrowsHaveADeadZoneAndDiagonals() {
        JoyArrows arrows = JoyArrows.instance();
        // Bounds are set directly, so no layout is needed; the 94 by 94 square has its centre at
        // (47, 47).
        arrows.x = 0;
        arrows.y = 0;
        arrows.W = 94;
        arrows.H = 94;

        // (55, 39) is 8 right of and 8 above the centre, inside the dead zone. (58, 47) is 11
        // right on the centre row, which gives RIGHT alone.
        assertEquals(0, arrows.getArrowsValue(55, 39, 0));
        assertEquals(EmuCore.KEY_RIGHT, arrows.getArrowsValue(58, 47, 0));
        assertEquals(EmuCore.KEY_LEFT | EmuCore.KEY_UP, arrows.getArrowsValue(10, 10, 0));
        assertEquals(EmuCore.KEY_RIGHT | EmuCore.KEY_DOWN, arrows.getArrowsValue(90, 90, 0));
    }

    @Test
    public void virtualGamepadMovesTheStickAndHidesItsSpotOnRelease() throws Exception {
        Preferences.instance().setVirtualJoypadEnabled(true);
        int[] analog = (int[]) AppDriver.field(core, EmuCore.class, "analog");
        VirtualGamepad gamepad = VirtualGamepad.instance();
        // The stick is moved a quarter of the GL view's width right and a sixteenth up, which is
        // expected to give 128 and -64.
        float gap = activity.findViewById(R.id.emuViewGLES_1).getWidth() * 0.25f;

        // The first touch places the gamepad, so the stick starts at the touch's x of 20.
        touch(MotionEvent.ACTION_DOWN, 20, 100);
        assertEquals(1f, gamepad.getVisibility(), 0f);
        assertEquals(20f, gamepad.getStickX(), 0f);
        touch(MotionEvent.ACTION_MOVE, 20 + gap, 100 - gap / 4);
        assertEquals(128, analog[0]);
        assertEquals(-64, analog[1]);

        touch(MotionEvent.ACTION_UP, 20 + gap, 100);
        assertEquals(0f, gamepad.getVisibility(), 0f);
        assertEquals(1, analog[0]);
    }

    @Test
    public void objectListViewShowsEachObjectInTheSmallRow() {
        ObjectListView list = new ObjectListView(activity, null);
        list.add("first");
        list.add(42);

        // Row 1 holds the Integer 42, which is expected to show as its string form. The
        // FrameLayout only serves as a parent for inflating.
        TextView row = (TextView) list.getAdapter().getView(1, null, new FrameLayout(activity));

        assertEquals(R.id.image_text, row.getId());
        assertEquals("42", row.getText().toString());
        assertEquals(2, list.getAdapter().getCount());
    }
}
