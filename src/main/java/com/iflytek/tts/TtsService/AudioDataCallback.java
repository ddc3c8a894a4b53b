/*
 * Declares a package-private callback interface whose single method takes an int position.
 */
package com.iflytek.tts.TtsService;

interface AudioDataCallback
{

	void AudioDataCurrentPosition(int position);
}
