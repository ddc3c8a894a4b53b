/*
 * Displays a text supplied by textBrige in a BookView inside a ScrollView, and lets the reader
 * page by tapping, start auto-scroll, or have ttsEngine read the text aloud while the view
 * follows. The text comes from the launching intent in onCreate and from GlobalData on each
 * resume, and the reading place goes to MBookDbAdapter on pause. currentState holds the mode (0
 * idle, 1 auto-scroll, 2 speech), and threadtype picks what each timer tick does. A TimerLoop
 * thread only posts empty messages to the message Handler, so the scrolling runs on the thread
 * that created that Handler. Reaching either end of the scroll view swaps in the previous or next
 * part from textBrige.
 */
package com.example.android.mbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import com.iflytek.tts.TtsService.AudioData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class mbook extends Activity implements View.OnTouchListener,
		GestureDetector.OnGestureListener {
	private int ori = 0;
	private float pressdown = 0;
	/**
	 * Character offset into curContent where the current auto-scroll or speech run began.
	 * Auto-scroll moves it forward, while speech mode keeps it as the base that the engine's
	 * spoken position is added to.
	 */
	private int curPosition = 0;
	/**
	 * Read by onPrepareOptionsMenu to label items 3 and 4, and by onOptionsItemSelected to decide
	 * whether a tap starts or stops a mode.
	 */
	private int currentState = 0;
	private ScrollView scroll;
	private BookView showMyText;

	/**
	 * Pixel height of one text line, taken after each load. doScroll multiplies it by a line
	 * index, so it assumes every line has this height.
	 */
	private int LineHeight = 0;
	private String fileName = null;
	private String filePath = null;
	private String curContent;
	private Thread loop = null;
	private TimerLoop timerLoop = null;
	/**
	 * Full display height in pixels, read in onCreate; onSingleTapUp splits taps at half of it.
	 */
	private int screenHeight = 0;

	GestureDetector mGestureDetector = null;
    /**
     * Built in a field initializer, so it is bound to the looper of the thread that constructs the
     * activity, and handleMessage runs there rather than on the TimerLoop thread.
     */
    private Handler message = new Handler()
    {
       
   	   public void handleMessage(Message msg)
   	   {
   		   int offset;
   		   if(threadtype == 0)
   		   {
 	    	      // Auto-scroll advances 30 characters per tick. With TimerLoop's 1500 ms sleep, a
 	    	      // start at 120 becomes 150, then 180, about 20 characters a second.
 	    	      curPosition += 30;
 	    	      offset = curPosition;
   		   }
   		   else
    	  {
   			   // speech mode: scroll to the spoken position without moving the base offset
   			   offset = curPosition + AudioData.mCurrentPosition;
   		   }
   		   // doScroll turns the character offset into a line index, so the view moves in whole
   		   // lines.
   		   doScroll(offset);
   	   }  
    };
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Touches on the text go through onTouch to this detector, which calls back the On*
		// methods below; only onSingleTapUp acts on them.
		mGestureDetector = new GestureDetector(this);
		showMyText = (BookView) findViewById(R.id.TextView_showTxt);
		showMyText.setOnTouchListener(this);
		showMyText.setLongClickable(true);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
		// InitialText writes into showMyText, so it must run after the lookup above.
		InitialText();
	}

	@Override
	public void onPause() {

		// Nothing is saved until a text with a known path has been loaded. The row holds the file
		// name, textBrige's part position, the end offset of the first visible line, the raw
		// scroll Y and the path.
		if (filePath != null) {
			MBookDbAdapter dbAdapter = new MBookDbAdapter(this);
			dbAdapter.InsertItem(fileName, textBrige.GetCurrentPosition(),
					GetCurrentOffset(), CurrentScrollY(), filePath);
		}
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Speech is halted whenever the screen stops being visible, but currentState and the timer
		// are left as they are.
		ttsEngine.Stop();
	}

	@Override
	public void onDestroy() {
		// The timer thread would go on sending ticks to this screen after it is gone.
		if (timerLoop != null)
			timerLoop.Stop();
		super.onDestroy();
	}

	void CopyFileToSDCard() {
		boolean isRealDevice = true;
		if (isRealDevice) {
			// The engine path is set on every call, before the existence check, so it is set even
			// when no copy is needed.
			ttsEngine.SetTTSPath("/sdcard/MBook/Resource.irf");
			File newSoundFile = new File("/sdcard/MBook/Resource.irf");
			if (!newSoundFile.exists()) {

				File soundFilePath = new File("/sdcard/MBook");

				// Copied in 1024-byte chunks; read returns -1 at the end of each raw resource.
				byte[] readData = new byte[1024];
				FileOutputStream fos = null;
				try {
					if (!soundFilePath.exists()) {
						// mkdir creates only the last directory, so /sdcard itself must already
						// exist.
						soundFilePath.mkdir();
					}

					newSoundFile.createNewFile();

					// the TTS resource is stored in five raw parts, joined into one file
					InputStream inputStream = this.getResources()
							.openRawResource(R.raw.tts1);
					fos = new FileOutputStream(newSoundFile);
					int i = inputStream.read(readData);
					while (i != -1) {
						fos.write(readData, 0, i);
						i = inputStream.read(readData);
					}
					inputStream.close();
					// Each part is appended through the same stream, so the order tts1 to tts5
					// fixes the byte layout of the joined file.
					inputStream = this.getResources().openRawResource(R.raw.tts2);
					i = inputStream.read(readData);
					while (i != -1) {
						fos.write(readData, 0, i);
						i = inputStream.read(readData);
					}
					inputStream.close();
					inputStream = this.getResources().openRawResource(R.raw.tts3);
					i = inputStream.read(readData);
					while (i != -1) {
						fos.write(readData, 0, i);
						i = inputStream.read(readData);
					}
					inputStream.close();
					inputStream = this.getResources().openRawResource(R.raw.tts4);
					i = inputStream.read(readData);
					while (i != -1) {
						fos.write(readData, 0, i);
						i = inputStream.read(readData);
					}
					inputStream.close();
					inputStream = this.getResources().openRawResource(R.raw.tts5);
					i = inputStream.read(readData);
					while (i != -1) {
						fos.write(readData, 0, i);
						i = inputStream.read(readData);
					}
					inputStream.close();
					fos.close();
					

				} catch (IOException e) {
					e.printStackTrace();
					// A partial file would pass the exists() test above, so it is removed to be
					// built again next time.
					try {
						if (fos != null)
							fos.close();
					} catch (IOException e1) {
					}
					newSoundFile.delete();
				}
			}
		} else {
			ttsEngine.SetTTSPath("/sdcard/files/Resource.irf");
		}
	}

    /**
     * GlobalData can carry an Index or a FilePath to open, and an Index takes precedence. With
     * neither set, the text already shown stays. parseInt throws NumberFormatException if the
     * index is not a decimal number.
     */
    public void onResume() {
        super.onResume();  
        GlobalData globaldata = GlobalData.getInstance();
        if( globaldata.Index() != null)
        {
   		 curContent = textBrige.GetContentByIndex(this,Integer.parseInt(globaldata.Index()));
   		 if(curContent != null)
   		 {
   	         showMyText.setText(curContent);
   	         LineHeight = showMyText.getLineHeight();
   	         showMyText.setHorizontallyScrolling(true);
   	         showMyText.setSingleLine(false);
   			 scroll = (ScrollView)findViewById(R.id.scroll);
   			 // The saved offset is used as a pixel distance for smoothScrollBy, measured from the
   			 // current scroll position.
   			 int offset = textBrige.LastOffset();
   			 fileName = textBrige.FileName();
   		     filePath = textBrige.FilePath();
   			 scroll.smoothScrollBy(0, offset);
   		 }
        }
        else if( globaldata.FilePath() != null)
        {
    		 curContent = textBrige.getContent(globaldata.FilePath(),0);
    		 if(curContent != null)
    		 {
    			 filePath = globaldata.FilePath();
    			 // The name is the text after the last '/', so /sdcard/a/b.txt gives b.txt. A path
    			 // with no '/' is used whole, because lastIndexOf returns -1.
    			 fileName = globaldata.FilePath().substring(globaldata.FilePath().lastIndexOf('/') + 1);
    	         showMyText.setText(curContent); 
    	         LineHeight = showMyText.getLineHeight();
    	         showMyText.setHorizontallyScrolling(true);
    	         showMyText.setSingleLine(false);
    	  	     scroll = (ScrollView)findViewById(R.id.scroll);
   			     scroll.smoothScrollBy(0, 0);
    		 }		 
        }
        // Used once, so a later return to this screen keeps the place read since.
        globaldata.ClearParam();

        setTitle(fileName);
    }
	
	/**
	 * Raw pixel scroll of the ScrollView; it needs scroll to have been found by a successful load.
	 */
	private int CurrentScrollY() {
		return scroll.getScrollY();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Ids 1 to 4 are the cases handled in onOptionsItemSelected, and ids 3 and 4 are
		// relabelled in onPrepareOptionsMenu.
		menu.add(0, 1, 1, "书库");
		menu.add(0, 2, 2, "书签");
		menu.add(0, 3, 3, "自动滚屏");
		menu.add(0, 4, 4, "语音跟读");
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Runs before each showing of the menu. Item 3 shows its stop label only in state 1, and item
	 * 4 only in state 2.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (currentState == 0) {
			menu.findItem(3).setTitle("自动滚屏");
			menu.findItem(4).setTitle("语音跟读");
		} else if (currentState == 1) {
			menu.findItem(3).setTitle("停止滚屏");
			menu.findItem(4).setTitle("语音跟读");
		} else if (currentState == 2) {
			menu.findItem(3).setTitle("自动滚屏");
			menu.findItem(4).setTitle("停止跟读");
		}
		return super.onPrepareOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem items) {

		switch (items.getItemId()) {
		case 1:
			// GlobalData's parameters are cleared before leaving, so a choice left from earlier is
			// not reopened by the next onResume.
			Intent library = new Intent(mbook.this, FileMan.class);

			library.putExtra("Enbeding", "empty");
			GlobalData.getInstance().ClearParam();
			
			startActivity(library);
			break;
		case 2:
			Intent history = new Intent(mbook.this, HistoryView.class);

			history.putExtra("Enbeding", "empty");
			GlobalData.getInstance().ClearParam();
			startActivity(history);
			break;
		case 3:
			// Leaving speech mode stops its timer and the engine first. A fresh TimerLoop is
			// needed each time because a stopped one never runs again.
			// With no text loaded there is nothing to scroll, and no scroll view yet.
			if ((currentState == 0 || currentState == 2) && curContent != null) {
				if (currentState == 2)
					timerLoop.Stop();
				ttsEngine.Stop();
				threadtype = 0;
				timerLoop = new TimerLoop();
				loop = new Thread(timerLoop);
				loop.start();
				// Auto-scroll starts from the end of the first visible line, so the first tick
				// lands 30 characters past it.
				curPosition = GetCurrentOffset();
				currentState = 1;
			} else if (currentState == 1) {
				timerLoop.Stop();
				currentState = 0;
			}
			break;
		case 4:
			// With no text loaded there is nothing to speak.
			if ((currentState == 0 || currentState == 1) && curContent != null) {
				if (currentState == 1)
					timerLoop.Stop();
				// The resource file must be in place and its path set before Start. The spoken
				// text begins at curPosition, so the engine's positions count from there, which is
				// why handleMessage adds them to curPosition.
				CopyFileToSDCard();
				curPosition = GetCurrentOffset();
				ttsEngine.SetContent(curContent.substring(curPosition));
				ttsEngine.Start();
				threadtype = 2;
				timerLoop = new TimerLoop();
				loop = new Thread(timerLoop);
				loop.start();
				currentState = 2;
			} else if (currentState == 2) {
				timerLoop.Stop();
				ttsEngine.Stop();
				currentState = 0;
			}
			break;
		}
		return super.onOptionsItemSelected(items);
	}

	private int GetCurrentOffset() {
		Layout layout = showMyText.getLayout();
		int offset = 0;
		if (layout != null) {
			int linenumber = layout.getLineForVertical(scroll.getScrollY());
			offset = layout.getLineEnd(linenumber);
		}
		return offset;
	}

	/**
	 * Chooses the text to open from the launching intent: a "path" extra first, then an "Index"
	 * extra, else textBrige's last content. In the last two cases textBrige also supplies the
	 * name, path and saved offset.
	 */
	void InitialText() {
		Intent intent = getIntent();
		String word = intent.getStringExtra("path");
		if (word != null) {
			curContent = textBrige.getContent(word, 0);
			if (curContent != null) {
				filePath = word;
				fileName = word.substring(word.lastIndexOf('/') + 1);
				showMyText.setText(curContent);
				LineHeight = showMyText.getLineHeight();
				showMyText.setHorizontallyScrolling(true);
				showMyText.setSingleLine(false);
				scroll = (ScrollView) findViewById(R.id.scroll);
				scroll.smoothScrollBy(0, 0);
			}
		} else {
			String index = intent.getStringExtra("Index");
			if (index != null) {
				curContent = textBrige.GetContentByIndex(this,
						Integer.parseInt(index));
				if (curContent != null) {
					showMyText.setText(curContent);
					LineHeight = showMyText.getLineHeight();
					showMyText.setHorizontallyScrolling(true);
					showMyText.setSingleLine(false);
					scroll = (ScrollView) findViewById(R.id.scroll);
					int offset = textBrige.LastOffset();
					fileName = textBrige.FileName();
					filePath = textBrige.FilePath();
					scroll.smoothScrollBy(0, offset);
				}
			} else {
				curContent = textBrige.GetLastContent(this);
				if (curContent != null) {
					showMyText.setText(curContent);
					LineHeight = showMyText.getLineHeight();
					showMyText.setHorizontallyScrolling(true);
					showMyText.setSingleLine(false);
					scroll = (ScrollView) findViewById(R.id.scroll);
					int offset = textBrige.LastOffset();
					fileName = textBrige.FileName();
					filePath = textBrige.FilePath();
					scroll.smoothScrollBy(0, offset);
				}
			}
		}

	}

	public void doScroll(int startOffset) {
		Layout layout = showMyText.getLayout();
		if (layout != null) {
			int line = layout.getLineForOffset(startOffset);
			int lineCount = layout.getLineCount();
			if (line > lineCount)
				return;
			scroll.scrollTo(0, LineHeight * line);
		}
	}

	public void loop(long count) {
		long midcount = count;
		while (midcount > 0) {
			--midcount;

		}
	}

	/**
	 * pageScroll moves by about one view height; nothing happens before a text has been loaded.
	 */
	public void ClickSamePosition(boolean isUp) {
		if (scroll != null) {
			if (isUp) {
				scroll.pageScroll(View.FOCUS_UP);
			} else {
				scroll.pageScroll(View.FOCUS_DOWN);
			}
		}

	}

	public void CustomClicked(boolean isUp) {
	}

	int oldoffset = 0;
	int oldyoffset = 0;

	boolean isEndText = false;
	/**
	 * Ticks every 1500 ms by posting an empty message, and handleMessage uses threadtype to decide
	 * what the tick does. An instance runs until Stop and cannot be restarted.
	 */
	public class TimerLoop implements Runnable {
		/**
		 * Declared volatile so that a Stop from the main thread is seen by the timer thread. The
		 * flag is checked only after the sleep and the send, so one more tick may arrive after
		 * Stop.
		 */
		private volatile boolean isRuning = true;

		void Stop() {
			isRuning = false;
		}

		public void run() {
			while (isRuning) {
				try {
					// An interrupt only cuts a sleep short; the loop still ends only through Stop.
					Thread.sleep(1500);

					message.sendEmptyMessage(0);
				} catch (InterruptedException e) {
				}
			}
		}
	}
	/**
	 * Unlike the speech branch of handleMessage, this adds to curPosition itself, so every call
	 * moves the base. From 100, calls with 10 and 10 scroll to 110, then to 120.
	 */
	public void TTsCurrentPosition(int position)
	{
		    curPosition = curPosition + position;
		    doScroll(curPosition);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public boolean onTouch(View v, MotionEvent event) {

		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * Replaces the shown text with the next part and goes back to the top. It returns false and
	 * changes nothing when there is no next part. curPosition and any running mode are not
	 * updated.
	 */
	boolean ShowNextTxtPhase() {

		
		String part = textBrige.GetNextPart();
		if (part != null) {
			curContent = part;
			showMyText.setText(curContent);
			scroll.scrollTo(0, 0);
			return true;
		}
		return false;
	}

	/**
	 * Shows the previous part, then scrolls by the text view's height so reading goes on from its
	 * end.
	 */
	void ShowPreTxtPhase() {

		String part = textBrige.GetPrePart();
		if (part != null) {
			curContent = part;
			showMyText.setText(curContent);
			showMyText.computeScroll();
			scroll.scrollTo(0, showMyText.getHeight());

		}
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	

	public boolean onSingleTapUp(MotionEvent e) {
        int y = (int) e.getRawY();  //如果y小于半屏就上翻一页
        if(scroll != null)
        {
            // With nothing left to scroll that way, the previous or next part is shown.
            if( y < screenHeight/2)
            {
                                 if (!scroll.pageScroll(View.FOCUS_UP))
                                     ShowPreTxtPhase();
                 }
            else
                 {                              
                              if (!scroll.pageScroll(View.FOCUS_DOWN))
                                  ShowNextTxtPhase();
                }
              }
		return false;
	}

	 /**
	  * EditText used as the reading surface. It is public, static and has the two-argument
	  * constructor so that the layout can inflate it by name.
	  */
	 public static class BookView extends EditText {

         private Rect mRect;

         private Paint mPaint;



         public BookView(Context context, AttributeSet attrs) {

                  super(context, attrs);

                  mRect = new Rect();

                  mPaint = new Paint();

                  mPaint.setStyle(Paint.Style.STROKE);

                  mPaint.setColor(0x800000FF);

         }

         

         @Override

         public boolean onKeyDown(int keyCode, KeyEvent msg) {

                 // Only D-pad up and down reach EditText's handling. Every key, these two
                 // included, reports true, so other keys neither edit the text nor reach the
                 // activity.
                 if (keyCode == KeyEvent.KEYCODE_DPAD_UP)

               super.onKeyDown(keyCode, msg);

                  if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)

                         super.onKeyDown(keyCode, msg);

                  return true;

         }



}
	/**
	 * 0 selects auto-scroll ticks in handleMessage; any other value, set to 2 here, selects
	 * speech-follow ticks.
	 */
	private int threadtype = 0;
	/**
	 * Both helpers come from getInstance(), and the settings screen gets its engine the same way.
	 */
	TextBrige textBrige = TextBrige.getInstance();
    TTSEngine ttsEngine = TTSEngine.getInstance();	
}
