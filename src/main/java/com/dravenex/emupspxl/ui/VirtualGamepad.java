package com.dravenex.emupspxl.ui;

import android.view.MotionEvent;

import com.dravenex.emulator.EmuCore;

/**
 * Floating analog stick: a touch that goes down on the left half of the screen becomes the centre
 * of a stick, and the finger's offset from it drives the left analog stick, as JoyAnalog does. The
 * renderer draws its spot while it is held.
 */
public class VirtualGamepad {

	private static VirtualGamepad _instance;

	public static VirtualGamepad instance() {
		if (_instance == null) {
			_instance = new VirtualGamepad();
		}
		return _instance;
	}

	private float stick_x, stick_y;
	private float gap;          // diameter of the spot, a quarter of the screen width
	private float visibility;
	private int pointer_id = -1;

	public boolean onTouch(MotionEvent event, int screen_width) {
		EmuCore core = EmuCore.instance();
		final int action = event.getActionMasked();
		final int index = event.getActionIndex();

		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
			if (pointer_id == -1 && event.getX(index) < screen_width / 2f) {
				pointer_id = event.getPointerId(index);
				stick_x = event.getX(index);
				stick_y = event.getY(index);
				gap = screen_width * 0.25f;
				visibility = 1.0f;
				return true;
			}
		}

		if (pointer_id == -1) {
			return false;
		}

		if (action == MotionEvent.ACTION_MOVE) {
			int pointer = event.findPointerIndex(pointer_id);
			if (pointer >= 0) {
				// The offset is clamped to half the spot and scaled to ±128.
				float range = gap * 0.5f;
				float dx = Math.max(-range, Math.min(range, event.getX(pointer) - stick_x));
				float dy = Math.max(-range, Math.min(range, event.getY(pointer) - stick_y));
				core.setAnalog(EmuCore.ANALOG_LEFT, (int)(dx/gap*256f), (int)(dy/gap*256f));
			}
		}

		if (action == MotionEvent.ACTION_CANCEL || ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) && event.getPointerId(index) == pointer_id)) {
			pointer_id = -1;
			visibility = 0.0f;
			core.resetAnalog(EmuCore.ANALOG_LEFT);
		}
		return true;
	}

	public float getVisibility() {
		return visibility;
	}

	public float getStickX() {
		return stick_x;
	}

	public float getStickY() {
		return stick_y;
	}

	public float getStickXGap() {
		return gap;
	}

	public float getStickYGap() {
		return gap;
	}
}
