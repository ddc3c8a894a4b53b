/*
 * Wraps the iflytek native TTS engine as a singleton that speaks text on one background thread.
 * SetTTSPath must be called before the first Start, because the thread creates the engine from
 * ttsPath when it first runs. Start hands the current content to the thread, starts the thread
 * once, and marks the state as playing. The thread polls every 100 ms and speaks each handed-over
 * text once. Stop halts native speech only while the state is marked as playing.
 */
package com.example.android.mbook;

import com.iflytek.tts.TtsService.Tts;

public  class TTSEngine 
{
	private static final TTSEngine sInstance=new TTSEngine();
    private String ttsContent=null;//需要播放的内容
	private int isTtsState=0;//为文字转语音接口，存储当前状态 1标识在播放 0标识停止播放
	private int blockSize;//每次最大播放的字节数
	private String ttsPath=null;	//tts配置文件路径
	/**
	 * Parameter ids passed to JniSetParam and JniGetParam to select the voice role and the speed.
	 */
	final int TTSRole=1280;//角色发音人
	final int TTSSpeed=1282;//语速
    //播放语音线程是否尚未启动
	private boolean isNotStarted=true;
	public static TTSEngine getInstance()
	{
		return sInstance;
	}
	public void SetContent(String content)
	{
		ttsContent=content;
	}
	public void SetTTSPath(String path)
	{
		ttsPath=path;
	}
	public void Stop()
	{
		if(isTtsState==1)
		{
			Tts.JniStop();
			isTtsState=0;
		}
	}
	public void Start()
	{
		ttsThread.Play(ttsContent);
		if(isNotStarted)
		{
			// A Thread can be started only once, so later calls only hand over new text through
			// Play.
			ttsThread.start();			
			isNotStarted=false;
		}
		isTtsState=1;
	}
	//设置角色
	public void SetRole(int role)
	{
		Tts.JniSetParam(TTSRole, role);
	}
	public int GetRole()
	{
		return Tts.JniGetParam(TTSRole);
	}
	public void SetSpeed(int speed)
	{
		Tts.JniSetParam(TTSSpeed, speed);
	}
	public int GetSpeed()
	{
		return Tts.JniGetParam(TTSSpeed);
	}
	
	private TTSEngine()
	{
		ttsThread=new TtsThread();		
	}   
	TtsThread ttsThread;
    //文字转语音接口
	class TtsThread extends Thread//声明内部线程对象
	{
		public int currentPosition=0;
		private String ttsContent;		
		/**
		 * Volatile because Play writes it from the caller's thread while run reads it without a
		 * lock; true means no text is waiting to be spoken.
		 */
		volatile boolean isNotPlay=true;		
		//如果没有初始化,只在第一次ttsThread开启时有效)
        boolean notInitialized=true;	
        //返回true表示当前没有可播放的文本
        public boolean IsNotPlay()
        {
        	return isNotPlay;
        }
		public synchronized void Play(String content)
		{
			isNotPlay=false;					
			ttsContent=content;
		}
		public void run()
		{
			if(notInitialized)
			{
				Tts.JniCreate(ttsPath);
				Tts.JniSetParam(1, 1);	 
				Tts. JniGetParam(1);
				notInitialized=false;
			}
			for(;;)
			{				
				if(isNotPlay)
				{					
					try {
						sleep(100);
						continue;
					} catch (InterruptedException e) {						
					}
				}
				// The text is taken and the flag cleared together, so text that Play queues while
				// this one is spoken is not lost.
				String content;
				synchronized(this)
				{
					content=ttsContent;
					isNotPlay=true;
				}
				Tts.JniSpeak(content);
			}
		}
	}
}
