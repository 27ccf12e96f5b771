/*
 * Keeps recorded sentences and words in the SQLite table wordlib and copies query results into
 * fixed 1000-slot ContentValues arrays for the UI. getRecord loads rows newest first into mRecord
 * and sets recordnum, and getLocalPath and getCurSegIndex scan only those first recordnum slots.
 * getReviewRecord fills mReviewRecord with rows dated yesterday or a week ago. Rows are added with
 * addNewSeg or addNewSeg_save, removed by seg with cutSeg, and exported to a text file by
 * saveSegToTexts. init should run first: it sets mToday, the day used by addNewSeg and
 * getReviewRecord, and mbobo, which shows every dialog.
 */
package com.telmerix.fudu10;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

///以 数据库形式 保存，管理 记录的句子，
/// 记录格式为   id word seg localpath segbegin segend data isay times
public class myWordLib extends SQLiteOpenHelper {

	/**
	 * Set once in init (or by saveSegToTexts if still null) and never refreshed, so "today" stays
	 * the day the object was set up.
	 */
	private Date mToday=null;
	/**
	 * Count of filled slots in mRecord; saveSegToTexts also overwrites it with the table's full
	 * row count.
	 */
	private int recordnum=0;
	private int reviewnum=0;
	ContentValues[] mRecord=null;
	ContentValues[] mReviewRecord=null;
	private bobo16Activity mbobo=null;
	
	
	public myWordLib (Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override   //id word seg localpath segbegin data isay (times)
	public void onCreate(SQLiteDatabase db) {
		// The data column holds the day a row was added as a yyyy-MM-dd string, which
		// getReviewRecord matches exactly; times is declared int but is read back as a string.
		db.execSQL("create table if not exists wordlib(id integer primary key autoincrement,word varchar,seg varchar,localpath varchar,segbegin int,segend int,data varchar,isay varchar,times int)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	/**
	 * Also allocates both caches, so mRecord is no longer null after this call.
	 */
	public void init(bobo16Activity inbob){
		mToday=new Date();
		mRecord=new ContentValues[1000];
		mReviewRecord=new ContentValues[1000];
		mbobo=inbob;
	}
	
	/**
	 * Returns the localpath of the first cached row whose seg equals inSegWords ignoring case, or
	 * "" if none. The cache is loaded only when mRecord is null; otherwise the current first
	 * recordnum slots are searched as they stand.
	 */
	public String getLocalPath(String inSegWords){
		if(mRecord==null) getRecord();
		if(mRecord!=null){
			for (int iii=0; iii< recordnum ; iii++){
				String seg=mRecord[iii].getAsString("seg");
				if(inSegWords.equalsIgnoreCase(seg)){
					return mRecord[iii].getAsString("localpath");
				}
			}
			return "";
		}else 
			return "";
	}
	
	public ContentValues[] getReviewRecord(){
		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");    
	    
		// Steps back whole days in milliseconds: 86,400,000 for yesterday and 604,800,000 for a
		// week ago, which still fits in an int.
		Date yestoday = new Date(mToday.getTime() - 24*60*60*1000);
		Date lastweek = new Date(mToday.getTime() - 7*24*60*60*1000);//上周
        String yestodayStr  = formater.format(yestoday);
        String lastweekStr  = formater.format(lastweek);
        
		String selectSql="Where data='"+yestodayStr+"'"+" or data='"+lastweekStr+"'";
		if(mReviewRecord==null)	mReviewRecord=new ContentValues[1000];
		else {
			for (int i=0;i<1000;i++)
				mReviewRecord[i]=null;
		}
		try {
			SQLiteDatabase db=this.getReadableDatabase();
			Cursor c=db.rawQuery("SELECT * FROM wordlib "+selectSql, null);
			reviewnum=c.getCount();
			if(reviewnum>1000)	reviewnum=1000;
			
			// Returns null, not an empty array, when nothing matches; if the query throws, the
			// error is dropped and the cleared array is returned.
			if(reviewnum==0) { c.close(); db.close(); return null; }
			
			c.moveToFirst();
			int nID = c.getColumnIndex("id");
			int nWord = c.getColumnIndex("word");
			int nSeg = c.getColumnIndex("seg");
			int nLocalpath = c.getColumnIndex("localpath");
			int nSegbegin = c.getColumnIndex("segbegin");
			int nSegend = c.getColumnIndex("segend");
			int nData = c.getColumnIndex("data");
			int nIsay=c.getColumnIndex("isay");
			int nTimes=c.getColumnIndex("times");
			
			for(int iii=0;iii< reviewnum;iii++){
				mReviewRecord[iii]=new ContentValues();
				mReviewRecord[iii].put("id", c.getInt(nID));
				mReviewRecord[iii].put("word", c.getString(nWord));
				mReviewRecord[iii].put("seg", c.getString(nSeg));
				mReviewRecord[iii].put("localpath", c.getString(nLocalpath));
				mReviewRecord[iii].put("segbegin", c.getInt(nSegbegin));
				mReviewRecord[iii].put("segend", c.getInt(nSegend));
				mReviewRecord[iii].put("data", c.getString(nData));
				mReviewRecord[iii].put("isay", c.getString(nIsay));
				mReviewRecord[iii].put("times", c.getString(nTimes));
				c.moveToNext();
			}
			c.close();
			db.close();
		} catch (Throwable t) {

	}
			return mReviewRecord;
	}
	public int getReviewRecordNum(){
		return reviewnum;
	}
	
	/**
	 * Ordering by id descending means that with more than 1000 rows only the 1000 newest are kept.
	 * Returns null on an empty table.
	 */
	public ContentValues[] getRecord(){
		if(mRecord==null)	mRecord=new ContentValues[1000];
		else {
			for (int i=0;i<1000;i++)
				mRecord[i]=null;
		}
		try {
			SQLiteDatabase db=this.getReadableDatabase();
			Cursor c=db.rawQuery("SELECT * FROM wordlib Order by id desc", null);
			recordnum=c.getCount();
			if(recordnum>1000)	recordnum=1000;
			
			if(recordnum==0) { c.close(); db.close(); return null; }
			
			c.moveToFirst();
			int nID = c.getColumnIndex("id");
			int nWord = c.getColumnIndex("word");
			int nSeg = c.getColumnIndex("seg");
			int nLocalpath = c.getColumnIndex("localpath");
			int nSegbegin = c.getColumnIndex("segbegin");
			int nSegend = c.getColumnIndex("segend");
			int nData = c.getColumnIndex("data");
			int nIsay=c.getColumnIndex("isay");
			int nTimes=c.getColumnIndex("times");

			for(int iii=0;iii< recordnum;iii++){
				mRecord[iii]=new ContentValues();
				mRecord[iii].put("id", c.getInt(nID));
				mRecord[iii].put("word", c.getString(nWord));
				mRecord[iii].put("seg", c.getString(nSeg));
				mRecord[iii].put("localpath", c.getString(nLocalpath));
				mRecord[iii].put("segbegin", c.getInt(nSegbegin));
				mRecord[iii].put("segend", c.getInt(nSegend));
				mRecord[iii].put("data", c.getString(nData));
				mRecord[iii].put("isay", c.getString(nIsay));
				mRecord[iii].put("times", c.getString(nTimes));
				c.moveToNext();
			}
			c.close();
			db.close();
		} catch (Throwable t) {

	}
			return mRecord;
	}
	
	/**
	 * Clamps again because saveSegToTexts can leave recordnum holding the uncapped row count.
	 */
	public int getRecordNum(){
		if(recordnum>1000)	recordnum=1000;
		return recordnum;
	}
	/**
	 * Returns the index into the mRecord cache. Unlike getLocalPath, the match is case-sensitive.
	 * Returns -1 when there is no match or the cache was never loaded.
	 */
	public int getCurSegIndex (String inSeg){
		if(mRecord!=null) {
			if(recordnum>1000)	recordnum=1000;
			
			// Returns the first match, so with duplicate segs the newest row's index wins.
			for(int ii=0;ii<recordnum;ii++)
			if(mRecord[ii].getAsString("seg").equals(inSeg)){return ii;}

			return -1;
		}
		
		return -1;
	}
	
	/**
	 * Writes each row as one GBK line of its nine columns joined by "|", id descending, at most
	 * 1000 lines. The file name ends with the row count taken before that cap, e.g. 25 rows give
	 * "(25).txt".
	 */
	public void saveSegToTexts(){
    	if(mToday==null) mToday=new Date();
    	SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
        String daystr=formater.format(mToday);
        
    	File file = new File(Environment.getExternalStorageDirectory(), "3ebobo/backup/");
		if (!file.exists()) {
            file.mkdirs();
        }
		File file1=null;
		Cursor c=null;
		SQLiteDatabase db=null;
		String filename="";
		try {
			db=this.getReadableDatabase();
			c=db.rawQuery("SELECT * FROM wordlib Order by id desc", null);
			recordnum=c.getCount();
			
			filename="3ebobo/backup/"+mbobo.getResources().getText(R.string.app_name)+daystr+"("+String.valueOf(recordnum)+").txt";
			file1 = new File(Environment.getExternalStorageDirectory(), filename);
	    } catch (Throwable t) {
	    	return;
	    }
		
		BufferedWriter writer = null;
		try {
			FileOutputStream writerStream = new FileOutputStream(file1);
			writer = new BufferedWriter(new OutputStreamWriter(writerStream, "GBK"));
		
			if(recordnum>1000)	recordnum=1000;
			// An empty table leaves an empty file, and returning here skips the success dialog.
			if(recordnum==0) return ;
			
			c.moveToFirst();
			int nID = c.getColumnIndex("id");
			int nWord = c.getColumnIndex("word");
			int nSeg = c.getColumnIndex("seg");
			int nLocalpath = c.getColumnIndex("localpath");
			int nSegbegin = c.getColumnIndex("segbegin");
			int nSegend = c.getColumnIndex("segend");
			int nData = c.getColumnIndex("data");
			int nIsay=c.getColumnIndex("isay");
			int nTimes=c.getColumnIndex("times");

			for(int iii=0;iii< recordnum;iii++){
				
				String Text0="";
				
				Text0+=String.valueOf(c.getInt(nID))+"|";
				Text0+=c.getString(nWord)+"|";
				Text0+=c.getString(nSeg)+"|";
				Text0+=c.getString(nLocalpath)+"|";
				Text0+=String.valueOf(c.getInt(nSegbegin))+"|";
				Text0+=String.valueOf(c.getInt(nSegend))+"|";
				Text0+=c.getString(nData)+"|";
				Text0+=c.getString(nIsay)+"|";
				Text0+=c.getString(nTimes);

	            writer.write(Text0);
		        writer.newLine();
		        
				c.moveToNext();
			}
			
			writer.flush();
	        writer.close();
		} catch (Throwable t) {
			mbobo.ShowDlg1("备份文件导出失败!");
			return;
		} finally {
			// 空表或写入出错时也在这里关闭
			c.close();
			db.close();
			try { if (writer != null) writer.close(); } catch (Throwable t) {}
		}
		mbobo.ShowDlg1("成功导出备份文件("+file1.getName()+")");
	}
	
	/**
	 * Apostrophes become ’ in both the lookup and the stored seg, keeping the quoted SQL literal
	 * valid. An empty inword is a sentence entry and is refused with a dialog if the seg exists.
	 * With a word, a row is added unless that seg already has the word: seg "a b" holding "cat"
	 * accepts "dog" as a new row but silently ignores "cat". Errors are swallowed.
	 */
	public void addNewSeg(String inword,String inseg,String inpath,int segbegin,int segend,String isay){
		
		try {
	    SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
	    String daystr=formater.format(mToday);
		
		String s= inseg.replaceAll("'", "’");
		SQLiteDatabase db=this.getWritableDatabase();
		String selstr="WHERE "+"seg='" +s+"'";
		Cursor c=db.rawQuery("SELECT * FROM wordlib "+selstr, null);

		boolean isNewSeg=true;
		if(c.getCount()!=0){
			if(!inword.equals("")) {//单词条目增加
			c.moveToFirst();
			int nWord = c.getColumnIndex("word");
			for(int i=0;i<c.getCount();i++){//查看是否已包含单词，是则不允许增加
				String word=c.getString(nWord);
				if(word.equals(inword)){isNewSeg=false;break;}
				c.moveToNext();
			}
			}else {mbobo.ShowDlg1("本句已添加,不要重复添加.");isNewSeg=false;}//句子条目增加且已存在,不允许增加
			
		}
		if(isNewSeg)
		{
			ContentValues values=new ContentValues();
			values.put("word", inword);
			values.put("seg", s);
			values.put("segbegin", segbegin);
			values.put("segend",segend);
			values.put("localpath", inpath);
			values.put("data", daystr);
			values.put("isay", isay);
			values.put("times", 0);
			db.insert("wordlib", null, values);
			
			mbobo.ShowDlg1("本句存入精华!("+s+")");
			
		}
		c.close();
        db.close();
		} catch (Throwable t) {}    
	}
	/**
	 * Like addNewSeg but with a caller-supplied day string, no dialogs, and nothing inserted if
	 * any row already has this seg, whatever its word.
	 */
	public void addNewSeg_save(String inword,String inseg,String inpath,int segbegin,int segend,String daystr,String isay){
		
		try {
		
		String s= inseg.replaceAll("'", "’");
		SQLiteDatabase db=this.getWritableDatabase();
		String selstr="WHERE "+"seg='" +s+"'";
		Cursor c=db.rawQuery("SELECT * FROM wordlib "+selstr, null);

		if(c.getCount()==0){
			ContentValues values=new ContentValues();
			values.put("word", inword);
			values.put("seg", s);
			values.put("segbegin", segbegin);
			values.put("segend",segend);
			values.put("localpath", inpath);
			values.put("data", daystr);
			values.put("isay", isay);
			values.put("times", 0);
			db.insert("wordlib", null, values);
		}
		c.close();
        db.close();
		} catch (Throwable t) {}    
	}
			
	/**
	 * Deletes every row with this seg, word rows included, reusing the count query's clause as the
	 * whereClause once "WHERE " is dropped.
	 */
	public void cutSeg(String inseg){
		try {
		SQLiteDatabase db=this.getWritableDatabase();
		String s= inseg.replaceAll("'", "’");
		
		String selstr="WHERE "+"seg='" +s+"'";
		Cursor c=db.rawQuery("SELECT * FROM wordlib "+selstr, null);
		if(c.getCount()!=0){
			selstr=selstr.replace("WHERE ", "");
			db.delete("wordlib", selstr,null);
			mbobo.ShowDlg1("句子条目("+s+")已删除!");
		}
	else{
			mbobo.ShowDlg1("无句子条目可删除!");
		}
		c.close();
        db.close();
		} catch (Throwable t) {}    
	}
}
