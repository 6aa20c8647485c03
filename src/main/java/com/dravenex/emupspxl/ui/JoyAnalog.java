package com.dravenex.emupspxl.ui;

import android.view.MotionEvent;

import com.dravenex.emulator.EmuCore;
import com.dravenex.emupspxl.system.Preferences;

import javax.microedition.khronos.opengles.GL10;

/**
 * Left analog pad. It is a lazily created singleton, so every caller shares one position and one
 * can_vibrate flag. The knob is drawn separately, by JoyAnalogStick.
 */
public class JoyAnalog extends Sprite {

	private static JoyAnalog _instance;

	private boolean can_vibrate = false;  // vibrate when the pointer comes back into the pad
	
	public static JoyAnalog instance() {
		if (_instance == null) {
			_instance = new JoyAnalog();
		}
		return _instance;
	}
	
	@Override
	public void draw(GL10 gl, GLEsEmuView_1_Renderer renderer) {

		// Runs before the sizes below, because they are scaled by getRatioW() and getRatioH().
		updateRatio(renderer);
		
		// alpha (opacity) for the joypad buttons
		this.alpha = 0.60f;

		// Default size and position
		W = renderer.getWidth()*(0.12f)*getRatioW();
		H = renderer.getHeight()*(0.12f)*getRatioH();
		// x and y are the top-left corner, so subtracting half the size centres the pad at 38% of
		// the width and 80% of the height.
		x = renderer.getWidth()*(0.38f)-W*0.5f;
		y = renderer.getHeight()*(0.80f)-H*0.5f;
		
		int controller1Type = Preferences.instance().getController1Type();
				
		// The DualShock and GunCon types use a larger pad near the left edge.
		if (controller1Type == EmuCore.CONTROLLER_DUALSHOCK || controller1Type == EmuCore.CONTROLLER_GUNCON) {
			W = renderer.getWidth()*(0.16f)*getRatioW();
			H = renderer.getHeight()*(0.16f)*getRatioH();
			x = renderer.getWidth()*(0.075f);
			y = renderer.getHeight()*(0.75f)-H*0.5f;
		}

		// Size and position in portrait mode
		if ( renderer.is_portrait ) {
			// Portrait applies 0.86 on top of whichever size was chosen above, then recomputes the
			// position.
			W *= 0.86f;
			H *= 0.86f;
			x = renderer.getWidth()*(0.44f)-W*0.5f;
			y = renderer.getHeight()*(0.88f)-H*0.5f;
			
			if (controller1Type == EmuCore.CONTROLLER_DUALSHOCK || controller1Type == EmuCore.CONTROLLER_GUNCON) {
				x = renderer.getWidth()*(0.035f) + W*0.2f;
				y = renderer.getHeight()*(0.88f) - H*1f;
			}
			
			this.alpha = 1.00f;
		}
		
		// The mouse type hides the pad and moves its rectangle a full screen width to the left,
		// off screen.
		if (controller1Type == EmuCore.CONTROLLER_MOUSE) {
			visible = false;
			x = - renderer.getWidth();
		}
		
		// then paint this button to screen
		if (visible) {
			Quad.draw(gl, this.texture[this.frame], this.x, this.y, W, H, new Color(1,1,1,this.alpha), true);
		}
	}

	/**
	 * Writes the touch offset from the pad centre into the shared stick's dx and dy, and clamps
	 * both axes to half the width. Example: W=200 and a touch 150px right of centre gives dx=100.
	 */
	public void setStickOffset(float x, float y) {
		JoyAnalogStick stick = JoyAnalogStick.instance();
		float center_x = this.x+this.W*0.5f;
		float center_y = this.y+this.H*0.5f;
		float range = this.W*0.5f;
		stick.dx = x-center_x;
		if (stick.dx > range) stick.dx = range;
		if (stick.dx < -range) stick.dx = -range;
		stick.dy = y-center_y;
		if (stick.dy > range) stick.dy = range;
		if (stick.dy < -range) stick.dy = -range;
	}	
	
	@Override
	public boolean onTouch(MotionEvent event, int pointer_index) {

		if (!visible) {
			return false;
		}
		
		EmuCore core = EmuCore.instance();

		final int action = event.getActionMasked();

		JoyAnalogStick stick = JoyAnalogStick.instance();
		
		if (action == MotionEvent.ACTION_DOWN|| action == MotionEvent.ACTION_POINTER_DOWN) {
			if (isCollision(event, pointer_index)) {
				setStickOffset(event.getX(pointer_index), event.getY(pointer_index));
				core.setAnalog(EmuCore.ANALOG_LEFT, (int)(stick.dx/W*256f), (int)(stick.dy/W*256f));
				// A press always vibrates, and the re-entry vibration is disarmed.
				can_vibrate = false;
				vibrate();
			}
		}
		
		if (action == MotionEvent.ACTION_MOVE) {
			if (isCollision(event, -2)) {
				setStickOffset(event.getX(move_index), event.getY(move_index));
				// The offset is scaled to W*256. With the ±W/2 clamp this gives ±128, so dx=W/4
				// sends 64.
				core.setAnalog(EmuCore.ANALOG_LEFT, (int)(stick.dx/W*256f), (int)(stick.dy/W*256f));
				if (can_vibrate) {
					can_vibrate = false;
					vibrate();
				}
			}
			else {
				// Sliding off the pad centres the stick and arms one vibration for the next
				// re-entry.
				core.resetAnalog(EmuCore.ANALOG_LEFT);
				JoyAnalogStick.instance().resetDxDy();
				can_vibrate = true; // next time we will enter this zone, vibrate the phone
			}
		}
		
		if (action == MotionEvent.ACTION_UP|| action == MotionEvent.ACTION_POINTER_UP|| action == MotionEvent.ACTION_CANCEL) {
			// A release resets the stick only when the lifting pointer lies on the pad.
			if (isCollision(event, pointer_index)) {
				core.resetAnalog(EmuCore.ANALOG_LEFT);
				JoyAnalogStick.instance().resetDxDy();
			}
		}
		
		return true;
	}

}
