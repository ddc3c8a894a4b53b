/*
 * Process-wide singleton for the two values handed between screens. Both start null, and
 * ClearParam resets them, so null means nothing was picked.
 */
package com.example.android.mbook;

/**
 * What the library and history screens hand back to the reader: a history row id (Index, a
 * decimal string) or a book's path (FilePath). mbook.onResume reads them once, then clears them.
 */
public class GlobalData
{
	private static final GlobalData sInstance=new GlobalData();
	private String index=null;
	private String filePath=null;
	public static GlobalData getInstance()
	{
		return sInstance;
	}
	public String Index()
	{
		return index;
	}
	public String FilePath()
	{
		return filePath;
	}
	public void SetIndex(String id)
	{
		index=id;
	}
	public void SetFilePath(String path)
	{
		filePath=path;
	}
	public void ClearParam()
	{
		index=null;
		filePath=null;
	}
}
