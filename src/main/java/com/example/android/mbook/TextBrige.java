/*
 * Singleton that reads a text file in chunks of up to 512000 characters, guesses its encoding from
 * the first 256 bytes, and remembers the current file and offsets. getContent detects the charset
 * and sets curPath. It is called directly or through GetLastContent and GetContentByIndex, which
 * first load a saved book from MBookDbAdapter. GetNextPart and GetPrePart then read relative to
 * readCurrentIndex with that charset, so getContent must run first. Offsets count decoded
 * characters, because InputStreamReader.skip skips characters, not bytes.
 */
package com.example.android.mbook;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

//因全局使用这个类做为文件的读取接口，有全局变量当前读取的位置
public class TextBrige
{
	private static final TextBrige sInstance=new TextBrige();
	private final String FILE_UTF8 = "UTF-8";
	private final String FILE_UNICODE_LE = "utf-16le";  //小头序的unicode编码
	private final String FILE_UNICODE_BE = "utf-16be";  //大头序的unicode编码	
	private final String FILE_GBK = "gb2312";  //GBK编码
	/**
	 * Set to 1 whenever a detection rule settles the charset.
	 */
	private int charSetConfirmed=0;//标识编码是否已判断
	/**
	 * Character index just past the last chunk read; the next chunk, the previous chunk and
	 * GetCurrentPosition are all derived from it.
	 */
	private int readCurrentIndex=0;	//当前读取到的文件尾位置
	//每次加载一个block的文字数量
	final int blocksize=500;
	private int blockSize;	//读取块的大小
	private int curOffset;//当前读取到的内容位置
	private String charSet;//文件编码
	private String curPath;//当前记录的路径
	private String curFileName;//当前记录的名字
	private int curYOffset;//当前y轴偏移量
	private TextBrige()
	{
		blockSize=1024;
	}
	public void SetBlockSize(int size)
	{
	}
	public  static TextBrige getInstance()
	{
		return sInstance;
	}
	//得到前一个位置
	public int GetCurrentPosition()
	{
		// Steps back to the start of the part just read: by index mod 512000, or by a whole
		// 512000 on an exact multiple. For example, 600000 gives 512000, and 512000 gives 0.
		int remainder=readCurrentIndex%(500*1024);
		int lastPosition;
		if(remainder==0)			lastPosition=readCurrentIndex-512000;
		else lastPosition=readCurrentIndex-remainder;
	    return lastPosition;
	}
	//得到读取块的大小
	public int BlockSize()
	{
		return blockSize;
	}
	/**
	 * 通过文件的字节内容判断文件编码
	 * @param data：文件的byte数组内容
	 * @param datasize：数据量大小
	 * @param totallength：文件的总长度
	 * @return  没有数据时返回-1，否则返回0
	 */
	int JudgeCharSetByFileHead(byte [] data,int datasize,long totallength)
	{
		if (datasize <= 0) return -1;
		
		int nCount = 0;
		int asciiCount=0;
		int unigbk=0;
		int unutf8=0;
		int uniunicode=0;
		int tmpchar = 0;
		int tmpchar1 = 0;
		int tmpchar2 = 0;
		int totalcount = 256;
        // At most the first 256 bytes are examined; for example, a 100-byte read gives testcount
        // 100.
        int testcount=totalcount>datasize?datasize:totalcount;
		charSet = FILE_UTF8;
		//判断当前文件的字节长度为偶数
		boolean len2=false;
		// An odd total length rules out UTF-16, so the byte-order-mark rule and the zero-byte rule
		// both require len2.
		if(totallength%2==0)len2=true;
		
		//笨拙的判断方法
		if (testcount < 2) return 0;

		// The byte-order mark FF FE on an even-length file means UTF-16LE.
		if (((data[0] & 0xFF) == 0xFF) && ((data[1] & 0xFF) == 0xFE)&&len2) {//小头序列                 	
        	charSet = FILE_UNICODE_LE;
        	charSetConfirmed=1;
			return 0;
		}
		else
		{
			// Stops two bytes short so that data[nCount+2] stays inside the tested range. Each
			// rule wins at tlen/8+1 matches with ASCII bytes counted in; for 256 bytes, tlen is
			// 254 and the threshold is 32. A mostly ASCII head is therefore settled by the first
			// multibyte match. If no rule fires, charSet stays UTF-8.
			int tlen = testcount - 2;
			while (nCount < tlen) {
				tmpchar = data[nCount] & 0xFF;
				tmpchar1 = data[nCount + 1] & 0xFF;
				tmpchar2 = data[nCount + 2] & 0xFF;
				//出现0字节的按unicode处理
				if(len2)					
					if (tmpchar == 0) 
					{
        				charSet = FILE_UNICODE_LE;
        				charSetConfirmed=1;
        				break;
        			}
                if(tmpchar<0x7f)
                  ++asciiCount;//ASCII字符计数
				else if ((tmpchar <= 0xdf) && (tmpchar >= 0xc0)
						&& (tmpchar1 <= 0xbf) && (tmpchar1 >= 0x80)) {
					// Skips the continuation byte of a two-byte UTF-8 sequence; the ++nCount at
					// the loop end skips the lead byte.
					++nCount;
					++unutf8;
					// 一定要先比较utf8,在比较UTF16
					if (unutf8 + asciiCount >= tlen / 8 + 1) {
						charSet = FILE_UTF8;
						charSetConfirmed=1;
						break;
					}

				} else if ((tmpchar <= 0xef) && (tmpchar >= 0xe0)
						&& (tmpchar1 <= 0xbf) && (tmpchar1 >= 0x80)
						&& (tmpchar2 <= 0xbf) && (tmpchar2 >= 0x80)) {
					nCount = nCount + 2;
					++unutf8;

					
					//utf8字符与ASCII字符合计达到1/8+1即判断为UTF-8
					if (unutf8 + asciiCount >= (tlen / 8) + 1) {
						charSet = FILE_UTF8;
						charSetConfirmed=1;
						break;
					}
				}
				else {
					// 判断GBK,简单的判断不是ASCII的编码即大于127,如果为UINICODE一定为双字节长度所以这里也做一下判断
					// 所以在头部长度为奇数的情况下大部分认为GBK
					if ((len2)&&(nCount % 2 == 0) && (tmpchar1 <= 0x9f) && (tmpchar1 > 0x4e)) {
						++uniunicode;
					}
					if((tmpchar<=0xfe)&&(tmpchar>0x81)&&(tmpchar1>0x40))
					    ++unigbk;
				
                   if(unigbk+asciiCount>=tlen/8+1)
					{
						charSet = FILE_GBK;
						charSetConfirmed=1;
						break;
					}
					//判断如果uninicode大于1/8+1也可以判断为UNICODE
					else if(uniunicode>=tlen/8+1)
					{
						charSet = FILE_UNICODE_LE;
						charSetConfirmed=1;
						break;
					}
					
				}
				++nCount;
			}

		}
		return 0;
	}
	String GetNextPart()
	{
		// Continues from the end of the last chunk of the book that getContent read last.
		return GetContentByOffset(curPath,readCurrentIndex);
	}
	
	String GetPrePart()
	{		
		// Goes back to the start of the chunk before the current one. For example, 1024000 gives
		// remainder 0 and start 0, and 700000 gives 700000-512000-188000, which is 0. At or below
		// 512000 the first chunk is current, so there is nothing earlier.
		if(readCurrentIndex>512000)
		{
			int remainder=readCurrentIndex%(500*1024);
			int lastPosition;
			if(remainder==0)
				lastPosition=readCurrentIndex-1024000;
			else lastPosition=readCurrentIndex-512000-remainder;
			return GetContentByOffset(curPath,lastPosition);
		}
		else return null;		
	}
	private String GetContentByOffset(String filePath,int contentOffset)
	{
		// One read call may return fewer characters than the buffer holds, and readCurrentIndex
		// advances only by what was actually read.
		char [] tempbuff=new char[512000];
		FileInputStream fileIn =null;
		InputStreamReader reader=null;
		int readlength=0;
		String content=null;
		try
		{
		   fileIn=new FileInputStream (filePath);
		   try
		   {
			   if(charSet.equals(FILE_UTF8))
			   {
				   // This constructor uses the platform default charset, which is UTF-8 on
				   // Android.
				   reader=new InputStreamReader(fileIn);
			   }
	           else 
	        	   reader=new InputStreamReader(fileIn,charSet);
	           if(contentOffset>0)
	               reader.skip(contentOffset);
	           readlength=reader.read(tempbuff);
	           content=new String(tempbuff,0,readlength);
	           // Updated only after a successful read, so a failed read leaves the previous
	           // position in place.
	           readCurrentIndex=contentOffset+readlength;
		   }catch (Exception e){
			   e.printStackTrace();
		   }		   
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try {
				if(reader!=null)
					reader.close();
				if(fileIn!=null)
					fileIn.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return content;
	}
	//得到文件的一个片段
	String getContent(String filePath,int contentOffset)
	{
		char [] tempbuff=new char[512000];	
		byte [] MaxFileBufferBuff=new byte[256];
		/*******一定要关闭文件流******/
		FileInputStream fileIn =null;
		InputStreamReader reader=null;
		int readlength=0;
		String content=null;
		try
		{
		   fileIn=new FileInputStream (filePath);
		   curPath=filePath;
		   try
		   {
			   File fl=new File(filePath);
			   long totallength=fl.length();
			   // Opens a separate stream for the 256-byte head; the file is reopened afterwards
			   // because those bytes were consumed and decoding must start at byte 0.
			   readlength=fileIn.read(MaxFileBufferBuff);
			   JudgeCharSetByFileHead(MaxFileBufferBuff,readlength,totallength);
			   //关闭文件，重新打开
			   fileIn.close();
			   fileIn=new FileInputStream(filePath);
			   if(charSet.equals(FILE_UTF8))
			   {
				   reader=new InputStreamReader(fileIn);
			   }
	           else 
	        	   reader=new InputStreamReader(fileIn,charSet);
	           if(contentOffset>0)
	               reader.skip(contentOffset);
	           readlength=reader.read(tempbuff);
	           content=new String(tempbuff,0,readlength);
		   }catch (Exception e){
			   e.printStackTrace();
		   }		   
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try {
				if(reader!=null)
					reader.close();
				if(fileIn!=null)
					fileIn.close();
				readCurrentIndex=contentOffset+readlength;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return content;
	}
	
	String GetLastContent(Context context)
	{
		MBookDbAdapter DbAdapter=new MBookDbAdapter(context);
		MBookDbAdapter.ItemInfo currentBook=DbAdapter.LastViewItem();
		if(currentBook!=null)
		{
			curOffset=currentBook.offset;
			curFileName=currentBook.fileName;
			curPath=currentBook.location;
			curYOffset=currentBook.yoffset;
		    // The stored pageOffset is the chunk start to read from; offset and yoffset are only
		    // kept for callers through LastOffset and LastYOffset.
		    return  getContent(currentBook.location,currentBook.pageOffset);
		}else return null;
	}
	//得到指定id的内容
	String GetContentByIndex(Context context,int id)
	{
		MBookDbAdapter DbAdapter=new MBookDbAdapter(context);
		// Returns null when no record matches the id, leaving the current book fields unchanged.
		MBookDbAdapter.ItemInfo currentBook=DbAdapter.GetItemInfo(id);
		if(currentBook!=null)
		{
			curOffset=currentBook.offset;
			curFileName=currentBook.fileName;
			curPath=currentBook.location;
			curYOffset=currentBook.yoffset;
		    return  getContent(currentBook.location,currentBook.pageOffset);
		}else return null;
		
	}
	String GetNextContent()
	{
		return null;
	}
	int LastOffset()
	{
		return curOffset;
	}
	String FileName()
	{
		return curFileName;
	}
	String FilePath()
	{
		return curPath;
	}
	int LastYOffset()
	{
		return curYOffset;
	}
}
