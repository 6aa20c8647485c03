/*
 * A GLSurfaceView that reads the device's OpenGL ES version at construction and picks a renderer
 * by the view's layout id. One id gets the ES 1 renderer with the default EGL context. The other
 * gets a context and renderer built for the device's major ES version. Surface callbacks only log
 * before deferring to the base class.
 */
package com.dravenex.emupspxl.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.dravenex.emupspxl.R;
import com.dravenex.emupspxl.util.LogManager;
import com.dravenex.emupspxl.util.Logger;

public class GLEsEmuView extends GLSurfaceView
{

    private static final Logger logger = LogManager.getLogger(GLEsEmuView.class.getName());

    /**
     * Set once in the constructor and returned by getGLEsVersion; it is never refreshed.
     */
    String gles_version;

    public GLEsEmuView(Context context, AttributeSet attrs) {
        super(context, attrs);

        gles_version = getDeviceGLEsVersion(context);

        // The layout id of this view decides which renderer is used
        if (getId()== R.id.emuViewGLES_1)  {
            setRenderer(new GLEsEmuView_1_Renderer(context));
        }

        if (getId()== R.id.emuViewGLES_2_3)  {
            int glVersion = getDeviceGLEsMajorVersion(context);
            // This must come before setRenderer, because GLSurfaceView rejects a client-version
            // change once a renderer is set.
            setEGLContextClientVersion(glVersion);
            setRenderer(new GLEsEmuView_2_3_Renderer(context, glVersion));
        }

    }



    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        logger.info("View: surfaceDestroyed");
        super.surfaceDestroyed(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        logger.info("View: surfaceChanged");
        super.surfaceChanged(holder, format, w, h);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        logger.info("View: surfaceCreated");
        super.surfaceCreated(holder);
    }




    private int getDeviceGLEsMajorVersion(Context context) {

        // A version string that is not a decimal number makes parseDouble throw
        // NumberFormatException, which escapes the constructor.
        double glesVersion = Double.parseDouble(getDeviceGLEsVersion(context));

        // Integer part of the version string, e.g. "3.2" -> 3
        int glesMajor = (int)glesVersion;

        System.out.println("Emu: Device GLES Major Version " + glesMajor);

        return glesMajor;

    }

    /**
     * Each call queries ActivityManager anew, so on the ES 2/3 path the constructor asks the
     * system twice.
     */
    private String getDeviceGLEsVersion(Context context) {

        ActivityManager am = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();

        System.out.println("Emu: Device GLES Version " + info.getGlEsVersion());

        return info.getGlEsVersion();

    }

    public String getGLEsVersion() {

        return gles_version;

    }

}
