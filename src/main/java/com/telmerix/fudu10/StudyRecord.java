/*
 * Stores one row per study day in the SQLite table studyRecord, holding that day's tingfen and
 * shuofen scores, and derives summary figures from those rows. init must run first, since every
 * date-based method reads mToday from it. InitUserFen scans all rows to fill the lifetime totals,
 * goodLuck and the star count. getTodayFen loads today's row into the today counters, which the
 * add and set methods change in memory until saveTodayFen writes them back. Days are keyed by a
 * yyyy-MM-dd string in the default time zone, and getDayFen and getDayString look back a given
 * number of days from mToday.
 */
package com.telmerix.fudu10;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StudyRecord extends SQLiteOpenHelper {
	/**
	 * Lifetime totals summed over every row by InitUserFen; todayTingFen and todayShuoFen hold
	 * only today's scores.
	 */
	private int mTingFen=0;
	private int mShuoFen=0;
	private int todayTingFen=0;
	private int todayShuoFen=0;
	/**
	 * Set only by init, so every date string is computed from that instant and a long-lived
	 * instance keeps the day it was initialised on.
	 */
	private Date mToday=null;
	bobo16Activity mbobo=null;
	/**
	 * InitUserFen grows this to one to three asterisks, and nUserStar keeps its length.
	 */
	private String userStar="*";
	private int nUserStar=1;
	/**
	 * Starts at 5, but InitUserFen resets it to 0 before summing.
	 */
	private int goodLuck=5;
	public StudyRecord(Context context, String name,
                        SQLiteDatabase.CursorFactory factory, int version) {
      super(context, name, factory, version);
  }
	public int getUserStar(){
		return nUserStar;
	}
	@Override  
  public void onCreate(SQLiteDatabase db) {

	 // studyday holds a yyyy-MM-dd string and is matched by exact text comparison in every query
	 // here.
	 db.execSQL("create table if not exists studyRecord(id integer primary key autoincrement,studyday varchar,tingfen integer,shuofen integer)");

}    

     @Override
     public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
         
     
  }
     
     public void init(bobo16Activity inbb){
    	 mToday=new Date();
    	 mbobo=inbb;
     }
     
     /**
      * Maps a combined score to a value from 0 to 5: below 500 gives 0, each further 1000 adds
      * one, and 5500 or more gives 5. For example 500 and 1499 both give 1, 1500 gives 2 and 5499
      * gives 5.
      */
     public int fenToLuck(int fen){
    	 if(fen<500) return 0;
    	 else if(fen<5500){
    		 return((fen-500)/1000+1);
    	 }else{
    		 return 5;
    	 }
     }
     public void InitUserFen(){
    	 mTingFen=0;
    	 mShuoFen=0;
    	 goodLuck=0;
    	 userStar="*";
      	// Yesterday and the day before are found by subtracting 24 and 48 hours in milliseconds
      	// from mToday; both products fit in an int.
      	SimpleDateFormat formater=new SimpleDateFormat("yyyy-MM-dd");
         Date yesToday=new Date(mToday.getTime()-24*60*60*1000);
         Date yes2Today=new Date(mToday.getTime()-48*60*60*1000);
        String yesTodayStr=formater.format(yesToday);
        String yes2TodayStr=formater.format(yes2Today);
        try{
        	 
              SQLiteDatabase db=this.getWritableDatabase();
         
              Cursor c =db.rawQuery("SELECT * FROM studyRecord",null);
              
              int rowCount=c.getCount();
              if(rowCount<=0){
            	  mTingFen=0;
            	  mShuoFen=0;
            	  goodLuck=0;
             }
              else{
            	  int tingIndex=c.getColumnIndex("tingfen");
            	  int shuoIndex=c.getColumnIndex("shuofen");
              
              c.moveToFirst();
              
              for (int i = 0; i< rowCount; i++){
            	  mTingFen =mTingFen + c.getInt(tingIndex);
            	 mShuoFen =  mShuoFen + c.getInt(shuoIndex) ;
            	 
            	 // fenToLuck is applied to the running totals so far, not to this row alone: rows
            	 // of 300+300 then 200+0 give sums of 600 and 800, each worth 1, so goodLuck ends
            	 // at 2. Rows come in whatever order the unordered SELECT returns.
            	 goodLuck=goodLuck+fenToLuck(mTingFen+mShuoFen);
            	 
            	 
            	 c.moveToNext();
              }
             
              } 
              c.close(); 
             //计算昨天的堅持值
              c=db.rawQuery("SELECT * FROM studyRecord Where studyday='"+yesTodayStr+"'", null);
              rowCount=c.getCount();
              if(rowCount>0){
            	  // One star is the base, a row for yesterday adds one, and a row for the day
            	  // before adds another.
            	  userStar=userStar+"*" ;
              }
              c.close();
             c=db.rawQuery("SELECT * FROM studyRecord Where studyday='"+yes2TodayStr+"'", null);
             rowCount=c.getCount();
             if(rowCount>0){
           	  userStar=userStar+"*" ;
             }
             c.close();
              
              
              
              db.close();
         
             }catch(Throwable t){
        	 
         }
        // Runs even when the block above throws, so the result is 1 to 3 from whatever stars were
        // appended; a failure leaves the totals as far as they got.
        nUserStar=userStar.length();
     }
     public int getGoodLuck(){
    	 return goodLuck;
     }
     
     public String getLuckString(String inname){
    	 String luckString;
    	 // A zero goodLuck gives the bare greeting; otherwise the value is appended in parentheses
    	 // after the name.
    	 if(goodLuck==0){
    		 luckString="Hi，"+inname+"!"; 
    	 }else{
    		 luckString="Hi，"+inname+"(坚持值:"+String.valueOf(goodLuck)+")";
    	 }
    	 return luckString;
     }
     
     /**
      * Returns today's in-memory score, not the lifetime total in mTingFen.
      */
     public int getTingFen(){
    	 return todayTingFen;
     }
     public int getShuoFen(){
    	 return todayShuoFen;
     }
     /**
      * Changes memory only; nothing reaches the database until saveTodayFen.
      */
     public void addTingFen(int fen){
    	 this.todayTingFen=todayTingFen+fen;
     }
     public void addShuoFen(int fen){
    	 this.todayShuoFen=todayShuoFen+fen;
     }
     public void setTingFen(int fen){
    	 this.todayTingFen=fen;
     }
     public void setShuoFen(int fen){
    	 this.todayShuoFen=fen;
     }
     /**
      * Writes today's counters: updates today's row if one exists, otherwise inserts one. A failure
      * is told to the user.
      */
     public void saveTodayFen(){
    		try{
            	 SimpleDateFormat formater=new SimpleDateFormat("yyyy-MM-dd");
            	 String daystr = formater.format(mToday);
                 SQLiteDatabase db=this.getWritableDatabase();
                   // The condition is built with its WHERE keyword for rawQuery and stripped
                   // before the update, so both statements match the same day string.
                   String selstr="WHERE studyday='"+daystr;
                   selstr=selstr+"'";
                   Cursor c=db.rawQuery("SELECT * FROM studyRecord "+selstr, null);
                   
                     // An existing row is overwritten with the counters rather than added to, so
                     // scores already saved for today are replaced unless getTodayFen loaded them
                     // first.
                     if (c.getCount()!=0){  
                    	 ContentValues values= new ContentValues();  
                    	 values.put("tingfen", todayTingFen);
                    	 values.put("shuofen", todayShuoFen);
                    	 selstr=selstr.replace("WHERE ", "");
                         db.update("studyRecord", values, selstr, null);
                         //修改
                         }
                     else{
                          ContentValues values=new ContentValues();
                          values.put("studyday", daystr);
                          values.put("tingfen", todayTingFen);
                          values.put("shuofen", todayShuoFen);
                          
                         // A failed insert throws into the catch below, which shows the dialog
                         // through the activity stored by init.
                         db.insertOrThrow("studyRecord", null, values);  
                     }
                     c.close();
                    db.close();
           }catch(Throwable t){
        	   mbobo.ShowDlg1("学习记录保存失败!");
   }
     }
     /**
      * Describes the day lastday days before mToday: a no-score message when no row exists,
      * otherwise that day's luck value with both scores, and an empty string if the query throws.
      * Only the first matching row is read, and 24L keeps the millisecond product in long
      * arithmetic.
      */
     public String getDayFen(int lastday){
    	 Date day=new Date(mToday.getTime()-lastday*24L*60*60*1000);
    	 SimpleDateFormat formater=new SimpleDateFormat("yyyy-MM-dd");
         String dayStr=formater.format(day);
         String st="";
    	 try{
          	 
           
               SQLiteDatabase db=this.getWritableDatabase();
                 String  selstr="WHERE studyday='"+dayStr;
                 selstr=selstr+"'";
          
               Cursor c =db.rawQuery("SELECT * FROM studyRecord "+selstr,null);
               if(c.getCount()==0){
            	   
            	   c.close();
               	db.close();
            	    st="本天没有学习得分!";
            	    
                   
				} 
               else{
                   int tingIndex=c.getColumnIndex("tingfen");
                   int shuoIndex=c.getColumnIndex("shuofen");
                   
                   c.moveToFirst();
                   int tingFen=c.getInt(tingIndex);
                   int shuoFen=c.getInt(shuoIndex);
                    int luckFen=fenToLuck(tingFen+shuoFen);
                   c.close();
                   db.close();
                   st="坚持值:"+
                   String.valueOf(luckFen)+"(听力分:"+String.valueOf(tingFen)+",口语分:"+String.valueOf(shuoFen)+")";
                  }
               
              }catch(Throwable t){ 
       	   
       	   }
    	 return st;
     }
     
     /**
      * Returns the yyyy-MM-dd string for lastday days before mToday; 1 gives yesterday's date.
      */
     public String getDayString(int lastday){
    	 Date day=new Date(mToday.getTime()-lastday*24L*60*60*1000);
    	 SimpleDateFormat formater=new SimpleDateFormat("yyyy-MM-dd");
         String dayStr=formater.format(day);
         return dayStr;
     }
     /**
      * Loads today's row into todayTingFen and todayShuoFen, or zeros them when there is none, and
      * returns nothing. On failure the counters keep their previous values.
      */
     public void getTodayFen(){
    	 SimpleDateFormat formater=new SimpleDateFormat("yyyy-MM-dd");
    	 String daystr = formater.format(mToday);
    	    try{
            	 
              
                  SQLiteDatabase db=this.getWritableDatabase();
                    String selstr="WHERE studyday='"+daystr;
                    selstr=selstr+"'";
                 Cursor c=db.rawQuery("SELECT * FROM studyRecord "+selstr, null);
                 
                  if(c.getCount()==0){
                	   todayTingFen=0;
                	   todayShuoFen=0;
				} 
                  else{
                      int tingIndex=c.getColumnIndex("tingfen");
                      int shuoIndex=c.getColumnIndex("shuofen");
                      
                      c.moveToFirst();
                      todayTingFen=c.getInt(tingIndex);
                     todayShuoFen=c.getInt(shuoIndex);
                     
                  }
                  c.close();
                  db.close();
                 
                }catch(Throwable t){

         
         }
    	    
     }
}
