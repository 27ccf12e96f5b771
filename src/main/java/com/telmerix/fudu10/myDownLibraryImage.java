/*
 * Downloads one library image to a given local file and hands it to the activity together with a
 * list position and slot name. The parameters are the URL, the local path, the position as a
 * decimal string, and the location. The download returns the path on HTTP 200 and "" otherwise,
 * and nothing is reported for "".
 */
package com.telmerix.fudu10;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class myDownLibraryImage extends AsyncTask<String, Integer, String> {
	bobo16Activity mbobo = null;
	/**
	 * position is parsed with Integer.parseInt in onPostExecute, so it must be a decimal integer
	 * string.
	 */
	String position ="", location="left";

    public myDownLibraryImage(bobo16Activity inbobo) { mbobo = inbobo; }

	@Override
	protected String doInBackground(String... params) {
		String path0 = params[0];
		String path1 = params[1];
		
		position = params[2]; location = params[3];
		
		return downloadWebIndex(path0, path1);
	}
	
	@Override
    protected void onPostExecute(String result){
		if (mbobo != null && !result.equals("")) mbobo.setLibraryAdpterPic(Integer.parseInt(position), result, location); 
    }
  
    @Override
    protected void onPreExecute(){}
  
    @Override
    protected void onProgressUpdate(Integer... values) {
    }
      
public String downloadWebIndex(String inpath, String localpath) {
	try    	{    		        		    	        		        		        		        		
		URL url = new URL(inpath);                
		URLConnection connection = url.openConnection();
		HttpURLConnection httpConnection = (HttpURLConnection) connection;
		httpConnection.setConnectTimeout(7000);				//设置连接超时为7秒
		httpConnection.setReadTimeout(7000);				//设置请求超时7秒	
		if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {   
			InputStream input = httpConnection.getInputStream();
			
			File fileDir3 = new File(Environment.getExternalStorageDirectory(), "3ebobo");
            if (!fileDir3.exists()) fileDir3.mkdirs();
			
			// localpath is used as given, not resolved against external storage as the 3ebobo
			// folder above is.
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
	} catch (IOException e) { 	
		// Deletes a partial file so that it does not look like a finished image.
		File file1 = new File(localpath);  file1.delete();
		return ""; 
	}	
	return "";
}

}
