/*
 * Checks how taps, part boundaries and auto scroll move the reader. A tap in the lower or upper
 * half pages one screen down or up. Past the end or start of the loaded part, a tap loads the next
 * or previous part of a long book. The part in view is restored after a restart and when the book
 * is reopened from history.
 */
package com.example.android.mbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class PagingTest extends ReaderTestBase {
  /**
   * y values that fall in the lower and upper half of the test screen.
   */
  static final int LOWER_HALF = 400;
  static final int UPPER_HALF = 100;

  static void scrollToEnd(Activity reader) {
    // Scrolls by the whole text height, which puts the view at its last page.
    reader.findViewById(R.id.scroll).scrollTo(0, reader.findViewById(R.id.TextView_showTxt).getHeight());
  }

  @Test
  public void tapsOnLowerAndUpperHalfPageDownAndUp() throws Exception {
    mbook reader = start("path", book("short.txt", "字\n".repeat(300), "UTF-8").getPath()).get();
    tap(reader, LOWER_HALF);
    int page = scrollY(reader);
    assertTrue(page > 0);
    tap(reader, LOWER_HALF);
    // Paging moves a fixed step: two taps scroll twice the distance of the first tap.
    assertEquals(2 * page, scrollY(reader));
    tap(reader, UPPER_HALF);
    assertEquals(page, scrollY(reader));
  }

  @Test
  public void tapsPastEndsOfPartsShowNextAndPreviousPart() throws Exception {
    StringBuilder text = new StringBuilder();
    // 12000 lines of 49 digits plus a newline make 600000 characters. The reader splits them at
    // 512000, leaving 88000 characters for part two.
    for (int i = 0; i < 12000; i++) text.append(String.format("%049d\n", i));
    String partOne = text.substring(0, 512000);
    String partTwo = text.substring(512000);
    book("long.txt", text.toString(), "UTF-8");
    ActivityController<mbook> first = start(null, null);
    FileMan library = LibraryTest.openFromMenu(first, 1, FileMan.class);
    shadowOf((ListView) library.findViewById(R.id.ListView01)).performItemClick(0);
    first.restart().resume();
    // These frames let the picked book load before it is checked.
    frames(first.get());
    assertEquals(partOne, shown(first.get()));
    scrollToEnd(first.get());
    tap(first.get(), LOWER_HALF);
    assertEquals(partTwo, shown(first.get()));
    first.pause().stop().restart().resume();
    assertEquals(partTwo, shown(first.get()));
    first.pause();
    // Pausing saves part two's start, 512000, as pageOffset.
    assertEquals(512000, new MBookDbAdapter(RuntimeEnvironment.getApplication()).LastViewItem().pageOffset);
    first.stop().destroy();

    // A start with no extra reopens the last saved book at its saved part.
    mbook reader = start(null, null).get();
    assertEquals(partTwo, shown(reader));
    tap(reader, UPPER_HALF);
    assertEquals(partOne, shown(reader));
    scrollToEnd(reader);
    tap(reader, LOWER_HALF);
    scrollToEnd(reader);
    tap(reader, LOWER_HALF);
    // After two rounds of scrolling to the end and tapping the lower half, the reader must settle
    // on part two.
    assertEquals(partTwo, shown(reader));
  }

  @Test
  public void autoScrollMovesOnTimerTicksUntilStopped() throws Exception {
    ActivityController<mbook> controller = start("path", book("auto.txt", "字\n".repeat(2000), "UTF-8").getPath());
    mbook reader = controller.get();
    shadowOf(reader).clickMenuItem(3);
    // The scroll timer runs in real time, so the test sleeps and then runs the main looper to
    // apply the ticks it posted.
    Thread.sleep(2200);
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(scrollY(reader) > 0);
    assertEquals("停止滚屏", menuTitle(reader, 3));

    shadowOf(reader).clickMenuItem(3);
    assertEquals("自动滚屏", menuTitle(reader, 3));
    shadowOf(reader).clickMenuItem(3);
    // Scrolling is started again and the reader is destroyed. The scroll position must then stay
    // still over later timer periods, so destroying the reader stops the timer.
    controller.pause().stop().destroy();
    Thread.sleep(1600);
    shadowOf(Looper.getMainLooper()).idle();
    int stopped = scrollY(reader);
    Thread.sleep(1600);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(stopped, scrollY(reader));
  }
}
