/*
 * Downloads a text index over HTTP to a local file and routes the result to the activity according
 * to a caller-supplied source tag. The task takes the URL, a local path relative to external
 * storage, and the source name. The copy keeps at most 500 lines, rewritten as GBK with platform
 * line endings, and returns the local path, or "" on any failure. onPostExecute sends "" to the
 * error handler and dispatches other results by source.
 */
package com.telmerix.fudu10;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class myDownIndex extends AsyncTask<String, Integer, String> {
	bobo16Activity mbobo = null;
	/**
	 * Kept in a field so disWebHttp can release it on every exit path of downloadWebIndex.
	 */
	HttpURLConnection httpWebIndex = null;
	String mSource = "";

    public myDownIndex(bobo16Activity inbobo) { mbobo = inbobo; }

	@Override
	protected String doInBackground(String... params) {
		String path0 = params[0];
		String path1 = params[1];
		
		mSource = params[2]; 
		
		return downloadWebIndex(path0, path1);
	}
	
	@Override
    protected void onPostExecute(String result){
		if (mbobo == null) return;
		
		// An empty result goes to the error handler whatever the source, and an unrecognised
		// source does nothing.
		if (result.equals(""))            
			mbobo.tv_onErrorDownIndex();
		else if (mSource.equals("TVIndex"))             
			mbobo.ParseNewsTVIndex_formIndexDown(result);
		else if (mSource.equals("ReadyIndex"))
	        mbobo.ParseNewsTVIndex_formIndexDown("Ready_"+result);
		else if (mSource.equals("webface")) 
	        mbobo.tv_WebSite_Open();
		else if (mSource.equals("bookface"))
			mbobo.WebSite_ParseBookText(result, "main_library_sub");
		else if (mSource.equals("articlelist"))
			mbobo.article_ParseListText(result);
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
		httpWebIndex = (HttpURLConnection) connection;
		httpWebIndex.setConnectTimeout(7000);				//设置连接超时为7秒
		httpWebIndex.setReadTimeout(7000);				//设置请求超时7秒	
		if (httpWebIndex.getResponseCode() == HttpURLConnection.HTTP_OK) {   
			InputStream in = httpWebIndex.getInputStream();
    		InputStreamReader inr3 = new InputStreamReader(in,"GBK");
    		BufferedReader buffer = new BufferedReader(inr3);
			
			File fileDir3 = new File(Environment.getExternalStorageDirectory(), "3ebobo");
            // Only the 3ebobo folder is created, so a localpath in a deeper subfolder needs that
            // folder to exist already.
            if (!fileDir3.exists()) fileDir3.mkdirs();
			
			File file1 = new File(Environment.getExternalStorageDirectory(), localpath);
			
			// 打开文件输出流
			FileOutputStream writerStream = new FileOutputStream(file1);
			BufferedWriter writer3 = new BufferedWriter( new OutputStreamWriter(writerStream,"GBK"));
			try {
				// 一行行地写文件
				for (int i=0; i<500; i++ ){
					String inputLine = buffer.readLine();
			        if (inputLine != null) {       
			           writer3.write(inputLine);
			           writer3.newLine();
			        } else break;			
				}	
				writer3.flush();
			} finally {
				writer3.close();
		        inr3.close();
			}
	        disWebHttp();
		    return localpath;  
		}	
		disWebHttp(); return "";   		    	    
	} catch (IOException e) { disWebHttp(); return ""; }
}

    /**
     * Safe to call more than once, because the field is cleared after disconnecting.
     */
    public void disWebHttp(){
    	if (httpWebIndex != null) {
    		httpWebIndex.disconnect();
    		httpWebIndex = null;
    	}    
    }
}
