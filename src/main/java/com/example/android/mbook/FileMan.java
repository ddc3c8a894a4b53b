/*
 * Lets the user walk the external storage tree and pick a .txt book. ShowFolder refills the
 * entries list and the list adapter together, so entry i always backs row i. A tap on a folder
 * calls ShowFolder again. A tap on a book stores its path in the GlobalData singleton and closes
 * the screen. Back climbs through getParentFile until it reaches root. A button starts the
 * syssetting screen.
 */
package com.example.android.mbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Library screen: browses folders and .txt files from the storage root. A picked book goes back
 * to the reader through GlobalData; the Back key goes up one folder.
 */
public class FileMan extends Activity {
	/**
	 * Top of the tree. Browsing only goes down from here, and Back at this folder closes the
	 * screen, so the list never shows anything above it.
	 */
	private final File root = Environment.getExternalStorageDirectory();
	private File currentFolder;
	/**
	 * Holds the files behind the rows, in row order. The click listener looks files up by row
	 * position, so this list must be refilled whenever the adapter is replaced.
	 */
	private final List<File> entries = new ArrayList<File>();
	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainlayout);
		listView = (ListView) findViewById(R.id.ListView01);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				File file = entries.get(position);
				if (file.isDirectory()) {
					ShowFolder(file);
				} else {
					// No result Intent is set, so the reader learns of the pick only through the
					// singleton.
					GlobalData.getInstance().SetFilePath(file.getPath());
					finish();
				}
			}
		});
		findViewById(R.id.SysSetting).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						startActivity(new Intent(FileMan.this, syssetting.class));
					}
				});
		ShowFolder(root);
	}

	/**
	 * Lists the subfolders, then the .txt files, each sorted by name.
	 */
	void ShowFolder(File folder) {
		currentFolder = folder;
		entries.clear();
		List<File> books = new ArrayList<File>();
		// listFiles gives null when the folder can't be read, and the folder is then shown as
		// empty.
		File[] files = folder.listFiles();
		if (files != null) {
			for (File file : files) {
				// The name is lowercased, so BOOK.TXT is listed too. Other files, such as
				// notes.doc, are left out.
				if (file.isDirectory())
					entries.add(file);
				else if (file.getName().toLowerCase().endsWith(".txt"))
					books.add(file);
			}
		}
		// File sorts by path. Because folders and books are sorted apart and then joined, a folder
		// always comes before a book; a folder with a CJK name stays above zz.txt even though its
		// path compares higher.
		Collections.sort(entries);
		Collections.sort(books);
		entries.addAll(books);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (File file : entries) {
			Map<String, Object> row = new HashMap<String, Object>();
			// The map keys must match the from-array below, in the same order as the view ids they
			// fill.
			row.put("ItemImage", file.isDirectory() ? R.drawable.folder : R.drawable.paper);
			row.put("ItemTitle", file.getName());
			rows.add(row);
		}
		listView.setAdapter(new SimpleAdapter(this, rows, R.layout.fileman_styple,
				new String[] { "ItemImage", "ItemTitle" },
				new int[] { R.id.ItemImage, R.id.ItemTitle }));
	}

	@Override
	public void onBackPressed() {
		// If currentFolder is root, Back leaves the screen; otherwise it shows the parent folder.
		if (currentFolder.equals(root))
			super.onBackPressed();
		else
			ShowFolder(currentFolder.getParentFile());
	}
}
