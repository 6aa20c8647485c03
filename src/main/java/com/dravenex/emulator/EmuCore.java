package com.dravenex.emulator;

import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.audiofx.PresetReverb;

/**
 * Emulator singleton instance.
 * Here is where handle all the emulation properties and interface with the native system, inherited by JniEmuBridge.
 */
public class EmuCore extends JniEmuBridge {

    //Common key codes
    public static int KEY_CROSS    = 0x0001;
    public static int KEY_SQUARE   = 0x0002;
    public static int KEY_CIRCLE   = 0x0100;
    public static int KEY_TRIANGLE = 0x0200;
    public static int KEY_L        = 0x0400;
    public static int KEY_R        = 0x0800;
    public static int KEY_SELECT   = 0x0004;
    public static int KEY_START    = 0x0008;
    public static int KEY_UP       = 0x0010;
    public static int KEY_DOWN     = 0x0020;
    public static int KEY_LEFT     = 0x0040;
    public static int KEY_RIGHT    = 0x0080;
    public static int KEY_NONE     = 0x0000;

    //Keys masks
    public static int MASK_ARROWS  = 0xFF0F;
    public static int MASK_BUTTONS = 0xF0F0;

    //Port identifiers or number of controller
    public static int PORT_1 = 0;
    public static int PORT_2 = 1;

    //Analog index (indicates the stick to handle)
    public static int ANALOG_LEFT  = 0;
    public static int ANALOG_RIGHT = 1;
    public static int ANALOG_ALL   = 2;

    //Device/controller type
    public static int CONTROLLER_AUTO      = -1;
    public static int CONTROLLER_STANDARD  =  0;
    public static int CONTROLLER_DUALSHOCK =  1;
    public static int CONTROLLER_MOUSE     =  2;
    public static int CONTROLLER_GUNCON    =  3;
    public static int CONTROLLER_LIGHTGUN  =  4;


    //Extras type
    public static int PAK_NONE   =  0;
    public static int PAK_MEMORY =  1;
    public static int PAK_RUMBLE =  2;

    /**
     * Loads Emulator from a JNI "libpsp" library
     */
    static {
        // Loads libpsp.so when the class initializes, before any inherited native call such as
        // init or emulate runs.
        System.loadLibrary("psp");
    }

    /**
     * Created lazily on the first instance() call.
     */
    private static EmuCore _instance = null;
    public static EmuCore instance() {
        if (_instance == null) {
            _instance = new EmuCore();
        }
        return _instance;
    }

    /**
     * Emulated keys
     */
    private int keys;

    /**
     *  Analog axis
     *  Indeces:
     *      0 : left analog x
     *      1 : left analog y
     *      2 : right analog x
     *      3 : right analog y
     */
    private int[] analog;


    private int mouse_sensitivity;
    private Bitmap screen;

    private AudioTrack sound;
    private short[] sound_data;

    private PresetReverb reverb_fx;

    private String rom_fpath;
    /**
     * 16 or 0 is passed straight to emulate as a flag value.
     */
    private int joystick_swap; //16 or 0
    private boolean zapper_enabled;
    private boolean is_invalid;
    private boolean is_paused;
    public int[] device_auto;

    /**
     * Determines if the GUI (on screen controls) is visible or not.
     */
    private boolean is_gui_visible;

    /**
     * Creates a new instance of Emulator
     */
    public EmuCore() {
        keys = KEY_NONE;
        // Four slots, x and y for each stick.
        analog = new int[4];
        resetAnalog(ANALOG_ALL);

        mouse_sensitivity = 4;


        final int SPR_WIDTH  = 480;
        final int SPR_HEIGHT = 272;
        // 480 x 272 at 4 bytes per pixel is 522,240 bytes.
        screen = Bitmap.createBitmap(SPR_WIDTH, SPR_HEIGHT, Bitmap.Config.ARGB_8888);

        //44100hz, 10x of min buffer
        final int buf_size = 10 * AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        System.out.println("Emu: audio buf_size = " + buf_size);
        sound = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, buf_size, AudioTrack.MODE_STREAM);
        sound_data = new short[buf_size];

        try {
            // The reverb is tied to this track's session, so the track has to exist first. When
            // the effect is refused, reverb_fx stays null and setReverb does nothing.
            reverb_fx = new PresetReverb(0, sound.getAudioSessionId());
            reverb_fx.setPreset(PresetReverb.PRESET_LARGEHALL);
        } catch (IllegalArgumentException | UnsupportedOperationException e) {
            reverb_fx = null;
        }
        if (reverb_fx != null) {
            sound.attachAuxEffect(reverb_fx.getId());
            sound.setAuxEffectSendLevel(1.0f);
        }
        sound.play();


        rom_fpath = "";
        joystick_swap = 0;
        zapper_enabled = false;
        is_invalid = true;
        is_paused = false;
        device_auto = new int[2];
        device_auto[PORT_1] = CONTROLLER_STANDARD;
        device_auto[PORT_2] = CONTROLLER_STANDARD;
        is_gui_visible = true;

        // Runs the native init and start last, after all Java-side state is set up.
        Init();
    }

    /**
     * Set the position of an analog axis
     * @param analog_index  the axis to set
     * @param x             x coordinate
     * @param y             y coordinate
     */
    public void setAnalog(int analog_index, int x, int y) {
        // Only ANALOG_LEFT (slots 0-1) and ANALOG_RIGHT (slots 2-3) map into the four-slot array.
        analog[analog_index * 2 + 0] = x;
        analog[analog_index * 2 + 1] = y;
    }

    /**
     * Sets central position to an analog axis, accepts ANALOG_LEFT/ANALOG_RIGHT/ANALOG_ALL constants
     * @param analog_index  the axis to set
     */
    public void resetAnalog(int analog_index) {
        if(analog_index == ANALOG_LEFT) {
            for(int i = 0; i < 2; ++i) {
                // Every slot is set to 1, and ANALOG_ALL covers all four.
                analog[i] = 1;
            }
        }

        if(analog_index == ANALOG_RIGHT) {
            for(int i = 2; i < 4; ++i) {
                analog[i] = 1;
            }
        }

        if(analog_index == ANALOG_ALL) {
            for(int i = 0; i < 4; ++i) {
                analog[i] = 1;
            }
        }
    }

    /**
     * Run an emulator (native) cycle
     * @param ff    the fast-forward value passed to the native emulator
     */
    public void emulateFrame(int ff) {
        emulate(keys, analog, joystick_swap, ff);
    }

    /**
     * Reads and writes audio buffer into audio-track
     */
    public void updateSound() {
        // snd_size counts shorts filled by the native side. Zero or a negative result writes
        // nothing.
        int snd_size = readSfxBuffer(sound_data);
        if (snd_size > 0) {
            sound.flush();
            sound.write(sound_data, 0, snd_size);
        }
    }


    /**
     * Enables or disables audio reverb effect
     * @param enabled   true for enabled
     */
    public void setReverb(boolean enabled) {
        if (reverb_fx != null)
            reverb_fx.setEnabled(enabled);
    }

    /**
     * Sets the audio track volume, from 0 to 100%
     * @param percent   the volume in percentage
     */
    public void setVolume(int percent) {
        if (sound != null) {
            // 50 gives 0.5f on both channels. The value is not clamped here.
            float vol = percent / 100.0f;
            sound.setStereoVolume(vol, vol);
        }
    }

    /**
     * Sets a device type for a controller.
     * @param controller    controller to set
     * @param device_type   device/controller type (see array of constants 'CONTROLLER_...')
     */
    public void changeController(int controller, int device_type) {
        // The port is fixed at 0. The controller argument is passed as the first parameter of
        // setController.
        int port = 0; //always in port 0
        setController(controller, port, device_type);

        System.out.println("EMU: changeController: port: " + controller + " controller: " + device_type);
    }

    /**
     * Alias of Start() method, to initialize data variables from native library
     */
    public void Init() {
        Start();
    }

    /**
     * Initializes data variables from native library and starts the emulation
     */
    public void Start() {
        init(0, 0);
        start();
    }

    //Getters/Setters---------------
    public int getJoystickSwap() {
        return joystick_swap;
    }
    public int getKeys() {
        return keys;
    }
    public int getMouseSensitivity() {
        return mouse_sensitivity;
    }
    public String getRomFPath() {
        return rom_fpath;
    }
    public Bitmap getScreen() {
        return screen;
    }
    public boolean isGUIVisible() {
        return is_gui_visible;
    }
    public boolean isInvalid() {
        return is_invalid;
    }
    public boolean isPaused() {
        return is_paused;
    }
    public boolean isZapperEnabled() {
        return zapper_enabled;
    }

    public void resetArrows() {
        // Clears only the direction bits and keeps buttons, e.g. 0x0119 becomes 0x0109.
        keys &= MASK_ARROWS;
    }
    /**
     * Resets inmediatly all the down keys
     */
    public void resetKeys() {
        keys = KEY_NONE;
    }

    public void setGUIVisible(boolean visible) {
        is_gui_visible = visible;
    }
    public void setInvalid(boolean invalid) {
        is_invalid = invalid;
    }
    public void setJoystickSwap(boolean swap) {
        // true maps to 0x10 (16), false to 0, matching the values noted on the field.
        joystick_swap = swap ? 0x10 : 0x00;
    }
    public void setKeys(int keys) {
        this.keys = keys;
    }
    public void setMouseSensitivity(int multiply) {
        this.mouse_sensitivity = multiply;
    }
    public void setPaused(boolean paused) {
        is_paused = paused;
    }
    public void setRomFPath(String fpath) {
        rom_fpath = fpath;
    }
    public void setZapper(boolean enabled) {
        zapper_enabled = enabled;
    }
}
