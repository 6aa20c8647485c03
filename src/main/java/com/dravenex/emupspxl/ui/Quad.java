/*
 * Draws one textured rectangle per call with GL ES 1 fixed-function arrays: the public overloads
 * turn a whole texture or a texel rectangle into texture coordinates, and the private draw binds
 * the texture, sets filtering and tint, fills the two shared buffers and draws a four-vertex
 * triangle strip. The texture is unbound after each quad.
 */
package com.dravenex.emupspxl.ui;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws a textured quad with GL ES 1, in surface pixels with the origin at top left.
 */
public class Quad {

	// Filled anew for each quad, so a frame allocates no buffers; all drawing is on the GL thread
	private static final FloatBuffer vertices = newBuffer();
	private static final FloatBuffer coords = newBuffer();

	/**
	 * A null texture draws nothing; otherwise the whole texture, 0 to 1 on both axes, is stretched
	 * over the rectangle.
	 */
	public static void draw(GL10 gl, Texture texture, float x, float y, float w, float h, Color color, boolean smooth) {
		if (texture == null) {
			return;
		}
		draw(gl, texture, x, y, w, h, 0f, 0f, 1f, 1f, color, smooth);
	}

	/**
	 * srcRect is in texels; past the texture's size the picture repeats.
	 */
	public static void draw(GL10 gl, Texture texture, Rect dstRect, Rect srcRect, Color color, boolean smooth) {
		if (texture == null) {
			return;
		}
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.getHandle());
		// Repeat wrapping is a setting of the bound texture, so it stays on that texture for later
		// draws too.
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
		float tw = texture.getWidth();
		float th = texture.getHeight();
		// Texels become 0 to 1 coordinates; with a 256 by 128 texture, srcRect 0,0,64,32 gives u 0
		// to 0.25 and v 0 to 0.25.
		draw(gl, texture, dstRect.left, dstRect.top, dstRect.width(), dstRect.height(),
				srcRect.left / tw, srcRect.top / th, srcRect.right / tw, srcRect.bottom / th, color, smooth);
	}

	/**
	 * As draw, with the picture flipped upside down.
	 */
	public static void drawVFlip(GL10 gl, Texture texture, Rect dstRect, Rect srcRect, Color color, boolean smooth) {
		if (texture == null) {
			return;
		}
		float tw = texture.getWidth();
		float th = texture.getHeight();
		draw(gl, texture, dstRect.left, dstRect.top, dstRect.width(), dstRect.height(),
				srcRect.left / tw, srcRect.bottom / th, srcRect.right / tw, srcRect.top / th, color, smooth);
	}

	private static void draw(GL10 gl, Texture texture, float x, float y, float w, float h, float u0, float v0, float u1, float v1, Color color, boolean smooth) {
		int filter = smooth ? GL10.GL_LINEAR : GL10.GL_NEAREST;

		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.getHandle());
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, filter);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, filter);
		gl.glColor4f(color.r, color.g, color.b, color.a);

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		// Vertices run top-left, top-right, bottom-left, bottom-right, the order a triangle strip
		// needs to cover the rectangle with two triangles.
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, fill(vertices, x, y, x + w, y, x, y + h, x + w, y + h));
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, fill(coords, u0, v0, u1, v0, u0, v1, u1, v1));
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);

		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
	}

	private static FloatBuffer newBuffer() {
		// Eight floats of four bytes each, direct and in native order as GL pointer arrays
		// require.
		return ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	private static FloatBuffer fill(FloatBuffer buffer, float... values) {
		buffer.clear();
		buffer.put(values);
		// Rewinds after the put so GL reads from the first value.
		buffer.position(0);
		return buffer;
	}
}
