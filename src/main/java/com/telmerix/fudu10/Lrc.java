/*
 * Keeps the subtitle lines of one media file in arrays indexed by whole second, and moves them
 * between SRT, LRC-style tags and a timed text file. init sizes and clears every array and must
 * run before any other method. LoadSrt, readTimeFile and the add methods fill lrctext and iTime.
 * The navigation getters scan those arrays forward or backward from a millisecond time. A slot
 * holds text by second, but iTime keeps its exact start in milliseconds, or -1 when the slot is
 * empty.
 */
package com.telmerix.fudu10;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class Lrc{
	private String mFileName="";
	/**
	 * Text for each second slot; null means no line starts in that second.
	 */
	public String[]lrctext=null;
	/**
	 * Comma-separated words recorded for each slot.
	 */
	public String[]wrongwords=null;
	private int mDuration=0;
	/**
	 * Exact start in milliseconds of the line stored in each slot, or -1 when the slot is empty.
	 */
	public int[] iTime=null;
	/**
	 * ResignPoint and saveLrdFile split time into pieces of this length; 1200 samples per piece
	 * gives 25 ms per sample.
	 */
	private int segleng=30000;//30 seconds per segment
	/**
	 * One 't' or 'f' per slot, persisted through SharedPreferences by saveIsHaveWave.
	 */
	private char[] mIsHaveWave=null;
	bobo16Activity mbobo=null;
	/**
	 * Cached count of occupied slots; zero means not yet counted, and only getSegNum0 sets it.
	 */
	private int segnum=0;
	private boolean isSegOk[]=null;//top segment ok?
	/**
	 * Set per slot by a "##" marker in the timed file.
	 */
	private boolean isSaySegOk[]=null;
	/**
	 * 读取srt文件
	 */
	public boolean LoadSrt(File filepath){
		// renew does nothing while the arrays are null, so init must already have run.
		renew();
		try {
			if(filepath.exists()){
				// Picks the charset from the file's leading bytes before the reader is built.
				String encoder=getFileEncode(filepath);
				FileInputStream in = new FileInputStream(filepath);
				InputStreamReader inr = new InputStreamReader(in,encoder);
				BufferedReader buffer = new BufferedReader(inr);
				try {
					long mCur=-1;long mPerT1=-1;
					boolean firstSeg=true;
					// Reads at most 20000 lines.
					for (int i = 0; i < 20000; i++) {
						String inputLine = buffer.readLine();
						if (inputLine == null)
							break;
						if(inputLine.length()==0)continue;
						// Drops cue index lines made only of digits.
						if(isNum(inputLine))continue;
						if(inputLine.indexOf("-->")!=-1){
							int s=inputLine.indexOf("-->");
							String T0=inputLine.substring(0, s);
							T0=T0.trim();
							String T1=inputLine.substring(s+3,inputLine.length());
							T1=T1.trim();
							long t0=getSrtTime(T0);
							long t1=getSrtTime(T1);
							// A first cue starting within 3 s has its text put at 0 ms; otherwise
							// a blank entry at 0 ms covers the lead-in. Example: first cue at
							// 00:00:05,000 gives a blank at 0 and the text at 5000.
							if(firstSeg==true){
								firstSeg=false;
								if(t0<3*1000){
									mCur=0;mPerT1=t1;
								}else{
									addSrtPoint(0," ");
									mCur=t0;mPerT1=t1;
								}
							}else{
								mCur=t0;
								// A gap of more than 3 s after the previous cue adds a blank entry
								// at that cue's end, so the silence becomes its own segment.
								// Example: end 10,000 then start 14,500 gives a blank at 10,000.
								if(mCur-mPerT1>3000&&mPerT1>0){						
									addSrtPoint(mPerT1," ");
								}
								mPerT1=t1;
							}
						}else{
							// Text before the first timing line is ignored; several text lines of
							// one cue are each added at the same start time and join in one slot.
							if(mCur>=0){
								addSrtPoint(mCur,inputLine);	
							}
						
						}
					}
				} finally {
					buffer.close();
				}
			}else{
				return false;
			}
		} catch (IOException e) {
			return false;
		}
		return true;
	}
	/**
	 * Returns an empty string if the file cannot be read.
	 */
	public String getFileEncode(File fileName){
		// Falls back to GBK when no byte order mark matches.
		String charSet=""; 
		try{
			FileInputStream fis = new FileInputStream(fileName); 
			byte[] bf = new byte[3]; 
			fis.read(bf); 
			fis.close(); 
		  if(bf[0]==(byte)0xEF && bf[1]==(byte)0xBB && bf[2]==(byte)0xBF){//utf-8
		   charSet = "UTF-8"; 
		  }
		  else if(bf[0]==(byte)0xFF && bf[1]==(byte)0xFE){//unicode
		   charSet = "Unicode"; 
		  }
		  else if(bf[0]==(byte)0xFE && bf[1]==(byte)0xFF){//unicode big endian
		   charSet = "UTF-16"; 
		  }
		  else {
			   charSet = "GBK";
		  }
		}catch(Exception e){
			e.printStackTrace();
		}
		 return charSet;	    
	}
   public boolean isNum(String instr){
    	
    	// An empty string passes as a number, since the loop never runs.
    	for(int i=0;i<instr.length();i++){
    		if(instr.charAt(i)<'0'||instr.charAt(i)>'9')return false;
    	}
    	return true;
    }
	/**
	 * Clears text, time and wave flag of the second that holds intime; only the upper bound is
	 * checked.
	 */
	public void removeSrtPoint(long intime){
		int tt=(int) (intime/1000);
		if(intime>mDuration)return;
		 {
			 lrctext[tt]=null;
			 iTime[tt]=-1;
			 mIsHaveWave[tt]='f';
		 }
	}
	public void addSrtPoint(long intime,String intext){
		int tt=(int) (intime/1000);
		if(intime>mDuration)return;
		// Text whose second borders an occupied slot is appended there, not stored separately.
		// Example: 5,400 ms while slot 4 holds text adds to slot 4, and slot 5 stays empty. Only a
		// new slot records iTime.
		if(tt>0&&lrctext[tt-1]!=null){
			 lrctext[tt-1]+=" "+intext;
		 }else if(tt<(mDuration/1000-1)&&lrctext[tt+1]!=null){
			 lrctext[tt+1]+=" "+intext;
		 }
		 else{
		     if(lrctext[tt]==null){
			   lrctext[tt]=intext;
			   iTime[tt]=(int) intime;
		     }else{
			   lrctext[tt]+=" "+intext;
		     }
		 }
	}
	public long getSrtTime(String instr){
		// Expects exactly "HH:MM:SS,mmm"; any other length gives 0. Example: "01:02:03,456" gives
		// 3,600,000 + 120,000 + 3,000 + 456 = 3,723,456.
		if(instr.length()!=12)return 0;
		String strH=instr.substring(0, 2);
		long H=Integer.parseInt(strH);
		String strM=instr.substring(3, 5);
		long M=Integer.parseInt(strM);
		String strS=instr.substring(6, 8);
		long S=Integer.parseInt(strS);
		String strMS=instr.substring(9,12);
		long MS=Integer.parseInt(strMS);
		return M*1000*60+H*60*1000*60+S*1000+MS;
	}
	
	/**
	 * Turns marks in one 30 s piece into empty line slots; indata must hold at least 1200 chars.
	 */
	public void ResignPoint(int ii,String indata){				
		char[] vardata=indata.toCharArray();
		int secD=mDuration/1000;
		{
			// Slot 0 is always reset to an empty line at 0 ms.
			lrctext[0]="";
			iTime[0]=0;
			mIsHaveWave[0]='f';
		    for(int iii=0;iii<1200;iii++)
		    {
		    	if(vardata[iii]==255)
		    	{
		    		// Each sample is 25 ms. Example: ii 2, iii 40 gives 60,000 + 1,000 = 61,000
		    		// ms, which is slot 61.
		    		int timee=ii*segleng+iii*segleng/1200;
		    		int se=timee/1000;//second
		    		// Stops at the first mark past the duration.
		    		if(se>secD)return;
		    		// Slots that already hold text keep it.
		    		if(isLrcPoint(se)==false){
		    		lrctext[se]="";
		    		iTime[se]=timee;
		    		 mIsHaveWave[se]='f';
		    		}
		    	}
		    }
		}
	}
	public void setIsHaveWave(int ti,char ca){
		mIsHaveWave[ti] = ca;
	}
	public boolean getIsHaveWave(int ti){
		return mIsHaveWave[ti]=='t';
	}
	public String getWaveFileName(int intime){
		// Slashes in the media name become underscores. Example: "a/b.mp3" at 12 gives
		// "3ebobo/outwave/a_b.mp3rec12.pcm".
		String outfile = mFileName;
		outfile = outfile.replaceAll("/", "_");
		outfile += "rec";
		outfile += String.valueOf(intime)+".pcm";
		return "3ebobo/outwave/" + outfile;
	}
	//take the word from the segment sentence. 
	public String getWrongWordFromSeg( int segid, int location ){
		String ss1;
		int secD=mDuration/1000;
		if(segid>secD+1)return "";
		if(lrctext[segid]!=null){
			String ss = lrctext[segid];
			int len = ss.length();
			ss = ss.toLowerCase();
			int letterNum = 0;
			boolean done = false;
			int begin = 0;
			int end = len;
			for( int jj = 0; jj < len; jj++ ){
				char cha = ss.charAt(jj);
				if( cha >= 'a' && cha <= 'z'){
					if( letterNum == location ){
						done = true;
					}
					letterNum++;
				}
				else if( done ){
					end = jj;
					break;
				}
				else{
					begin = jj;
				}
			}
			if( end > begin ){
				// A word at the very start has no separator to skip.
				if( begin==0 )
					ss1 = ss.substring(begin, end);
				else
					ss1 = ss.substring( begin + 1, end );
			}
			else{
				ss1 = "";
			}
			mbobo.ShowDlg2( ss1 );
		}else{
			ss1 = "";
		}
		return ss1;
	}
	public void addWrongWord(int iii,String word1){
		// Words are kept only for slots that hold text; repeats are appended again.
		if(isLrcPoint(iii)==false)return;
		if(wrongwords[iii]==null){
			wrongwords[iii]=word1;
		}else{
			wrongwords[iii]+=","+word1;
		}
	}
	public String getWrongWord(int i){
		int secD=mDuration/1000;
		if(i>secD+1)return "";
		if(wrongwords[i]==null)return "";
		if(wrongwords[i]!=null)return wrongwords[i];
		return "";
	}
	/**
	 * Arrays get one slot per whole second plus two, so indexes up to secD+1 are valid. Example:
	 * 125,500 ms gives secD 125 and length 127.
	 */
	public void init( int inDuration,bobo16Activity inbobo,String infile ){
		mDuration = inDuration;
		mbobo=inbobo;
		mFileName=infile;
		int secD=mDuration/1000;
		 lrctext = new String[secD + 2];
		 wrongwords = new String[secD + 2];
		 iTime = new int[secD + 2];
		 mIsHaveWave = new char[secD + 2];
		 isSegOk = new boolean[secD+2];
		 isSaySegOk = new boolean[secD+2];
		for( int i = 0; i < secD+2; i++ ){
			lrctext[i] = null;
			wrongwords[i]=null;
			iTime[i] = -1;
			mIsHaveWave[i] = 'f';
			isSegOk[i]=false;
			isSaySegOk[i]=false;
		}
	}
	public void setSegOk(int i,boolean isOk){
		int secD=mDuration/1000;
		// Indexes above secD+1 are ignored, but negative ones are not checked.
		if(i<=secD+1)isSegOk[i]=isOk;
	}
	public void setSaySegOk(int i,boolean isOk){
		int secD=mDuration/1000;
		if(i<=secD+1)isSaySegOk[i]=isOk;
	}
	public boolean getSegOk(int i){
		int secD=mDuration/1000;
		if(i>secD+1)return false;
		return isSegOk[i];
	}
	public boolean getSaySegOk(int i){
		int secD=mDuration/1000;
		if(i>secD+1)return false;
	   return isSaySegOk[i];
	}
	/**
	 * Counts the stored words as commas plus one. Example: "go,went" gives 2.
	 */
	public int getChaCuo(int i){
		int secD=mDuration/1000;
		if(i>secD+1)return 0;
		if(wrongwords[i]==null)return 0;
		int len=wrongwords[i].length();
		if(len<1){
			return 0;
		}else{
			int count=0;
			for(int ii=0;ii<len;ii++){
				if(wrongwords[i].charAt(ii)==',')count=count+1;
			}
			return count+1;
		}
		
	}
	/**
	 * Leaves wrongwords, both segment flag arrays and the cached segnum unchanged.
	 */
	public void renew(){
		 if(lrctext==null)return;
		 int secD=mDuration/1000;
		 for (int i = 0; i < secD + 2; i++) {
			  lrctext[i] = null;
			  iTime[i] = -1;
			  mIsHaveWave[i] = 'f';
		 }
	}
	public boolean isLrcPoint(int intt){
		return (lrctext[intt] != null);
	}
	public void getSegNum0(){
		int secD=mDuration/1000;
		segnum=0;
		// Counts slots 0 to secD-1, leaving out the last two.
		for(int i=0;i<secD;i++){
			if(isLrcPoint(i)==true)segnum++;
		}
	}
	/**
	 * Position is 1 plus the occupied slots before the time's second, over the total. Example:
	 * slots 3, 8 and 15 with time 5,000 give "2/3". Returns "" when the position exceeds the
	 * total.
	 */
	public String getSegPosStr(int inpos){
		int pos=inpos/1000;
		int secD=mDuration/1000;
		if(pos>secD)return "";
		int curnum=1;
		for(int i=0;i<pos;i++){
			if(isLrcPoint(i)==true)curnum++;
		}
		int segNum=getSegNum();
		if(segNum<curnum)return "";
        return String.valueOf(curnum)+"/"+String.valueOf(segNum);
	}
	/**
	 * Returns the same position as getSegPosStr without the total; 0 past the duration.
	 */
	public int getSegPos(int inpos){
		int pos=inpos/1000;
		int secD=mDuration/1000;
		if(pos>secD)return 0;
		int curnum=1;
		for(int i=0;i<pos;i++){
			if(isLrcPoint(i)==true)curnum++;
		}
        return curnum;
	}
	public int getSegNum(){
		if(segnum==0)getSegNum0();
		return segnum;
	}
	
	/**
	 * Takes a "[mm:ss.xx]" tag and replaces the slot's text and time; a tag of the wrong length
	 * gives -1 and is dropped.
	 */
	public void addLrcPoint(String intag,String intext){
		int t0 = tagToTime( intag );
		int tt=t0/1000;
		if(t0<0||t0>mDuration)return;
		lrctext[tt]=intext;
		iTime[tt] = t0;
	}
	
	public void addTimeLine(int intime,String inText){
		int tt=intime/1000;
		if(intime>mDuration)return;
		// Markers are read from the raw text before they are stripped.
		if(inText.indexOf("**")!=-1){
			isSegOk[tt]=true;
		}
		if(inText.indexOf("##")!=-1){
			isSaySegOk[tt]=true;
		}
		// The brace index from inText still fits str1, because saveTimeFile writes both markers
		// after the braces. Example: "hello{helo}**" gives text "hello" and words "helo".
		String str1=inText.replace("**", "").replace("##", "");
		int p1=inText.indexOf("{");
		if(p1==-1){
			lrctext[tt]=str1;
		}else{
			lrctext[tt]=str1.substring(0, p1);
			wrongwords[tt]=str1.substring(p1+1, str1.length()-1);
		}
		iTime[tt] = intime;
	}
	/**
	 * intime is a slot index, not a time. Builds "[mm:ss.xx]" from that slot's stored time in
	 * hundredths. Example: 61,230 gives "[01:01.23]".
	 */
	public String timeToLrcTag(int intime){
		String tag="[";
		int ss=iTime[intime]/60000;
		if(ss==0){
			tag+= "00:";
		}else
		if(ss<10){
			tag+= "0";
			tag += String.valueOf(ss);
			tag+=":";
		}else{
			tag += String.valueOf(ss);
			tag+=":";
		}
		 ss=iTime[intime]/1000;
		 ss=ss-ss/60*60;
		 if(ss==0){
				tag+= "00.";
			}else
			if(ss<10){
				tag+= "0";
				tag += String.valueOf(ss);
				tag+=".";
			}else{
				tag += String.valueOf(ss);
				tag+=".";
				
			}
		 ss=(iTime[intime]-iTime[intime]/1000*1000)/10;
		 if(ss==0){
				tag+= "00]";
			}else
			if(ss<10){
				tag+= "0";
				tag += String.valueOf(ss);
				tag+= "]";
			}else{
				tag += String.valueOf(ss);
				tag+= "]";
			}
		 return tag;
	}
	public int getDuration(){
		return mDuration;
	}
	public String getLrcText(int intime){
		int tt=intime/1000;
		if(intime>mDuration)return "";
		// Returns text only when the query is within 990 ms of the line's stored start. Example:
		// line at 5,000 and query 5,995 give "".
		if(intime-iTime[tt]>990||intime-iTime[tt]<-990)return "";
		if(lrctext[tt]==null)return "";
		return lrctext[tt];
	}
	public String getLrcText0(int intime){
		// Takes a slot index, not milliseconds.
		return lrctext[intime]!=null? lrctext[intime] :"";
	}
	/**
	 * Passes each non-blank line in time order with a running index starting at 0.
	 */
	public void getAllLrcText( shuPad1 inpad ){
		if( inpad!=null )
		{
			int secD=mDuration/1000;
			int num = 0;
			for(int i=0;i<=secD;i++){
				if( iTime[i] != -1 && !lrctext[i].trim().equals("") ){
					inpad.addLrcText( num, iTime[i], lrctext[i].trim() );
					num++;
				}
			}
		}
	}
	/**
	 * Example: "[01:01.23]" gives 60,000 + 1,000 + 230 = 61,230 ms.
	 */
	public int tagToTime(String tag){
		if(tag.length()!=10){
			//Some tag is wrong..//
			return -1;
		}
		String mstr=tag.substring(1, 3);
		String sstr=tag.substring(4, 6);
		String nstr=tag.substring(7, 9);
		return Integer.parseInt(mstr)*60*1000 + Integer.parseInt(sstr)*1000 + Integer.parseInt(nstr)*10;
	}
	/**
	 * Returns the start of the first occupied slot from time1's second on, skipping t_begin's own
	 * second when time1 falls in it; mDuration when none follows.
	 */
	public int getNextPointTime(int t_begin,int time1){
		int t0=t_begin/1000;
		int tt=time1/1000;
		if(tt==t0)tt++;
		int time2=tt;
		int secD=mDuration/1000;
		for(int ii=tt;ii<=secD;ii++){
			if(iTime[ii]!=-1){
				time2=iTime[ii];
				break;
			}
		}
		if(time2==tt)time2=mDuration;
		return time2;
	}
	/**
	 * get the time point of the next wrong point
	 * @param time1 current time
	 * @return next point time in milliseconds.
	 */
	public int getNextWrongTime(int time1){
		// Searches only after the current second; mDuration when no later slot holds words.
		int tt=time1/1000;
		int secD=mDuration/1000;
		int time2=tt;
		for(int ii=tt+1;ii<=secD;ii++){
			if(iTime[ii]!=-1&&wrongwords[ii]!=null){
				time2=iTime[ii];
				break;
			}
		}
		if(time2==tt)time2=mDuration;
		return time2;
	}
	/**
	 * get the time point of the previous wrong point
	 * @param time1 current time
	 * @return previous point time in milliseconds.
	 */
	public int getPreWrongTime(int time1){
		// Returns 0 when no earlier slot holds words.
		int tt=time1/1000;
		int time2=0;
		for(int ii=tt-1;ii>=0;ii--){
			if(iTime[ii]!=-1&&wrongwords[ii]!=null){
				time2=iTime[ii];
				break;
			}
		}
		return time2;
	}
	/**
	 * Returns the text of the first occupied slot after the current second, or "".
	 */
	public String getNextText(int time1)
	{
		int tt=time1/1000;
		int secD=mDuration/1000;
		if(tt>secD+1)return "";
		int time2=tt;
		for(int ii=tt+1;ii<=secD;ii++){
			if(iTime[ii]!=-1){
				time2=ii;
				break;
			}
		}
		if(time2==tt)return "";
		return lrctext[time2]==null?"":lrctext[time2];
	}
	/**
	 * Joins every non-empty line after the next one, each preceded by two CRLF pairs.
	 */
	public String getNextNextText(int time1)
	{
		int tt=time1/1000;
		int secD=mDuration/1000;
		if(tt>secD+1)return "";
		int time2=tt;
		for(int ii=tt+1;ii<=secD;ii++){
			if(iTime[ii]!=-1){
				time2=ii;
				break;
			}
		}
		if(time2==tt)return "";
		String st1 = "";
		for(int ii = time2 + 1; ii <= secD; ii++ ){
			if(iTime[ii]!=-1 && lrctext[ii]!=null && lrctext[ii].length() > 0 ){
				st1 += "\r\n\r\n" + lrctext[ii];
			}
		}
		return st1;
	}
	/**
	 * Returns the text of the nearest occupied slot before the current second.
	 */
	public String getPreText(int time1)
	{
		int tt=time1/1000;
		int secD=mDuration/1000;
		if(tt>secD+1)return "";
		int time2=tt;
		for(int ii=tt-1;ii>=0;ii--){
			if(iTime[ii]!=-1){
				time2=ii;
				break;
			}
		}
		if(time2==tt)return "";
		return lrctext[time2]==null?"":lrctext[time2];
	}
	/*
	 * from the present point, search backward to find a caption.
	 * if there is no caption, return "";
	 */
	public String getPrePreText_caption( int time1 )
	{
		int tt=time1/1000;
		int secD=mDuration/1000;
		if(tt>secD+1)return "";
		String s = "";
		// Unlike getPreText, includes the current second and ignores iTime.
		for(int ii=tt;ii>=0;ii--){
			if(lrctext[ii]!=null ){
				return lrctext[ii];
			}
		}
		return s;
	}
	/*
	 * return the point time in miliseconds.
	 */
	public int getPrePointTime(int time1)
	{
		// Returns the nearest earlier start time in milliseconds, or 0 when there is none.
		int tt=time1/1000;
		int secD=mDuration/1000;
		if(tt>secD+1)return 0;
		int time2=tt;
		for(int ii=tt-1;ii>=0;ii--){
			if(iTime[ii]!=-1){
				time2=iTime[ii];
				break;
			}
		}
		if(time2==tt)return 0;
		return time2;
	}
	/**
	 * Writes one GBK line per timed slot as "<ms>text{words}**##" under external storage.
	 * readTimeFile parses this form back through addTimeLine. On failure it shows a message
	 * through mbobo.ShowDlg1.
	 */
	public void saveTimeFile(String filename){
		try { 
			File fileDir3 = new File(Environment.getExternalStorageDirectory(), "3ebobo/temp");
			if(fileDir3.exists()==false){
				fileDir3.mkdirs();
			}
			 File file1 = new File(Environment.getExternalStorageDirectory(),  "3ebobo/temp/"+filename);
			FileOutputStream writerStream = new FileOutputStream(file1); 
			BufferedWriter writer= new BufferedWriter(new OutputStreamWriter( 
									writerStream, "GBK")); 
			try {
				int secD=mDuration/1000;
				for(int i=0;i<secD+1;i++){
					if(iTime[i]!=-1){
						String str="<"+String.valueOf(iTime[i])+">";
						str+=lrctext[i];
						if(this.isSegOk[i]){
							// Words are written only for slots marked with isSegOk.
							if(wrongwords[i]!=null){
								str+="{"+wrongwords[i];
								str+="}";
							}
							str+="**";
						}
						if(this.isSaySegOk[i]){
							str+="##";
						}
	                writer.write(str); 
                
					writer.newLine();
					}
				}
				writer.flush();
			} finally {
				writer.close();
			}
			return;
		} catch (IOException e) { 
		} 
		mbobo.ShowDlg1("学习结果保存失败!");
		return;
	}
	public boolean saveLrcFile(String infile){
		try { 
			File file1 = new File(infile);
			FileOutputStream writerStream = new FileOutputStream(file1); 
			
			BufferedWriter writer= new BufferedWriter(new OutputStreamWriter( 
									writerStream, "GBK")); 
			try {
				int secD=mDuration/1000;
				for(int i=0;i<secD+1;i++){
					if(iTime[i]!=-1){
						// Each line is its slot's "[mm:ss.xx]" tag followed by the text.
						String str=timeToLrcTag( i );
						str+=lrctext[i];
						writer.write(str); 
						writer.newLine();
					}
				}
				writer.flush();
			} finally {
				writer.close();
			}
			return true;
		} catch (IOException e) { 
		} 
		return false;
	}
	public boolean saveLrdFile(String infile){
		try { 
			File file1 = new File(infile);
			FileOutputStream writerStream = new FileOutputStream(file1); 
			BufferedWriter writer= new BufferedWriter(new OutputStreamWriter( 
									writerStream, "GBK")); 
			try {
				int secD=mDuration/1000;
				for(int i=0;i<secD+1;i++){
					if(iTime[i]!=-1){
						String str=timeToLrcTag( i );
						str+=lrctext[i];
						writer.write(str); 
						writer.newLine();
					}
				}
				// Adds one mbobo.getLrdData line per 30 s piece after the text. Example: 65,000 ms
				// gives pieces 0, 1 and 2.
				for(int ii=0;ii<=mDuration/segleng;ii++){
					String str1=mbobo.getLrdData(ii);
					writer.write(str1);
					writer.newLine();
				}
				writer.flush();
			} finally {
				writer.close();
			}
			return true;
		} catch (IOException e) { 
		} 
		return false;
	}
	public boolean readTimeFile(String filename){
		try { 
			 File file1 = new File(Environment.getExternalStorageDirectory(), "3ebobo/temp/"+filename);
			 if(!(file1.exists())){
				 return false;
			 }
			 // Clears the old text only once the file is known to exist.
			 renew();
			FileInputStream in = new FileInputStream(file1);
			InputStreamReader inr = new InputStreamReader(in,"GBK");
			BufferedReader buffer = new BufferedReader(inr);
			try {
				int secD=mDuration/1000;
				// Reads at most secD+50 lines; lines not starting with '<' are skipped.
				for (int i = 0; i < secD + 50; i++) {
					String inputLine = buffer.readLine();
					if (inputLine == null)
						break;
					if(inputLine.length()==0)continue;
					if(inputLine.charAt(0) != '<')continue;
				
					int t1=inputLine.indexOf("<");
					int t2=inputLine.indexOf(">");
					if(t2==-1)continue;
					String tag=inputLine.substring(t1+1, t2);
					String text0=inputLine.substring(t2+1, inputLine.length());
					addTimeLine(Integer.parseInt(tag,10),text0);
				}
			} finally {
				buffer.close();
			}
		}catch(IOException e){
			// A read that failed partway counts as not read.
			return false;
		}
		return true;
	}
	public void saveIsHaveWave(){
		SharedPreferences user = mbobo.getSharedPreferences("ishavewave_info", Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = user.edit();
		// All flags are saved as one string under a key built from the media name.
		String ishavewave=new String(mIsHaveWave);
		editor.putString(mFileName + "_iswave", ishavewave);
		editor.commit();
	}
	public void readIsHaveWave(){
		int secD=mDuration/1000;
		// Defaults to secD+2 'f' flags; a stored string replaces the array at its own length.
		char[] cha=new char[secD+2];
		for(int i=0;i<secD+2;i++){
			cha[i]='f';
		}
		SharedPreferences user = mbobo.getSharedPreferences("ishavewave_info", Context.MODE_PRIVATE);
		String str=user.getString(mFileName + "_iswave", new String(cha));
		mIsHaveWave=str.toCharArray();
	}
	/**
	 * Returns false as soon as any occupied slot has isSegOk set, true otherwise.
	 */
	public boolean getLessonOk(){
		int secD=mDuration/1000;
		for(int i=0;i<secD+2;i++){
			if(isLrcPoint(i)&&isSegOk[i]){
				return false;
			}
		}
		return true;
	}
	/**
	 * Returns false as soon as any occupied slot has isSaySegOk set.
	 */
	public boolean getLessonSayOk(){
		int secD=mDuration/1000;
		for(int i=0;i<secD+2;i++){
			if(isLrcPoint(i)&&isSaySegOk[i]){
				return false;
			}
		}
		return true;
	}

}
