/*
 * Draws the cross button low on the right and turns touches on it into the KEY_CROSS bit of the
 * shared EmuCore key mask, using OR to set and AND-NOT to clear so other buttons' bits are kept.
 * frame records pressed (1) or released (0) and selects the texture drawn.
 */
package com.dravenex.emupspxl.ui;

import android.view.MotionEvent;

import com.dravenex.emulator.EmuCore;

import javax.microedition.khronos.opengles.GL10;

public class JoyButtonCross extends Sprite {

	private static JoyButtonCross _instance;
	
	public static JoyButtonCross instance() {
		if (_instance == null) {
			_instance = new JoyButtonCross();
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
		// At 2.30 widths in from the right edge, its right edge meets the circle button's left
		// edge (1.3 widths in) in x, since both use the same 0.10 width.
		x = renderer.getWidth()*(1.0f)-W*2.30f;
		y = renderer.getHeight()*(0.890f)-H*0.5f;
		
		// Size and position in portrait mode
		if ( renderer.is_portrait ) {
			W *= 0.82f;
			H *= 0.822f;
			x = renderer.getWidth()*(1.0f)-W*2.30f;
			y = renderer.getHeight()*(0.790f)-H*0.5f;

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
				core.setKeys(core.getKeys() | EmuCore.KEY_CROSS);
				frame = 1;
				vibrate();
			}
		}
		
		if (action == MotionEvent.ACTION_MOVE) {
			if (isCollision(event, -2)) {
				if (frame == 0) {
					vibrate();
				}
				core.setKeys(core.getKeys() | EmuCore.KEY_CROSS);
				frame = 1;
			}
			else {
				core.setKeys(core.getKeys() & ~EmuCore.KEY_CROSS);
				frame = 0;
			}
		}
		
		// A pointer lifted outside the button leaves the key state untouched here.
		if (action == MotionEvent.ACTION_UP|| action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_CANCEL) {
			if (isCollision(event, pointer_index)) {
				core.setKeys(core.getKeys() & ~EmuCore.KEY_CROSS);
				frame = 0;
			}
		}
		
		return true;
	}
}
