/*
 * Holds per-instance client settings: stored server and local times, the app cache directory,
 * red-packet and sound toggles, and recording time limits that come from fixed defaults. Every
 * value is read and written through plain accessors, with no checks or derived state.
 */
package com.solrenor.lib.data;

public class FIMConfig {

	private long server_time = 0;
	/**
	 * 本地时间
	 */
	private long localTime = 0;
	/**
	 * There is no setter, so getAudioRecordMaxTime keeps returning DEFAULT_AUDIO_RECORD_MAX_TIME,
	 * which is 60.
	 */
	private int audioRecordMaxTime = DEFAULT_AUDIO_RECORD_MAX_TIME;// 录音最长时间
	/**
	 * Starts as an empty string rather than null, so reads before setAppCacheDir is called get "".
	 */
	private String appCacheDir = "";
	// 是否展示红包
	private boolean showRedPack = true;
	public static final int DEFAULT_VIDEO_RECORD_MAX_TIME = 15;
	public static final int DEFAULT_AUDIO_RECORD_MAX_TIME = 60;
	/**
	 * Static, so every FIMConfig shares one value. This class never assigns it, so it keeps its
	 * default of false.
	 */
	private static boolean isSupportAVCall;
	private boolean isPlaySound;

	public boolean isPlaySound() {
		return isPlaySound;
	}

	public void setPlaySound(boolean isPlaySound) {
		this.isPlaySound = isPlaySound;
	}

	public FIMConfig() {

	}

	public long getLocalTime() {
		return localTime;
	}

	public void setLocalTime(long localTime) {
		this.localTime = localTime;
	}

	public long getServer_time() {
		return server_time;
	}

	public void setServer_time(long server_time) {
		this.server_time = server_time;
	}

	public int getAudioRecordMaxTime() {
		return audioRecordMaxTime;
	}


	public String getAppCacheDir() {
		return appCacheDir;
	}

	public void setAppCacheDir(String appCacheDir) {
		this.appCacheDir = appCacheDir;
	}

	public boolean isSupportAVCall() {
		return isSupportAVCall;
	}

	public boolean isShowRedPack() {
		return showRedPack;
	}

	public void setShowRedPack(boolean showRedPack) {
		this.showRedPack = showRedPack;
	}

	/**
	 * Returns the 15-second constant directly, because video has no per-instance field.
	 */
	public int getVideoRecordMaxTime() {
		return DEFAULT_VIDEO_RECORD_MAX_TIME;
	}

	public void setTestEnv(boolean isTestEnv) {
	}

	public void setShowRead(boolean show) {
	}
}
