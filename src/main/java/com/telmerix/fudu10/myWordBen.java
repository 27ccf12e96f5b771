/*
 * Shows a database-backed list of recorded sentence segments and replays the segment a user taps.
 * init opens the word database and builds either the segment list or the review list. A row click
 * parses the row's text back out, looks up its audio path and calls playbackSeg, which picks a
 * local file, an asset or text-to-speech. For audio, a MediaPlayer starts at the segment's begin
 * offset and a 10 ms Timer polls the position until it reaches the end offset, then releases the
 * player. The timer thread and the UI thread share the player and timer fields through the
 * synchronized methods.
 */
package com.telmerix.fudu10;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class myWordBen extends LinearLayout{
	
	/**
	 * Adapter of the list last built; the click handlers use it to highlight the tapped row.
	 */
	myWriteAdapter mAdapter=null;
	/**
	 * Chooses which list init builds, so setIsReview must be called before init.
	 */
	boolean isReview=false;
	
	/**
	 * Row count of the last list build, returned by getListCount.
	 */
	int recordnum=0;
	
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	
	SurfaceView mVideoBox=null;
	private MediaPlayer 	wordMp=null;
	/**
	 * Segment bounds in milliseconds, as passed to MediaPlayer.seekTo; OnTimer1 stops playback
	 * once the position reaches wordSegEnd.
	 */
	private int                 wordSegBegin=0;
	private int                 wordSegEnd=0;
	private int                 t=0;
	private int                 screenHeight=100;
	
	private bobo16Activity mbobo=null;
	private myWordLib mWordLib=null;
	/**
	 * Audio path for the current text; a row click replaces it with the path the word library
	 * gives for that text.
	 */
	private String mLocalPath="";
	ListView seglist=null;
	
	/**
	 * Segment text of the last tapped row, with the word prefix cut off. While it is empty, cutReg
	 * and playbackSeg do nothing.
	 */
	private String mCurText="";
	
	public myWordBen(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	public myWordBen(Context context) {
		super(context);
	}
	
	public void setIsReview(boolean inbool){
		isReview=inbool;
	}
	
	public void init(bobo16Activity inbobo,String inpath,int screenwidth,int screenheight,int inbw){
		// The layout is inflated straight into this view. The empty click listener makes the view
		// clickable, so taps on blank areas stop here instead of reaching views behind it.
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.mywordben, this, true);
		
		setOnClickListener(new OnClickListener(){
			 public void onClick(View v) {}
		});
		
		mLocalPath=inpath;

		mbobo=inbobo;

		// 创建数据库
		mWordLib=new myWordLib(mbobo,"wordlib.db",null,1);
		mWordLib.init(mbobo);
		
		// Stored before the list is built because both list builders size the list box to this
		// height.
		screenHeight=screenheight;
		if (isReview){
			showReviewList();
		}
		else{
		    showSegsList();
		}
	}
	
	/**
	 * Playback is stopped before the library cuts the current text. The segment list is then
	 * rebuilt, even when the view was set up for review.
	 */
	public void cutReg(){
		if ((mWordLib!=null)&&(!mCurText.equals(""))){
		    RemoveTimer();
		    removeWordMp();
			mWordLib.cutSeg(mCurText);
			showSegsList();
		}
	}
	
	public void playbackSeg(){
		ContentValues[] pRecord=mWordLib.getRecord();
		// This local count is separate from the field, so getListCount is unaffected.
		int recordnum=mWordLib.getRecordNum();
		if ((recordnum!=0)&&(!mCurText.equals(""))){
			// The returned index addresses the array from getRecord; -1 means the text is not
			// found, and then nothing is played.
			int id=mWordLib.getCurSegIndex(mCurText);
			if (id!=-1){
				wordSegBegin=pRecord[id].getAsInteger("segbegin");
			    wordSegEnd=pRecord[id].getAsInteger("segend");
			}
		    
	 	    RemoveTimer();
	 	    removeWordMp();
	 	    if (id!=-1){
	 	    	mbobo.mpPause();
	 	        try {
			    	 // Book IDs 0 and 99999 play a file at mLocalPath, falling back to speaking
			    	 // the text when no file exists. Every other ID plays an asset under
			    	 // itingabc/.
			    	 if ((mbobo.mBookID==0)||(mbobo.mBookID==99999)){
			    	     File file1=new File(mLocalPath);
			    	     if (file1.exists()){
			    	         playSDFile(mLocalPath,wordSegBegin);
			    	     }
			    	     else{
			    	    	 mbobo.myTTS(mCurText);
			    	     }
			    	 }
			    	 else{
			 	        playSDFile_Assets(mLocalPath,wordSegBegin);
			    	 }
			     } catch (Throwable t) {
			    	 // 文件打不开或不能播放：放掉播放器并告诉用户
			    	 if (wordMp!=null) { wordMp.release(); wordMp=null; }
			    	 mbobo.ShowDlg1("本句所属文件无法播放!");
			     }
			}
		}
	}
	
	/**
	 * Polls every 10 ms with no initial delay, on the Timer's own thread. For a segment from 1200
	 * to 3400 ms, the first poll reading 3400 or more rewinds to 1200 and releases the player.
	 */
	public void addTimer(){
	     mTimer = new Timer();
	     mTimerTask = new TimerTask(){
            public void run(){
            	OnTimer1();
            }
          };
          mTimer.schedule(mTimerTask, 0, 10);
	}
	// 播放到句尾时停止播放
	public synchronized void OnTimer1(){
  	    if (wordMp!=null){
  	        t=wordMp.getCurrentPosition();
  	        if (t>=wordSegEnd){
  	        	wordMp.seekTo(wordSegBegin);
  	        	t=wordSegBegin;
  	        	removeWordMp();
  	        	RemoveTimer();
  	        }
  	    }
	}
	
	/**
	 * Cancels the task and the timer and clears both fields, so a later addTimer starts fresh.
	 * Calling it with no timer running does nothing.
	 */
	public synchronized void RemoveTimer(){
		if (mTimer != null) {
		    mTimerTask.cancel();
		    mTimer.cancel();
		    mTimer.purge();
		    mTimerTask = null;
		    mTimer = null;
		}
	}
	
	// 移除MediaPlayer
	public synchronized void removeWordMp(){
		if (wordMp!=null) {
		    wordMp.stop();
		    wordMp.release();
		    wordMp = null;
	    }
	}
	
	
	
	/**
	 * When the file is missing, only a dialog is shown and no player or timer is created. A
	 * data-source IOException is rethrown to playbackSeg, which releases the player and shows a
	 * dialog.
	 */
	public void playSDFile(String infile,int inSegBegin) throws IOException  {
		//创建一个MediaPlayer
		File file4=new File(infile);
	    if (!file4.exists()){
	    	mbobo.ShowDlg1("本句所属文件未下载，无法重放!");
	    }
	    else{
	        // Only one player is held at a time, so any earlier one is stopped and released first.
	        if (wordMp!=null) {
		       removeWordMp();
	        }
	        wordMp = new MediaPlayer();
	        wordMp.setLooping(false);
	        try {
				wordMp.setDataSource(infile);
				// If the media finishes before the timer sees the end offset, playback restarts
				// from the segment start.
				wordMp.setOnCompletionListener(
		        		new MediaPlayer.OnCompletionListener(){
	                        @Override
	                        public void onCompletion(MediaPlayer arg0) {
	                        	  wordMp.seekTo(wordSegBegin);
					        	  wordMp.start();
	                        }
				        });
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
	        try {
		        wordMp.prepare();
	        } catch (Exception e){
			    e.printStackTrace();
	        }
            // Seeks and starts right after prepare, then adds the timer that ends playback at
            // wordSegEnd.
            wordMp.seekTo(inSegBegin);
		    wordMp.start();
		    addTimer();
	    }
	}
	
	// 这里进行本地音频播放
	public void playSDFile_Assets(String infile,int inSegBegin) throws IOException  {
		//创建一个MediaPlayer
		if (wordMp!=null) {
		    removeWordMp();
	    }
		wordMp = new MediaPlayer();
		wordMp.setLooping(false);
		try {
			AssetManager fdid=mbobo.getAssets();
			AssetFileDescriptor afd=fdid.openFd("itingabc/"+infile);
			// The asset is read through its descriptor with an offset and length, so the player
			// gets just that asset's bytes. The descriptor is closed once the data source is set.
			wordMp.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
			afd.close();
			wordMp.setOnCompletionListener(
	        		new MediaPlayer.OnCompletionListener(){
                        @Override
                        public void onCompletion(MediaPlayer arg0) {
                        	wordMp.seekTo(wordSegBegin);
				        	wordMp.start();
                        }
	        		 });
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		try {
			wordMp.prepare();
		} catch (Exception e){
			e.printStackTrace();
		}
		wordMp.seekTo(inSegBegin);
		wordMp.start();
        // 添加mediaplayer定时器
		addTimer();
	}
	
	
	/**
	 * Each call replaces the ListView and its adapter. A zero record count clears the box and
	 * resets recordnum to 0.
	 */
	public void showSegsList(){
        // 显示列表
	    LinearLayout listbox=(LinearLayout) findViewById(R.id.benlistbox);
	    listbox.setBackgroundResource(R.color.bkblue2);
	    ViewGroup.LayoutParams lp=listbox.getLayoutParams();
	    lp.height=screenHeight;
        	
		if (mWordLib!=null){
			ContentValues[] pRecord=mWordLib.getRecord();
			if (mWordLib.getRecordNum()>0){
				 listbox.removeAllViews();
				 seglist=new ListView(mbobo);
	    		 List<HashMap<String, Object>> mylist1= new ArrayList<HashMap<String,Object>>();
	             recordnum=mWordLib.getRecordNum();
		    	 for (int ii=0;ii<recordnum;ii++){
		        	// The click handler parses this map's toString, which relies on the insertion
		        	// order imageTitle, itemTitle, itemText.
		        	HashMap<String, Object> map = new LinkedHashMap<String, Object>();//toString按放入次序
		        	map.put("imageTitle", R.drawable.segok2);
		        	map.put("itemTitle",pRecord[ii].getAsString("word")+"-"+pRecord[ii].getAsString("seg"));
		        	map.put("itemText",pRecord[ii].getAsString("data"));
		        	mylist1.add(map);
		         }
		         
			     myWriteAdapter   myadapter1 = new myWriteAdapter(mbobo,mylist1,R.layout.mainlist);
			     seglist.setAdapter(myadapter1);
			     mAdapter=myadapter1;
			     seglist.setSelected(true);
		  	     seglist.setOnItemClickListener(
				      		new AdapterView.OnItemClickListener() {
				          		@Override
				          		public void onItemClick(AdapterView<?> arg0, View arg1,
						                     	int arg2, long arg3) {
				          			if (seglist!=null){
						          			// The row map's toString has the form
						          			// "{imageTitle=..., itemTitle=word-seg, itemText=data}".
						          			// "itemTitle=" is 10 characters, so substring(10)
						          			// starts at the value. For "itemTitle=go-I go,
						          			// itemText=x" the tag becomes "go-I go".
						          			String st0=seglist.getItemAtPosition(arg2).toString();
							          		int t1=st0.indexOf("itemTitle=");
							          		String tag=st0.substring(t1);
							          		int t3=tag.indexOf(", itemText=");
							          		if (-1!=t3){
							          			tag=tag.substring(10,t3);
							          		}
							          		else{
							          			t3=tag.indexOf(",itemText=");
							          			tag=tag.substring(10,t3);
							          		}
							          		
							          		int i1=tag.indexOf("-");
							          		if (-1!=i1){
							          			tag=tag.substring(i1+1);
							          		}
							          		
							          		mCurText=tag;
							                // 当前选中的text
		                                    if (mWordLib!=null){
		                                    	// The path must be updated before playbackSeg, which
		                                    	// reads mLocalPath.
		                                    	mLocalPath=mWordLib.getLocalPath(mCurText);
		                                    	playbackSeg();
		                                    }
						          			
						          			// Highlights the tapped row through the adapter and
						          			// scrolls it into view after playback is started.
						          			if (mAdapter!=null){
						          				mAdapter.setSelectItem(arg2);
						          				mAdapter.notifyDataSetChanged();
						          				seglist.setSelection(arg2);
						          			}
				          			}
				          		}
		  				  });
		  		
			 
		         seglist.setCacheColorHint(0);
		         seglist.setPadding(5,5,5,5);
		         listbox.addView(seglist);
			}
			else{
				listbox.removeAllViews();
				recordnum=0;
			}
		}
	}
	
	/**
	 * Builds the same kind of list as showSegsList, but from the review records. When there are no
	 * review records, it clears the box and leaves recordnum as it was.
	 */
	public void showReviewList(){
        // 显示列表
	    LinearLayout listbox=(LinearLayout) findViewById(R.id.benlistbox);
	    listbox.setBackgroundResource(R.color.bkblue2);
	    ViewGroup.LayoutParams lp=listbox.getLayoutParams();
	    lp.height=screenHeight;
        	
		if (mWordLib!=null){
			ContentValues[] pRecord=mWordLib.getReviewRecord();
			if (mWordLib.getReviewRecordNum()>0){
				 listbox.removeAllViews();
				 seglist=new ListView(mbobo);
	    		 List<HashMap<String, Object>> mylist1= new ArrayList<HashMap<String,Object>>();
	             recordnum=mWordLib.getReviewRecordNum();
		    	 for (int ii=0;ii<recordnum;ii++){
		        	HashMap<String, Object> map = new LinkedHashMap<String, Object>();//toString按放入次序
		        	map.put("imageTitle", R.drawable.segok2);
		        	map.put("itemTitle",pRecord[ii].getAsString("word")+"-"+pRecord[ii].getAsString("seg"));
		        	map.put("itemText",pRecord[ii].getAsString("data"));
		        	mylist1.add(map);
		         }
		         
			     myWriteAdapter   myadapter1 = new myWriteAdapter(mbobo,mylist1,R.layout.mainlist);
			     seglist.setAdapter(myadapter1);
			     mAdapter=myadapter1;
			     seglist.setSelected(true);
		  	     seglist.setOnItemClickListener(
				      		new AdapterView.OnItemClickListener() {
				          		@Override
				          		public void onItemClick(AdapterView<?> arg0, View arg1,
						                     	int arg2, long arg3) {
				          			if (seglist!=null){
						          			// Parsed like the segment list: the text between
						          			// "itemTitle=" and the itemText key gives "word-seg",
						          			// and the part after the first dash becomes mCurText.
						          			String st0=seglist.getItemAtPosition(arg2).toString();
							          		int t1=st0.indexOf("itemTitle=");
							          		String tag=st0.substring(t1);
							          		int t3=tag.indexOf(", itemText=");
							          		if (-1!=t3){
							          			tag=tag.substring(10,t3);
							          		}
							          		else{
							          			t3=tag.indexOf(",itemText=");
							          			tag=tag.substring(10,t3);
							          		}							          		
							          		int i1=tag.indexOf("-");
							          		if (-1!=i1){
							          			tag=tag.substring(i1+1);
							          		}
							          		
							          		mCurText=tag;
							                // 当前选中的text
		                                    if (mWordLib!=null){
		                                    	mLocalPath=mWordLib.getLocalPath(mCurText);
		                                    	// Replays through the same lookup as the segment
		                                    	// list, which uses getRecord and getCurSegIndex.
		                                    	playbackSeg();
		                                    }
						          			
						          			if (mAdapter!=null){
						          				mAdapter.setSelectItem(arg2);
						          				mAdapter.notifyDataSetChanged();
						          				seglist.setSelection(arg2);
						          			}
				          			}
				          		}
		  				  });
		  		
			 
		         seglist.setCacheColorHint(0);
		         seglist.setPadding(5,5,5,5);
		         listbox.addView(seglist);
			}
			else{
				listbox.removeAllViews();
			}
		}
	}
	
	/**
	 * Hands saving to the word library. Before init it does nothing, because the library is still
	 * null.
	 */
	public void saveSegToText(){
		if (mWordLib!=null){
			mWordLib.saveSegToTexts();
		}
	}
	
	/**
	 * Returns the count stored by the last list build, not a fresh query.
	 */
	public int getListCount(){
		return recordnum;
	}
	
	
}
