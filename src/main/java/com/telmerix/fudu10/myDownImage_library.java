/*
 * Reads a GBK text index from external storage on a background thread and downloads each listed
 * book cover into a local cache, skipping covers already cached. Lines of the form <tag>(value)
 * drive the parse: path replaces the base URL, group sets the folder for the covers that follow,
 * and bookface entries alternate between a left and a right slot, tracked by the parity of
 * bookcount. After each cover download attempt, progress is published so the activity can redraw
 * its pictures. When the task ends, the activity is told the pictures are ready unless the index
 * file was missing.
 */
package com.telmerix.fudu10;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class myDownImage_library extends AsyncTask<String, Integer, String> {
	bobo16Activity mbobo = null;
	/**
	 * Concatenated directly before the group name, so a value set by a path line needs its own
	 * trailing slash.
	 */
	private String libraryUrl = "http://library.bookapp.example/";  //图书馆的路径，可由索引文件中的path标签修改
	
    public myDownImage_library(bobo16Activity inbobo) { mbobo = inbobo; }

	@Override
	protected String doInBackground(String... params) {
		String indexpath = params[0];
		
		return parseWebIndex(indexpath);
	}
	
	@Override
    protected void onPostExecute(String result){
		// parseWebIndex returns only "nofile" or "ok", so an index that fails halfway through
		// still counts as done here.
		if (mbobo != null && !result.equals("nofile") ) mbobo.setLibraryPicOk();
    }
  
    @Override
    protected void onPreExecute(){}
  
    @Override
    protected void onProgressUpdate(Integer... values) {
       // 更新进度  
    	mbobo.refreshLibraryPic();
    }
    
    public String parseWebIndex(String indexpath) {
		InputStreamReader inr = null;
		try {
			// The index path is resolved relative to the external storage root.
			File file1 = new File(Environment.getExternalStorageDirectory(), indexpath);
			if (!file1.exists()) return "nofile";
			
			FileInputStream in = new FileInputStream(file1);
    		inr = new InputStreamReader(in,"GBK");
     		BufferedReader buffer = new BufferedReader(inr);
    		String curGroup = "";  
    		int bookcount = 1, linecount = 0;
    		// At most 2000 lines are read; anything after that is ignored.
    		for (int i=0; i<2000; i++) {
				String inputLine = buffer.readLine();
		        if (inputLine == null) break;
		        
				if (inputLine.length() < 2 || inputLine.charAt(0) != '<') continue;

				// The tag is the text between the first character and the first '>', so for
				// "<group>(novel)" c1 becomes "group".
				int t1=1, t2=inputLine.indexOf(">");
				if (t2==-1) continue;
				
				String c1 = inputLine.substring(t1, t2), c2="";  t1=t2+1;					
				
				// The value is taken between the first '(' and the first ')', giving "novel"
				// above; a line with no '(' takes no action at all.
				t2 = inputLine.indexOf("(");
				if (t2==-1) {
					t2=inputLine.length(); c2=inputLine.substring(t1, t2);
				} else {
					c2=inputLine.substring(t1, t2); t1=t2+1;
					
					t2 = inputLine.indexOf(")"); if (t2==-1) t2=inputLine.length();
					c2=inputLine.substring(t1, t2);
				
					if (c1.equals("path")) libraryUrl = c2;
					else if (c1.equals("group")) {
						// An even bookcount means the previous group ended with a lone left cover,
						// which still fills a row of its own before this group's header row is
						// counted.
						if (bookcount >= 2 && bookcount%2 == 0) {
							bookcount++; linecount++;
						}
						curGroup=c2; linecount++;
						bookcount=1;																			
					} else if(c1.equals("bookface")) {
						// An odd bookcount puts the cover in the left slot and an even one in the
						// right slot. For example, three covers take bookcount from 1 to 2 (left),
						// then 3 (right, closing a row), then 4 (left, row still open).
						if (bookcount%2 == 1) {
							bookcount++;
							
							String lefturl = libraryUrl + curGroup + "/" +  c2 + "/bookface.jpg";
        					// The "left0" prefix marks the cache file for a left-slot cover;
        					// right-slot covers use "left1".
        					String leftpath1 = getLocalPath(lefturl, "left0");
        				    	
     					 	File file3 = new File(Environment.getExternalStorageDirectory(), leftpath1);
    			        	if (!file3.exists()) {
        						try {
        							// downloadImage catches its own errors, so progress is
        							// published for every attempted cover, failed ones included.
        							downloadImage(lefturl, file3.getCanonicalPath());   // 下载图片
        							
        							publishProgress(0);			
    								Thread.sleep(50);   //  暂停50毫秒 
        						} catch (Throwable e) {   }
    			        	}
						} else if (bookcount%2 == 0) { 
    						bookcount++;
    					
    						linecount++;  
							
    						String righturl = libraryUrl + curGroup + "/" +  c2 + "/bookface.jpg";
        					String rightpath1 = getLocalPath(righturl, "left1");
        				    	
     					 	File file3 = new File(Environment.getExternalStorageDirectory(), rightpath1);
    			        	if (!file3.exists()) {
       							try {
       								downloadImage(righturl, file3.getCanonicalPath());   // 下载图片
       								
       								publishProgress(0);			
    								Thread.sleep(50);   //  暂停50毫秒  
       							} catch (Throwable e) {}
    			        	}
    					}						  						
					}
				}
			}
	    	// Closes a final row that holds only a left cover, the same way the group branch does.
	    	if (bookcount >= 2 && bookcount%2 == 0) { 
	    		bookcount++; linecount++;
			}	
			
		} catch (Throwable e) {
		} finally {
			try { if (inr != null) inr.close(); } catch (Throwable e) {}
		}
		
		return "ok";
    }

    public String getLocalPath(String inwebpath, String location) {
    	// Because replaceAll takes a regex, the dots in the host pattern match any character.
    	// Tracing the URL above: removing slashes and replacing "http:" gives
    	// "llibrary.bookapp.examplenovelb1bookface.jpg", the host becomes "1", and the "left0"
    	// prefix makes it 3ebobo/downweb/left0l1novelb1bookface.jpg.
    	String path0 = inwebpath.replaceAll("/", ""); 
    	    	path0 = path0.replaceAll("http:", "l");
    	    	path0 = path0.replaceAll("library.bookapp.example", "1");
    	    	path0 = location + path0;    	    	
    	return "3ebobo" +	"/" + "downweb" + "/" + path0;
    }
      
/**
 * Returns localpath after streaming a 200 response to disk, and "" otherwise. The parent directory
 * must already exist, or opening the stream throws and falls into the catch.
 */
public String downloadImage(String inpath, String localpath) {
	try    	{    		        		    	        		        		        		        		
		URL url = new URL(inpath);                
		URLConnection connection = url.openConnection();
		HttpURLConnection httpConnection = (HttpURLConnection) connection;
		httpConnection.setConnectTimeout(7000);				//设置连接超时为7秒
		httpConnection.setReadTimeout(7000);				//设置请求超时7秒	
		if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {   
			InputStream input = httpConnection.getInputStream();
			
			File file1 = new File(localpath);
			
			// 打开文件输出流
			FileOutputStream writer = new FileOutputStream(file1);
			try {
				byte[] buffer1 = new byte[4096];
				int readnum;
				while ((readnum = input.read(buffer1)) != -1) {
					writer.write(buffer1, 0, readnum);
				}
				writer.flush();
			} finally {
				writer.close();
				input.close();
				httpConnection.disconnect();
			}
		    return localpath;  
		}		
		httpConnection.disconnect();
	} catch (Throwable e)	{ new File(localpath).delete(); }
	return "";
}

}
