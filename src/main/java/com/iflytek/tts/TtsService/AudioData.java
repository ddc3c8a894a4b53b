/*
 * Keeps the latest spoken position in a static field that other code polls; each callback
 * overwrites the value before it.
 */
package com.iflytek.tts.TtsService;

/**
 * Receives the position that the engine is speaking, counted in characters of the text handed to
 * it; the reader's handler follows it.
 */
public class AudioData implements AudioDataCallback
{
	public static int mCurrentPosition=0;

	public void AudioDataCurrentPosition(int position)
	{
		mCurrentPosition=position;
	}
}
