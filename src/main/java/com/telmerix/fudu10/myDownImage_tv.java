/*
 * Downloads lesson pictures named in a GBK index file, choosing between two scan modes based on
 * the activity's mBookID. In the normal mode, each title or book line sets the current directory.
 * The first lesson-type line after it arms a flag, and the next line of two or more characters
 * supplies one #name# picture, so each title yields at most one picture. In the 99999 mode, only
 * the section under the title equal to the activity's mSelectTitle is scanned, and every #name#
 * line there is downloaded. Each picture found publishes progress so the activity redraws, and the
 * activity is always notified at the end.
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

public class myDownImage_tv extends AsyncTask<String, Integer, String> {
	bobo16Activity mbobo = null;

    public myDownImage_tv(bobo16Activity inbobo) { mbobo = inbobo; }

	@Override
	protected String doInBackground(String... params) {
		String indexpath = params[0];
		
	   // mBookID is read from the activity on the background thread to choose between the two
	   // parsers.
	   if (mbobo.mBookID == 99999)   return parseWebIndex_99999(indexpath);
	   else                          return parseWebIndex(indexpath);
	}
	
	@Override
    protected void onPostExecute(String result){
		// Called whatever the result, including "" for a missing index.
		if (mbobo != null) mbobo.setIndexPicOk();
    }
  
    @Override
    protected void onPreExecute(){}
  
    @Override
    protected void onProgressUpdate(Integer... values) {
       // 更新进度  
    	mbobo.refreshTvPic();
    }
    
    public String parseWebIndex(String indexpath) {
		InputStreamReader inr = null;
		try {
			File file1 = new File(Environment.getExternalStorageDirectory(), indexpath);
			if (!file1.exists()) return "";
			
			FileInputStream in = new FileInputStream(file1);
    		inr = new InputStreamReader(in,"GBK");
     		BufferedReader buffer = new BufferedReader(inr);
     		boolean isFirst = false, isSecond = false;
     		String curDir = "";
    		for (int i=0; i<2000; i++) {
				String inputLine = buffer.readLine();
		        if (inputLine == null) break;
		        
		        // Short lines are skipped before the flag check, so they do not use up an armed
		        // isSecond.
		        if (inputLine.length() < 2) continue;
		        
		        if (isSecond) {
		           if (inputLine.indexOf("#") != -1) {
	        		   // The name lies between the first and last '#', and at least one character
	        		   // must sit between them. For example, "pic #a.jpg# x" under curDir "novel"
	        		   // gives the path "novel/a.jpg".
	        		   int p1 = inputLine.indexOf("#"), p2 = inputLine.lastIndexOf("#");
	        		   if (p2-p1 > 1) {
	        		      String str1 = inputLine.substring(p1+1, p2),  path="", path1="";
	        		      path = curDir + "/"+str1;
    					  path1 = getLocalPath(path);
    				    	
 					 	  File filepic = new File(Environment.getExternalStorageDirectory(), path1);
			        	  if (!filepic.exists()) {
			        		     try {
			        				 downloadImage(path, filepic.getCanonicalPath());   // 下载图片
			        			} catch (Throwable e) {}
			        	  }
        				  // Progress and the 50 ms pause happen for every named picture, whether
        				  // it was already cached or newly attempted.
        				  publishProgress(0);			
        				  Thread.sleep(50);   //  暂停50毫秒
        			   }     		  
		           }
		           // Both flags are cleared after the line that follows the lesson line, even if
		           // that line had no '#', so only that one line is examined.
		           isFirst = false; isSecond = false;
		        }
				// A line checked for '#' above can also be a tag line, and it is parsed here as
				// well.
				if (inputLine.charAt(0) != '<') continue;

				int t1=1, t2=inputLine.indexOf(">");
				if (t2==-1) continue;
				
				String c1 = inputLine.substring(t1, t2), c2="";  t1=t2+1;					
				
				t2 = inputLine.indexOf("(");
				if (t2==-1) c2=inputLine.substring(t1, inputLine.length());
				else {
					t1=t2+1; t2 = inputLine.indexOf(")"); if (t2==-1) t2=inputLine.length();
					c2=inputLine.substring(t1, t2);
				
					// A title or book line starts a new section, so a following lesson-type line
					// will arm isSecond again.
					if (c1.equals("title") || c1.equals("book")) {  
						curDir = c2; isFirst=true; isSecond=false;
					}
					else if (c1.equals("lesson") || c1.equals("nocaption") || c1.equals("vip") || c1.equals("noanswer") || c1.equals("article")) {
						if (isFirst) {
					        //  第一次出现课显示文件的路径，如果第一个子目录，专门再找一行，类似于title
							isFirst = false; isSecond = true;
						}
					}
				}
			}
		} catch (Throwable e) {
		} finally {
			try { if (inr != null) inr.close(); } catch (Throwable e) {}
		}
		return "ok";
    }

    public String parseWebIndex_99999(String indexpath) {
		InputStreamReader inr = null;
		try {
			File file1 = new File(Environment.getExternalStorageDirectory(), indexpath);
			if (!file1.exists()) return "";
			
			FileInputStream in = new FileInputStream(file1);
    		inr = new InputStreamReader(in,"GBK");
     		BufferedReader buffer = new BufferedReader(inr);
     		boolean isCurFold = false;
     		// The section to scan is chosen by an exact match against the activity's selected
     		// title.
     		String curFold = mbobo.mSelectTitle;
     		String curDir = "";
    		for (int i=0; i<2000; i++) {
				String inputLine = buffer.readLine();
		        if (inputLine == null) break;
		        
		        if (inputLine.length() < 2) continue;
		        
		        // isCurFold stays set across every line until the next title or book line, so
		        // every #name# line in the matching section is downloaded.
		        if (isCurFold) {
		           if (inputLine.indexOf("#") != -1) {
	        		   int p1 = inputLine.indexOf("#"), p2 = inputLine.lastIndexOf("#");
	        		   if (p2-p1 > 1) {
	        		      String str1 = inputLine.substring(p1+1, p2),  path="", path1="";
	        		      path = curDir + "/"+str1;
    					  path1 = getLocalPath(path);
    				    	
 					 	  File filepic = new File(Environment.getExternalStorageDirectory(), path1);
			        	  if (!filepic.exists()) {
			        		     try {
			        				 downloadImage(path, filepic.getCanonicalPath());   // 下载图片
			        			} catch (Throwable e) {}
			        	  }
        				  publishProgress(0);			
        				  Thread.sleep(50);   //  暂停50毫秒
        			   }     		  
		           }
		        }
				if (inputLine.charAt(0) != '<') continue;

				int t1=1, t2=inputLine.indexOf(">");
				if (t2==-1) continue;
				
				String c1 = inputLine.substring(t1, t2), c2="";  t1=t2+1;					
				
				t2 = inputLine.indexOf("(");
				if (t2==-1) c2=inputLine.substring(t1, inputLine.length());
				else {
					t1=t2+1; t2 = inputLine.indexOf(")"); if (t2==-1) t2=inputLine.length();
					c2=inputLine.substring(t1, t2);
				
					if (c1.equals("title") || c1.equals("book")) {  
						if (c2.equals(curFold)) isCurFold = true;
						else                    isCurFold = false;
						
						curDir = c2; 
					}
				}
			}
		} catch (Throwable e) {
		} finally {
			try { if (inr != null) inr.close(); } catch (Throwable e) {}
		}
		return "ok";
    }

    public String getLocalPath(String inwebpath) {
    	// Slashes become underscores, so "novel/a.jpg" is cached as 3ebobo/downweb/novel_a.jpg.
    	String path0 = inwebpath.replaceAll("/", "_");    	    	   	    	 	    	
    	return "3ebobo" +	"/" + "downweb" + "/" + path0;
    }
      
    public String downloadImage(String inpath, String localpath) {
    	try    	{    		        		    	        		        		        		        		
    		// inpath is relative ("dir/name"), and the web host is prefixed here to form the full
    		// URL.
    		URL url = new URL("http://web.bookapp.example/"+inpath);                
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
