package com.dravenex.emupspxl.ui;

import com.dravenex.emulator.EmuCore;

/**
 * Start button singleton: the select button's twin, right of it, holding KEY_START.
 */
public class Switch2 extends Switch1 {

	private static Switch2 _instance;

	public static Switch2 instance() {
		if (_instance == null) {
			_instance = new Switch2();
		}
		return _instance;
	}

	private Switch2() {
		key = EmuCore.KEY_START;
		center_x = 0.58f;
	}
}
