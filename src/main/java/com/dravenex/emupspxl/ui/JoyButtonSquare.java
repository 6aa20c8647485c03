/*
 * Shows an overlay button that drives the KEY_SQUARE bit of the shared EmuCore key mask, using one
 * lazily built instance. On each frame, draw derives size and place from the renderer and paints
 * texture[frame]. onTouch sets or clears the bit according to the touch action and keeps frame at
 * 1 while pressed, 0 otherwise.
 */
package com.dravenex.emupspxl.ui;

import android.view.MotionEvent;

import com.dravenex.emulator.EmuCore;

import javax.microedition.khronos.opengles.GL10;

public class JoyButtonSquare extends Sprite {
    
    //*****************************************************************
    // sprite creation
    //*****************************************************************
    private static JoyButtonSquare _instance = null;
    
    public static JoyButtonSquare instance() {
        if (_instance == null) 
            _instance = new JoyButtonSquare();
        return _instance;
    }    
    
    //*****************************************************************
    // draw sprite
    //*****************************************************************
    public void draw(GL10 gl, GLEsEmuView_1_Renderer renderer) {

        updateRatio(renderer);
        alpha = 0.6f;
        W = renderer.getWidth()*0.100f*getRatioW();
        H = renderer.getHeight()*0.100f*getRatioH();
        // x is measured in button widths back from the right edge: at 1000x600 with ratios 1,
        // W=100, H=60, x=1000-330=670, y=444-30=414.
        x = renderer.getWidth()*1.000f-W*3.30f;
        y = renderer.getHeight()*0.740f-H*0.5f;
        
        if (renderer.is_portrait) {
            // Portrait shrinks the size by 0.82 before x is recomputed, so the 3.3-width offset
            // uses the smaller W: W=82, H=49.2, x=729.4, y=432-24.6=407.4.
            W *= 0.82f;
            H *= 0.82f;
            x = renderer.getWidth()*1.000f-W*3.30f;
            y = renderer.getHeight()*0.720f-H*0.5f;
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
                core.setKeys(core.getKeys() | EmuCore.KEY_SQUARE);
                frame = 1;
                vibrate();
            }
        }
        
        // Move
        if (action==MotionEvent.ACTION_MOVE) {
            // Entering the button while sliding presses it and vibrates once; leaving clears the
            // bit.
            if (isCollision(event,-2)) {
                if (frame==0) vibrate();
                core.setKeys(core.getKeys() | EmuCore.KEY_SQUARE);
                frame = 1;
            } else {
                core.setKeys(core.getKeys() & ~EmuCore.KEY_SQUARE);
                frame = 0;
            }
        }
        
        // Up
        if (action==MotionEvent.ACTION_UP || action==MotionEvent.ACTION_POINTER_UP || action==MotionEvent.ACTION_CANCEL) {
            // Only a lift over the button releases it.
            if (isCollision(event,pointer)) {
                core.setKeys(core.getKeys() & ~EmuCore.KEY_SQUARE);
                frame = 0;
            }
        }    

        // Reports the event handled whenever visible.
        return true;
    }
    



}
