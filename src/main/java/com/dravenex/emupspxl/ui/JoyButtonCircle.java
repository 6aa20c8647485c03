/*
 * Draws the circle button at the right of the screen and mirrors its touch state into the shared
 * EmuCore key mask, setting or clearing only the KEY_CIRCLE bit so other held buttons survive.
 * frame 0 or 1 picks the up or pressed texture and doubles as the pressed flag that onTouch checks
 * to decide when to vibrate.
 */
package com.dravenex.emupspxl.ui;

import android.view.MotionEvent;

import com.dravenex.emulator.EmuCore;

import javax.microedition.khronos.opengles.GL10;

public class JoyButtonCircle extends Sprite {

	private static JoyButtonCircle _instance;
	
	public static JoyButtonCircle instance() {
		if (_instance == null) {
			_instance = new JoyButtonCircle();
		}
		return _instance;
	}
	
	@Override
	public void draw(GL10 gl, GLEsEmuView_1_Renderer renderer) {

		updateRatio(renderer);
		
		// alpha (opacity) for the joypad buttons
		this.alpha = 0.60f;

		// Default size and position
		W = renderer.getWidth()*(0.10f)*getRatioW();
		H = renderer.getHeight()*(0.10f)*getRatioH();
		// The right edge minus 1.3 widths leaves a 0.3W margin; at 1280x720 with ratios 1, W=128
		// and x=1280-166.4=1113.6.
		x = renderer.getWidth()*(1.0f)-W*1.3f;
		y = renderer.getHeight()*(0.74f)-H*0.5f;
		
		// Size and position in portrait mode
		if ( renderer.is_portrait ) {
			W *= 0.82f;
			H *= 0.82f;
			x = renderer.getWidth()*(1.0f)-W*1.3f;
			y = renderer.getHeight()*(0.72f)-H*0.5f;
			
			this.alpha = 1.00f;
		}
		
		// then paint this button to screen
		if (visible) {
			Quad.draw(gl, this.texture[this.frame], this.x, this.y, W, H, new Color(1,1,1,this.alpha), true);
		}
	}

	@Override
	public boolean onTouch(MotionEvent event, int pointer_index) {
		if (!visible) {
			return false;
		}
		
		EmuCore core = EmuCore.instance();
		
		final int action = event.getActionMasked();

		if (action == MotionEvent.ACTION_DOWN|| action == MotionEvent.ACTION_POINTER_DOWN) {
			if (isCollision(event, pointer_index)) {
				core.setKeys(core.getKeys() | EmuCore.KEY_CIRCLE);
				frame = 1;
				vibrate();
			}
		}
		
		// A finger sliding onto the button presses it and vibrates only when it was up (frame 0);
		// sliding off releases it.
		if (action == MotionEvent.ACTION_MOVE) {
			if (isCollision(event, -2)) {
				if (frame == 0) {
					vibrate();
				}
				core.setKeys(core.getKeys() | EmuCore.KEY_CIRCLE);
				frame = 1;
			}
			else {
				core.setKeys(core.getKeys() & ~EmuCore.KEY_CIRCLE);
				frame = 0;
			}
		}
		
		if (action == MotionEvent.ACTION_UP|| action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_CANCEL) {
			if (isCollision(event, pointer_index)) {
				core.setKeys(core.getKeys() & ~EmuCore.KEY_CIRCLE);
				frame = 0;
			}
		}
		
		return true;
	}
}
