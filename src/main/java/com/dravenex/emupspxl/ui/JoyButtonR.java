/*
 * Shows an overlay button bound to the KEY_R bit of the shared EmuCore key mask, with one lazily
 * created instance holding its frame and visibility. Each draw call sizes and places it from the
 * renderer and paints texture[frame]. onTouch sets the bit and frame 1 on press and clears them to
 * 0 on release, so image and key stay in step.
 */
package com.dravenex.emupspxl.ui;

import android.view.MotionEvent;

import com.dravenex.emulator.EmuCore;

import javax.microedition.khronos.opengles.GL10;

public class JoyButtonR extends Sprite {
    
    //*****************************************************************
    // sprite creation
    //*****************************************************************
    private static JoyButtonR _instance = null;
    
    /**
     * Built on the first call and reused afterwards.
     */
    public static JoyButtonR instance() {
        if (_instance == null) 
            _instance = new JoyButtonR();
        return _instance;
    }
        
    
    //*****************************************************************
    // draw sprite
    //*****************************************************************
    public void draw(GL10 gl, GLEsEmuView_1_Renderer renderer) {

        updateRatio(renderer);
        alpha = 0.6f;
        // At 1000x600 with both ratios 1: W=90, H=42, x=950-45=905, y=180-21=159.
        W = renderer.getWidth()*0.090f*getRatioW();
        H = renderer.getHeight()*0.070f*getRatioH();
        x = renderer.getWidth()*0.950f-W/2.0f;
        y = renderer.getHeight()*0.300f-H/2.0f;
        // Portrait shrinks the size by 0.9 and pushes the button flush to the right edge: W=81,
        // H=37.8, x=1000-81=919, y=312-18.9=293.1.
        if (renderer.is_portrait) {
            W *= 0.90f;
            H *= 0.90f;
            x = renderer.getWidth()*1.000f - W*1.0f;
            y = renderer.getHeight() * 0.520f - H*0.5f;
            alpha = 1.0f;            
        }
        if (visible) {
            Quad.draw(gl, texture[frame], x, y, W, H, new Color(1.0f,1.0f,1.0f,alpha), true);   
        }


    }
    
    //*****************************************************************
    // on touch
    //*****************************************************************
    public boolean onTouch(MotionEvent event,int pointer) {
        if (!visible) return false;

        EmuCore core = EmuCore.instance();
        int action = event.getActionMasked();
        
        if (action==MotionEvent.ACTION_DOWN || action==MotionEvent.ACTION_POINTER_DOWN) {
            if (isCollision(event,pointer)) {
                core.setKeys(core.getKeys() | EmuCore.KEY_R);
                frame = 1;
                vibrate();
            }
        }
        
        // Move
        if (action==MotionEvent.ACTION_MOVE) {
            // Moving onto the button presses it and vibrates only on the 0-to-1 change of frame;
            // moving off clears the bit.
            if (isCollision(event,-2)) {
                if (frame==0) vibrate();
                core.setKeys(core.getKeys() | EmuCore.KEY_R);
                frame = 1;
            } else {
                core.setKeys(core.getKeys() & ~EmuCore.KEY_R);
                frame = 0;
            }
        }
        
        // Up
        if (action==MotionEvent.ACTION_UP || action==MotionEvent.ACTION_POINTER_UP || action==MotionEvent.ACTION_CANCEL) {
            // A lift off the button leaves the bit as it is.
            if (isCollision(event,pointer)) {
                core.setKeys(core.getKeys() & ~EmuCore.KEY_R);
                frame = 0;
            }
        }    

        return true;
    }

}
