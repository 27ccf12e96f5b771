/*
 * Unzips a book archive on a background thread into 3ebobo/book/<name> under external storage,
 * publishing percent progress as it goes. When extraction succeeds, the activity opens the book
 * using the returned relative directory path. Entries that would resolve outside the book folder
 * are skipped. A failure on any entry aborts the whole extraction with "".
 */
package com.telmerix.fudu10;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class myExtractBookZip extends AsyncTask<String, Integer, String> {
	bobo16Activity mbobo = null;

    public myExtractBookZip(bobo16Activity inbobo) { mbobo = inbobo; }

	@Override
	protected String doInBackground(String... params) {
		String zippath = params[0];
		
		return unZipBook(zippath);
	}
	
	@Override
    protected void onPostExecute(String result){
		if (mbobo != null && !result.equals("")) mbobo.local_gotoEBook(result);
    }
  
    @Override
    protected void onPreExecute(){}
  
    @Override
    protected void onProgressUpdate(Integer... values) {
    	// values[0] is a percentage worked out from compressed bytes against the archive's file
    	// size.
    	if (mbobo != null) mbobo.local_setUnZipProcess(values[0]);
    }
    
public String unZipBook(String zippath) {
		int BUFFER=4096; 
     
        File zipFile = new File(zippath); long ZipSize = zipFile.length(), sum=0;
        
    	String DirPath = zipFile.getName();
    	       // The regex dot matches any character, so each character followed by "3eb" is
    	       // removed as well; for example, "story.3eb" becomes "story".
    	       DirPath = DirPath.replaceAll(".3eb","");    	 
    	
    	File DirBook = new File(Environment.getExternalStorageDirectory(), "3ebobo/book/" + DirPath);
		if (!DirBook.exists())  DirBook.mkdirs();
		
    	DirPath = "3ebobo/book/" + DirPath + "/";
      
    	 ZipInputStream zis = null;
    	 try {  
    		  FileInputStream fis = new FileInputStream(zipFile);  
              zis = new ZipInputStream(new BufferedInputStream(fis));  
              
              ZipEntry entry; String strEntry=""; 			
			  while ((entry = zis.getNextEntry()) != null)
				{
				  // 单个文件解压失败时直接返回，不提示
				  try {
					int readnum = -1;
					byte[] data = new byte[BUFFER];
					strEntry = entry.getName();
					if (entry.isDirectory())  {								
						File Dir = new File(Environment.getExternalStorageDirectory(), DirPath + strEntry);
						if (!Dir.exists())	Dir.mkdirs();									
					} else {
					
						File entryFile = new File(Environment.getExternalStorageDirectory(), DirPath + strEntry);
						// 跳过解压到书目录之外的条目
						if (!entryFile.getCanonicalPath().startsWith(DirBook.getCanonicalPath() + File.separator)) continue;
						File entryDir = new File(entryFile.getParent());
						if (!entryDir.exists()) entryDir.mkdirs();									
						
						FileOutputStream fos = new FileOutputStream(entryFile);  
						BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER);
						
						try {
							while ((readnum = zis.read(data, 0, BUFFER)) != -1)
							{								
								dest.write(data, 0, readnum);
							}							
							dest.flush();
						} finally {
							dest.close();
						}
					    // For example, after 50 KB of compressed entries in a 200 KB archive,
					    // progress is 50*100/200 = 25.
					    sum += entry.getCompressedSize(); 
					    if (ZipSize > 0) publishProgress((int)(sum*100/ZipSize));
					}  
				  } catch (Exception e) {
					return "";
				  }
			}			
			
        } catch (Exception e) {
        	// Errors outside the per-entry handler, such as opening the archive, show this dialog
        	// before returning "".
        	mbobo.ShowDlg1("电子书打开错误，压缩包中不能含有中文字符文件名!");
            return ""; 
        } finally {
        	// 成功或出错都在这里关闭压缩包
        	try { if (zis != null) zis.close(); } catch (Exception e) {}
        }       
		// The path is relative to external storage and ends with a slash, for example
		// "3ebobo/book/story/".
		return DirPath;
	}
}
