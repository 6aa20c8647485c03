/*
 * Draws a grey button at the right edge and maps touches on it to the KEY_START bit of the shared
 * EmuCore key mask, following the same press, slide and release rules as the other joypad buttons:
 * set on down or slide-in, cleared on slide-out or on release inside. Unlike them, portrait keeps
 * the landscape size and only moves it and makes it fully opaque.
 */
package com.dravenex.emupspxl.ui;

import android.view.MotionEvent;

import com.dravenex.emulator.EmuCore;

import javax.microedition.khronos.opengles.GL10;

public class JoyButtonGrey1 extends Sprite {

	private static JoyButtonGrey1 _instance;

	public static JoyButtonGrey1 instance() {
		if (_instance == null) {
			_instance = new JoyButtonGrey1();
		}
		return _instance;
	}

	@Override
	public void draw(GL10 gl, GLEsEmuView_1_Renderer renderer) {
		updateRatio(renderer);

		this.alpha = 0.60f;
		
		W = renderer.getWidth() * (0.10f) * getRatioW();
		H = renderer.getHeight() * (0.10f) * getRatioH();
		// The right edge sits 2% of the screen width in from the screen edge; with W=128 on a
		// 1280-wide screen, x=1280-128-25.6=1126.4.
		x = renderer.getWidth() * (1f) - W - renderer.getWidth() * 0.020f;
		y = renderer.getHeight() * (0.75f) - H * 1.7f;

		if (renderer.is_portrait) {
			x = renderer.getWidth() * (1f) - W - renderer.getWidth() * 0.042f;
			y = renderer.getHeight() * (1.00f) - H * 3.2f;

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
				core.setKeys(core.getKeys() | EmuCore.KEY_START);
				frame = 1;
				vibrate();
			}
		}
		
		if (action == MotionEvent.ACTION_MOVE) {
			if (isCollision(event, -2)) {
				if (frame == 0) {
					vibrate();
				}
				core.setKeys(core.getKeys() | EmuCore.KEY_START);
				frame = 1;
			}
			else {
				core.setKeys(core.getKeys() & ~EmuCore.KEY_START);
				frame = 0;
			}
		}
		
		if (action == MotionEvent.ACTION_UP|| action == MotionEvent.ACTION_POINTER_UP|| action == MotionEvent.ACTION_CANCEL) {
			if (isCollision(event, pointer_index)) {
				core.setKeys(core.getKeys() & ~EmuCore.KEY_START);
				frame = 0;
			}
		}
		
		// Returns true for any event while visible, even one outside the button.
		return true;
	}
}
