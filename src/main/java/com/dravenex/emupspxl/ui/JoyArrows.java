package com.dravenex.emupspxl.ui;

import android.view.MotionEvent;

import com.dravenex.emulator.EmuCore;
import com.dravenex.emupspxl.system.Preferences;

import javax.microedition.khronos.opengles.GL10;

/**
 * D-pad singleton. It turns a touch position into the four direction bits of the core key mask.
 */
public class JoyArrows extends Sprite {

	private static JoyArrows _instance;

	private boolean can_vibrate = false;  // pressed direction has changed
	
	public static JoyArrows instance() {
		if (_instance == null) {
			_instance = new JoyArrows();
		}
		return _instance;
	}
	
	@Override
	public void draw(GL10 gl, GLEsEmuView_1_Renderer renderer) {

		updateRatio(renderer);
		
		// alpha (opacity) for the joypad buttons
		this.alpha = 0.60f;

		// Default size and position
		W = renderer.getWidth()*(0.17f)*getRatioW();
		H = renderer.getHeight()*(0.17f)*getRatioH();
		x = renderer.getWidth()*(0.028f);
		y = renderer.getHeight()*(0.70f)-H*0.5f;
		
		int controller1Type = Preferences.instance().getController1Type();
		
		// The DualShock type uses a smaller pad in the lower middle of the screen.
		if (controller1Type == EmuCore.CONTROLLER_DUALSHOCK) {
			W = renderer.getWidth()*(0.14f)*getRatioW();
			H = renderer.getHeight()*(0.14f)*getRatioH();
			x = renderer.getWidth()*(0.42f)-W*0.5f;
			y = renderer.getHeight()*(0.85f)-H*0.5f;
		}

		// Size and position in portrait mode
		if ( renderer.is_portrait ) {
			// In portrait, the mouse type shrinks to 0.92 and the other types to 0.81.
			float a = controller1Type == EmuCore.CONTROLLER_MOUSE ? 0.92f : 0.81f;    
			W *= a;
			H *= a;
			x = renderer.getWidth()*(0f)+W*0.2f;
			// Places the pad's top 2.5 heights above the bottom edge, so its bottom edge sits 1.5
			// heights up.
			y = renderer.getHeight()*(1.00f)-H*2.5f;
			

			if (controller1Type == EmuCore.CONTROLLER_DUALSHOCK) {
				x = renderer.getWidth()*(0.490f)-W*0.5f;
				y = renderer.getHeight()*(0.930f)-H*0.5f;
			}
			if (controller1Type == EmuCore.CONTROLLER_MOUSE) {
				x = renderer.getWidth()*(0.03f)+W*0.2f;
				y = renderer.getHeight()*(0.88f)-H*1f;
			}

			// Portrait widens the touch area by a factor of 1.1. Landscape does not set the factor
			// here.
			this.setCollisionFactor(1.1f);
			this.alpha = 1.00f;
		}
		
		// the arrows are hidden for this controller type
		if (controller1Type == EmuCore.CONTROLLER_GUNCON) {
			visible = false;
			x = - renderer.getWidth();
		}
		
		// then paint this button to screen
		if (visible) {
			Quad.draw(gl, this.texture[this.frame], this.x, this.y, W, H, new Color(1,1,1,this.alpha), true);
		}
	}

	/**
	 * Inside the dead zone of W/9.4 (H/9.4) either side of centre, an axis sets no bit. Example:
	 * W=188 gives 20px. Diagonals set two bits, but left and right can never both be set.
	 */
	public int getArrowsValue(float x, float y, int current_keys) {
		float center_x = this.x+this.W/2f;
		float center_y = this.y+this.H/2f;
		
		float deltaX = this.W/9.4f; // minimal distance from center for arrow detection
		float deltaY = this.H/9.4f;
		
		int keys = 0;
		if (x < center_x-deltaX) keys |= EmuCore.KEY_LEFT;
		if (x > center_x+deltaX) keys |= EmuCore.KEY_RIGHT;
		if (y < center_y-deltaY) keys |= EmuCore.KEY_UP;
		if (y > center_y+deltaY) keys |= EmuCore.KEY_DOWN;

		// if the direction is modified, warn the user
		if ((EmuCore.MASK_BUTTONS & current_keys) != keys && keys !=0) {
			can_vibrate = true;
		}
		
		return keys;
	}	
	
	@Override
	public boolean onTouch(MotionEvent event, int pointer_index) {

		if (!visible) {
			return false;
		}
		
		EmuCore core = EmuCore.instance();

		final int action = event.getActionMasked();

		// Read once, before resetArrows, so getArrowsValue compares against the keys from before
		// this event.
		int current_keys = core.getKeys();

		if (action == MotionEvent.ACTION_DOWN|| action == MotionEvent.ACTION_POINTER_DOWN) {
			if (isCollision(event, pointer_index)) {
				// Clears the old direction before OR-ing in the new one, so a previous direction
				// never lingers.
				core.resetArrows();
				core.setKeys(core.getKeys()|instance().getArrowsValue(event.getX(pointer_index), event.getY(pointer_index), current_keys) );
				if (can_vibrate) {
					can_vibrate = false;
					vibrate();
				}
			}
		}
		
		if (action == MotionEvent.ACTION_MOVE) {
			if (isCollision(event, -2)) {
				core.resetArrows();
				core.setKeys(core.getKeys() | instance().getArrowsValue(event.getX(move_index), event.getY(move_index), current_keys));
				if (can_vibrate) {
					can_vibrate = false;
					vibrate();
				}
			}
			else {
				// Sliding off clears only the arrows. All other keys are kept.
				core.resetArrows();
			}
		}
		
		if (action == MotionEvent.ACTION_UP|| action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_CANCEL) {
			if (isCollision(event, pointer_index)) {
				// Cleared only when the lifting pointer lies on the pad.
				core.resetArrows();
			}
		}
		
		return true;
	}
}
