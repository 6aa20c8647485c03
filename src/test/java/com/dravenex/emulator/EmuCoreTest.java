/*
 * Checks three behaviours of the shared emulator core through its single instance: resetArrows
 * clears only the direction bits of the key mask, the joystick swap flag reads back as 16 or 0,
 * and each controller port keeps its own controller type.
 */
package com.dravenex.emulator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmuCoreTest {

    @Test
    public void resetArrowsKeepsButtonsAndClearsDirections() {
        EmuCore core = EmuCore.instance();
        core.setKeys(EmuCore.KEY_CROSS | EmuCore.KEY_START | EmuCore.KEY_UP | EmuCore.KEY_CIRCLE | EmuCore.KEY_LEFT);
        core.resetArrows();
        // Of the five bits set above, only UP and LEFT are dropped, so cross, start and circle
        // remain.
        assertEquals(EmuCore.KEY_CROSS | EmuCore.KEY_START | EmuCore.KEY_CIRCLE, core.getKeys());
    }

    @Test
    public void joystickSwapIsPassedAsSixteenOrZero() {
        EmuCore core = EmuCore.instance();
        core.setJoystickSwap(true);
        assertEquals(16, core.getJoystickSwap());
        core.setJoystickSwap(false);
        assertEquals(0, core.getJoystickSwap());
    }

    @Test
    public void changeControllerReachesThePortOfThatController() {
        EmuCore core = EmuCore.instance();
        core.changeController(EmuCore.PORT_1, EmuCore.CONTROLLER_STANDARD);
        core.changeController(EmuCore.PORT_2, EmuCore.CONTROLLER_MOUSE);
        assertEquals(EmuCore.CONTROLLER_MOUSE, core.getControllerType(EmuCore.PORT_2));
        assertEquals(EmuCore.CONTROLLER_STANDARD, core.getControllerType(EmuCore.PORT_1));
    }
}
