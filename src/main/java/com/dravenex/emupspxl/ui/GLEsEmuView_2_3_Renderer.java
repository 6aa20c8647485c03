/*
 * GL ES 2/3 path: the emulator core does the GL setup through initGL with the requested version,
 * and this renderer draws nothing itself. Each frame advances emulation unless the core is paused,
 * updates sound while the core is valid, then sleeps to pad the frame to 17 ms.
 */
package com.dravenex.emupspxl.ui;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.dravenex.emulator.EmuCore;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLEsEmuView_2_3_Renderer implements GLSurfaceView.Renderer {

	/**
	 * Passed to initGL at each surface creation.
	 */
	private int GLES_version;

	public static final int BLEND_MODE_NORMAL = 1;
    public static final int BLEND_MODE_ADDITIVE = 2;

	private long startTime;
	private long endTime;
	private long dt;


    private int width;
    private int height;

    private EmuCore emuControl;

	protected Context context;

	public GLEsEmuView_2_3_Renderer(Context context, int version) {
		GLES_version = version;
        this.context = context;
		// The core is fetched once here, so onSurfaceCreated can call initGL on it.
		emuControl = EmuCore.instance();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		emuControl.initGL(GLES_version);
	}

	@Override
    public void onDrawFrame(GL10 gl) {
		startTime = System.currentTimeMillis();
		if(emuControl == null)
			return;
        if (!emuControl.isInvalid()) {
			if (!emuControl.isPaused())
           	    emuControl.emulateFrame(0);
			emuControl.updateSound();
		}
		endTime = System.currentTimeMillis();
		dt = endTime-startTime;
		// Pads each frame to 17 ms, about 60 per second: work taking 5 ms sleeps 12, and anything
		// at or over 17 ms does not sleep.
		if( dt < 17) {
			try {
				Thread.sleep(17-dt);
			} catch( InterruptedException e) {
				e.printStackTrace();
			}
		}
    }

    protected void enableAlphaBlending(GL10 gl) {
        gl.glEnable(GL10.GL_BLEND);
    }

    protected void disableAlphaBlending(GL10 gl) {
        gl.glDisable(GL10.GL_BLEND);
    }

    protected void setBlendMode(GL10 gl, int mode) {
        int sfactor = GL10.GL_SRC_ALPHA;
        int dfactor = (mode == BLEND_MODE_ADDITIVE) ? GL10.GL_ONE : GL10.GL_ONE_MINUS_SRC_ALPHA;
        gl.glBlendFunc(sfactor, dfactor);
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
    }
}
