/*
 * Draws the L shoulder button on the left, a 0.09 by 0.07 screen-fraction rectangle, and maps
 * touches on it to the KEY_L bit of the shared EmuCore key mask. A press or slide-in sets the bit
 * and shows frame 1, vibrating only on the change from frame 0; a slide-out or a release inside
 * clears it.
 */
package com.dravenex.emupspxl.ui;

import android.view.MotionEvent;

import com.dravenex.emulator.EmuCore;

import javax.microedition.khronos.opengles.GL10;

public class JoyButtonL extends Sprite {

	private static JoyButtonL _instance;

	public static JoyButtonL instance() {
		if (_instance == null) {
			_instance = new JoyButtonL();
		}
		return _instance;
	}

	@Override
	public void draw(GL10 gl, GLEsEmuView_1_Renderer renderer) {

		updateRatio(renderer);
		
		this.alpha = 0.60f;

		W = renderer.getWidth() * (0.09f) * getRatioW();
		H = renderer.getHeight() * (0.07f) * getRatioH();
		// Centred on 5% of the screen width, so with ratios 1 the button starts at 0.05-0.045 =
		// 0.005 of the width; a width above 10% would start it left of x=0.
		x = renderer.getWidth() * (0.05f) - W * 0.5f;
		y = renderer.getHeight() * (0.30f) - H * 0.5f;

		if (renderer.is_portrait) {
			W *= 0.90f;
			H *= 0.90f;
			// Portrait pins the button flush to the left edge.
			x = renderer.getWidth() * (0.00f) - W * 0.0f;
			y = renderer.getHeight() * (0.52f) - H * 0.5f;

			this.alpha = 1f;
		}
		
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
				core.setKeys(core.getKeys() | EmuCore.KEY_L);
				frame = 1;
				vibrate();
			}
		}
		
		if (action == MotionEvent.ACTION_MOVE) {
			if (isCollision(event, -2)) {
				if (frame == 0) {
					vibrate();
				}
				core.setKeys(core.getKeys() | EmuCore.KEY_L);
				frame = 1;
			}
			else {
				core.setKeys(core.getKeys() & ~EmuCore.KEY_L);
				frame = 0;
			}
		}
		
		if (action == MotionEvent.ACTION_UP|| action == MotionEvent.ACTION_POINTER_UP|| action == MotionEvent.ACTION_CANCEL) {
			if (isCollision(event, pointer_index)) {
				core.setKeys(core.getKeys() & ~EmuCore.KEY_L);
				frame = 0;
			}
		}
		return true;
	}
}
