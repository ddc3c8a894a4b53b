/*
 * Checks follow-along speech through menu item 4, checks auto scroll and speech on a reader with
 * no book, and checks the settings screen for speed and voice. The engine reports each spoken
 * position through AudioData.mCurrentPosition, counted from where speech started. The reader keeps
 * the line being spoken in view.
 */
package com.example.android.mbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import com.iflytek.tts.TtsService.AudioData;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SpeechTest extends ReaderTestBase {
  @Test
  public void followAlongSpeaksFromCurrentPlaceAndStops() throws Exception {
    mbook reader = start("path", book("speech.txt", "字\n".repeat(2000), "UTF-8").getPath()).get();
    reader.findViewById(R.id.scroll).scrollTo(0, 3500);
    TextView view = reader.findViewById(R.id.TextView_showTxt);
    Layout layout = view.getLayout();
    // place is the offset at the end of the line at y 3500, the new top of the screen. Speech is
    // expected to start there.
    int place = layout.getLineEnd(layout.getLineForVertical(3500));

    shadowOf(reader).clickMenuItem(4);
    // Speech runs on its own thread in real time. The sleep lets it advance, and idling the looper
    // then applies the scroll updates it posted.
    Thread.sleep(2200);
    int spokenBefore = AudioData.mCurrentPosition;
    shadowOf(Looper.getMainLooper()).idle();
    int spokenAfter = AudioData.mCurrentPosition;
    int line = scrollY(reader) / view.getLineHeight();
    assertTrue(spokenAfter > 0);
    // The top line on screen must lie between the lines of the positions read before and after
    // those updates were applied.
    assertTrue(line >= layout.getLineForOffset(place + spokenBefore));
    assertTrue(line <= layout.getLineForOffset(place + spokenAfter));
    assertEquals("停止跟读", menuTitle(reader, 4));

    shadowOf(reader).clickMenuItem(4);
    // Stop, then start again. The position must grow after the restart, showing that speech really
    // began again.
    shadowOf(reader).clickMenuItem(4);
    Thread.sleep(300);
    int restarted = AudioData.mCurrentPosition;
    Thread.sleep(300);
    assertTrue(AudioData.mCurrentPosition > restarted);

    shadowOf(reader).clickMenuItem(4);
    // The 300 ms wait lets the speaking loop see the stop before the position is sampled.
    Thread.sleep(300);
    int stoppedAt = AudioData.mCurrentPosition;
    Thread.sleep(500);
    assertEquals(stoppedAt, AudioData.mCurrentPosition);
    assertEquals("语音跟读", menuTitle(reader, 4));
  }

  @Test
  public void scrollAndSpeechNeedTextAndSpeechStillHasItAfterTapPastTheEnd() throws Exception {
    // With no book loaded, the scroll and speech items do nothing and keep their start titles.
    mbook empty = start(null, null).get();
    shadowOf(empty).clickMenuItem(3);
    shadowOf(empty).clickMenuItem(4);
    assertEquals("自动滚屏", menuTitle(empty, 3));
    assertEquals("语音跟读", menuTitle(empty, 4));

    mbook reader = start("path", book("end.txt", "字\n".repeat(300), "UTF-8").getPath()).get();
    PagingTest.scrollToEnd(reader);
    tap(reader, PagingTest.LOWER_HALF);
    // Speech still starts after a tap past the end of the only part, so the text stays loaded.
    shadowOf(reader).clickMenuItem(4);
    assertEquals("停止跟读", menuTitle(reader, 4));
    shadowOf(reader).clickMenuItem(4);
  }

  @Test
  public void settingsSetSpeedAndVoiceAndShowThemWhenOpenedAgain() {
    ActivityController<syssetting> settings = Robolectric.buildActivity(syssetting.class).setup();
    SeekBar speed = settings.get().findViewById(R.id.SpeedSeekBar);
    // An x at 80% of the track width, measured between the paddings, sets the progress to 80.
    float x = speed.getPaddingLeft() + 0.8f * (speed.getWidth() - speed.getPaddingLeft() - speed.getPaddingRight());
    long now = SystemClock.uptimeMillis();
    speed.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
    speed.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 5, 0));
    // Speed follows the progress linearly: 655 × 80 − 32768 = 19632.
    assertEquals(655 * 80 - 32768, TTSEngine.getInstance().GetSpeed());
    ((Spinner) settings.get().findViewById(R.id.spinner)).setSelection(3);
    shadowOf(Looper.getMainLooper()).idle();
    // Spinner position 3 gives role 4.
    assertEquals(4, TTSEngine.getInstance().GetRole());
    settings.pause().stop().destroy();

    syssetting again = Robolectric.buildActivity(syssetting.class).setup().get();
    // A new settings screen shows the stored speed and voice, so the settings outlive the screen
    // that set them.
    assertEquals(80, ((SeekBar) again.findViewById(R.id.SpeedSeekBar)).getProgress());
    assertEquals("小峰(男声)", ((Spinner) again.findViewById(R.id.spinner)).getSelectedItem());
  }
}
