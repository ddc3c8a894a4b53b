/*
 * Keeps the reading history in an SQLite table, one row per book location. InsertItem updates the
 * row for a location or inserts one, and stamps it with the current time. Every read goes through
 * Query, which sorts by that time, newest first, and closes its cursor and database before
 * returning. Each public call therefore opens and closes its own connection.
 */
package com.example.android.mbook;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The reading history: one row per book file, with where it was left and when.
 */
public class MBookDbAdapter
{
	private static final String DATABASE_NAME="mbook.db";
	private static final String TABLE="history";
	/**
	 * Query reads columns by index, so this order must match the getInt and getString calls there.
	 */
	private static final String[] COLUMNS={"_id","fileName","location","pageOffset","offset","yoffset","time"};
	private final DatabaseHelper helper;

	public static class ItemInfo
	{
		public int id;
		public String fileName;
		public String location;
		public int pageOffset;//所在片段的起点
		public int offset;//字符偏移
		public int yoffset;//y轴偏移
		public long time;//保存时间
	}

	private static class DatabaseHelper extends SQLiteOpenHelper
	{
		DatabaseHelper(Context context)
		{
			super(context,DATABASE_NAME,null,1);
		}
		@Override
		public void onCreate(SQLiteDatabase db)
		{
			// location is UNIQUE, so a second plain insert for the same path would fail.
			// InsertItem avoids that by trying an update first.
			db.execSQL("CREATE TABLE "+TABLE+" (_id INTEGER PRIMARY KEY AUTOINCREMENT, fileName TEXT,"
					+" location TEXT UNIQUE, pageOffset INTEGER, offset INTEGER, yoffset INTEGER, time INTEGER)");
		}
		@Override
		public void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion)
		{
		}
	}

	public MBookDbAdapter(Context context)
	{
		helper=new DatabaseHelper(context);
	}

	//保存一本书的位置,同一路径的记录只更新
	public void InsertItem(String fileName,int pageOffset,int offset,int yoffset,String location)
	{
		ContentValues values=new ContentValues();
		values.put("fileName",fileName);
		values.put("location",location);
		values.put("pageOffset",pageOffset);
		values.put("offset",offset);
		values.put("yoffset",yoffset);
		// This time stamp is the only order key: every query returns the most recently saved row
		// first.
		values.put("time",System.currentTimeMillis());
		SQLiteDatabase db=helper.getWritableDatabase();
		// update returns the number of rows changed. 0 means no row has this location yet, so a
		// new row is inserted with the same values.
		if(db.update(TABLE,values,"location=?",new String[]{location})==0)
			db.insert(TABLE,null,values);
		db.close();
	}

	//最后保存的书,没有时返回null
	public ItemInfo LastViewItem()
	{
		// Limit "1" on the newest-first order gives the last saved book, or an empty list when the
		// table is empty.
		List<ItemInfo> items=Query(null,null,"1");
		return items.isEmpty()?null:items.get(0);
	}

	public ItemInfo GetItemInfo(int id)
	{
		// _id is the AUTOINCREMENT key, so at most one row matches.
		List<ItemInfo> items=Query("_id=?",new String[]{String.valueOf(id)},null);
		return items.isEmpty()?null:items.get(0);
	}

	//全部记录,最后保存的在前
	public List<ItemInfo> AllItems()
	{
		return Query(null,null,null);
	}

	private List<ItemInfo> Query(String selection,String[] args,String limit)
	{
		List<ItemInfo> items=new ArrayList<ItemInfo>();
		SQLiteDatabase db=helper.getReadableDatabase();
		Cursor cursor=db.query(TABLE,COLUMNS,selection,args,null,null,"time DESC",limit);
		while(cursor.moveToNext())
		{
			ItemInfo item=new ItemInfo();
			item.id=cursor.getInt(0);
			item.fileName=cursor.getString(1);
			item.location=cursor.getString(2);
			item.pageOffset=cursor.getInt(3);
			item.offset=cursor.getInt(4);
			item.yoffset=cursor.getInt(5);
			item.time=cursor.getLong(6);
			items.add(item);
		}
		cursor.close();
		db.close();
		return items;
	}
}
