package com.dravenex.emulator;

import android.graphics.Bitmap;

/**
 * Native interface of the emulator engine (libpsp). EmuCore loads the library and inherits these
 * calls.
 */
public class JniEmuBridge {

    public native void init(int width, int height);
    public native void start();
    public native void emulate(int keys, int[] analog, int joystick_swap, int ff);
    /**
     * Fills the buffer with interleaved stereo samples and returns how many shorts were filled.
     */
    public native int readSfxBuffer(short[] buffer);
    public native void setController(int controller, int port, int device_type);
    /**
     * Returns the archive type of the file: ExtractRom's NONE, _7ZIP, ZIP or RAR.
     */
    public native int checkFileType(String path);
    public native void moveMouse(int port, int dx, int dy);
    public native void fireZapper(int port, int x, int y);
    public native void plugZapper(int port);
    public native void plugJoypad(int port);
    public native void setHiQualityAudio(boolean enabled);
    public native void setPak(int port, int type);
    public native int getControllerType(int port);
    public native void setVideoFx(int fx);
    public native int getViewportWidth();
    public native int getViewportHeight();
    public native void renderVP(Bitmap bitmap, int width, int height);
    public native void initGL(int version);
    /**
     * Starts the disk image, with save data kept beside save_path.
     */
    public native void loadDisk(String path, String save_path);
    public native void changeDisk(String path);
}
