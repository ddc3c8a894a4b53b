package com.example.android.mbook;

/**
 * <P>
 * 接受TTS 当前播放的内容，进行当前内容的替换
 * </P>
 *
 */
interface TTsCallback {
	/**
	 * Receives the position currently being spoken, so the caller can replace the shown content.
	 */
	void TTsCurrentPosition(int Position);
}
