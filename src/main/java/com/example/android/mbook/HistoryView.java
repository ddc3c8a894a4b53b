/*
 * Lists every history row from MBookDbAdapter.AllItems, newest save first, showing the file name
 * and save time. A tap puts that row's database id into GlobalData as a decimal string and closes
 * the screen.
 */
package com.example.android.mbook;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * History screen: the books read, last saved first. A picked row goes back to the reader through
 * GlobalData as its id.
 */
public class HistoryView extends Activity {
	/**
	 * Kept so the click listener can map a row position back to its database id. The rows below
	 * are built from this list in the same order.
	 */
	private List<MBookDbAdapter.ItemInfo> items;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listviewlayout);
		items = new MBookDbAdapter(this).AllItems();
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (MBookDbAdapter.ItemInfo item : items) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("TileTextView", item.fileName);
			// The saved millisecond timestamp, formatted for display.
			row.put("DateTextView", DateFormat.format("yyyy-MM-dd kk:mm:ss", item.time));
			rows.add(row);
		}
		ListView listView = (ListView) findViewById(R.id.HistroyListView);
		listView.setAdapter(new SimpleAdapter(this, rows, R.layout.listview_style,
				new String[] { "TileTextView", "DateTextView" },
				new int[] { R.id.TileTextView, R.id.DateTextView }));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The id, not the position, is handed over, so the right row opens even though
				// positions change as new saves reorder the list.
				GlobalData.getInstance().SetIndex(String.valueOf(items.get(position).id));
				finish();
			}
		});
	}
}
