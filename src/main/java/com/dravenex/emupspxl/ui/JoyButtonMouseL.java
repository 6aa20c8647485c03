/*
 * Draws a button at the left edge and maps touches on it to the KEY_R bit of the shared EmuCore
 * key mask, using OR to set it and AND-NOT to clear it so other buttons stay held. The press,
 * slide-in, slide-out and release rules match the other joypad buttons, with frame 1 drawn and
 * vibration given when it turns pressed.
 */
package com.dravenex.emupspxl.ui;

import android.view.MotionEvent;

import com.dravenex.emulator.EmuCore;

import javax.microedition.khronos.opengles.GL10;

public class JoyButtonMouseL extends Sprite {

	private static JoyButtonMouseL _instance;
	
	public static JoyButtonMouseL instance() {
		if (_instance == null) {
			_instance = new JoyButtonMouseL();
		}
		return _instance;
	}

	@Override
	public void draw(GL10 gl, GLEsEmuView_1_Renderer renderer) {

		updateRatio(renderer);
		
		// alpha (opacity) for the joypad buttons
		this.alpha = 0.60f;

		W = renderer.getWidth() * (0.10f) * getRatioW();
		H = renderer.getHeight() * (0.125f) * getRatioH();
		x = renderer.getWidth() * (0.06f) - W * 0.5f;
		y = renderer.getHeight() * (0.6f) - H * 0.5f;

		// Size and position in portrait mode
		if (renderer.is_portrait) {
			W *= 0.90f;
			H *= 0.90f;
			// Portrait only shrinks the button and pins it near the left edge; y keeps the
			// landscape formula, computed from H before the 0.90 shrink.
			x = renderer.getWidth() * (0.001f) - W * 0.0f;

			this.alpha = 1f;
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
				core.setKeys(core.getKeys() | EmuCore.KEY_R);
				frame = 1;
				vibrate();
			}
		}
		
		// Vibrates only on the change from released to pressed, so moves that stay inside do not
		// vibrate again.
		if (action == MotionEvent.ACTION_MOVE) {
			if (isCollision(event, -2)) {
				if (frame == 0) {
					vibrate();
				}
				core.setKeys(core.getKeys() | EmuCore.KEY_R);
				frame = 1;
			}
			else {
				core.setKeys(core.getKeys() & ~EmuCore.KEY_R);
				frame = 0;
			}
		}
		
		if (action == MotionEvent.ACTION_UP|| action == MotionEvent.ACTION_POINTER_UP|| action == MotionEvent.ACTION_CANCEL) {
			if (isCollision(event, pointer_index)) {
				core.setKeys(core.getKeys() & ~EmuCore.KEY_R);
				frame = 0;
			}
		}
		
		return true;
	}
}
