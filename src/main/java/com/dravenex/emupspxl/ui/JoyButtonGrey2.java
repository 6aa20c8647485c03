/*
 * Draws a second grey button above the first and maps touches on it to the KEY_CROSS bit, the same
 * bit JoyButtonCross drives in the shared EmuCore key mask. Pressing either button sets the bit,
 * and releasing either clears it even while the other is held. frame 0 or 1 selects the up or
 * pressed texture and marks whether a slide-in should vibrate.
 */
package com.dravenex.emupspxl.ui;

import android.view.MotionEvent;

import com.dravenex.emulator.EmuCore;

import javax.microedition.khronos.opengles.GL10;

public class JoyButtonGrey2 extends Sprite {

	private static JoyButtonGrey2 _instance;

	public static JoyButtonGrey2 instance() {
		if (_instance == null) {
			_instance = new JoyButtonGrey2();
		}
		return _instance;
	}

	@Override
	public void draw(GL10 gl, GLEsEmuView_1_Renderer renderer) {
		updateRatio(renderer);

		this.alpha = 0.60f;
		
		W = renderer.getWidth() * (0.10f) * getRatioW();
		H = renderer.getHeight() * (0.10f) * getRatioH();
		x = renderer.getWidth() * (1f) - W - renderer.getWidth() * 0.002f;
		// Its top is 2.7 heights above 75% of the screen height, one height above the first grey
		// button's 1.7, so the two stack with no gap; the 0.002 width inset puts it nearer the
		// right edge.
		y = renderer.getHeight() * (0.75f) - H * 2.7f;

		if (renderer.is_portrait) {
			x = renderer.getWidth() * (1f) - W - renderer.getWidth() * 0.002f;
			y = renderer.getHeight() * (1.00f) - H * 4.2f;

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
		
		if (action == MotionEvent.ACTION_UP|| action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_CANCEL) {
			if (isCollision(event, pointer_index)) {
				core.setKeys(core.getKeys() & ~EmuCore.KEY_CROSS);
				frame = 0;
			}
		}
		
		return true;
	}
}
