/*
 * Shows an overlay button that drives the KEY_TRIANGLE bit of the shared EmuCore key mask. draw
 * rebuilds size and place from the renderer on each call and paints texture[frame]. onTouch turns
 * press, slide and lift actions into setting or clearing the bit, with frame 1 shown while pressed
 * and 0 otherwise.
 */
package com.dravenex.emupspxl.ui;

import android.view.MotionEvent;

import com.dravenex.emulator.EmuCore;

import javax.microedition.khronos.opengles.GL10;

public class JoyButtonTriangle extends Sprite {
    
    //*****************************************************************
    // sprite creation
    //*****************************************************************
    private static JoyButtonTriangle _instance = null;
    
    /**
     * Lazily created once; all callers share its state.
     */
    public static JoyButtonTriangle instance() {
        if (_instance == null) 
            _instance = new JoyButtonTriangle();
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
        // At 1000x600 with ratios 1: W=100, H=60, x=1000-230=770, y=354-30=324.
        x = renderer.getWidth()*1.000f-W*2.300f;
        y = renderer.getHeight()*0.590f-H/2.0f;
        // Portrait scales the size by 0.82 and recomputes x from the smaller W, giving W=82,
        // H=49.2, x=811.4, y=390-24.6=365.4.
        if (renderer.is_portrait) {
            W *= 0.82f;
            H *= 0.82f;
            x = renderer.getWidth()*1.000f-W*2.300f;
            y = renderer.getHeight()*0.650f-H*0.5f;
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
        // When hidden, it ignores touches and returns false.
        if (!visible) return false;
        EmuCore core = EmuCore.instance();
        int action = event.getActionMasked();
        
        // A press counts only if its pointer lands on the button.
        if (action==MotionEvent.ACTION_DOWN || action==MotionEvent.ACTION_POINTER_DOWN) {
            if (isCollision(event,pointer)) {
                core.setKeys(core.getKeys() | EmuCore.KEY_TRIANGLE);
                frame = 1;
                vibrate();
            }
        }
        
        // Move
        if (action==MotionEvent.ACTION_MOVE) {
            // Sliding in presses the button and vibrates once on the 0-to-1 change of frame;
            // sliding out releases it.
            if (isCollision(event,-2)) {
                if (frame==0) vibrate();
                core.setKeys(core.getKeys() | EmuCore.KEY_TRIANGLE);
                frame = 1;
            } else {
                core.setKeys(core.getKeys() & ~EmuCore.KEY_TRIANGLE);
                frame = 0;
            }
        }
        
        // Up
        if (action==MotionEvent.ACTION_UP || action==MotionEvent.ACTION_POINTER_UP || action==MotionEvent.ACTION_CANCEL) {
            // A lift elsewhere leaves the bit set.
            if (isCollision(event,pointer)) {
                core.setKeys(core.getKeys() & ~EmuCore.KEY_TRIANGLE);
                frame = 0;
            }
        }    
        
        return true;
    }
    



}
