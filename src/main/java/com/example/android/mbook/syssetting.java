/*
 * Lets the user set the speech engine's speed with a seek bar and its voice with a spinner. Both
 * controls are read from and written back to the engine from TTSEngine.getInstance(). In onCreate,
 * the bar is set from GetSpeed and the spinner from GetRole. A voice change takes effect when an
 * item is selected, and a speed change when the bar is released.
 */
package com.example.android.mbook;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.Spinner;

public class syssetting extends Activity implements
		SeekBar.OnSeekBarChangeListener {
	private SeekBar seekBar;
	private Spinner charactorSpinner;
	private ArrayAdapter<String> adapter;
	/**
	 * Speeds are treated as spanning 65536 values centred on zero. Integer division by 100 gives
	 * 655 speed units per seek bar step.
	 */
	private int totalNum = 65536;
    /**
     * Role values passed to SetRole and compared with GetRole. The spinner order differs from
     * their numeric order, so the listener and the switch below must be kept in step.
     */
    final int Xiaofeng = 4;
	final int JiuXu = 51;
	final int Xiaoyan = 3;
    final int DuoXu = 52;
    final int Xiaoping = 53;
    final int BabyXu = 55;

	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.syssetting);
		seekBar = (SeekBar) findViewById(R.id.SpeedSeekBar);
		seekBar.setOnSeekBarChangeListener(this);
		// Inverse of onStopTrackingTouch: a speed of -18 gives 32750 / 655 = 50.
		seekBar.setProgress((ttsEngine.GetSpeed()+32768)/(totalNum / 100));
		
		charactorSpinner = (Spinner) findViewById(R.id.spinner);
		
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		adapter.add("晓燕(女声)");
		adapter.add("许多(男声)");
		adapter.add("晓萍（女声)");
		adapter.add("小峰(男声)");
		adapter.add("许宝宝(童声)");
		adapter.add("许久(男声)");
		charactorSpinner.setAdapter(adapter);
		// 添加Spinner事件监听
		charactorSpinner
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// 设置显示当前选择的项
						parent.setVisibility(View.VISIBLE);
						// Entries are matched by the label strings added above, so a label changed
						// in one place must be changed in both.
						if (adapter.getItem(position) == "小峰(男声)")
							ttsEngine.SetRole(Xiaofeng);
						else if (adapter.getItem(position) == "许久(男声)")
							ttsEngine.SetRole(JiuXu);
						else if (adapter.getItem(position) == "晓燕(女声)")
							ttsEngine.SetRole(Xiaoyan);
						else if (adapter.getItem(position) == "许多(男声)")
							ttsEngine.SetRole(DuoXu);
						 else if (adapter.getItem(position) == "晓萍（女声)")
								ttsEngine.SetRole(Xiaoping);
						 else if (adapter.getItem(position) == "许宝宝(童声)")
								ttsEngine.SetRole(BabyXu);			
					}

					public void onNothingSelected(AdapterView<?> parent) {
						parent.setVisibility(View.VISIBLE);
					}
				});

		// Restores the selection for the engine's current role; an unrecognised role leaves the
		// spinner at its first entry.
		int role  = ttsEngine.GetRole();
		switch(role)
		{
		      case Xiaoyan :
		    	        charactorSpinner.setSelection(0);
		    	         break;
		      case DuoXu :
		    	  charactorSpinner.setSelection(1);
		    	  break;
		      case Xiaoping :
		    	  charactorSpinner.setSelection(2);
		    	  break;
		      case Xiaofeng :
		    	  charactorSpinner.setSelection(3);
		    	  break;
		      case BabyXu :
		    	  charactorSpinner.setSelection(4);
		    	  break;
		      case JiuXu :
		    	  charactorSpinner.setSelection(5);
		    	  break;
		      default :
		    	      break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		// Speed is applied only on release, since onProgressChanged does nothing. Progress 50
		// gives 655 * 50 - 32768 = -18, and 100 gives 32732.
		int progress = seekBar.getProgress();
		ttsEngine.SetSpeed((totalNum / 100)* progress-32768);
	}

	TTSEngine ttsEngine = TTSEngine.getInstance();
}
