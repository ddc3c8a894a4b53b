/*
 * Shared helpers for the reader tests under Robolectric. Books are written to the emulated
 * external storage in a chosen charset. The reader is started with a launcher intent and an
 * optional extra. Taps and frames are driven through the main looper so that smooth scrolls finish
 * before the assertions run.
 */
package com.example.android.mbook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Books on the storage and the reader as the launcher starts it, tapped and drawn as on a phone. */
@RunWith(RobolectricTestRunner.class)
public abstract class ReaderTestBase {
  /** GlobalData lives as long as the process, which here spans the tests. */
  @Before
  public void clearGlobalData() {
    // Without this reset, a path or id left by one test would be opened by the next test's reader
    // on resume.
    GlobalData.getInstance().ClearParam();
  }

  static File book(String name, String text, String charset) throws IOException {
    File file = new File(Environment.getExternalStorageDirectory(), name);
    // Creates any folder named in the path, such as the one in a name containing a slash.
    file.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
      // Writes the text's bytes in the given charset, so the tests can check decoding of books
      // that are not UTF-8.
      out.write(text.getBytes(charset));
    }
    return file;
  }

  /** The reader as the launcher starts it, after its first second on screen. */
  static ActivityController<mbook> start(String extra, String value) {
    Intent intent = new Intent(Intent.ACTION_MAIN);
    // A null extra leaves the intent bare, so the reader falls back on its saved history.
    if (extra != null) intent.putExtra(extra, value);
    // setup runs create, start and resume in turn.
    ActivityController<mbook> reader = Robolectric.buildActivity(mbook.class, intent).setup();
    frames(reader.get());
    return reader;
  }

  static String shown(Activity reader) {
    return ((TextView) reader.findViewById(R.id.TextView_showTxt)).getText().toString();
  }

  static int scrollY(Activity reader) {
    return reader.findViewById(R.id.scroll).getScrollY();
  }

  /** The title of a menu item as the menu shows it now. */
  static String menuTitle(mbook reader, int item) {
    // Rebuilding the menu and idling the looper makes the read-out title reflect the reader's
    // current state.
    reader.invalidateOptionsMenu();
    shadowOf(Looper.getMainLooper()).idle();
    return shadowOf(reader).getOptionsMenu().findItem(item).getTitle().toString();
  }

  /** A tap at height y on the screen, then one second of frames. */
  static void tap(Activity activity, int y) {
    long now = SystemClock.uptimeMillis();
    // A down and an up at x 100, 50 ms apart, so the reader sees a short tap rather than a drag.
    activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, y, 0));
    activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, y, 0));
    frames(activity);
  }

  /** Runs the main thread for a second and draws the screen, which moves a smooth scroll on. */
  static void frames(Activity activity) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    View screen = activity.getWindow().getDecorView();
    // Draws into a bitmap the size of the window, which runs the draw pass that smooth scrolling
    // depends on.
    screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
  }
}
