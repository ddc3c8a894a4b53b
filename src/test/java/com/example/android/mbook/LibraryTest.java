/*
 * Drives the library and history screens from the reader's menu, where item 1 opens FileMan and
 * item 2 opens HistoryView. The tests check what each screen lists and what the reader shows after
 * a pick. openFromMenu plays out the hand-over: the reader is paused and stopped as the new screen
 * covers it, and later it is restarted and resumed so that it reads GlobalData.
 */
package com.example.android.mbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LibraryTest extends ReaderTestBase {
  /** Picks a menu item in the reader and leaves it for the screen that the item starts. */
  static <T extends Activity> T openFromMenu(ActivityController<mbook> reader, int item, Class<T> screen) {
    shadowOf(reader.get()).clickMenuItem(item);
    Intent intent = shadowOf(reader.get()).getNextStartedActivity();
    // Pausing the reader saves its current book, which the history test depends on.
    reader.pause().stop();
    return Robolectric.buildActivity(screen, intent).setup().get();
  }

  static List<String> rows(ListView list, int viewId) {
    List<String> texts = new ArrayList<>();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      // The adapter builds a fresh view for each row and the text at viewId is read from it,
      // giving the row texts in display order.
      texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(viewId)).getText().toString());
    }
    return texts;
  }

  @Test
  public void libraryBrowsesFoldersAndHandsPickedBookToReader() throws Exception {
    book("zz.txt", "后\n", "UTF-8");
    book("notes.doc", "不是书\n", "UTF-8");
    book("小说/西游记.txt", ReaderTest.TEXT, "UTF-8");
    ActivityController<mbook> reader = start(null, null);
    FileMan library = openFromMenu(reader, 1, FileMan.class);
    ListView list = library.findViewById(R.id.ListView01);
    // notes.doc is not listed. The folder sorts first even though its path compares after zz.txt.
    assertEquals(List.of("小说", "zz.txt"), rows(list, R.id.ItemTitle));
    ImageView folderIcon = list.getAdapter().getView(0, null, list).findViewById(R.id.ItemImage);
    assertEquals(R.drawable.folder, shadowOf(folderIcon.getDrawable()).getCreatedFromResId());

    shadowOf(list).performItemClick(0);
    assertEquals(List.of("西游记.txt"), rows(list, R.id.ItemTitle));
    // A Back key down and up reaches onBackPressed, which goes from the folder up to the storage
    // root instead of closing the screen.
    library.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    library.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    assertEquals(List.of("小说", "zz.txt"), rows(list, R.id.ItemTitle));
    shadowOf(list).performItemClick(0);
    // The first click enters the folder again; the second picks its only book, which finishes the
    // library.
    shadowOf(list).performItemClick(0);
    assertTrue(library.isFinishing());

    // Only after restart and resume does the reader pick up the path from GlobalData.
    reader.restart().resume();
    assertEquals(ReaderTest.TEXT, shown(reader.get()));
    assertEquals("西游记.txt", reader.get().getTitle().toString());
  }

  @Test
  public void historyListsBooksLastSavedFirstAndReopensOne() throws Exception {
    String first = book("first.txt", "第一本\n", "UTF-8").getPath();
    // Each start and pause saves a row. The one-second idle spaces the save times apart, so
    // ordering by time is well defined.
    start("path", first).pause();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    start("path", book("second.txt", "第二本\n", "UTF-8").getPath()).pause();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    ActivityController<mbook> reader = start("path", first);
    // openFromMenu pauses this reader, which saves first.txt again, last. Its existing row is
    // updated rather than duplicated, and it now heads the list.
    HistoryView history = openFromMenu(reader, 2, HistoryView.class);
    ListView list = history.findViewById(R.id.HistroyListView);
    assertEquals(List.of("first.txt", "second.txt"), rows(list, R.id.TileTextView));
    for (String date : rows(list, R.id.DateTextView)) {
      assertTrue(date, date.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    // Row 1 is second.txt, and its id reaches the reader through GlobalData.
    shadowOf(list).performItemClick(1);
    assertTrue(history.isFinishing());
    reader.restart().resume();
    assertEquals("第二本\n", shown(reader.get()));
    assertEquals("second.txt", reader.get().getTitle().toString());
  }

  @Test
  public void settingButtonOpensSettingsScreen() {
    FileMan library = openFromMenu(start(null, null), 1, FileMan.class);
    library.findViewById(R.id.SysSetting).performClick();
    assertEquals(syssetting.class.getName(),
        shadowOf(library).getNextStartedActivity().getComponent().getClassName());
  }
}
