/*
 * Walks a folder tree on a background thread and sorts the large files it finds into display rows
 * for a list. doInBackground starts seekFiles at depth 0, and seekFiles recurses into readable
 * subfolders. It fills listBook, listLrd, listLrc and listNoCaption with one map per file, and
 * muluList with one row per folder that holds media files. onPostExecute then runs on the UI
 * thread, joins the four file lists into mList in a fixed order and hands mList and muluList to
 * the activity.
 */
package com.telmerix.fudu10;

import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class mySeekFiles extends AsyncTask<File, Integer, Integer> {
	bobo16Activity mbobo=null;
	List<HashMap<String, Object>> mList=null;
	List<HashMap<String, Object>> muluList=null;
	List<HashMap<String, Object>> listLrc=null;
	List<HashMap<String, Object>> listLrd=null;
	List<HashMap<String, Object>> listNoCaption=null;
	List<HashMap<String, Object>> listBook=null;
	/**
	 * Default depth limit, which the constructor overwrites. Depth 0 is the starting folder, so a
	 * limit of 3 scans four levels.
	 */
	int mFoldStage=3;
	public mySeekFiles(bobo16Activity inbobo,int inFoldStages)
	{
		mbobo=inbobo;
		mFoldStage=inFoldStages;
		mList=new ArrayList<HashMap<String, Object>>();
		listLrc=new ArrayList<HashMap<String, Object>>();
		listLrd=new ArrayList<HashMap<String, Object>>();
		listNoCaption=new ArrayList<HashMap<String, Object>>();
		listBook=new ArrayList<HashMap<String, Object>>();
		muluList=new ArrayList<HashMap<String, Object>>();
	 
	}
	@Override 
	protected Integer doInBackground(File... params) {
		File root=params[0];
		
		// Only this root call's result reaches onPostExecute; the results of nested calls are
		// dropped.
		return seekFiles(root,0);
	}
 
	@Override 
	protected void onPostExecute(Integer size) {
		if(mbobo==null) return ;
		// A zero result from the root scan leaves the activity uncalled, for example when the root
		// does not exist or its canonical path cannot be read.
		if(size==0) return;
		
		// Appending in this order puts archive rows first, then media with an .lrd caption, then
		// media with .lrc or .srt captions, then media with no caption file.
		for(int i=0;i<listBook.size();i++)
			mList.add(listBook.get(i));	
		for(int i=0;i<listLrd.size();i++)
			mList.add(listLrd.get(i));
		for(int i=0;i<listLrc.size();i++)
			mList.add(listLrc.get(i));
		
		for(int i=0;i<listNoCaption.size();i++)
			mList.add(listNoCaption.get(i));
		
	 
		mbobo.local_completeSeekFiles(mList,muluList) ;
		
	}
	@Override 
	protected void onPreExecute() {
		
	}
	
	@Override 
	protected void onProgressUpdate (Integer... values) {
	}
	/**
	 * Scans one folder and recurses into its subfolders; floor is the depth below the starting
	 * folder. Returns 0 when the folder is missing, too deep or fails while listing, and 100
	 * otherwise.
	 */
	public Integer seekFiles(File root,int floor)
	{
		Integer myCheck=0;
		if(!root.exists()) return 0;
		
		 String lowerPath="";
		try {
		 // Lowercased so the substring tests below ignore case, so a folder ending in "/Download"
		 // still matches "ownload".
		 lowerPath=root.getCanonicalPath().toLowerCase();
		}catch (Throwable e) {
			return 0;
		}
		// media and download folders are searched deeper than the others
		if((lowerPath.indexOf("baidu")!=-1)
				||(lowerPath.indexOf("ownload")!=-1)
				||(lowerPath.indexOf("usic")!=-1)
				||(lowerPath.indexOf("ideo")!=-1)) 
		{
			// Matching folders stop past depth 7, and all other folders stop past mFoldStage.
			if(floor>7) return 0;
		}else{
			if(floor>mFoldStage) return 0;
		}
		
		try {
		    int count=0;
			File[] files=root.listFiles(); 
			if(files != null){
				for(int i=0;i<files.length;i++){
					// Unreadable subfolders are skipped. Each nested call catches its own errors,
					// so one bad subfolder does not stop this loop.
					if(files[i].isDirectory()){
						if(files[i].canRead())
						seekFiles(files[i],floor+1);
						}
					else{
						 // Files under 100000 bytes are ignored whatever their extension.
						 if(files[i].length()>=100000)
						 {
						  	 
							 String cc=files[i].getCanonicalPath();
							 String cclower=cc.toLowerCase();
						
							 // Extension tests use the lowercased path, so ".MP3" is treated like
							 // ".mp3".
							 if(cclower.endsWith(".3eb"))
							 {
								 HashMap<String, Object> map = new HashMap<String, Object>();
								 map.put("itemTitle", files[i].getName());
								 map.put("imageTitle", R.drawable.ebookzip);
				    			 map.put("itemText", "电子书压缩包(待解压)");
				    			 map.put("path",files[i].getCanonicalPath());
								 listBook.add(map); 
							 }
							 else if(cclower.endsWith(".3ep"))
							 {
								 HashMap<String, Object> map = new HashMap<String, Object>();
								 map.put("itemTitle", files[i].getName());
								 map.put("imageTitle", R.drawable.ebookzip);
				    			 map.put("itemText", "壁纸压缩包(待解压)");
				    			 map.put("path",files[i].getCanonicalPath());
								 listBook.add(map); 
							 }
							 else if (cclower.endsWith(".mp3")
								    ||cclower.endsWith(".3gp")
								    ||cclower.endsWith(".mp4")
									||cclower.endsWith(".3e")
									||cclower.endsWith(".3ee")
									||cclower.endsWith(".3ev")){
				    			 HashMap<String, Object> map = new HashMap<String, Object>();
				    			 map.put("itemTitle", files[i].getName());
				    			 // Caption candidates are tried in this order, and the first one
				    			 // found picks the row's list and icon. For /x/a.mp3 they are
				    			 // /x/a.mp3.lrd, /x/a.lrc, /x/a.mp3.lrc, /x/a.srt and
				    			 // /x/a.mp3.srt.
				    			 String islrd=cc+".lrd";
				    			 String islrc1=cc.substring(0,cc.lastIndexOf('.'))+".lrc";
				    			 String islrc2=cc+".lrc";
				    			 String issrt1=cc.substring(0,cc.lastIndexOf('.'))+".srt";
				    			 String issrt2=cc+".srt";
				    			 if(existsFile(islrd))
				    			 {
					    			 map.put("imageTitle", R.drawable.myfile3);
					    			 map.put("itemText", "有lrd字幕文件");
				    			 	 map.put("path",files[i].getCanonicalPath());
				    			 	 listLrd.add(map);
				    			 }
				    			 else if(existsFile(islrc1))
				    			 {
					    			 map.put("imageTitle", R.drawable.myfile2);
					    			 map.put("itemText", "有lrc字幕文件");
				    			 	 map.put("path",files[i].getCanonicalPath());
				    			 	 listLrc.add(map);
				    			 }
				    			 else if(existsFile(islrc2))
				    			 {
					    			 map.put("imageTitle", R.drawable.myfile2);
					    			 map.put("itemText", "有lrc字幕文件");
				    			 	 map.put("path",files[i].getCanonicalPath());
				    			 	 listLrc.add(map);
				    			 }
				    			 else if(existsFile(issrt1))
				    			 {
					    			 map.put("imageTitle", R.drawable.myfile2);
					    			 map.put("itemText", "有srt字幕文件");
				    			 	 map.put("path",files[i].getCanonicalPath());
				    			 	 listLrc.add(map);
				    			 }
				    			 else if(existsFile(issrt2))
				    			 {
					    			 map.put("imageTitle", R.drawable.myfile2);
					    			 map.put("itemText", "有srt字幕文件");
				    			 	 map.put("path",files[i].getCanonicalPath());
				    			 	 listLrc.add(map);
				    			 }
				    			 else
				    			 {
					    			 map.put("imageTitle", R.drawable.myfile1);
					    			 map.put("itemText", "无字幕文件");
				    			 	 map.put("path",files[i].getCanonicalPath());
				    			 	 listNoCaption.add(map);
				    			 }
								 // Only media files are counted, so archive files alone never
								 // produce a folder row.
								 count++;
		    			 }
						 }
						
					}
					  
				}}
		      if(count>0){
		    	  try {
					 HashMap<String, Object> map = new HashMap<String, Object>();
					 String path1=root.getCanonicalPath();
					 path1=path1.toLowerCase();
					 // The display title drops everything up to and including "sdcard" and adds a
					 // prefix: /mnt/sdcard/music becomes the prefix followed by "/music". A path
					 // without "sdcard" shows in full, lowercased.
					 int ii=path1.indexOf("sdcard");
					 if(ii!=-1)
					 { 
						 path1=path1.substring(ii+6,path1.length());
						 path1="SD卡"+path1;
					 }
					 map.put("itemTitle", path1);
					 map.put("imageTitle", R.drawable.mulu_webdown);
					 // The count covers media files directly in this folder, not those in its
					 // subfolders.
					 map.put("itemText",String.valueOf(count)+"文件");
					 map.put("path",root.getCanonicalPath());
					 muluList.add(map);
				} catch (Throwable e) {
				}
				 
		      }
			if((mList==null)||(listNoCaption==null)||(listLrc==null)||(listLrd==null)||(listBook==null))
			{
				myCheck=0;
			}else{
				myCheck=100;
			}
		}
		catch (Throwable e) {
			myCheck=0;
		}
		return myCheck;
	}
	
	/**
	 * Returns true only when something exists at fname; any exception counts as not found.
	 */
	public static boolean existsFile(String fname)
	{
		boolean bcheck=false;
		try {
		    File files=new File(fname);
	        if(files.exists())
	        {
	           bcheck =true;
	        }
		}catch (Exception e) {
		}
		return bcheck;
	}

}
