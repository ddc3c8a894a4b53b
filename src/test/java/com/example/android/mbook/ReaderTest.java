/*
 * Checks that a book opens from the path extra, from a history id in the Index extra and from the
 * last save. It covers UTF-8, GBK and UTF-16LE files, and checks that a missing file saves no
 * history.
 */
package com.example.android.mbook;

import static org.junit.Assert.assertEquals;

import java.io.File;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class ReaderTest extends ReaderTestBase {
  /**
   * A title line and ten chapter lines. Written in any of the tested charsets, this text must come
   * back unchanged.
   */
  static final String TEXT = "西游记\n" + "第一回　灵根育孕源流出　心性修持大道生\n".repeat(10);

  @Test
  public void showsBookFromPathAndReopensItAfterPause() throws Exception {
    File file = book("西游记.txt", TEXT, "UTF-8");
    ActivityController<mbook> reader = start("path", file.getPath());
    assertEquals(TEXT, shown(reader.get()));
    assertEquals("西游记.txt", reader.get().getTitle().toString());
    reader.pause().stop().destroy();

    // With no extra, the reader falls back on the last saved book.
    mbook again = start(null, null).get();
    assertEquals(TEXT, shown(again));
    assertEquals("西游记.txt", again.getTitle().toString());
  }

  @Test
  public void readsGbkAndUtf16leBooks() throws Exception {
    assertEquals(TEXT, shown(start("path", book("gbk.txt", TEXT, "GBK").getPath()).get()));
    assertEquals(TEXT, shown(start("path", book("utf16.txt", TEXT, "UTF-16LE").getPath()).get()));
    // This text has no ASCII character and starts with U+FEFF, and the text shown must keep that
    // U+FEFF.
    String noAscii = "灵根育孕源流出心性修持大道生".repeat(20);
    assertEquals("\uFEFF" + noAscii, shown(start("path", book("bom.txt", "\uFEFF" + noAscii, "UTF-16LE").getPath()).get()));
  }

  @Test
  public void indexExtraOpensThatHistoryRow() throws Exception {
    File first = book("first.txt", "第一本\n", "UTF-8");
    start("path", first.getPath()).pause();
    start("path", book("second.txt", "第二本\n", "UTF-8").getPath()).pause();
    int firstId = -1;
    // Looks up first.txt's id by its path, because ids are assigned by AUTOINCREMENT.
    for (MBookDbAdapter.ItemInfo item : new MBookDbAdapter(RuntimeEnvironment.getApplication()).AllItems()) {
      if (item.location.equals(first.getPath())) firstId = item.id;
    }

    mbook reader = start("Index", String.valueOf(firstId)).get();
    assertEquals("第一本\n", shown(reader));
    assertEquals("first.txt", reader.getTitle().toString());
  }

  @Test
  public void missingBookShowsNothingAndSavesNothing() {
    start("path", "/nowhere/gone.txt").pause();
    assertEquals(null, new MBookDbAdapter(RuntimeEnvironment.getApplication()).LastViewItem());
  }
}
