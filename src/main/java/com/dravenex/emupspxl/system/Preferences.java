/*
 * Holds the emulator's user settings in memory, stores them in Android SharedPreferences, and
 * passes many of them to the running EmuCore. Each setter stores its field, calls save(), and for
 * some settings hands the value to EmuCore.instance() when that is non-null. init() must run
 * first, because it supplies the Context that load() and save() need, and it resets every value to
 * a default. load() then replaces the defaults with stored values. Both methods raise the
 * initializing flag so that the setter calls inside them do not write back to storage.
 */
package com.dravenex.emupspxl.system;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravenex.emulator.EmuCore;
import com.dravenex.emupspxl.util.LogManager;
import com.dravenex.emupspxl.util.Logger;

public class Preferences
{
	private static final Logger logger=LogManager.getLogger(Preferences.class.getName());

	/**
	 * load() and save() both use this file name, so changing it means values saved under the old
	 * name are no longer read.
	 */
	public static final String PREFS_NAME="EmuPSPXLPrefs";
	public static final int DEFAULT_VOLUME_PERCENT=50;
	public static final int DEFAULT_MOUSE_SENSITIVITY=4;

	/**
	 * Stays null until init(). Until then load() and save() return early, so settings exist only
	 * in memory.
	 */
	private Context context;
	/**
	 * True only inside init() and load(), where save() returns at once. Without it, the first
	 * setter in load() would write the whole set, with "gamma" still holding its default, before
	 * "gamma" was read back.
	 */
	private boolean initializing;
	private boolean warpEnabled;
	private boolean swapJoysticks;
	private boolean vibrationEnabled;
	private int mouseSensitivity;
	private boolean virtualJoypad;
	private boolean zapperEnabled;
	private boolean antialiasingEnabled;
	private boolean gammaCorrectionEnabled;
	private boolean textureCompressionEnabled;
	private int audioVolume;
	private boolean reverbEnabled;
	private boolean hiAudioEnabled;
	private boolean alwaysDecompressArchivesEnabled;
	private boolean zipScanEnabled;
	private boolean deepScanEnabled;
	private boolean stretchZoomEnabled;
	private boolean portraitEnabled;

	private int controller1Type;
	private int controller2Type;
	private int controller1Pak;
	private int videoFx;

	/**
	 * Set by the constructor, so instance() returns whichever Preferences object was constructed
	 * last.
	 */
	private static Preferences globalInstance;

	public Preferences()
	{
		globalInstance=this;
	}

	/**
	 * Each setter still forwards its default to EmuCore if a core already exists. Only stretch
	 * zoom and zip scan default to true; volume defaults to 50 and mouse sensitivity to 4.
	 */
	public void init(Context context)
	{
		this.context=context;
		initializing=true;
		setWarpEnabled(false);
		setJoystickSwapEnabled(false);
		setVibrationEnabled(false);
		setMouseSensitivity(DEFAULT_MOUSE_SENSITIVITY);
		setVirtualJoypadEnabled(false);
		setZapperEnabled(false);
		setAntialiasingEnabled(false);
		setStretchZoomEnabled(true);
		setPortraitEnabled(false);
		setAudioVolumePercent(DEFAULT_VOLUME_PERCENT);
		setReverbEnabled(false);
		setHiAudioEnabled(false);
		setAlwaysDecompressArchivesEnabled(false);
		setZipScanEnabled(true);
		setDeepScanEnabled(false);
		setGammaCorrectionEnabled(false);
		setTextureCompressionEnabled(false);

		setController1Type(EmuCore.CONTROLLER_STANDARD);
		setController2Type(EmuCore.CONTROLLER_STANDARD);
		setController1Pak(EmuCore.PAK_RUMBLE);
		setVideoFx(0);
		initializing=false;
	}

	/**
	 * Each read falls back to the current in-memory value, so a key missing from the file keeps
	 * its init() default. For example, with no "volume" entry the volume stays at 50. Returns
	 * without reading if init() has not supplied a Context.
	 */
	public void load()
	{
		if (this.context==null)
			return;

		// The same file name is used in save().
		SharedPreferences sp=context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
		if (sp==null)
			return;

		// Save is suppressed during the bulk read. Loading writes nothing back, but the setters
		// still push each value to the core.
		initializing=true;

		setAntialiasingEnabled(sp.getBoolean("antialiasing",isAntialiasingEnabled()));
		setGammaCorrectionEnabled(sp.getBoolean("gamma",isGammaCorrectionEnabled()));
		setStretchZoomEnabled(sp.getBoolean("stretchzoom",isStretchZoomEnabled()));
		setPortraitEnabled(sp.getBoolean("portrait",isPortraitEnabled()));
		setWarpEnabled(sp.getBoolean("warp",isWarpEnabled()));
		setJoystickSwapEnabled(sp.getBoolean("joystickswap",isJoystickSwapEnabled()));
		setVibrationEnabled(sp.getBoolean("vibration",isVibrationEnabled()));
		setMouseSensitivity(sp.getInt("mouse_sensitivity",getMouseSensitivity()));
		setVirtualJoypadEnabled(sp.getBoolean("joypadtype",isVirtualJoypadEnabled()));
		setZapperEnabled(sp.getBoolean("zapper",isZapperEnabled()));
		setReverbEnabled(sp.getBoolean("reverb",isReverbEnabled()));
		setHiAudioEnabled(sp.getBoolean("hiaudio",isHiAudioEnabled()));
		setAlwaysDecompressArchivesEnabled(sp.getBoolean("alwaysdecompress",isAlwaysDecompressArchivesEnabled()));
		setZipScanEnabled(sp.getBoolean("zipscan",isZipScanEnabled()));
		setDeepScanEnabled(sp.getBoolean("deepscan",isDeepScanEnabled()));
		setTextureCompressionEnabled(sp.getBoolean("texturecompression",isTextureCompressionEnabled()));
		setAudioVolumePercent(sp.getInt("volume",getAudioVolumePercent()));

		setController1Type(sp.getInt("controller1type",getController1Type()));
		setController2Type(sp.getInt("controller2type",getController2Type()));
		setController1Pak(sp.getInt("controller1pak",getController1Pak()));
		setVideoFx(sp.getInt("videoFx",getVideoFx()));

		logger.info("EMU: loaded prefs");

		// Setters called from here on persist again.
		initializing=false;
	}

	/**
	 * Writes every setting on each call, not only the one that changed. commit() is synchronous,
	 * so every setter call does a full write on the calling thread. The key strings must match the
	 * ones used in load() exactly.
	 */
	private void save()
	{
		if (initializing)
			return;

		if (this.context==null)
			return;

		SharedPreferences sp=context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
		if (sp==null)
			return;

		SharedPreferences.Editor editor=sp.edit();
		editor.putBoolean("antialiasing",isAntialiasingEnabled());
		editor.putBoolean("gamma",isGammaCorrectionEnabled());
		editor.putBoolean("stretchzoom",isStretchZoomEnabled());
		editor.putBoolean("portrait",isPortraitEnabled());
		editor.putBoolean("warp",isWarpEnabled());
		editor.putBoolean("joystickswap",isJoystickSwapEnabled());
		editor.putBoolean("vibration",isVibrationEnabled());
		editor.putInt("mouse_sensitivity",getMouseSensitivity());
		editor.putBoolean("joypadtype",isVirtualJoypadEnabled());
		editor.putBoolean("zapper",isZapperEnabled());
		editor.putBoolean("reverb",isReverbEnabled());
		editor.putBoolean("hiaudio",isHiAudioEnabled());
		editor.putBoolean("alwaysdecompress",isAlwaysDecompressArchivesEnabled());
		editor.putBoolean("zipscan",isZipScanEnabled());
		editor.putBoolean("deepscan",isDeepScanEnabled());
		editor.putBoolean("texturecompression",isTextureCompressionEnabled());
		editor.putInt("volume",getAudioVolumePercent());

		editor.putInt("controller1type",getController1Type());
		editor.putInt("controller2type",getController2Type());
		editor.putInt("controller1pak",getController1Pak());
		editor.putInt("videoFx",getVideoFx());

		editor.commit();

		// Only volume and sensitivity are logged, not the full set.
		logger.info("Saved audio volume "+audioVolume+"%");
		logger.info("Saved mouse sensitivity "+mouseSensitivity);
	}

	public void setAntialiasingEnabled(boolean antialiasingEnabled)
	{
		this.antialiasingEnabled=antialiasingEnabled;
		save();
	}

	public void setWarpEnabled(boolean warpEnabled)
	{
		this.warpEnabled=warpEnabled;
		save();

		EmuCore.instance();
	}

	/**
	 * Stored as swapJoysticks and applied to the core immediately when one exists.
	 */
	public void setJoystickSwapEnabled(boolean swapJoysticks)
	{
		this.swapJoysticks=swapJoysticks;
		save();

		EmuCore emu=EmuCore.instance();
		if (emu!=null)
			emu.setJoystickSwap(swapJoysticks);
	}

	public void setVibrationEnabled(boolean vibrationEnabled)
	{
		this.vibrationEnabled=vibrationEnabled;
		save();
	}

	/**
	 * The value is stored and forwarded as given, with no range applied here.
	 */
	public void setMouseSensitivity(int sens)
	{
		logger.info("setMouseSensitivity: "+sens);

		this.mouseSensitivity=sens;
		save();

		EmuCore emu=EmuCore.instance();
		if (emu!=null)
			emu.setMouseSensitivity(sens);
	}

	public void setVirtualJoypadEnabled(boolean virtualJoypad)
	{
		this.virtualJoypad=virtualJoypad;
		save();

		EmuCore.instance();
	}

	/**
	 * Besides setting the core's zapper flag, this replugs port argument 1 when the core is not
	 * invalid. It plugs in a zapper when enabled and a joypad when disabled, so the change takes
	 * effect without a restart.
	 */
	public void setZapperEnabled(boolean zapperEnabled)
	{
		this.zapperEnabled=zapperEnabled;
		save();

		EmuCore emu=EmuCore.instance();
		if (emu!=null)
		{
			emu.setZapper(zapperEnabled);

			if (!emu.isInvalid())
			{
				if (zapperEnabled)
					emu.plugZapper(1);
				else
					emu.plugJoypad(1);
			}
		}
	}

	public void setReverbEnabled(boolean reverbEnabled)
	{
		this.reverbEnabled=reverbEnabled;
		save();

		EmuCore emu=EmuCore.instance();
		if (emu!=null)
		{
			emu.setReverb(reverbEnabled);
		}
	}

	/**
	 * Forwarded to the core as its high-quality audio setting.
	 */
	public void setHiAudioEnabled(boolean enabled)
	{
		this.hiAudioEnabled=enabled;
		save();

		EmuCore emu=EmuCore.instance();
		if (emu!=null)
			emu.setHiQualityAudio(enabled);
	}

	public void setGammaCorrectionEnabled(boolean gammaCorrectionEnabled)
	{
		this.gammaCorrectionEnabled=gammaCorrectionEnabled;
		save();
	}

	public void setTextureCompressionEnabled(boolean enabled)
	{
		this.textureCompressionEnabled=enabled;
		save();
	}

	/**
	 * The percentage is stored and passed to EmuCore.setVolume unchanged.
	 */
	public void setAudioVolumePercent(int percent)
	{
		logger.info("setAudioVolumePercent: "+percent);

		this.audioVolume=percent;
		save();

		EmuCore emu=EmuCore.instance();
		if (emu!=null)
			emu.setVolume(percent);
	}

	public void setAlwaysDecompressArchivesEnabled(boolean enabled)
	{
		this.alwaysDecompressArchivesEnabled=enabled;
		save();
	}

	public void setZipScanEnabled(boolean enabled)
	{
		this.zipScanEnabled=enabled;
		save();
	}

	public void setDeepScanEnabled(boolean enabled)
	{
		this.deepScanEnabled=enabled;
		save();
	}

	public void setStretchZoomEnabled(boolean enabled)
	{
		this.stretchZoomEnabled=enabled;
		save();
	}

	public void setPortraitEnabled(boolean enabled)
	{
		this.portraitEnabled=enabled;
		save();
	}

	/**
	 * Applied through changeController on EmuCore.PORT_1. setController2Type does the same for
	 * PORT_2.
	 */
	public void setController1Type(int type)
	{
		this.controller1Type=type;
		save();

		EmuCore emu=EmuCore.instance();
		if (emu!=null)
			emu.changeController(EmuCore.PORT_1,type);
	}

	public void setController2Type(int type)
	{
		this.controller2Type=type;
		save();

		EmuCore emu=EmuCore.instance();
		if (emu!=null)
			emu.changeController(EmuCore.PORT_2,type);
	}

	/**
	 * A pak setting exists only for port 1, and it goes to the core through setPak.
	 */
	public void setController1Pak(int type)
	{
		this.controller1Pak=type;
		save();

		EmuCore emu=EmuCore.instance();
		if (emu!=null)
			emu.setPak(EmuCore.PORT_1,type);
	}

	/**
	 * Only stored and persisted, with nothing sent to the core.
	 */
	public void setVideoFx(int type)
	{
		this.videoFx=type;
		save();
	}

	/**
	 * Returns null until a Preferences has been constructed. It does not call init(), so the
	 * returned object may have no Context yet.
	 */
	public static Preferences instance()
	{
		return globalInstance;
	}

	public int getAudioVolumePercent()
	{
		return audioVolume;
	}

	public int getController1Pak()
	{
		return controller1Pak;
	}

	public int getController1Type()
	{
		return controller1Type;
	}

	public int getController2Type()
	{
		return controller2Type;
	}

	public int getMouseSensitivity()
	{
		return mouseSensitivity;
	}

	public int getVideoFx()
	{
		return videoFx;
	}

	public boolean isAlwaysDecompressArchivesEnabled()
	{
		return alwaysDecompressArchivesEnabled;
	}

	public boolean isAntialiasingEnabled()
	{
		return antialiasingEnabled;
	}

	public boolean isDeepScanEnabled()
	{
		return deepScanEnabled;
	}

	public boolean isGammaCorrectionEnabled()
	{
		return gammaCorrectionEnabled;
	}

	public boolean isHiAudioEnabled()
	{
		return hiAudioEnabled;
	}

	/**
	 * Reads the swapJoysticks field, which is stored under the key "joystickswap".
	 */
	public boolean isJoystickSwapEnabled()
	{
		return swapJoysticks;
	}

	public boolean isPortraitEnabled()
	{
		return portraitEnabled;
	}

	public boolean isReverbEnabled()
	{
		return reverbEnabled;
	}

	public boolean isStretchZoomEnabled()
	{
		return stretchZoomEnabled;
	}

	public boolean isTextureCompressionEnabled()
	{
		return textureCompressionEnabled;
	}

	public boolean isVibrationEnabled()
	{
		return vibrationEnabled;
	}

	/**
	 * Stored under the key "joypadtype" in save() and load().
	 */
	public boolean isVirtualJoypadEnabled()
	{
		return virtualJoypad;
	}

	public boolean isWarpEnabled()
	{
		return warpEnabled;
	}

	public boolean isZapperEnabled()
	{
		return zapperEnabled;
	}

	public boolean isZipScanEnabled()
	{
		return zipScanEnabled;
	}

}
