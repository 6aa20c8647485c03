/*
 * Turns Android key and motion events into the emulated controller state held by the shared
 * EmuCore: button bits in a key mask, the left analog stick, and mouse or light-gun input. Each
 * mapped button is set on press with OR and cleared on release with AND-NOT, read back through
 * getKeys first, so other held buttons keep their bits. The menu keys toggle the parent activity's
 * on-screen controls instead of touching the mask. Mouse movement is sent as deltas, so it depends
 * on old_x/old_y kept from the previous mouse event.
 */
package com.dravenex.emupspxl.system;

import android.os.Build;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dravenex.emulator.EmuCore;
import com.dravenex.emupspxl.MainActivity;

public class GameController {
    /**
     * Activity used to toggle the control overlay and to convert pointer coordinates for the light
     * gun.
     */
    MainActivity parent;

    EmuCore emuControl;

    /**
     * Last mouse pointer position, used to turn absolute pointer coordinates into relative deltas;
     * starting at 0 means the first mouse event sends a delta equal to the absolute position.
     */
    float old_x;
    float old_y;

    public GameController(MainActivity parent) {
        this.parent = parent;

        // Reuses the existing core instance when there is one and only constructs a new one
        // otherwise.
        emuControl = EmuCore.instance();
        if (emuControl == null) {
            emuControl = new EmuCore();
        }

        old_x = 0;
        old_y = 0;
    }
    public boolean handleKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Any action other than ACTION_DOWN, including ACTION_UP, is treated as a release.
        boolean down = event.getAction() == KeyEvent.ACTION_DOWN;
        boolean ret = false;
        // GUI Menu
        boolean menuKey = keyCode == KeyEvent.KEYCODE_ESCAPE ||
                keyCode == KeyEvent.KEYCODE_BACK ||
                keyCode == KeyEvent.KEYCODE_HOME;
        // Each emulated button accepts a keyboard key plus one or two gamepad codes; for example
        // Z, BUTTON_A and BUTTON_1 all press cross.
        boolean startKey = keyCode == KeyEvent.KEYCODE_ENTER ||
                keyCode == KeyEvent.KEYCODE_BUTTON_START;
        boolean selectKey = keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT ||
                keyCode == KeyEvent.KEYCODE_BUTTON_R2 ||
                keyCode == KeyEvent.KEYCODE_BUTTON_THUMBL;
        boolean circleKey = keyCode == KeyEvent.KEYCODE_X ||
                keyCode == KeyEvent.KEYCODE_BUTTON_B ||
                keyCode == KeyEvent.KEYCODE_BUTTON_3;
        boolean triangleKey = keyCode == KeyEvent.KEYCODE_S ||
                keyCode == KeyEvent.KEYCODE_BUTTON_Y ||
                keyCode == KeyEvent.KEYCODE_BUTTON_4;
        boolean crossKey = keyCode == KeyEvent.KEYCODE_Z ||
                keyCode == KeyEvent.KEYCODE_BUTTON_A ||
                keyCode == KeyEvent.KEYCODE_BUTTON_1;
        boolean squareKey = keyCode == KeyEvent.KEYCODE_A ||
                keyCode == KeyEvent.KEYCODE_BUTTON_X ||
                keyCode == KeyEvent.KEYCODE_BUTTON_2;
        boolean actionL1 = keyCode == KeyEvent.KEYCODE_Q ||
                keyCode == KeyEvent.KEYCODE_BUTTON_L1 ||
                keyCode == KeyEvent.KEYCODE_BUTTON_5;
        boolean actionR1 = keyCode == KeyEvent.KEYCODE_E ||
                keyCode == KeyEvent.KEYCODE_BUTTON_R1 ||
                keyCode == KeyEvent.KEYCODE_BUTTON_7;

        // Runs on every key event before any check, including unmapped keys and the menu key.
        emuControl.setGUIVisible(false);

        // The overlay toggles only on the down event, but the up event also returns true, so both
        // halves of the key press are consumed.
        if (menuKey) {
            ret = true;
            if (down) {
                parent.setControlsVisible(!parent.isControlsVisible());
            }
        } else {
            // No key code appears in two groups, so at most one branch runs per event.
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                ret = true;
                if (down) {
                    // With cross already held, pressing up ORs in KEY_UP and keeps cross;
                    // releasing up clears only the KEY_UP bit.
                    emuControl.setKeys(emuControl.getKeys() | EmuCore.KEY_UP);
                } else {
                    emuControl.setKeys(emuControl.getKeys() & ~EmuCore.KEY_UP);
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                ret = true;
                if (down) {
                    emuControl.setKeys(emuControl.getKeys() | EmuCore.KEY_DOWN);
                } else {
                    emuControl.setKeys(emuControl.getKeys() & ~EmuCore.KEY_DOWN);
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                ret = true;
                if (down) {
                    emuControl.setKeys(emuControl.getKeys() | EmuCore.KEY_LEFT);
                } else {
                    emuControl.setKeys(emuControl.getKeys() & ~EmuCore.KEY_LEFT);
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                ret = true;
                if (down) {
                    emuControl.setKeys(emuControl.getKeys() | EmuCore.KEY_RIGHT);
                } else {
                    emuControl.setKeys(emuControl.getKeys() & ~EmuCore.KEY_RIGHT);
                }
            } else if (selectKey) {
                ret = true;
                if (down) {
                    emuControl.setKeys(emuControl.getKeys() | EmuCore.KEY_SELECT);
                } else {
                    emuControl.setKeys(emuControl.getKeys() & ~EmuCore.KEY_SELECT);
                }
            } else if (startKey) {
                ret = true;
                if (down) {
                    emuControl.setKeys(emuControl.getKeys() | EmuCore.KEY_START);
                } else {
                    emuControl.setKeys(emuControl.getKeys() & ~EmuCore.KEY_START);
                }
            } else if (crossKey) {
                ret = true;
                if (down) {
                    emuControl.setKeys(emuControl.getKeys() | EmuCore.KEY_CROSS);
                } else {
                    emuControl.setKeys(emuControl.getKeys() & ~EmuCore.KEY_CROSS);
                }
            } else if (squareKey) {
                ret = true;
                if (down) {
                    emuControl.setKeys(emuControl.getKeys() | EmuCore.KEY_SQUARE);
                } else {
                    emuControl.setKeys(emuControl.getKeys() & ~EmuCore.KEY_SQUARE);
                }
            } else if (circleKey) {
                ret = true;
                if (down) {
                    emuControl.setKeys(emuControl.getKeys() | EmuCore.KEY_CIRCLE);
                } else {
                    emuControl.setKeys(emuControl.getKeys() & ~EmuCore.KEY_CIRCLE);
                }
            } else if (triangleKey) {
                ret = true;
                if (down) {
                    emuControl.setKeys(emuControl.getKeys() | EmuCore.KEY_TRIANGLE);
                } else {
                    emuControl.setKeys(emuControl.getKeys() & ~EmuCore.KEY_TRIANGLE);
                }
            } else if (actionL1) {
                ret = true;
                if (down) {
                    emuControl.setKeys(emuControl.getKeys() | EmuCore.KEY_L);
                } else {
                    emuControl.setKeys(emuControl.getKeys() & ~EmuCore.KEY_L);
                }
            } else if (actionR1) {
                ret = true;
                if (down) {
                    emuControl.setKeys(emuControl.getKeys() | EmuCore.KEY_R);
                } else {
                    emuControl.setKeys(emuControl.getKeys() & ~EmuCore.KEY_R);
                }
            }
        }

        // False for keys outside every group, so the caller can hand them on.
        return ret;
    }

    public boolean handleMotionEvent(MotionEvent event) {
        boolean consumed = false;

        // The source is checked by masking, so a device reporting several source classes still
        // matches as long as all joystick bits are present.
        if ((event.getSource() & InputDevice.SOURCE_JOYSTICK)
                == InputDevice.SOURCE_JOYSTICK &&
                event.getAction() == MotionEvent.ACTION_MOVE) {
            emuControl.setGUIVisible(false);
            // Left analog stick is read from the X/Y axes
            int x = (int) (event.getAxisValue(MotionEvent.AXIS_X) * 128.0f);
            int y = (int) (event.getAxisValue(MotionEvent.AXIS_Y) * 128.0f);
            emuControl.setAnalog(EmuCore.ANALOG_LEFT, x, y);
        }

        if ((event.getSource() & InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE) {
            // The controller type is player 1's, unless joystick swap is on, in which case player
            // 2's type is used.
            int type = Preferences.instance().getController1Type();
            if (Preferences.instance().isJoystickSwapEnabled()) {
                type = Preferences.instance().getController2Type();
            }
            int buttons;
            // From API 23 getActionButton gives the one button that changed in a press or release
            // event; older devices use getButtonState, the set of all held buttons, so the
            // equality tests below only match there when exactly one button is down.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                buttons = event.getActionButton();
            } else {
                buttons = event.getButtonState();
            }
            float x = event.getX();
            float y = event.getY();
            if (type == EmuCore.CONTROLLER_MOUSE) {
                // The delta is scaled by the sensitivity and truncated toward zero: a move from
                // x=100 to x=110 at sensitivity 1.5 sends 15, while a 0.5 pixel move at 1.5 sends
                // 0.
                emuControl.moveMouse(emuControl.getJoystickSwap(),
                        (int) ((x - old_x) * emuControl.getMouseSensitivity()),
                        (int) ((y - old_y) * emuControl.getMouseSensitivity()));
                // Stored after every mouse event so the next delta is relative to this one.
                old_x = x;
                old_y = y;
                consumed = true;
                // Primary drives R and secondary drives L; only press and release actions change
                // bits, so plain move events fall through.
                if (buttons == MotionEvent.BUTTON_PRIMARY) {
                    if (event.getAction() == MotionEvent.ACTION_BUTTON_PRESS) {
                        emuControl.setKeys(emuControl.getKeys() | EmuCore.KEY_R);
                    }
                    if (event.getAction() == MotionEvent.ACTION_BUTTON_RELEASE) {
                        emuControl.setKeys(emuControl.getKeys() & ~EmuCore.KEY_R);
                    }
                }
                else if (buttons == MotionEvent.BUTTON_SECONDARY) {
                    if (event.getAction() == MotionEvent.ACTION_BUTTON_PRESS) {
                        emuControl.setKeys(emuControl.getKeys() | EmuCore.KEY_L);
                    }
                    if (event.getAction() == MotionEvent.ACTION_BUTTON_RELEASE) {
                        emuControl.setKeys(emuControl.getKeys() & ~EmuCore.KEY_L);
                    }
                }
            } else if (type == EmuCore.CONTROLLER_GUNCON) {
                // The gun position is absolute, converted through the activity, so it needs no
                // previous position.
                emuControl.fireZapper(emuControl.getJoystickSwap(),
                        parent.convertX(x), parent.convertY(y));
                consumed = true;

                // Primary drives square, secondary drives start and tertiary drives cross.
                if (buttons == MotionEvent.BUTTON_PRIMARY) {
                    if (event.getAction() == MotionEvent.ACTION_BUTTON_PRESS) {
                        emuControl.setKeys(emuControl.getKeys() | EmuCore.KEY_SQUARE);
                    }
                    if (event.getAction() == MotionEvent.ACTION_BUTTON_RELEASE) {
                        emuControl.setKeys(emuControl.getKeys() & ~EmuCore.KEY_SQUARE);
                    }
                }
                else if (buttons == MotionEvent.BUTTON_SECONDARY) {
                    if (event.getAction() == MotionEvent.ACTION_BUTTON_PRESS) {
                        emuControl.setKeys(emuControl.getKeys() | EmuCore.KEY_START);
                    }
                    if (event.getAction() == MotionEvent.ACTION_BUTTON_RELEASE) {
                        emuControl.setKeys(emuControl.getKeys() & ~EmuCore.KEY_START);
                    }
                }
                else if (buttons == MotionEvent.BUTTON_TERTIARY) {
                    if (event.getAction() == MotionEvent.ACTION_BUTTON_PRESS) {
                        emuControl.setKeys(emuControl.getKeys() | EmuCore.KEY_CROSS);
                    }
                    if (event.getAction() == MotionEvent.ACTION_BUTTON_RELEASE) {
                        emuControl.setKeys(emuControl.getKeys() & ~EmuCore.KEY_CROSS);
                    }
                }
            }

        }

        // True only when a mouse-source event was routed to the mouse or gun type; joystick moves
        // update the stick but leave this false.
        return consumed;
    }

    /**
     * True when any one of the gamepad, D-pad or keyboard source classes is fully present in the
     * event's source bits.
     */
    private static boolean isGameController(InputEvent event) {
        int s = event.getSource();
        return ((s & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD)
                || ((s & InputDevice.SOURCE_DPAD) == InputDevice.SOURCE_DPAD)
                || ((s & InputDevice.SOURCE_KEYBOARD) == InputDevice.SOURCE_KEYBOARD);
    }
}
