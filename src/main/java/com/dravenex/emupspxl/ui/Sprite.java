/*
 * Holds a textured, touchable on-screen element for the GL renderer: its position, size, opacity
 * and up to four texture frames. init must run first, since it allocates the texture array, takes
 * the size from the first texture and captures the renderer's context used by vibrate. isCollision
 * tests touch points against the sprite's rectangle, shrunk or grown around its center by the
 * collision factor. updateRatio stores aspect ratios derived from the renderer's surface size.
 */
package com.dravenex.emupspxl.ui;

import android.content.Context;
import android.view.MotionEvent;

import com.dravenex.emupspxl.MainActivity;
import com.dravenex.emupspxl.system.Preferences;
import com.dravenex.emupspxl.util.LogManager;
import com.dravenex.emupspxl.util.Logger;

import javax.microedition.khronos.opengles.GL10;

/* 
 * ----------------------------------------------------------------------------- 
 * Sprite
 * Class that renders a texture
 * ----------------------------------------------------------------------------- 
 */
public class Sprite {
    
    public float x, y;
    public int frame;
    public float W, H;
    public boolean visible;
    public float alpha;
    public Texture texture[];
    /**
     * Pointer index recorded by isCollision when it scans all pointers with id -2.
     */
    public int move_index;
    public int pointer_id;
    
    private float ratioW, ratioH;
    /**
     * Scale applied to the half-width and half-height in hit tests; 1.0 matches the texture size.
     */
    private float colFactor;
    private Context context;
    
    /*
     * Logger
     */
    private static final Logger logger = LogManager.getLogger(MainActivity.class.getName());    
    
    public void init(GLEsEmuView_1_Renderer renderer, String path0, String path1) {
        
        // Initialize position
        x = 0;
        y = 0;
        pointer_id = -1;
        
        visible = true;
        
        // Load textures
        texture = new Texture[4];
        // Frame 0 is required, because W and H are read from it below; frames 1 to 3 stay null
        // unless path1 or addFrame fills them.
        texture[0] = renderer.loadTexture(renderer.getGL(), path0);
        
        if (path1 != null)
            texture[1] = renderer.loadTexture(renderer.getGL(), path1);
        
        // Get texture width and height
        W = texture[0].getWidth();
        H = texture[0].getHeight();
        alpha = 1.0f;
        colFactor = 1.0f;
        
        ratioW = ratioH = 1.0f;
        
        context = renderer.context;
    }
    
    /**
     * index must be 0 to 3, the texture array's length, and init must have run first.
     */
    public void addFrame(GLEsEmuView_1_Renderer renderer, String path, int index) {
        
        texture[index] = renderer.loadTexture(renderer.getGL(), path);
    }
    
    public boolean isCollision(MotionEvent event, int id) {
        
        boolean collide = false;
        
        float w2 = W / 2.0f;
        float h2 = H / 2.0f;
        
        // The center is computed from the unscaled size before the factor is applied, so scaling
        // shrinks the box about its center: W=100, x=10 and colFactor 0.5 give center 60 and
        // half-width 25, a hit span of 35 to 85 with edges excluded.
        float pw2 = w2 + x;
        float ph2 = h2 + y;
        
        w2 *= colFactor;
        h2 *= colFactor;
        
        // -2 checks each pointer in turn by recursing with its index and keeps the first hit; -1
        // uses the primary pointer; any other value is a pointer index.
        if (id == -2) {
            
            for (int i = 0; i < event.getPointerCount();i++) {
                
                if (isCollision(event, i)) {
                    
                    move_index = i;
                    collide = true;
                    break;
                }
            }
        }
        else if (id == -1) {
            
            if ((event.getX() > pw2 - w2) && (event.getX() < pw2 + w2) && (event.getY() > ph2 - h2) && (event.getY() < ph2 + h2))
                collide = true;
        }
        else if ((event.getX(id) > pw2 - w2) && (event.getX(id) < pw2 + w2) && (event.getY(id) > ph2 - h2) && (event.getY(id) < ph2 + h2)) {

            collide = true;
        }
        
        return collide;
    }
    
    public void updateRatio(GLEsEmuView_1_Renderer renderer) {
        
        float w = renderer.getWidth();
        float h = renderer.getHeight();
        
        // The longer side over the shorter goes into one ratio and the other stays 1, so a
        // 1920x1080 surface gives ratioW 1 and ratioH about 1.78; a square surface gives 1 for
        // both.
        if (w > h) {
            ratioW = 1.0f;
            ratioH = w / h;
        }
        else {
            ratioW = h / w; 
            ratioH = 1.0f;
        }
    }
    
    public void vibrate() {
        vibrate(30);
    }
    
    /**
     * Does nothing when vibration is off in Preferences; context must be the MainActivity captured
     * in init, or the cast fails.
     */
    public void vibrate(int duration) {
        
        if (Preferences.instance().isVibrationEnabled()) {
            ((MainActivity) context).vibrateKey(duration);
        }
    }
    
    public void draw(GL10 gl, GLEsEmuView_1_Renderer renderer) {
        
    }
    
    public float getRatioH() {
        return ratioH;
    }
    
    public float getRatioW() {
        return ratioW;
    }
    
    public boolean onTouch(MotionEvent event, int index) {
        
        return true;
    }
    
    public void setCollisionFactor(float colFactor) {
        this.colFactor = colFactor;
    }
}
