/*
 * Shows a pressable overlay button that sets and clears the KEY_L bit in the shared EmuCore key
 * mask. draw recomputes its size and place from the renderer each frame and paints texture[frame].
 * onTouch switches frame between 1 when pressed and 0 when released, so the image tracks the key.
 */
package com.dravenex.emupspxl.ui;

import android.view.MotionEvent;

import com.dravenex.emulator.EmuCore;

import javax.microedition.khronos.opengles.GL10;

public class JoyButtonMouseR extends Sprite {
    
    //*****************************************************************
    // sprite creation
    //*****************************************************************
    private static JoyButtonMouseR _instance = null;
    
    public static JoyButtonMouseR instance() {
        if (_instance == null) 
            _instance = new JoyButtonMouseR();
        return _instance;
    }
    
    
    //*****************************************************************
    // draw sprite
    //*****************************************************************
    public void draw(GL10 gl, GLEsEmuView_1_Renderer renderer) {
        updateRatio(renderer);  
        alpha = 0.6f;
        // At 1000x600 with both ratios 1: W=100, H=75, x=165-50=115, y=360-37.5=322.5.
        W = renderer.getWidth()*0.100f*getRatioW();
        H = renderer.getHeight()*0.125f*getRatioH();
        x = renderer.getWidth()*0.165f-W/2.0f;
        y = renderer.getHeight()*0.600f-H/2.0f;
        // Portrait scales the size by 0.9 and fixes x at 15.4% of the width, while y keeps the
        // value computed from the unscaled H.
        if (renderer.is_portrait) {
            W *= 0.90f;
            H *= 0.90f;
            x = renderer.getWidth()*0.154f - W*0.0f;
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
                // OR-ing keeps keys held through other buttons.
                core.setKeys(core.getKeys() | EmuCore.KEY_L);
                frame = 1;
                vibrate();
            }
        }
        
        // Move
        if (action==MotionEvent.ACTION_MOVE) {
            // A sliding finger presses on entering the button, vibrating once when frame was 0,
            // and releases on leaving.
            if (isCollision(event,-2)) {
                if (frame==0) vibrate();
                core.setKeys(core.getKeys() | EmuCore.KEY_L);
                frame = 1;
            } else {
                core.setKeys(core.getKeys() & ~EmuCore.KEY_L);
                frame = 0;
            }
        }
        
        // Up
        if (action==MotionEvent.ACTION_UP || action==MotionEvent.ACTION_POINTER_UP || action==MotionEvent.ACTION_CANCEL) {
            // Only a lift on the button clears the bit; a lift elsewhere keeps the state left by
            // the last move.
            if (isCollision(event,pointer)) {
                core.setKeys(core.getKeys() & ~EmuCore.KEY_L);
                frame = 0;
            }
        }    
        
        // True for every action while visible, hit or not.
        return true;
    }
    



}
