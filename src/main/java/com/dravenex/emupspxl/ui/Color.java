package com.dravenex.emupspxl.ui;

/**
 * RGBA colour with components from 0 to 1, used to tint and fade quads.
 */
public class Color {

	public static final Color WHITE = new Color(1f, 1f, 1f, 1f);

	public float r, g, b, a;

	public Color(float r, float g, float b, float a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}
}
