package com.dravenex.emupspxl.ui;

import com.dravenex.emulator.EmuCore;
import com.dravenex.emupspxl.system.Preferences;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws a direction overlay on top of the arrow pad, one texture per held direction key read from
 * EmuCore.
 */
public class JoyStick extends Sprite {
    
    
    //*****************************************************************
    // sprite creation
    //*****************************************************************
    private static JoyStick _instance = null;
    
    public static JoyStick instance() {
        if (_instance == null) 
            _instance = new JoyStick();
        return _instance;
    }
    float dx;
    float dy;
    
    //*****************************************************************
    // draw sprite
    //*****************************************************************
    public void draw(GL10 gl, GLEsEmuView_1_Renderer renderer) {
        JoyArrows arrows = JoyArrows.instance();
        EmuCore core = EmuCore.instance();
        updateRatio(renderer);              
        // Size depends on the first controller type. For 1000x600 with ratios of 1, the default is
        // W=170 and H=102, and the DualShock type gives W=140 and H=84. Portrait then scales by
        // 0.92 for the mouse type and by 0.81 otherwise.
        W = renderer.getWidth()*0.170f*getRatioW();
        H = renderer.getHeight()*0.170f*getRatioH();
        int controller1 = Preferences.instance().getController1Type();
        if (controller1 == EmuCore.CONTROLLER_DUALSHOCK) {
            W = renderer.getWidth()*0.14f*getRatioW();
            H = renderer.getHeight()*0.14f*getRatioH();            
        }
        if (renderer.is_portrait) {
            W *= controller1 == EmuCore.CONTROLLER_MOUSE?0.92f:0.81f;
            H *= controller1 == EmuCore.CONTROLLER_MOUSE?0.92f:0.81f;
        }
        // Centred on the same x, y as JoyArrows, so the overlay follows the arrow pad.
        x = arrows.x;
        y = arrows.y;
        // The GunCon type hides the overlay, and nothing here sets visible back to true.
        if (controller1 == EmuCore.CONTROLLER_GUNCON) visible = false;
        if (visible) {
            Color color = new Color(1.0f,1.0f,1.0f,0.6f);
            // Each held direction draws its own quad, so a diagonal shows two overlays at once.
            if ((core.getKeys()&EmuCore.KEY_LEFT)!=0) Quad.draw(gl, texture[0], x, y, W, H, color, true);
            if ((core.getKeys()&EmuCore.KEY_RIGHT)!=0) Quad.draw(gl, texture[1], x, y, W, H, color, true);
            if ((core.getKeys()&EmuCore.KEY_UP)!=0) Quad.draw(gl, texture[2], x, y, W, H, color, true);
            if ((core.getKeys()&EmuCore.KEY_DOWN)!=0) Quad.draw(gl, texture[3], x, y, W, H, color, true);
        }
    }

}
