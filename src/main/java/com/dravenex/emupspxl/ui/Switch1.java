/*
 * Select button whose draw places and sizes itself each frame from the renderer's size and
 * orientation, and whose onTouch sets or clears its key bit in the core's key mask. A move over
 * the button presses it and a move off it releases it.
 */
package com.dravenex.emupspxl.ui;

import android.view.MotionEvent;

import com.dravenex.emulator.EmuCore;

import javax.microedition.khronos.opengles.GL10;

/**
 * Select button singleton, at the top middle of the screen. It holds its key while touched. Frame 1
 * is the pressed image.
 */
public class Switch1 extends Sprite {

	private static Switch1 _instance;

	// The key this button holds, and the centre of the button as a share of the width
	protected int key = EmuCore.KEY_SELECT;
	protected float center_x = 0.42f;

	public static Switch1 instance() {
		if (_instance == null) {
			_instance = new Switch1();
		}
		return _instance;
	}

	@Override
	public void draw(GL10 gl, GLEsEmuView_1_Renderer renderer) {

		updateRatio(renderer);

		this.alpha = 0.60f;

		// Sizes scale with the screen; a 1920 wide screen with ratio 1 gives 1920 * 0.09 = 172.8
		// wide.
		W = renderer.getWidth() * (0.09f) * getRatioW();
		H = renderer.getHeight() * (0.06f) * getRatioH();
		x = renderer.getWidth() * center_x - W * 0.5f;
		y = renderer.getHeight() * (0.06f) - H * 0.5f;

		if (renderer.is_portrait) {
			W *= 0.90f;
			H *= 0.90f;
			x = renderer.getWidth() * center_x - W * 0.5f;
			// Portrait moves the button to 60 percent of the height and draws it fully opaque.
			y = renderer.getHeight() * (0.60f) - H * 0.5f;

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
				// OR sets only this key's bit, so keys held by other buttons stay down.
				core.setKeys(core.getKeys() | key);
				frame = 1;
				vibrate();
			}
		}

		if (action == MotionEvent.ACTION_MOVE) {
			// Moving off the button clears the bit and shows frame 0 again.
			if (isCollision(event, -2)) {
				if (frame == 0) {
					vibrate();
				}
				core.setKeys(core.getKeys() | key);
				frame = 1;
			}
			else {
				core.setKeys(core.getKeys() & ~key);
				frame = 0;
			}
		}

		if (action == MotionEvent.ACTION_UP|| action == MotionEvent.ACTION_POINTER_UP|| action == MotionEvent.ACTION_CANCEL) {
			// The key is released only if the lifted pointer is over the button.
			if (isCollision(event, pointer_index)) {
				core.setKeys(core.getKeys() & ~key);
				frame = 0;
			}
		}
		// The event is reported handled whenever the button is visible.
		return true;
	}
}
