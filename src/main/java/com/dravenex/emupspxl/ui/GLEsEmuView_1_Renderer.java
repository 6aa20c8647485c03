/*
 * Shows emulator frames with OpenGL ES 1.x fixed-function calls. onSurfaceCreated sets the GL
 * state, runs init to get the emulator core and the texture preference, then loadResources loads
 * the touch-control and effect images. onSurfaceChanged stores the size and sets a pixel-unit
 * projection with its origin at the top left. Each onDrawFrame clears the screen and calls draw.
 * draw either advances the core, uploads its screen bitmap into a texture and draws it with
 * effects and controls, or shows the title image; drawOverlay then adds the joypad spot. Control
 * visibility lives on singleton widgets and is rewritten every frame.
 */
package com.dravenex.emupspxl.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import com.dravenex.emulator.EmuCore;
import com.dravenex.emupspxl.R;
import com.dravenex.emupspxl.system.Preferences;
import com.dravenex.emupspxl.util.LogManager;
import com.dravenex.emupspxl.util.Logger;
import com.dravenex.emupspxl.util.Util;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLEsEmuView_1_Renderer implements GLSurfaceView.Renderer {
	private static final Logger logger =  LogManager.getLogger(GLEsEmuView_1_Renderer.class.getName());

	/**
	 * setBlendMode gives additive blending (destination factor GL_ONE) only for
	 * BLEND_MODE_ADDITIVE; any other value falls back to normal alpha blending.
	 */
	public static final int BLEND_MODE_NORMAL = 1;
	public static final int BLEND_MODE_ADDITIVE = 2;

	// Visual properties
	private GL10 gl;
	/**
	 * Surface size in pixels; it is zero until onSurfaceChanged first runs, and draw code reads it
	 * through getWidth and getHeight.
	 */
	private int width;
	private int height;

	// Rendering
	private long lastDrawTime;

	// Management
	private boolean resourcesLoaded;

	// Emu control
	private EmuCore emuControl;

	// Textures
	private Texture[] fxTexture;
	/**
	 * If markerTexture is null, drawOverlay does nothing; if titleTexture is null, drawScreenSaver
	 * does nothing.
	 */
	private Texture markerTexture;
	private Texture titleTexture;
	/**
	 * Emulator screen texture; updateTexture creates it lazily on the first upload, with the
	 * screen size at that moment.
	 */
	private Texture texture;

	private Rect renderRect = new Rect(0, 0, 0, 0);
	private Rect renderSrcRect = new Rect(0, 0, 0, 0);

	/**
	 * When true, updateTexture binds the texture but uploads no pixels.
	 */
	private boolean packedTextures = false;

	/**
	 * Reused upload buffer; it is reallocated only when the screen's byte count changes, so a
	 * steady screen size allocates it once.
	 */
	private ByteBuffer textureUpdateBuffer = null;
	private int textureUpdateBufferSize = 0;

	/**
	 * Recomputed at the start of each draw as width < height; it changes clear colour, screen
	 * placement and the GUI-hiding rule.
	 */
	public boolean is_portrait = false;

	protected Context context;

	public GLEsEmuView_1_Renderer(Context context) {
		this.context = context;
	}

	/**
	 * Each control singleton gets a normal and a pressed image (null where a control has one
	 * image). JoyStick gets extra frames 2 and 3. The fxTexture slots are 0 scanlines, 1 CRT, 2
	 * CRT frame and 3 LCD, which drawScreen picks by effect number.
	 */
	protected void loadResources(GL10 gl) {
		MenuButton.instance().init(this, "menu_0.png", "menu_1.png");
		MenuButton.instance().context = context;
		Switch1.instance().init(this, "button_select0.png", "button_select1.png");
		Switch2.instance().init(this, "button_start0.png", "button_start1.png");
		JoyButtonTriangle.instance().init(this, "button_triangle0.png", "button_triangle.png");
		JoyButtonCross.instance().init(this, "button_cross0.png", "button_cross1.png");
		JoyButtonSquare.instance().init(this, "button_square0.png", "button_square1.png");
		JoyButtonCircle.instance().init(this, "button_circle0.png", "button_circle1.png");
		JoyButtonL.instance().init(this, "button_l0.png", "button_l1.png");
		JoyButtonR.instance().init(this, "button_r0.png", "button_r1.png");
		JoyArrows.instance().init(this, "arrows.png", null);
		JoyArrows.instance().setCollisionFactor(1.4f);
		JoyStick.instance().init(this, "arrow0.png", "arrow1.png");
		JoyStick.instance().addFrame(this, "arrow2.png", 2);
		JoyStick.instance().addFrame(this, "arrow3.png", 3);
		JoyAnalog.instance().init(this, "analog.png", null);
		JoyAnalog.instance().setCollisionFactor(1.8f);
		JoyAnalogStick.instance().init(this, "analog_stick.png", null);
		JoyButtonMouseL.instance().init(this, "button_mouse_l0.png", "button_mouse_l1.png");
		JoyButtonMouseR.instance().init(this, "button_mouse_r0.png", "button_mouse_r1.png");
		JoyButtonRed.instance().init(this, "button_red0.png", "button_red1.png");
		JoyButtonGrey1.instance().init(this, "button_grey0.png", "button_grey1.png");
		JoyButtonGrey2.instance().init(this, "button_grey0.png", "button_grey1.png");

		markerTexture = loadTexture(gl, "spot.png");
		// The title image file name comes from a string resource, not a literal.
		titleTexture = loadTexture(gl, context.getResources().getString(R.string.main_title));

		fxTexture = new Texture[4];
		fxTexture[0] = loadTexture(gl, "fx_scanlines.png");
		fxTexture[1] = loadTexture(gl, "fx_crt.png");
		fxTexture[2] = loadTexture(gl, "fx_crt_frame.png");
		fxTexture[3] = loadTexture(gl, "fx_lcd.png");
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		this.gl = gl;

		// On a second surface creation the old GL context is gone, so resources are reloaded.
		// freeResources does nothing in this class.
		if(resourcesLoaded) {
			resourcesLoaded = false;
			freeResources(gl);
		}

		logger.info("Emu: Renderer v1 surface created");

		gl.glClearColor(0f, 0f, 0f, 1f);

		gl.glShadeModel(GL10.GL_SMOOTH);

		// Set up for flat 2D drawing: depth test, culling and alpha test are off, while texturing
		// and blending are on.
		gl.glDisable(GL10.GL_DITHER);
		gl.glDisable(GL10.GL_CULL_FACE);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glDisable(GL10.GL_ALPHA_TEST);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);

		setBlendMode(gl, BLEND_MODE_NORMAL);

		// init must run before loadResources, because it sets packedTextures and emuControl, which
		// later drawing depends on.
		init();
		loadResources(gl);
		resourcesLoaded = true;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		logger.info("Emu: Renderer v1 surface changed");
		this.width = width;
		this.height = height;

		gl.glViewport(0, 0, width, height);

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Bottom and top are swapped (height, 0), so y grows downward and one unit is one pixel,
		// matching view coordinates.
		gl.glOrthof(0, width, height, 0, -1, 1);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		// resize is an empty hook in this class.
		resize(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		long currentTime = System.currentTimeMillis();
		// The first frame gets a delta of 0 because lastDrawTime starts at 0; after that, 16 ms
		// between frames gives 0.016 s.
		float deltaTime = (lastDrawTime != 0) ? (currentTime - lastDrawTime) : 0;
		lastDrawTime = currentTime;
		deltaTime /= 1000f; // convert ms to s

		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		enableAlphaBlending(gl);
		setBlendMode(gl, BLEND_MODE_NORMAL);

		// Modelview is reset before both draw and drawOverlay, so transforms left by one do not
		// shift the other.
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		draw(gl, deltaTime);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		drawOverlay(gl, deltaTime);
	}

	protected void enableAlphaBlending(GL10 gl) {
		gl.glEnable(GL10.GL_BLEND);
	}

	protected void disableAlphaBlending(GL10 gl) {
		gl.glDisable(GL10.GL_BLEND);
	}

	protected void setBlendMode(GL10 gl, int mode) {
		int sfactor = GL10.GL_SRC_ALPHA;
		int dfactor = (mode == BLEND_MODE_ADDITIVE) ? GL10.GL_ONE : GL10.GL_ONE_MINUS_SRC_ALPHA;
		gl.glBlendFunc(sfactor, dfactor);
	}

	/**
	 * Returns null if the bitmap is missing or no texture id could be made. The bitmap is recycled
	 * once texImage2D has copied it into GL.
	 */
	protected Texture loadTexture(GL10 gl, String name) {
		Bitmap bitmap = Util.getBitmap(context, name);
		if(bitmap == null) {
			logger.error("Emu: Failed to load texture: " + name);
			return null;
		}
		int id = allocTexture(gl);
		if(id == 0) {
			return null;
		}
		gl.glBindTexture(GL10.GL_TEXTURE_2D, id);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
		Texture texture = new Texture(id, bitmap.getWidth(), bitmap.getHeight());
		bitmap.recycle();
		return texture;
	}

	/**
	 * GL never hands out texture name 0, so a 0 result means that generation failed; loadTexture
	 * checks for this. Only slot 0 of the buffer is used.
	 */
	protected int allocTexture(GL10 gl) {
		IntBuffer buffer = IntBuffer.allocate(2);
		gl.glGenTextures(1, buffer);
		return buffer.get(0);
	}

	protected void freeTexture(GL10 gl, int id) {
		IntBuffer buffer = IntBuffer.allocate(2);
		buffer.put(0, id);
		gl.glDeleteTextures(1, buffer);
	}

	protected void freeResources(GL10 gl) {
	}

	protected void init() {
		emuControl = EmuCore.instance();
		packedTextures = Preferences.instance().isTextureCompressionEnabled();
	}

	protected void resize(int width, int height) {
	}

	public GL10 getGL() {
		return gl;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	/**
	 * A frame is emulated only when not paused, and the warp preference passes 1 instead of 0.
	 * drawScreen runs after emulation, so the texture shows the newest frame.
	 */
	protected void draw(GL10 gl, float deltaTime) {
		if (emuControl == null) {
			return;
		}
		is_portrait = getWidth() < getHeight();

		if (!emuControl.isInvalid()) {
			// As in the GL ES 2/3 renderer, a pause stops the emulation but not the sound
			if (!emuControl.isPaused())
				emuControl.emulateFrame(Preferences.instance().isWarpEnabled() ? 1 : 0);
			emuControl.updateSound();
			drawScreen(gl, deltaTime);
		} else {
			drawScreenSaver(gl, deltaTime);
		}
	}

	/**
	 * Caps the title at half the surface width, doubles the scale in portrait, then centres it.
	 * Landscape 1920x1080 with an 800x200 title: cap 960 leaves 800, ratio 1, drawn at (560,440).
	 * Portrait 1080x1920: cap 540, ratio 0.675 doubled to 1.35, giving 1080x270 at (0,825).
	 */
	private void drawScreenSaver(GL10 gl, float deltaTime) {
		if (titleTexture == null) {
			return;
		}
		int w = getWidth();
		int h = getHeight();
		float tw = titleTexture.getWidth();
		float th = titleTexture.getHeight();
		int tw1 = titleTexture.getWidth();
		int wf = (w / 2);
		if (tw1 > wf) {
			tw1 = wf;
		}

		float ratio = (float) tw1 / titleTexture.getWidth();
		if (is_portrait) {
			ratio = 2 * ((float) tw1 / titleTexture.getWidth());
		}
		tw *= ratio;
		th *= ratio;
		float left = (w - tw) / 2;
		float top = (h - th) / 2;
		Quad.draw(gl, titleTexture, left, top, tw, th, Color.WHITE, true);
	}

	private void drawScreen(GL10 gl, float deltaTime) {
		boolean fit = Preferences.instance().isStretchZoomEnabled();
		int fx = Preferences.instance().getVideoFx();
		int w = emuControl.getScreen().getWidth();
		int h = emuControl.getScreen().getHeight();
		// Effects 1 and 4 set the last flag passed to Quad.drawVFlip for the main screen quad.
		boolean parity = (fx == 1) || (fx == 4);

		if (is_portrait) {
			// This clear colour takes effect at the next frame's glClear, since this frame is
			// already cleared.
			gl.glClearColor(0.05f, 0.05f, 0.05f, 0f);
		} else {
			gl.glClearColor(0f, 0f, 0f, 0f);
		}

		// The emulator image is drawn opaque; blending is turned back on only for the effect
		// layers.
		disableAlphaBlending(gl);
		emuControl.setVideoFx(fx);

		if (!emuControl.isInvalid()) {
			updateTexture(gl);
		}

		if (fit) {
			// PAL_diff is the fraction of screen width outside the emulator viewport. Stretching
			// widens the quad by 1/(1-PAL_diff): a 640-wide screen with a 512 viewport gives 0.2,
			// and a 1000-pixel surface gets a quad about 1250 wide.
			float PAL_diff = (float) (emuControl.getScreen().getWidth() - emuControl.getViewportWidth()) / emuControl.getScreen().getWidth();
			int dx = (PAL_diff != 0) ? ((int) ((1f / (1f - PAL_diff)) * getWidth()) - getWidth()) : 0;
			renderRect.set(0, 0, getWidth() + dx, getHeight());
		} else {
			float PAL_diff = (float) (emuControl.getScreen().getWidth() - emuControl.getViewportWidth()) / emuControl.getScreen().getWidth();
			int ny = getHeight();
			// Keeps full height and derives the width from the screen's h/w. Surface 2000x1000,
			// screen 640x480, PAL_diff 0: nx 1500, rect 250..1750. With PAL_diff 0.2: nx 1800, dx
			// 100 plus (360>>1)=180, giving 280.
			int nx = (int) ((float) getWidth() * h / w);
			nx += nx * PAL_diff;
			int dx = (getWidth() - nx) / 2;
			int dy = (getHeight() - ny) / 2;
			dx += (int) (PAL_diff * nx) >> 1;
			renderRect.set(dx, dy, dx + nx, dy + ny);
		}

		if (is_portrait) {
			// Portrait overrides both modes and pins the quad to the top left. A 1080-wide surface
			// with a 640x480 screen and a 640 viewport gives 1080x810.
			float scale = (float) emuControl.getScreen().getWidth() / emuControl.getViewportWidth();
			renderRect.set(0, 0, (int) (getWidth() * scale), (int) ((float) getWidth() * h / w));
		}

		// The source takes the full screen width but only the rows the viewport uses: 480 rows
		// with viewport height 240 gives 240.
		renderSrcRect.set(0, 0, w, (int) (h * (float) emuControl.getViewportHeight() / emuControl.getScreen().getHeight()));

		Quad.drawVFlip(gl, texture, renderRect, renderSrcRect, Color.WHITE, parity);

		// Draw post-processing effects
		enableAlphaBlending(gl);

		// Scanlines
		if (fx == 2) {
			Quad.draw(gl, fxTexture[0], renderRect, renderSrcRect, new Color(1f, 1f, 1f, 0.12f), false);
		}

		if (fx == 3) {
			Quad.draw(gl, fxTexture[0], renderRect, renderSrcRect, new Color(1f, 1f, 1f, 0.26f), false);
		}

		// CRT
		if (fx == 4) {
			// Math.random()/16 lies in [0, 0.0625), so the CRT layer alpha flickers between 0.1
			// and 0.1625 each frame. The scanline layer sits 0.1 above it, and the frame layer is
			// opaque.
			float shade = (float) (Math.random() / 16 + 0.1f);
			Quad.draw(gl, fxTexture[1], renderRect, renderSrcRect, new Color(1f, 1f, 1f, shade), true);
			Quad.draw(gl, fxTexture[0], renderRect, renderSrcRect, new Color(1f, 1f, 1f, shade + 0.1f), false);
			Quad.draw(gl, fxTexture[2], renderRect, renderSrcRect, new Color(1f, 1f, 1f, 1f), true);
		}

		// LCD
		if (fx == 5) {
			Quad.draw(gl, fxTexture[3], renderRect, renderSrcRect, new Color(1f, 1f, 1f, 0.22f), false);
		}

		// Draw touch screen controls
		MenuButton button = MenuButton.instance();
		Switch1 switch1 = Switch1.instance();
		Switch2 switch2 = Switch2.instance();
		JoyButtonTriangle triangle = JoyButtonTriangle.instance();
		JoyButtonCross cross = JoyButtonCross.instance();
		JoyButtonSquare square = JoyButtonSquare.instance();
		JoyButtonCircle circle = JoyButtonCircle.instance();
		JoyButtonL l = JoyButtonL.instance();
		JoyButtonR r = JoyButtonR.instance();
		JoyArrows arrows = JoyArrows.instance();
		JoyStick stick = JoyStick.instance();
		JoyAnalog analog = JoyAnalog.instance();
		JoyAnalogStick stick1 = JoyAnalogStick.instance();
		JoyButtonMouseL mousel = JoyButtonMouseL.instance();
		JoyButtonMouseR mouser = JoyButtonMouseR.instance();
		JoyButtonRed red = JoyButtonRed.instance();
		JoyButtonGrey1 grey1 = JoyButtonGrey1.instance();
		JoyButtonGrey2 grey2 = JoyButtonGrey2.instance();
		// The swap preference reads the controller type from port 2 instead of port 1.
		int port = EmuCore.PORT_1;
		boolean swap = Preferences.instance().isJoystickSwapEnabled();
		if (swap) {
			port = EmuCore.PORT_2;
		}
		int ctrl_type = emuControl.getControllerType(port);
		// Every control is made visible again first, because visibility stays on the singletons.
		// Without this, controls hidden for an earlier controller type would stay hidden. Mouse
		// then leaves only the menu and mouse buttons; guncon leaves the menu, red and grey
		// buttons.
		showGUI(true);
		if (ctrl_type == EmuCore.CONTROLLER_STANDARD) {
			stick1.visible = false;
			analog.visible = false;
			circle.visible = false;
			mouser.visible = false;
			mousel.visible = false;
			grey2.visible = false;
			grey1.visible = false;
			red.visible = false;
		}
		if (ctrl_type == EmuCore.CONTROLLER_DUALSHOCK) {
			mouser.visible = false;
			mousel.visible = false;
			grey2.visible = false;
			grey1.visible = false;
			red.visible = false;
		}
		if (ctrl_type == EmuCore.CONTROLLER_MOUSE) {
			stick1.visible = false;
			analog.visible = false;
			circle.visible = false;
			l.visible = false;
			r.visible = false;
			square.visible = false;
			cross.visible = false;
			triangle.visible = false;
			stick.visible = false;
			arrows.visible = false;
			switch1.visible = false;
			switch2.visible = false;
			grey2.visible = false;
			grey1.visible = false;
			red.visible = false;
		}
		if (ctrl_type == EmuCore.CONTROLLER_GUNCON) {
			stick1.visible = false;
			analog.visible = false;
			circle.visible = false;
			l.visible = false;
			r.visible = false;
			square.visible = false;
			cross.visible = false;
			triangle.visible = false;
			stick.visible = false;
			arrows.visible = false;
			mouser.visible = false;
			mousel.visible = false;
			switch1.visible = false;
			switch2.visible = false;
		}
		// Only in landscape can the core's GUI flag hide every control, including the menu button.
		if( !is_portrait && !EmuCore.instance().isGUIVisible())
			showGUI( false);

		// Draw order sets layering: later controls are drawn over earlier ones.
		button.draw(gl, this);
		switch1.draw(gl, this);
		switch2.draw(gl, this);
		triangle.draw(gl, this);
		cross.draw(gl, this);
		square.draw(gl, this);
		l.draw(gl, this);
		r.draw(gl, this);
		circle.draw(gl, this);
		arrows.draw(gl, this);
		stick.draw(gl, this);
		analog.draw(gl, this);
		stick1.draw(gl, this);
		mousel.draw(gl, this);
		mouser.draw(gl, this);
		red.draw(gl, this);
		grey1.draw(gl, this);
		grey2.draw(gl, this);
		// Blending ends off here; onDrawFrame turns it on again before the next draw.
		disableAlphaBlending(gl);
	}

	protected void drawOverlay(GL10 gl, float deltaTime) {
		if (markerTexture == null) {
			return;
		}

		// Blending is turned on before the visibility check, so it stays on even when nothing is
		// drawn.
		enableAlphaBlending(gl);

		VirtualGamepad gamepad = VirtualGamepad.instance();

		float alpha = gamepad.getVisibility();
		if (alpha == 0.0f) {
			return;
		}

		Color col = new Color(1f, 1f, 1f, alpha);

		float x = gamepad.getStickX();
		float y = gamepad.getStickY();
		float px = gamepad.getStickXGap();
		float py = gamepad.getStickYGap();

		// Draw gamepad active area spot
		boolean show = Preferences.instance().isVirtualJoypadEnabled() && (!Preferences.instance().isPortraitEnabled());
		if (show) {
			// The spot is centred on the stick position, sized by the stick gaps, and faded by the
			// gamepad visibility.
			Quad.draw(gl, markerTexture, x - px / 2, y - py / 2, px, py, col, true);
		}
	}

	/**
	 * renderVP draws the viewport into the screen bitmap. Its pixels are copied into a heap
	 * buffer, then into the reusable buffer. The first upload defines texture storage with
	 * glTexImage2D, and later frames only replace its contents with glTexSubImage2D.
	 */
	private void updateTexture(GL10 gl) {

		//-----------------------------------------------------
		// Render Emu viewport to work bitmap

		emuControl.renderVP(emuControl.getScreen(), emuControl.getScreen().getWidth(), emuControl.getScreen().getHeight());

		//-----------------------------------------------------
		// Grab pixels to buffer

		ByteBuffer pixels = ByteBuffer.allocate(emuControl.getScreen().getRowBytes() * emuControl.getScreen().getHeight());
		emuControl.getScreen().copyPixelsToBuffer(pixels);

		//-----------------------------------------------------

		byte[] buffer = pixels.array();

		if (buffer == null) {
			return;
		}

		//-----------------------------------------------------
		// Upload texture buffer

		if (textureUpdateBuffer == null || textureUpdateBufferSize != buffer.length) {
			textureUpdateBuffer = ByteBuffer.allocate(buffer.length);
			textureUpdateBufferSize = buffer.length;
		}
		textureUpdateBuffer.put(buffer);
		// put leaves the position at the end. Rewinding lets GL read from the start, and lets next
		// frame's put write from 0 instead of overflowing.
		textureUpdateBuffer.position(0);

		boolean recreated = false;
		if (texture == null) {
			texture = new Texture(allocTexture(gl), emuControl.getScreen().getWidth(), emuControl.getScreen().getHeight());
			recreated = true;
		}

		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.getHandle());

		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

		// Alignment 1 makes GL read rows with no padding between them.
		gl.glPixelStorei(GL10.GL_UNPACK_ALIGNMENT, 1);
		gl.glPixelStorei(GL10.GL_PACK_ALIGNMENT, 1);

		// With packed textures nothing is uploaded here, so the texture keeps its last contents.
		if (!packedTextures) {
			if (recreated) {
				gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, texture.getWidth(), texture.getHeight(), 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, textureUpdateBuffer);
			} else {
				gl.glTexSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, texture.getWidth(), texture.getHeight(), GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, textureUpdateBuffer);
			}
		}

		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
	}

	/**
	 * Sets every control's visibility to the same value, including the menu button.
	 */
	private void showGUI( boolean show)
	{
		MenuButton button = MenuButton.instance();
		Switch1 switch1 = Switch1.instance();
		Switch2 switch2 = Switch2.instance();
		JoyButtonTriangle triangle = JoyButtonTriangle.instance();
		JoyButtonCross cross = JoyButtonCross.instance();
		JoyButtonSquare square = JoyButtonSquare.instance();
		JoyButtonCircle circle = JoyButtonCircle.instance();
		JoyButtonL l = JoyButtonL.instance();
		JoyButtonR r = JoyButtonR.instance();
		JoyArrows arrows = JoyArrows.instance();
		JoyStick stick = JoyStick.instance();
		JoyAnalog analog = JoyAnalog.instance();
		JoyAnalogStick stick1 = JoyAnalogStick.instance();
		JoyButtonMouseL mousel = JoyButtonMouseL.instance();
		JoyButtonMouseR mouser = JoyButtonMouseR.instance();
		JoyButtonRed red = JoyButtonRed.instance();
		JoyButtonGrey1 grey1 = JoyButtonGrey1.instance();
		JoyButtonGrey2 grey2 = JoyButtonGrey2.instance();

		circle.visible = r.visible = l.visible = square.visible = cross.visible = triangle.visible = stick.visible = arrows.visible = stick1.visible = analog.visible = show;
		switch1.visible = switch2.visible = show;
		mouser.visible = mousel.visible = show;
		grey1.visible = grey2.visible = red.visible = show;
		button.visible = show;
	}
}
