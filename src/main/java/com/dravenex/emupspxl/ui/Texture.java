package com.dravenex.emupspxl.ui;

/**
 * A GL texture name with the size of its picture.
 */
public class Texture {

	private int handle;
	private int width;
	private int height;

	public Texture(int handle, int width, int height) {
		this.handle = handle;
		this.width = width;
		this.height = height;
	}

	public int getHandle() {
		return handle;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}
}
