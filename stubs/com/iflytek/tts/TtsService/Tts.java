package com.iflytek.tts.TtsService;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Java face of the native text-to-speech engine, whose JNI library can't be had
 * here. It makes no sound: JniSpeak walks the text from its first character to its last at the pace
 * that the speed parameter sets, and reports each position to AudioData.
 */
public class Tts
{
	private static final int SPEED=1282;
	private static final Map<Integer,Integer> params=new HashMap<Integer,Integer>();
	private static final AudioDataCallback callback=new AudioData();
	private static volatile boolean stopped;

	public static int JniCreate(String resourcePath)
	{
		return 0;
	}

	public static synchronized int JniSetParam(int id,int value)
	{
		params.put(id,value);
		return 0;
	}

	public static synchronized int JniGetParam(int id)
	{
		Integer value=params.get(id);
		return value==null?0:value;
	}

	//阻塞直到读完或JniStop; 语速-32768到32767对应每字约180到20毫秒
	public static int JniSpeak(String text)
	{
		stopped=false;
		long pause=100-JniGetParam(SPEED)/410;
		for(int i=0;i<text.length()&&!stopped;i++)
		{
			callback.AudioDataCurrentPosition(i);
			try {
				Thread.sleep(pause);
			} catch (InterruptedException e) {
				return -1;
			}
		}
		return 0;
	}

	public static void JniStop()
	{
		stopped=true;
	}
}
