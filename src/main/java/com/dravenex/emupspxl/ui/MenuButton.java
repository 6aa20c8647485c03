/*
 * Shows a small overlay button in the corner that toggles the visibility of the on-screen controls
 * through MainActivity. draw sizes it from the renderer and paints texture[frame]. onTouch flips
 * the controls when a press lands on it or a slide enters it, using frame as the pressed flag so
 * that one touch flips them only once.
 */
package com.dravenex.emupspxl.ui;

import android.content.Context;
import android.view.MotionEvent;

import com.dravenex.emupspxl.MainActivity;

import javax.microedition.khronos.opengles.GL10;

public class MenuButton extends Sprite {

    
    //*****************************************************************
    // sprite creation
    //*****************************************************************
    private static MenuButton _instance = null;
    
    public static MenuButton instance() {
        if (_instance == null) 
            _instance = new MenuButton();
        return _instance;
    }

    
    //*****************************************************************
    // draw sprite
    //*****************************************************************
    public void draw(GL10 gl, GLEsEmuView_1_Renderer renderer) {

        updateRatio(renderer);
        
        alpha = 0.6f;
        // At 1000x600 with ratios 1: W=60, H=36, x=940, y=564, so x+W and y+H equal the renderer's
        // width and height; portrait changes only the alpha.
        W = renderer.getWidth()*0.060f*getRatioW();
        H = renderer.getHeight()*0.060f*getRatioH();
        x = renderer.getWidth()-W;
        y = renderer.getHeight()-H;

        
        if (renderer.is_portrait) {
            alpha = 1.0f;            
        }
        
        if (visible) {
            Quad.draw(gl, texture[frame], x, y, W, H, new Color(1.0f,1.0f,1.0f,alpha), true);
        }
    }
    
        
    //*****************************************************************
    // on touch
    //*****************************************************************
    Context context;
    public boolean onTouch(MotionEvent event,int pointer) {
        if (!visible) return false;
        int action = event.getActionMasked();
        
        if (action==MotionEvent.ACTION_DOWN || action==MotionEvent.ACTION_POINTER_DOWN) {
            // context must be a MainActivity, or the casts below throw ClassCastException.
            if (isCollision(event,pointer)) {
                ((MainActivity)context).setControlsVisible(!((MainActivity)context).isControlsVisible());
                frame = 1;
                vibrate();
            }
        }
        
        // Move
        if (action==MotionEvent.ACTION_MOVE) {
            if (isCollision(event,-2)) {
                // Flips once on entry, not on every move over the button
                if (frame==0) {
                    vibrate();
                    ((MainActivity)context).setControlsVisible(!((MainActivity)context).isControlsVisible());
                }
                frame = 1;
            } else {
                // Sliding off resets frame so that re-entering flips the controls again.
                frame = 0;
            }
        }

        
        // Up
        if (action==MotionEvent.ACTION_UP || action==MotionEvent.ACTION_POINTER_UP || action==MotionEvent.ACTION_CANCEL) {
            // A lift only resets the image; the toggle already happened on the press.
            if (isCollision(event,pointer)) {
                frame = 0;
            }
        }    
        
        // Returns true for every action while visible.
        return true;
    }
}
