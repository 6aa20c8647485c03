/*
 * Shows an overlay button that drives the KEY_SQUARE bit of the shared EmuCore key mask. draw
 * positions it relative to the right edge each frame and paints texture[frame]. onTouch sets the
 * bit on a press or on sliding in, and clears it on sliding out or on a lift over the button,
 * keeping frame at 1 while pressed and 0 otherwise.
 */
package com.dravenex.emupspxl.ui;

import android.view.MotionEvent;

import com.dravenex.emulator.EmuCore;

import javax.microedition.khronos.opengles.GL10;

public class JoyButtonRed extends Sprite {
    
    //*****************************************************************
    // sprite creation
    //*****************************************************************
    private static JoyButtonRed _instance = null;
    
    public static JoyButtonRed instance() {
        if (_instance == null) 
            _instance = new JoyButtonRed();
        return _instance;
    }
    
    
    //*****************************************************************
    // draw sprite
    //*****************************************************************
    public void draw(GL10 gl, GLEsEmuView_1_Renderer renderer) {
        
        updateRatio(renderer);  
        alpha = 0.6f;
        W = renderer.getWidth()*0.120f*getRatioW();
        H = renderer.getHeight()*0.120f*getRatioH();
        // x keeps a gap of 4% of the width to the right edge; at 1000x600 with ratios 1, W=120,
        // H=72, x=1000-120-40=840, y=450-36=414.
        x = renderer.getWidth()-W-renderer.getWidth()*0.040f;
        y = renderer.getHeight()*0.750f-H/2.0f;
        // Portrait keeps the size but widens the gap to 8.2% and places y 1.84 heights back from
        // the full height: x=798, y=600-132.48=467.52 in the example.
        if (renderer.is_portrait) {
            x = renderer.getWidth() - W - renderer.getWidth()*0.082f;
            y = renderer.getHeight() *1.000f-H*1.840f;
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
                // OR leaves other buttons' bits untouched.
                core.setKeys(core.getKeys() | EmuCore.KEY_SQUARE);
                frame = 1;
                vibrate();
            }
        }
        
        // Move
        if (action==MotionEvent.ACTION_MOVE) {
            if (isCollision(event,-2)) {
                if (frame==0) vibrate();
                core.setKeys(core.getKeys() | EmuCore.KEY_SQUARE);
                frame = 1;
            } else {
                // AND with the complement clears only this button's bit.
                core.setKeys(core.getKeys() & ~EmuCore.KEY_SQUARE);
                frame = 0;
            }
        }
        
        // Up
        if (action==MotionEvent.ACTION_UP || action==MotionEvent.ACTION_POINTER_UP || action==MotionEvent.ACTION_CANCEL) {
            if (isCollision(event,pointer)) {
                core.setKeys(core.getKeys() & ~EmuCore.KEY_SQUARE);
                frame = 0;
            }
        }    
        
        return true;
    }
}
