/*
 * Draws the left analog stick knob over the JoyAnalog pad, centred on it and shifted by the offset
 * that JoyAnalog.setStickOffset writes into this shared instance. The pad's x, y, W and H are read
 * as its own draw last set them, so drawing the pad first keeps the knob on the current frame's
 * layout.
 */
package com.dravenex.emupspxl.ui;

import com.dravenex.emulator.EmuCore;
import com.dravenex.emupspxl.system.Preferences;

import javax.microedition.khronos.opengles.GL10;

public class JoyAnalogStick extends Sprite {

	
	/**
	 * Pixel offset from the pad centre, clamped by JoyAnalog to half the pad width; resetDxDy
	 * zeroes both.
	 */
	float dx, dy;
	
	private static JoyAnalogStick _instance;
	
	public static JoyAnalogStick instance() {
		if (_instance == null) {
			_instance = new JoyAnalogStick();
		}
		return _instance;
	}
	
	@Override
	public void draw(GL10 gl, GLEsEmuView_1_Renderer renderer) {
	
		JoyAnalog analog = JoyAnalog.instance();
		
		updateRatio(renderer);

		// Default size
		W = renderer.getWidth()*(0.08f)*getRatioW();
		H = renderer.getHeight()*(0.08f)*getRatioH();
		
		int controller1Type = Preferences.instance().getController1Type();
		if (controller1Type == EmuCore.CONTROLLER_DUALSHOCK ||	controller1Type == EmuCore.CONTROLLER_GUNCON) {
			W = renderer.getWidth()*(0.11f)*getRatioW();
			H = renderer.getHeight()*(0.11f)*getRatioH();
		}
		
		// Size in portrait mode
		if ( renderer.is_portrait ) {
			W *= 0.86f;
			H *= 0.86f;
		}
		
		x = analog.x + analog.W/2f - W/2f;
		x += dx;
		y = analog.y + analog.H/2f - H/2f;
		y += dy;
		
		// Hidden for the mouse type, the same as the pad.
		if (controller1Type == EmuCore.CONTROLLER_MOUSE) {
			visible = false;
		}

		if (visible) {
			Quad.draw(gl, this.texture[this.frame], this.x, this.y, W, H, new Color(1,1,1,0.60f), true);
		}
	}

	public void resetDxDy() {
		dy = dx = 0;
	}
}
