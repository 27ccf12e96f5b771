/*
 * Runs every screen by swapping children of mMainBox: main list, local files, lesson playback, the
 * break-point editor, word book, online lessons, library and settings, with curFuntion telling
 * onKeyDown which screen is up. openLesson releases any previous player, prepares a MediaPlayer,
 * loads captions into Lrc, builds fullAudioPad and starts a 100 ms timer whose OnTimer drives
 * sentence looping, partial looping and all progress cursors. Wave data is read on a background
 * thread from .lrd rows, or by decoding the audio into 30-second blocks of 1200 peaks, and
 * getFuduViewWave hands blocks to views through pWaveHeight. Break points edited in adjustPointPad
 * are written back to Lrc and the .lrd file before the lesson is reopened. Online indexes,
 * articles and the library are read as GBK lines of "<tag>name(value)" and become rows whose
 * pictures are filled in as downloads finish.
 */
package com.telmerix.fudu10;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.media.audiofx.LoudnessEnhancer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 启动界面：标题栏和主列表，本地课程与课程播放。
 */
public class bobo16Activity extends Activity implements SurfaceHolder.Callback {
	private final int FP=ViewGroup.LayoutParams.FILL_PARENT;
	private final int FUN_MAIN=0;
	private final int FUN_LOCAL=1;
	private final int FUN_LESSON=2;//课程页面2
	private final int FUN_WORDBEN=3;
	private final int FUN_RECORD=4;
	private final int FUN_ADJUST=5;
	private final int FUN_TV=6;
	private final int FUN_SETUP=7;
	private final int FUN_FULLSCREEN=-205;

	public int mBookID=0;
	public int icPic=R.drawable.ic_launcher;
	public int fileFormat=0;//1=视频
	/**
	 * Every screen builder sets this before replacing the children of mMainBox; onKeyDown routes
	 * the back key by it.
	 */
	public int curFuntion=FUN_MAIN;
	/**
	 * Bounds in ms of the sentence being looped; OnTimer seeks back to mSegBegin once playback
	 * passes mSegEnd.
	 */
	public int mSegBegin=0;
	public int mSegEnd=0;
	public int MpLength=0;
	public int mVideoStyle=0;
	public int mFoldStage=3;
	public int teacherid=0;//0女声,1男声
	/**
	 * 100 keeps the original volume; values above 100 add gain in refrshVol.
	 */
	int mVoice=100;//音量,VoiceView的值
	LoudnessEnhancer mLoud=null;
	public boolean isLoop=false;
	public boolean isLoop999=false;
	public boolean isSeg2Loop=false;
	/**
	 * True for video formats, and then no mAuido is created.
	 */
	public boolean isMp=false;//不能变速
	public String mLocalPath="";
	public String mTitle="";
	public String mSelectTitle="";
	/**
	 * Replaced by every successful getFuduViewWave; callers copy from it right after the call.
	 */
	public char[] pWaveHeight=null;
	public mAuido mAuido=null;
	public fullAudioPad mAudioPad=null;

	int screenWidth=320;
	int screenHeight=480;
	int bw=40;
	LinearLayout mMainBox=null;
	myTopTitle mTopTitle=null;
	StudyRecord mStudyRecord=null;
	myWordLib mWordLib=null;
	myDic mDic=null;
	myWordBen mWordBen=null;
	TextToSpeech mTTS=null;
	private boolean isTTSReady=false;
	private String mTTSText="";

	//---------本地课程
	List<HashMap<String, Object>> mLocalList=null;
	List<HashMap<String, Object>> mMuluList=null;
	String mRecentFold="";
	String mDelPath="";

	//---------波形：每块30秒1200点
	char[][] mWave=null;
	/**
	 * Keeps a second decode thread from starting while one runs.
	 */
	boolean isWaveReading=false;
	adjustPointPad mAdjustPad=null;

	//---------在线课程
	static final String WEB_URL="http://web.bookapp.example/";
	String mWebUrl="";//在线课程的网址
	String mSelectName="";
	String mLibraryPath="";
	String mWebFacePath="3ebobo/webface.txt";
	String mEBookReturn="ebook";
	myTingXiePath mTingXiePath=null;
	/**
	 * Library entries add the URL, row index and slot as elements 2 to 4, which setLibraryPicOk
	 * recognises by the array length.
	 */
	List<Object[]> mPics=new ArrayList<Object[]>();//{ImageView,图片的本地路径}
	List<ImageView[]> mLibRows=new ArrayList<ImageView[]>();

	//---------播放
	MediaPlayer mp=null;
	Lrc mLrc=null;
	SurfaceHolder mHolder=null;
	private PowerManager.WakeLock mWakeLock=null;
	/**
	 * Bound to the main looper, so OnTimer runs on the UI thread.
	 */
	private Handler mHandler=new Handler(Looper.getMainLooper());
	private Runnable mTimer=null;
	/**
	 * True repeats the current range without limit; false counts passes against mLoopTimes.
	 */
	private boolean isHandLoop=true;
	private int mLoopTimes=3;
	private int mLoopCount=0;
	/**
	 * Partial range in ms; OnTimer checks it before the sentence range.
	 */
	private int mSeg2Begin=0;
	private int mSeg2End=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm=getResources().getDisplayMetrics();
		screenWidth=dm.widthPixels;
		screenHeight=dm.heightPixels;
		// Base button size, one eighth of the screen: a 720 px screen gives 90.
		bw=screenWidth/8;

		mStudyRecord=new StudyRecord(this,"studyrecord.db",null,1);
		mStudyRecord.init(this);
		mStudyRecord.InitUserFen();
		mStudyRecord.getTodayFen();
		mWordLib=new myWordLib(this,"wordlib.db",null,1);
		mWordLib.init(this);
		// Same preference file and keys that saveSetting writes.
		SharedPreferences user=getSharedPreferences("user0_info", MODE_PRIVATE);
		mVideoStyle=user.getInt("video_style",0);
		mFoldStage=user.getInt("fold_stage",3);
		teacherid=user.getInt("teacher_id",0);
		mVoice=user.getInt("voice",100);

		mMainBox=new LinearLayout(this);
		mMainBox.setOrientation(LinearLayout.VERTICAL);
		mMainBox.setBackgroundResource(R.color.bkblue2);
		setContentView(mMainBox);
		main_showMenu();
	}

	@Override
	protected void onDestroy() {
		// The timer stops first so no tick runs while the player is being released.
		RemoveTimer();
		removeMp();
		releaseWakeLock();
		if(mTTS!=null) mTTS.shutdown();
		super.onDestroy();
	}

	public int getPX(int dp)
	{
		// Rounds to the nearest pixel: density 1.5 and 15 dp give 22.5+0.5, truncated to 23.
		return (int)(dp*getResources().getDisplayMetrics().density+0.5f);
	}

	public void ShowDlg(String instr)
	{
		new AlertDialog.Builder(this).setMessage(instr).setPositiveButton("确认", null).show();
	}

	public void ShowDlg1(String instr)
	{
		Toast.makeText(this, instr, Toast.LENGTH_LONG).show();
	}

	public void ShowDlg2(String word)
	{
		if(mDic==null) initDic();
		String mean=mDic.askWord(word);
		// An empty meaning shows the not-found text under the word.
		ShowDlg(word+"\r\n"+(mean.equals("")? "未查询到本单词!" : mean));
	}

	public Bitmap getBmpFromResorce(int res)
	{
		return mAudioPad.getBmpFromResorce(res);
	}

	//-------------------主界面
	private HashMap<String, Object> listRow(int pic,String title,String text)
	{
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("imageTitle", pic);
		map.put("itemTitle", title);
		map.put("itemText", text);
		return map;
	}

	//标题栏下显示一个列表
	private ListView showListPage(View top,final List<HashMap<String, Object>> rows)
	{
		mMainBox.removeAllViews();
		mMainBox.addView(top);
		ListView list=new ListView(this);
		list.setCacheColorHint(0);
		list.setAdapter(new SimpleAdapter(this,rows,R.layout.mainlist,
				new String[]{"imageTitle","itemTitle","itemText"},
				new int[]{R.id.imageTitle,R.id.itemTitle,R.id.itemText}));
		// Height 0 with weight 1 lets the list take all the height left under the title.
		mMainBox.addView(list,new LinearLayout.LayoutParams(FP,0,1));
		return list;
	}

	private mySubTitle makeSubTitle(String text,String returnID)
	{
		mySubTitle sub=new mySubTitle(this);
		sub.init(this);
		sub.setBw(bw);
		sub.setSubText(text);
		sub.setReturnFold(returnID);
		return sub;
	}

	public void main_showMenu()
	{
		curFuntion=FUN_MAIN;
		// The title is rebuilt on each visit so the greeting and review count are current.
		mTopTitle=new myTopTitle(this);
		mTopTitle.init(this);
		mTopTitle.setBw(bw);
		mTopTitle.showRecordBtn();
		mTopTitle.setMyTitleText(mStudyRecord.getLuckString("同学"));
		mWordLib.getReviewRecord();
		mTopTitle.showReviewCount(mWordLib.getReviewRecordNum());

		final List<HashMap<String, Object>> rows=new ArrayList<HashMap<String, Object>>();
		rows.add(listRow(R.drawable.myfile2,"本地课程","手机中的音频和视频课程"));
		rows.add(listRow(R.drawable.segok8,"精华","保存的精华句子"));
		rows.add(listRow(R.drawable.segok2,"复习","昨天和上周保存的句子"));
		rows.add(listRow(R.drawable.mulu_webdown,"在线课程","网上的课程"));
		rows.add(listRow(R.drawable.ebookzip,"图书馆","网上的电子书"));
		rows.add(listRow(R.drawable.myfile3,"文章","网上的文章"));
		rows.add(listRow(R.drawable.segok3,"学习记录","每天的听力分和口语分"));
		rows.add(listRow(R.drawable.menu_check,"设置","视频画面、本地搜索、听写助理"));
		ListView list=showListPage(mTopTitle,rows);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				String item1=rows.get(arg2).get("itemTitle").toString();
				// Rows are dispatched by their itemTitle text, so renaming a row needs the
				// matching branch changed too.
				if(item1.equals("本地课程")) local_lookupFile();
				else if(item1.equals("精华")) menu_ShowJingHua();
				else if(item1.equals("复习")) main_showReview();
				else if(item1.equals("在线课程")) return_tvToday();
				else if(item1.equals("图书馆")) return_tvLibrary();
				else if(item1.equals("学习记录")) main_showRecord();
				else if(item1.equals("设置")) main_showSetup();
				else if(item1.equals("文章"))
					new myDownIndex(bobo16Activity.this).execute(WEB_URL+"article/list.txt","3ebobo/articlelist.txt","articlelist");
			}});
	}

	//学习记录：最近一周每天的听力分和口语分
	public void main_showRecord()
	{
		curFuntion=FUN_RECORD;
		List<HashMap<String, Object>> rows=new ArrayList<HashMap<String, Object>>();
		for(int ii=0;ii<7;ii++)
			rows.add(listRow(R.drawable.segok3,mStudyRecord.getDayString(ii),mStudyRecord.getDayFen(ii)));
		showListPage(makeSubTitle("学习记录","fromPad"),rows);
	}

	//-------------------本地课程
	public void local_lookupFile()
	{
		ShowDlg1("正在搜索本地课程...");
		// Searches from external storage to depth mFoldStage; the results come back through
		// local_completeSeekFiles.
		new mySeekFiles(this,mFoldStage).execute(Environment.getExternalStorageDirectory());
	}

	public void local_completeSeekFiles(List<HashMap<String, Object>> mList,List<HashMap<String, Object>> muluList)
	{
		mLocalList=mList;
		mMuluList=muluList;
		return_local();
	}

	//全部目录和文件
	public void return_local()
	{
		// A null list means no search has run yet; its completion calls back into this method.
		if(mLocalList==null) {local_lookupFile(); return;}
		// A copy keeps mMuluList unchanged; folders come first, then files.
		List<HashMap<String, Object>> rows=new ArrayList<HashMap<String, Object>>(mMuluList);
		rows.addAll(mLocalList);
		mySubTitle sub=makeSubTitle("本地课程("+mLocalList.size()+"文件)","fromPad");
		sub.setRightImage(R.drawable.top_reload02,1);
		local_showList(sub,rows,"local_mulu");
	}

	//SD卡目录
	public void return_SDFolds()
	{
		if(mMuluList==null) {local_lookupFile(); return;}
		local_showList(makeSubTitle("SD卡目录","local_mulu"),mMuluList,"local_sdfolds");
	}

	//最近打开课程的目录
	public void return_recentFold()
	{
		if(mRecentFold.equals("") || mLocalList==null) return_local();
		else local_showFold(mRecentFold,"local_mulu");
	}

	//一个目录下的文件
	public void local_showFold(String fold,String returnID)
	{
		List<HashMap<String, Object>> rows=new ArrayList<HashMap<String, Object>>();
		for(HashMap<String, Object> map:mLocalList)
		{
			// Exact parent-path match, so files in subfolders are left out.
			if(new File(map.get("path").toString()).getParent().equals(fold))
				rows.add(map);
		}
		local_showList(makeSubTitle(new File(fold).getName(),returnID),rows,returnID);
	}

	//点目录显示其文件，点文件打开课程；foldReturn是目录页的返回
	private void local_showList(mySubTitle sub,final List<HashMap<String, Object>> rows,final String foldReturn)
	{
		curFuntion=FUN_LOCAL;
		ListView list=showListPage(sub,rows);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				String path=rows.get(arg2).get("path").toString();
				if(new File(path).isDirectory())
					local_showFold(path,foldReturn);
				else
					local_openFile(path);
			}});
		//长按文件：标题栏换成删除按钮
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				mDelPath=rows.get(arg2).get("path").toString();
				// For folders it returns false and shows no delete bar; for files the title at
				// index 0 is swapped for a delete bar and mDelPath is kept for local_delSdFiles.
				if(new File(mDelPath).isDirectory()) return false;
				myTopTitle top=new myTopTitle(bobo16Activity.this);
				top.init(bobo16Activity.this);
				top.setBw(bw);
				top.setMyTitleText(new File(mDelPath).getName());
				top.showDelBtn();
				mMainBox.removeViewAt(0);
				mMainBox.addView(top,0);
				return true;
			}});
	}

	public void local_openFile(String path)
	{
		// Extensions are compared in lower case, so ".3EP" and ".3ep" match alike.
		String lower=path.toLowerCase();
		if(lower.endsWith(".3ep"))
		{
			local_unZipWallPaper(path);
			return;
		}
		if(lower.endsWith(".3eb"))
		{
			mEBookReturn="ebook";
			new myExtractBookZip(this).execute(path);
			return;
		}
		local_openLesson(path);
	}

	//打开一课
	public void local_openLesson(String path)
	{
		openLesson(path,path,0);
	}

	//source是播放的文件或网址，path是本地文件(字幕在其旁)
	private void openLesson(String source,String path,int bookID)
	{
		// The old timer and player go before any field changes, so no tick sees a half-built
		// lesson.
		RemoveTimer();
		removeMp();
		mLocalPath=path;
		// bookID 99999 marks an online lesson, and only then is source kept as mWebUrl.
		mWebUrl=bookID==99999? source : "";
		mTitle=new File(path).getName();
		mBookID=bookID;
		mRecentFold=new File(path).getParent();
		String lower=path.toLowerCase();
		// mp4, 3gp and 3ev count as video (fileFormat 1).
		fileFormat=(lower.endsWith(".mp4") || lower.endsWith(".3gp") || lower.endsWith(".3ev"))? 1:0;
		isMp=(fileFormat==1);
		isLoop=false;
		isSeg2Loop=false;
		isLoop999=false;
		isHandLoop=true;
		mSegBegin=0;
		mSegEnd=0;
		try {
			mp=new MediaPlayer();
			mp.setDataSource(source);
			// prepare() is synchronous, so a network source is waited for here.
			mp.prepare();
		} catch (Exception e) {
			// On failure the player is released and the current screen stays.
			removeMp();
			ShowDlg("文件打开错误!("+mTitle+")");
			return;
		}
		MpLength=mp.getDuration();
		refrshVol();
		mAuido=isMp? null : new mAuido(mp);

		mLrc=new Lrc();
		// Lrc gets the length before captions load; the dictation and speaking results are read
		// after them.
		mLrc.init(MpLength,this,path);
		local_loadCaption(path);
		mLrc.readTimeFile(getTimeFileName());//听写与口语的结果
		mLrc.readIsHaveWave();
		// Wave data belongs to one lesson, so it is cleared and the next request decodes again.
		mWave=null;
		isWaveReading=false;

		float rate=1;
		// A 1280x720 video gives 1.78; audio keeps 1.
		if(mp.getVideoHeight()>0) rate=(float)mp.getVideoWidth()/mp.getVideoHeight();
		curFuntion=FUN_LESSON;
		mMainBox.removeAllViews();
		mAudioPad=new fullAudioPad(this);
		// Passes the text after the last dot as the format, e.g. "mp3".
		mAudioPad.setLrc(mLrc,MpLength,lower.substring(lower.lastIndexOf('.')+1));
		mAudioPad.setLocalPath(path);
		mAudioPad.setVideoRate(mVideoStyle,rate);
		mMainBox.addView(mAudioPad,new LinearLayout.LayoutParams(FP,FP));
		mAudioPad.init(this,mp,screenWidth,screenHeight,bw);
		mAudioPad.renewTopBtn();
		startAll();
		addTimer();
	}

	//本课听写与口语结果的文件名(3ebobo/temp下)
	public String getTimeFileName()
	{
		// "/x/y.mp3" becomes "_x_y.mp3.txt".
		return mLocalPath.replaceAll("/", "_")+".txt";
	}

	//字幕文件，与mySeekFiles同样的次序
	static String[] captionFiles(String path)
	{
		// For "a/b.mp3": a/b.mp3.lrd, a/b.lrc, a/b.mp3.lrc, a/b.srt, a/b.mp3.srt.
		String base=path.substring(0,path.lastIndexOf('.'));
		return new String[]{path+".lrd",base+".lrc",path+".lrc",base+".srt",path+".srt"};
	}
	public void local_loadCaption(String path)
	{
		for(String cap:captionFiles(path))
		{
			File file=new File(cap);
			if(!file.exists()) continue;
			if(cap.endsWith(".srt"))
				mLrc.LoadSrt(file);
			else
				readLrcFile(file);
			// Only the first file that exists is loaded.
			return;
		}
	}

	//lrc与lrd的字幕行 "[mm:ss.xx]text"
	private void readLrcFile(File file)
	{
		try {
			BufferedReader buffer=new BufferedReader(new InputStreamReader(new FileInputStream(file),mLrc.getFileEncode(file)));
			String line;
			while((line=buffer.readLine())!=null)
			{
				// Strips a byte-order mark so the first line can match.
				line=line.replace("\uFEFF","");
				// "[01:23.45]Hello" splits into "[01:23.45]" (10 chars) and "Hello"; shapes such
				// as "[1:23.45]" are skipped.
				if(line.matches("^\\[\\d\\d:\\d\\d\\.\\d\\d\\].*"))
					mLrc.addLrcPoint(line.substring(0,10),line.substring(10));
			}
			buffer.close();
		} catch (Exception e) {
		}
	}

	public void removeMp()
	{
		if(mp!=null)
		{
			mp.release();
			mp=null;
		}
		// The enhancer is tied to the old player's audio session, so it goes with it.
		if(mLoud!=null) {mLoud.release(); mLoud=null;}
		mAuido=null;
	}

	//离开课程回主界面
	public void OnBtnReturnMain_OnKey()
	{
		RemoveTimer();
		if(mAudioPad!=null) mAudioPad.removeAll();
		removeMp();
		releaseWakeLock();
		mAudioPad=null;
		main_showMenu();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Each screen has its own back step; only the main screen falls through to the default
		// handling.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			if(curFuntion==FUN_FULLSCREEN)
			{
				setFullScreen(false);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				showLessonAgain();
				return true;
			}
			if(curFuntion==FUN_ADJUST)
			{
				// The partial loop set in the editor is cleared before leaving it.
				setSeg2Loop(false,0,0);//丢下的断点之间不再循环
				mAdjustPad=null;
				showLessonAgain();
				return true;
			}
			// When curFuntion is -203 and a lesson pad exists, back calls showPage02(false).
			if(curFuntion==-203 && mAudioPad!=null)
			{
				mAudioPad.showPage02(false);
				return true;
			}
			if(curFuntion==FUN_WORDBEN)
			{
				return_removePad();
				return true;
			}
			if(curFuntion==FUN_LESSON)
			{
				OnBtnReturnMain_OnKey();
				return true;
			}
			if(curFuntion!=FUN_MAIN)
			{
				main_showMenu();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	//-------------------播放
	public void addTimer()
	{
		// Removing first keeps a single chain running.
		RemoveTimer();
		mTimer=new Runnable() {
			public void run() {
				OnTimer();
				// Reposts only while this runnable is still current, so a chain replaced by
				// addTimer or RemoveTimer stops after its last tick.
				if(mTimer==this) mHandler.postDelayed(this, 100);
			}
		};
		mHandler.postDelayed(mTimer, 100);
	}

	public void RemoveTimer()
	{
		if(mTimer!=null) mHandler.removeCallbacks(mTimer);
		mTimer=null;
	}

	//字幕、进度条、时间栏、波形光标与复读
	public void OnTimer()
	{
		if(mp==null || mAudioPad==null) return;
		int t=getCurPos_All();
		// The partial loop wins; while it is on, the sentence end is not checked.
		if(isSeg2Loop && t>=mSeg2End)
		{
			// With isHandLoop false and mLoopTimes 3, the count reaches 1 and 2 with a replay each
			// time, then 3 stops: three plays in all. Afterwards playback runs on past the range.
			if(isHandLoop || ++mLoopCount<mLoopTimes) {seekAll(mSeg2Begin); startAll();}
			else {mLoopCount=0; isSeg2Loop=false;}
		}
		else if(isLoop && t>=mSegEnd)
		{
			// When the count runs out, OnNextLockSeg moves on to the next sentence.
			if(isHandLoop || ++mLoopCount<mLoopTimes) {seekAll(mSegBegin); startAll();}
			else OnNextLockSeg();
		}
		// Read again, since a seek above may have moved the position.
		t=getCurPos_All();
		// While a sentence loops, the caption and sentence position stay fixed.
		if(!isLoop)
		{
			mAudioPad.setCurCaption();
			mAudioPad.showSegPos(mLrc.getSegPosStr(getPointAt(t)));
		}
		// For a range 10000..14000 at t 12000, f is 0.5; an empty range gives 0.
		float f=mSegEnd>mSegBegin? (float)(t-mSegBegin)/(mSegEnd-mSegBegin) : 0;
		if(mAudioPad.mSeekBar!=null) mAudioPad.mSeekBar.setCurX((float)t/MpLength);
		if(mAudioPad.mWavePad!=null) mAudioPad.mWavePad.setCurX(f);
		if(mAudioPad.mAbPad!=null) mAudioPad.mAbPad.setCurX(f);
		if(mAudioPad.mFTingPad!=null) mAudioPad.mFTingPad.setCurX(t);
		if(mAdjustPad!=null) mAdjustPad.InvaProgress(t);
	}

	public int getCurPos_All()
	{
		return mp==null? 0 : mp.getCurrentPosition();
	}
	public void seekAll(int t)
	{
		if(mp!=null) mp.seekTo(t);
	}
	public void startAll()
	{
		if(mp!=null) mp.start();
	}
	public void pauseAll()
	{
		// Pauses only while playing, so a stopped player is not asked to pause.
		if(mp!=null && mp.isPlaying()) mp.pause();
	}
	public void mpPause()
	{
		pauseAll();
	}
	public void mpPlay()
	{
		startAll();
	}
	public void mpSeekTo(int t)
	{
		seekAll(t);
	}

	public void OnPlayAndPause()
	{
		if(mp==null) return;
		if(mp.isPlaying()) pauseAll();
		else startAll();
	}

	//t所在句子的开始
	private int getPointAt(int t)
	{
		int tt=t/1000;
		// Quick lookup in mLrc.iTime by whole seconds: t 12345 reads slot 12 and uses it when set
		// and not after t; otherwise getPrePointTime searches.
		if(tt<mLrc.iTime.length && mLrc.iTime[tt]!=-1 && mLrc.iTime[tt]<=t) return mLrc.iTime[tt];
		return mLrc.getPrePointTime(t);
	}

	private void setSegment(int inBegin)
	{
		mSegBegin=inBegin;
		// The end is the next point after the begin; the count resets and any partial loop ends.
		mSegEnd=mLrc.getNextPointTime(mSegBegin,mSegBegin);
		mLoopCount=0;
		isSeg2Loop=false;
		mAudioPad.setBeginAndEnd(mSegBegin,mSegEnd);
	}

	//直接复原标志位，不移动
	public void changeToLoop_audioPad()
	{
		isLoop=true;
		setSegment(getPointAt(getCurPos_All()));
	}

	public void changeToLoop()
	{
		changeToLoop_audioPad();
		seekAll(mSegBegin);
		startAll();
	}

	public void changeToNoLoop()
	{
		isLoop=false;
		isSeg2Loop=false;
	}

	public void OnNextLockSeg()
	{
		if(!isLoop)
		{
			// Without a loop it only seeks to the point after the current sentence start.
			int b=getPointAt(getCurPos_All());
			seekAll(mLrc.getNextPointTime(b,b));
			return;
		}
		// At the last sentence, hand looping keeps it; auto looping stops, pauses and closes the
		// activity when the pad's isEnd_Exit is set.
		if(mSegEnd>=MpLength)
		{
			mLoopCount=0;
			if(isHandLoop) {ShowDlg1("已是最后一句"); return;}
			changeToNoLoop();//自动复读结束
			pauseAll();
			if(mAudioPad.isEnd_Exit) finish();
			return;
		}
		setSegment(mSegEnd);
		seekAll(mSegBegin);
		startAll();
	}

	public void OnPreLockSeg()
	{
		if(!isLoop)
		{
			seekAll(mLrc.getPrePointTime(getPointAt(getCurPos_All())));
			return;
		}
		// A begin of 0 is the first sentence.
		if(mSegBegin<=0) {ShowDlg1("已是第一句"); return;}
		setSegment(mLrc.getPrePointTime(mSegBegin));
		seekAll(mSegBegin);
		startAll();
	}

	//true:一直复读本句; false:复读设定次数后继续
	public void full_HandLoop(boolean inbool)
	{
		isHandLoop=inbool;
	}
	public void Loop3Times()
	{
		// Resetting the count makes the new limit apply from the next pass.
		mLoopTimes=3;
		mLoopCount=0;
	}
	public void Loop999Times()
	{
		mLoopTimes=999;
		mLoopCount=0;
	}
	public void Loop1000Times()
	{
		mLoopTimes=1000;
		mLoopCount=0;
	}

	//句内的部分复读，单位毫秒
	public void setSeg2Loop(boolean inbool,int inBegin,int inEnd)
	{
		isSeg2Loop=inbool;
		mSeg2Begin=inBegin;
		mSeg2End=inEnd;
		mLoopCount=0;
		// false only clears the range; true also seeks to its start and plays.
		if(inbool) startSeg2Begin();
	}
	public void setSeg2Loop_shuban(boolean inbool,int inBegin,int inEnd)
	{
		setSeg2Loop(inbool,inBegin,inEnd);
	}
	public void setSeg2Loop_fting(boolean inbool,int inBegin,int inEnd)
	{
		setSeg2Loop(inbool,inBegin,inEnd);
	}
	public void setSeg2APos()
	{
		mSeg2Begin=getCurPos_All();
		// Point A starts the partial loop at once, ending at the sentence end when looping or else
		// at the lesson end; setSeg2BPos then sets B and replays from A.
		mSeg2End=isLoop? mSegEnd : MpLength;
		isSeg2Loop=true;
	}
	public void setSeg2BPos()
	{
		mSeg2End=getCurPos_All();
		isSeg2Loop=true;
		startSeg2Begin();
	}
	public void startSeg2Begin()
	{
		seekAll(mSeg2Begin);
		startAll();
	}
	//回到整句复读
	public void setLoopBetterTime()
	{
		isSeg2Loop=false;
		seekAll(mSegBegin);
		startAll();
	}

	public void full_back3second()
	{
		// Clamped at 0 for positions under 3 s.
		seekAll(Math.max(0,getCurPos_All()-3000));
	}
	public void full_back3second_3s()
	{
		full_back3second();
	}
	public void full_ff3second()
	{
		seekAll(Math.min(MpLength,getCurPos_All()+3000));
	}
	public void full_ff3second_3s()
	{
		full_ff3second();
	}
	public void full_playback(float per)
	{
		// A fraction of the length: 0.5 of 200000 ms seeks to 100000.
		seekAll((int)(MpLength*per));
	}
	public void full_refreshWavePad()
	{
		if(mAudioPad!=null && mAudioPad.mWavePad!=null)
			mAudioPad.mWavePad.setBeginAndEnd(mSegBegin,mSegEnd);
	}
	//mVoice:100为原音量，大于100的部分用LoudnessEnhancer加增益(毫贝)
	public void refrshVol()
	{
		// The player volume tops out at 1: mVoice 60 gives 0.6 with no enhancer.
		float v=Math.min(1f,mVoice/100f);
		if(mp==null) return;
		mp.setVolume(v,v);
		if(mVoice>100)
		{
			if(mLoud==null) mLoud=new LoudnessEnhancer(mp.getAudioSessionId());
			// mVoice 150 gives 2000*log10(1.5), about 352 millibels.
			mLoud.setTargetGain((int)(2000*Math.log10(mVoice/100.0)));
			mLoud.setEnabled(true);
		}
	}

	@SuppressWarnings("deprecation")
	public void addWakeLock()
	{
		// Created once; acquired only when not held, and releaseWakeLock keeps the object for the
		// next use.
		if(mWakeLock==null)
			mWakeLock=((PowerManager)getSystemService(POWER_SERVICE)).newWakeLock(
					PowerManager.SCREEN_BRIGHT_WAKE_LOCK|PowerManager.ON_AFTER_RELEASE,"fudu10:lesson");
		if(!mWakeLock.isHeld()) mWakeLock.acquire();
	}
	public void releaseWakeLock()
	{
		if(mWakeLock!=null && mWakeLock.isHeld()) mWakeLock.release();
	}

	public void setFullScreen(boolean inbool)
	{
		if(inbool)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		else
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public void full_ShowFullScreen()
	{
		curFuntion=FUN_FULLSCREEN;
		mMainBox.removeAllViews();
		fullScreenPad pad=new fullScreenPad(this);
		pad.init(this,bw);
		mMainBox.addView(pad,new LinearLayout.LayoutParams(FP,FP));
		// The full-screen pad gets its own timer chain; addTimer drops any old one.
		addTimer();
	}

	public void surfaceCreated(SurfaceHolder holder)
	{
		mHolder=holder;
		// The holder is kept so a player prepared later can be attached.
		if(mp!=null) mp.setDisplay(holder);
	}
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// Only the holder in use detaches the display, so a late callback from an old surface
		// leaves a newer one alone.
		if(holder==mHolder)
		{
			if(mp!=null) mp.setDisplay(null);
			mHolder=null;
		}
	}

	//-------------------单词与精华
	public void initDic()
	{
		mDic=new myDic(this);
		if(mAudioPad!=null) mAudioPad.setDic(mDic);
	}
	//第二次点同一单词：交给词典程序
	public void seekBlueDict1(String word)
	{
		// Offered through a share chooser; with no receiving app a toast is shown.
		Intent intent=new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, word);
		try {
			startActivity(Intent.createChooser(intent, "查词:"+word));
		} catch (ActivityNotFoundException e) {
			ShowDlg1("没有找到词典程序!");
		}
	}

	public void myTTS(String instr)
	{
		mTTSText=instr;
		// The first call creates the engine and returns; onInit then speaks mTTSText, the text of
		// the latest call.
		if(mTTS==null)
		{
			mTTS=new TextToSpeech(this, new TextToSpeech.OnInitListener() {
				public void onInit(int status) {
					if(status!=TextToSpeech.SUCCESS) return;
					isTTSReady=true;
					mTTS.setLanguage(Locale.US);
					myTTS(mTTSText);
				}});
			return;
		}
		// Calls made before the engine is ready are not spoken, apart from the last one, which
		// onInit speaks.
		if(!isTTSReady) return;
		mTTS.setPitch(teacherid==1? 0.8f : 1.2f);//男声低,女声高
		// QUEUE_FLUSH cuts off any speech in progress.
		mTTS.speak(instr, TextToSpeech.QUEUE_FLUSH, null, "fudu10");
	}

	public void stopTTS()
	{
		if(mTTS!=null) mTTS.stop();
		if(mAudioPad!=null) mAudioPad.isTTSBegin=false;
	}

	//精华与复习
	public void showWordBen(boolean isReview)
	{
		curFuntion=FUN_WORDBEN;
		mWordBen=new myWordBen(this);
		mWordBen.setIsReview(isReview);
		mySubTitle sub=makeSubTitle(isReview? "复习":"精华","fromPad");
		// The delete and backup buttons go in the subtitle's rightBox2.
		LinearLayout box=(LinearLayout)sub.findViewById(R.id.rightBox2);
		myImageBtn delBtn=new myImageBtn(this);
		delBtn.setImageAndSize(R.drawable.top_del,bw);
		delBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mWordBen.cutReg();
			}});
		box.addView(delBtn);
		TextView backupBtn=new TextView(this);
		backupBtn.setText("备份");
		backupBtn.setTextSize(15);
		backupBtn.setTextColor(0xffffffff);
		backupBtn.setPadding(10, 10, 10, 10);
		backupBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mWordBen.saveSegToText();
			}});
		box.addView(backupBtn);
		mMainBox.removeAllViews();
		mMainBox.addView(sub);
		// The height given excludes the subtitle bar of bw*1.15.
		mWordBen.init(this,"",screenWidth,screenHeight-(int)(bw*1.15),bw);
		mMainBox.addView(mWordBen,new LinearLayout.LayoutParams(FP,0,1));
	}
	public void menu_ShowJingHua()
	{
		showWordBen(false);
	}
	public void me_ShowWordBen_init()
	{
		showWordBen(false);
	}
	public void main_showReview()
	{
		showWordBen(true);
	}

	//关闭本页：从课程中打开的回到课程，否则回主界面
	public void return_removePad()
	{
		if(mWordBen!=null) {mWordBen.RemoveTimer(); mWordBen.removeWordMp();}
		if(mAudioPad==null) main_showMenu();
		else showLessonAgain();
	}

	//课程重新显示在页面2 (showPage02恢复curFuntion)
	private void showLessonAgain()
	{
		// The same pad is put back, so the player and timer go on unchanged.
		mMainBox.removeAllViews();
		mMainBox.addView(mAudioPad,new LinearLayout.LayoutParams(FP,FP));
		mAudioPad.showPage02(false);
	}

	public boolean isHaveLocalFile()
	{
		return new File(mLocalPath).exists();
	}

	//-------------------断点与波形
	//块id1..id2(至少两块)的波形放入pWaveHeight
	public boolean getFuduViewWave(int id1,int id2)
	{
		if(mp==null) return false;
		// The first call only starts decoding and returns false; readWaveBackground rebuilds the
		// screens when it ends.
		if(mWave==null) {readWaveBackground(); return false;}
		if(id1<0 || id1>=mWave.length || mWave[id1]==null) return false;
		// id1 = id2 = 4 gives n = 2 (blocks 4 and 5, 2400 chars); blocks past the end or not
		// decoded stay zero.
		int n=Math.max(id2,id1+1)-id1+1;
		pWaveHeight=new char[n*1200];
		for(int ii=0;ii<n && id1+ii<mWave.length;ii++)
			if(mWave[id1+ii]!=null) System.arraycopy(mWave[id1+ii],0,pWaveHeight,ii*1200,1200);
		return true;
	}

	//波形在后台读取(解码要几秒)，读完后刷新显示波形的页面
	private void readWaveBackground()
	{
		if(isWaveReading) return;
		isWaveReading=true;
		// Player, path, source and length are captured so the thread never reads fields that
		// change when another lesson opens.
		final MediaPlayer forMp=mp;
		final String path=mLocalPath;
		final String source=mWebUrl.equals("")? mLocalPath : mWebUrl;//在线课程从网上解码
		final int length=MpLength;
		new Thread() {
			public void run() {
				final char[][] blocks=readWaveBlocks(path,source,length);
				runOnUiThread(new Runnable() {
					public void run() {
						// The result is dropped when the player differs, i.e. another lesson is
						// open.
						if(mp!=forMp) return;//已换了课程
						mWave=blocks;
						isWaveReading=false;
						// An open editor is rebuilt so its pages get the new data.
						if(mAdjustPad!=null) local_showAdjustPad();
						else if(mAudioPad!=null)
						{
							if(isLoop) mAudioPad.setBeginAndEnd(mSegBegin,mSegEnd);
							if(mAudioPad.mFTingPad!=null) mAudioPad.mFTingPad.initWaveData();
						}
					}});
			}}.start();
	}

	//波形来自.lrd的数据行，没有则解码课程
	private char[][] readWaveBlocks(String path,String source,int length)
	{
		// MpLength 65000 gives 3 blocks, the same count the editor's pages use.
		char[][] blocks=new char[length/30000+1][];
		int ii=0;
		for(String line:readGBK(new File(path+".lrd")))
			if(line.startsWith("<wave>") && ii<blocks.length) blocks[ii++]=waveFromRow(line.substring(6));
		// Any row at all skips decoding, so blocks without a row stay null.
		if(ii>0) return blocks;
		decodeWave(source,blocks);
		return blocks;
	}

	//解码课程的声音：每25毫秒的峰值,0..70
	private void decodeWave(String source,char[][] blocks)
	{
		MediaExtractor extractor=new MediaExtractor();
		MediaCodec codec=null;
		try {
			extractor.setDataSource(source);
			MediaFormat format=null;
			for(int ii=0;ii<extractor.getTrackCount() && format==null;ii++)
			{
				// The first track whose mime type starts with "audio/" is decoded.
				if(extractor.getTrackFormat(ii).getString(MediaFormat.KEY_MIME).startsWith("audio/"))
				{
					format=extractor.getTrackFormat(ii);
					extractor.selectTrack(ii);
				}
			}
			if(format==null) return;
			codec=MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
			codec.configure(format,null,null,0);
			codec.start();
			int rate=format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
			int channels=format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
			MediaCodec.BufferInfo info=new MediaCodec.BufferInfo();
			long samples=0;
			boolean isInEnd=false;
			// At most 100000 rounds, each waiting up to 10 ms for a buffer.
			for(int tries=0;tries<100000;tries++)
			{
				if(!isInEnd)
				{
					int in=codec.dequeueInputBuffer(10000);
					if(in>=0)
					{
						int size=extractor.readSampleData(codec.getInputBuffer(in),0);
						// A negative size ends the input; an empty buffer flagged end of stream is
						// queued.
						isInEnd=size<0;
						codec.queueInputBuffer(in,0,Math.max(size,0),Math.max(extractor.getSampleTime(),0),isInEnd? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
						extractor.advance();
					}
				}
				int out=codec.dequeueOutputBuffer(info,10000);
				if(out==MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
				{
					rate=codec.getOutputFormat().getInteger(MediaFormat.KEY_SAMPLE_RATE);
					channels=codec.getOutputFormat().getInteger(MediaFormat.KEY_CHANNEL_COUNT);
				}
				// Negative codes, including format changes, carry no data.
				if(out<0) continue;
				ByteBuffer buf=codec.getOutputBuffer(out);
				// clear() resets position and limit so info.offset indexes the whole buffer.
				buf.clear();
				ShortBuffer pcm=buf.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
				for(int ii=info.offset/2;ii<(info.offset+info.size)/2;ii++,samples++)
				{
					// samples counts interleaved values, so samples/channels is the frame; times
					// 40 per second gives 25 ms slots. At 44100 Hz stereo, value 88200 is frame
					// 44100, slot 40, i.e. 1000 ms.
					int id=(int)(samples/channels*40/rate);
					// Samples past the last block end this buffer.
					if(id/1200>=blocks.length) break;
					if(blocks[id/1200]==null) blocks[id/1200]=new char[1200];
					// Peaks scale to 0..70: 32767 gives 69 and -32768 gives 70; each slot keeps
					// its highest.
					char h=(char)(Math.abs(pcm.get(ii))*70/32768);
					if(h>blocks[id/1200][id%1200]) blocks[id/1200][id%1200]=h;
				}
				codec.releaseOutputBuffer(out,false);
				if((info.flags&MediaCodec.BUFFER_FLAG_END_OF_STREAM)!=0) break;
			}
		} catch (Exception e) {
		} finally {
			if(codec!=null) codec.release();
			extractor.release();
		}
	}

	//.lrd数据行：每点两位十六进制(255为断点)，GBK读写不变
	public String getLrdData(int ii)
	{
		StringBuilder row=new StringBuilder("<wave>");
		for(char c:mAdjustPad.getWaveData(ii).toCharArray())
			row.append(String.format("%02x",(int)c));
		return row.toString();
	}
	static char[] waveFromRow(String row)
	{
		char[] data=new char[1200];
		// A short row leaves the remaining points at 0.
		for(int ii=0;ii<1200 && ii*2+2<=row.length();ii++)
			data[ii]=(char)Integer.parseInt(row.substring(ii*2,ii*2+2),16);
		return data;
	}

	//没有字幕的课程：手工设断点
	public void local_showAdjustPad()
	{
		curFuntion=FUN_ADJUST;
		changeToNoLoop();
		mMainBox.removeAllViews();
		mAdjustPad=new adjustPointPad(this);
		mAdjustPad.init(this,screenWidth,screenHeight,bw);
		mAdjustPad.setMpLength(MpLength);
		int pages=MpLength/30000+1;
		// Same count formula as readWaveBlocks.
		mAdjustPad.setPageCount(pages,pages);
		for(int ii=0;ii<pages;ii++)
			if(getFuduViewWave(ii,ii)) mAdjustPad.addWaveDhData(ii,new String(pWaveHeight,0,1200));
		// Opens on the page of the playback position, capped at the last page.
		mAdjustPad.addFuduViews(mLocalPath,Math.min(getCurPos_All()/30000,pages-1));
		mMainBox.addView(mAdjustPad,new LinearLayout.LayoutParams(FP,FP));
	}
	//复读断点之间的部分
	public void OnLockedLoop(int id,float x)
	{
		int begin=mAdjustPad.getLoopBegin(x);
		int end=mAdjustPad.getLoopEnd(x);
		mAdjustPad.addLoopArea(begin,end);
		// Hand looping repeats the range until it is changed.
		full_HandLoop(true);
		setSeg2Loop(true,begin,end);
	}
	//从点击处播放
	public void freeLoopClick(int id,int ms)
	{
		mAdjustPad.setIsLoop(false);
		seekAll(ms);
		startAll();
	}
	//各页断点写入Lrc和.lrd
	public void readWave_makeNewLrc()
	{
		if(mAdjustPad==null) return;
		// Lrc is emptied, then each page's string is handed to ResignPoint with its page index.
		mLrc.renew();
		for(int ii=0;ii<=MpLength/30000;ii++)
			mLrc.ResignPoint(ii,mAdjustPad.getWaveData(ii));
		mLrc.saveLrdFile(mLocalPath+".lrd");
		mLrc.saveTimeFile(getTimeFileName());//听写结果的句子与新断点一致
	}
	//用新的断点重新打开课程
	public void readWave_fullWebLesson()
	{
		if(mAdjustPad==null) return;
		// Cleared before reopening so a wave completion later updates the lesson pad, not the
		// editor.
		mAdjustPad=null;
		// The bookID is kept, so an online lesson reopens from its URL.
		openLesson(mWebUrl.equals("")? mLocalPath : mWebUrl,mLocalPath,mBookID);
	}

	//-------------------在线课程
	//后台下载到本地文件，完成后在界面线程执行done
	private void downFile(final String url,final File file,final Runnable done)
	{
		new Thread() {
			public void run() {
				// Runs off the UI thread; done runs on the UI thread whether or not the download
				// worked, so callers check the file.
				file.getParentFile().mkdirs();
				new myDownLibraryImage(bobo16Activity.this).downloadWebIndex(url,file.getPath());//失败时删去不全的文件
				runOnUiThread(done);
			}}.start();
	}

	//下载正在播放的在线课程
	public void dialogInstall()
	{
		// Nothing to do for local lessons or ones already on the phone.
		if(mWebUrl.equals("") || isHaveLocalFile()) return;
		new AlertDialog.Builder(this).setMessage("亲！下载本课到手机，请确认!")
			.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					ShowDlg1("正在下载...");
					downFile(mWebUrl,new File(mLocalPath),new Runnable() {
						public void run() {
							ShowDlg1(isHaveLocalFile()? "下载完成!" : "下载失败!");
						}});
				}})
			.setNegativeButton("取消", null).show();
	}

	//在线课程：先下载字幕，再从网上播放(已下载的从手机播放)
	public void tv_openLesson(String webpath,boolean isCaption)
	{
		final String url=WEB_URL+webpath;
		// A web path "a/b.mp3" becomes "3ebobo/downweb/a_b.mp3" under external storage.
		final File local=new File(Environment.getExternalStorageDirectory(),"3ebobo/downweb/"+webpath.replaceAll("/","_"));
		final Runnable open=new Runnable() {
			public void run() {
				// Captions and results are keyed on the local path, even when the lesson streams.
				openLesson(local.exists()? local.getPath() : url,local.getPath(),99999);
			}};
		if(!isCaption) {open.run(); return;}
		String base=local.getPath();
		// The .lrc goes next to the local path with its extension replaced, where
		// local_loadCaption looks; the lesson opens even if it fails.
		downFile(url.substring(0,url.lastIndexOf('.'))+".lrc",new File(base.substring(0,base.lastIndexOf('.'))+".lrc"),open);
	}

	public void return_tvToday()
	{
		mBookID=0;
		ShowDlg1("正在下载课程目录...");
		new myDownIndex(this).execute(WEB_URL+"tvindex.txt","3ebobo/tvindex.txt","TVIndex");
	}

	public void tv_onErrorDownIndex()
	{
		ShowDlg("下载失败，请检查网络!");
	}

	//在线页面：子标题下可滚动的行
	private LinearLayout showTvPage(String title,String returnID)
	{
		curFuntion=FUN_TV;
		// Rows are rebuilt, so picture slots from the last page are dropped.
		mPics.clear();
		mMainBox.removeAllViews();
		mMainBox.addView(makeSubTitle(title,returnID));
		ScrollView scroll=new ScrollView(this);
		LinearLayout box=new LinearLayout(this);
		box.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(box);
		mMainBox.addView(scroll,new LinearLayout.LayoutParams(FP,0,1));
		new File(Environment.getExternalStorageDirectory(),"3ebobo/downweb").mkdirs();
		return box;
	}

	//一行：图片和myTextView
	private ImageView tvRow(LinearLayout box,String text,int fun,String sub,boolean vip)
	{
		LinearLayout row=new LinearLayout(this);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(5, 5, 5, 5);
		ImageView pic=new ImageView(this);
		row.addView(pic,new LinearLayout.LayoutParams(bw,bw));
		myTextView text1=new myTextView(this);
		text1.setFunction(fun);
		text1.setSubPath(sub);
		text1.setVip(vip);
		text1.setPadding(10, 0, 0, 0);
		if(vip) {text1.setText(text+"(VIP)"); text1.setText1();}
		else text1.setText0(text);
		text1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tv_onClickRow((myTextView)v);
			}});
		row.addView(text1);
		box.addView(row);
		return pic;
	}

	//<tag>name(value) 分为 {tag,name,value}
	static String[] tvTag(String line)
	{
		int t2=line.indexOf(">");
		int t3=line.indexOf("(");
		// "<title>English(eng01)" gives {"title","English","eng01"}, and a missing ")" takes the
		// rest. Null when there is no leading "<", no ">", or no "(" after the ">".
		if(!line.startsWith("<") || t2==-1 || t3<t2) return null;
		int t4=line.indexOf(")",t3);
		return new String[]{line.substring(1,t2),line.substring(t2+1,t3),line.substring(t3+1,t4==-1? line.length() : t4)};
	}

	static List<String> readGBK(File file)
	{
		List<String> lines=new ArrayList<String>();
		// A missing or unreadable file gives the lines read so far, often none.
		try {
			BufferedReader buffer=new BufferedReader(new InputStreamReader(new FileInputStream(file),"GBK"));
			String line;
			while((line=buffer.readLine())!=null) lines.add(line);
			buffer.close();
		} catch (Exception e) {
		}
		return lines;
	}

	//课程目录：各标题(及其第一张图)；"Ready_"开头时是mSelectTitle的各课(及各课的图)
	public void ParseNewsTVIndex_formIndexDown(String path)
	{
		boolean isReady=path.startsWith("Ready_");
		// "Ready_" is stripped, and it switches to listing the lessons of mSelectTitle.
		if(isReady) path=path.substring(6);
		mBookID=isReady? 99999 : 0;
		mTingXiePath=new myTingXiePath();
		LinearLayout box=showTvPage(isReady? mSelectName : "在线课程",isReady? "tv_today" : "fromPad");
		myDownImage_tv down=new myDownImage_tv(this);
		String dir="";
		boolean isCur=false;
		ImageView titlePic=null,picFor=null;
		for(String line:readGBK(new File(Environment.getExternalStorageDirectory(),path)))
		{
			// The picture name lies between the first and last "#"; p2-p1>1 needs at least one
			// char between them.
			int p1=line.indexOf("#"),p2=line.lastIndexOf("#");
			if(picFor!=null && p2-p1>1)
				mPics.add(new Object[]{picFor,down.getLocalPath(dir+"/"+line.substring(p1+1,p2))});
			// picFor is reset on every line, so only the line right after a row can give that
			// row's picture.
			picFor=null;
			String[] tag=tvTag(line);
			if(tag==null) continue;
			if(tag[0].equals("title") || tag[0].equals("book"))
			{
				dir=tag[2];
				isCur=dir.equals(mSelectTitle);
				if(!isReady) titlePic=tvRow(box,tag[1],1,dir,false);
			}
			else if(!isReady && titlePic!=null)//标题的图在第一课之后
			{
				picFor=titlePic;
				// Cleared so each title gets one picture only.
				titlePic=null;
			}
			else if(isReady && isCur)
			{
				// article gives 4, nocaption 3, any other tag 2; a vip tag also marks the row VIP.
				int fun=tag[0].equals("article")? 4 : tag[0].equals("nocaption")? 3 : 2;
				mTingXiePath.addWebPath(tag[1],tag[2]);
				picFor=tvRow(box,tag[1],fun,dir,tag[0].equals("vip"));
			}
		}
		down.execute(path);
	}

	//1=标题,2=课程,3=无字幕课程,4=文章
	private void tv_onClickRow(myTextView row)
	{
		// The path is looked up by the shown name without "(VIP)".
		String name=row.getText().toString().replace("(VIP)","");
		if(row.getFunction()==1)
		{
			// The selection is kept for parsing the index again as lessons.
			mSelectTitle=row.getSubPath();
			mSelectName=name;
			new myDownIndex(this).execute(WEB_URL+"tvindex.txt","3ebobo/tvindex.txt","ReadyIndex");
		}
		else if(row.getFunction()==4)
			new myDownIndex(this).execute(WEB_URL+mTingXiePath.getWebPath(name),mWebFacePath,"webface");
		else
			tv_openLesson(mTingXiePath.getWebPath(name),row.getFunction()==2);
	}

	//显示已下载的图片
	private void showPics()
	{
		for(Object[] pic:mPics)
		{
			File file=new File(Environment.getExternalStorageDirectory(),pic[1].toString());
			ImageView view=(ImageView)pic[0];
			// Only views still empty whose file exists are filled, so repeated calls skip finished
			// ones.
			if(view.getDrawable()==null && file.exists())
				view.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
		}
	}
	public void refreshTvPic()
	{
		showPics();
	}
	public void setIndexPicOk()
	{
		showPics();
	}

	//文章列表
	public void article_ParseListText(String path)
	{
		mTingXiePath=new myTingXiePath();
		LinearLayout box=showTvPage("文章","fromPad");
		for(String line:readGBK(new File(Environment.getExternalStorageDirectory(),path)))
		{
			String[] tag=tvTag(line);
			if(tag==null || !tag[0].equals("article")) continue;
			mTingXiePath.addWebPath(tag[1],tag[2]);
			tvRow(box,tag[1],4,"",false);
		}
	}

	//已下载的文章
	public void tv_WebSite_Open()
	{
		List<String> lines=readGBK(new File(Environment.getExternalStorageDirectory(),mWebFacePath));
		StringBuilder text=new StringBuilder();
		for(String line:lines) text.append(line).append("\n");
		// The first line of the article is the page title.
		LinearLayout box=showTvPage(lines.size()>0? lines.get(0) : "文章","fromPad");
		TextView view=new TextView(this);
		view.setTextSize(18);
		view.setPadding(10, 10, 10, 10);
		view.setTextColor(0xffffffff);
		view.setText(text.toString());
		box.addView(view);
	}

	//-------------------图书馆
	public void return_tvLibrary()
	{
		ShowDlg1("正在下载图书目录...");
		new myDownIndex(this).execute("http://library.bookapp.example/library.txt","3ebobo/library.txt","bookface");
	}
	public void return_library_sub(String returnID)
	{
		WebSite_ParseBookText(mLibraryPath,returnID);
	}

	//图书目录：每组的封面两本一行(left0,left1)，与myDownImage_library的次序相同
	public void WebSite_ParseBookText(String path,String returnID)
	{
		// Kept so return_library_sub can rebuild this page.
		mLibraryPath=path;
		LinearLayout box=showTvPage("图书馆","fromPad");
		mLibRows.clear();
		myDownImage_library down=new myDownImage_library(this);
		String root="http://library.bookapp.example/",group="";
		LinearLayout row=null;
		int count=0;
		for(String line:readGBK(new File(Environment.getExternalStorageDirectory(),path)))
		{
			String[] tag=tvTag(line);
			if(tag==null) continue;
			// A path tag changes the root for the books after it.
			if(tag[0].equals("path")) root=tag[2];
			else if(tag[0].equals("group"))
			{
				group=tag[2];
				count=0;
				TextView text1=new TextView(this);
				text1.setText(tag[1]);
				text1.setTextSize(18);
				text1.setTextColor(0xffffff00);
				text1.setPadding(10, 10, 10, 5);
				box.addView(text1);
			}
			else if(tag[0].equals("bookface"))
			{
				// count resets per group, so each group starts a new row: 3 books give rows of 2
				// and 1.
				if(count%2==0)
				{
					row=new LinearLayout(this);
					box.addView(row);
					mLibRows.add(new ImageView[2]);
				}
				final String bookUrl=root+group+"/"+tag[2]+"/";
				final String book=tag[2];
				String slot=count%2==0? "left0" : "left1";
				LinearLayout cell=new LinearLayout(this);
				cell.setOrientation(LinearLayout.VERTICAL);
				cell.setGravity(Gravity.CENTER);
				cell.setPadding(10, 10, 10, 10);
				ImageView pic=new ImageView(this);
				cell.addView(pic,new LinearLayout.LayoutParams(bw*3,bw*4));
				TextView text1=new TextView(this);
				text1.setText(tag[1]);
				text1.setTextColor(0xffffffff);
				cell.addView(text1);
				cell.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						library_openBook(bookUrl,book);
					}});
				row.addView(cell,new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,1));
				// The picture goes in slot count%2 of the newest row, matching its slot name.
				mLibRows.get(mLibRows.size()-1)[count%2]=pic;
				mPics.add(new Object[]{pic,down.getLocalPath(bookUrl+"bookface.jpg",slot),bookUrl+"bookface.jpg",mLibRows.size()-1,slot});
				count++;
			}
		}
		down.execute(path);
	}
	public void refreshLibraryPic()
	{
		showPics();
	}
	//批量下载完，还缺的封面单独下载
	public void setLibraryPicOk()
	{
		showPics();
		for(Object[] pic:mPics)
		{
			File file=new File(Environment.getExternalStorageDirectory(),pic[1].toString());
			// Only library entries (length above 2) whose file is still missing.
			if(pic.length>2 && !file.exists())
				new myDownLibraryImage(this).execute(pic[2].toString(),file.getPath(),pic[3].toString(),pic[4].toString());
		}
	}
	public void setLibraryAdpterPic(int pos,String path,String slot)
	{
		// Positions past the rows are ignored.
		if(pos<mLibRows.size())
			mLibRows.get(pos)[slot.equals("left0")? 0 : 1].setImageBitmap(BitmapFactory.decodeFile(path));
	}

	//下载一本书(.3eb)并解压
	public void library_openBook(String bookUrl,String book)
	{
		// Back from the book's lesson list leads to the library.
		mEBookReturn="main_library_sub";
		ShowDlg1("正在下载电子书...");
		final File file=new File(Environment.getExternalStorageDirectory(),"3ebobo/book/"+book+".3eb");
		downFile(bookUrl+book+".3eb",file,new Runnable() {
			public void run() {
				if(file.exists()) new myExtractBookZip(bobo16Activity.this).execute(file.getPath());
				else ShowDlg("下载失败，请检查网络!");
			}});
	}

	//-------------------设置与文件
	//设置页：setupdlg和音量
	public void main_showSetup()
	{
		curFuntion=FUN_SETUP;
		mMainBox.removeAllViews();
		setupdlg dlg=new setupdlg(this);
		dlg.init1(this,(int)(bw*1.15));
		mMainBox.addView(dlg);
		TextView title=new TextView(this);
		title.setText("音量:");
		title.setTextSize(15);
		title.setTextColor(0xffffffff);
		title.setPadding(12, 12, 12, 12);
		mMainBox.addView(title);
		final VoiceView voice=new VoiceView(this);
		voice.setBoboActivity(this);
		voice.setHeight(screenWidth-20,bw,bw-6);
		voice.setCur(mVoice);
		voice.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int cur=voice.setCurX(event.getX());
				// The value shows as the finger moves; mVoice and the saved value change only on
				// release.
				if(event.getAction()==MotionEvent.ACTION_UP) {mVoice=cur; saveSetting("voice",cur);}
				return true;
			}});
		mMainBox.addView(voice);
	}
	private void saveSetting(String key,int value)
	{
		// commit() writes at once.
		getSharedPreferences("user0_info", MODE_PRIVATE).edit().putInt(key,value).commit();
	}
	public void setup_closeSetupDlg() { main_showMenu(); }
	public void setup_setVideoStyle(int style) { mVideoStyle=style; saveSetting("video_style",style); }
	public void setFoldStage(int n) { mFoldStage=n; saveSetting("fold_stage",n); }
	public void setZhuLi(int n) { teacherid=n; saveSetting("teacher_id",n); }

	//删除本地列表中长按选中的文件及其字幕
	public void local_delSdFiles()
	{
		new AlertDialog.Builder(this).setMessage("亲！删除文件("+new File(mDelPath).getName()+")及其字幕，请确认!")
			.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					new File(mDelPath).delete();
					// Every caption candidate is deleted; ones that don't exist are skipped by
					// File.delete.
					for(String cap:captionFiles(mDelPath)) new File(cap).delete();
					// Walking backward keeps removals from skipping entries.
					for(int ii=mLocalList.size()-1;ii>=0;ii--)
						if(mLocalList.get(ii).get("path").equals(mDelPath)) mLocalList.remove(ii);
					return_local();
				}})
			.setNegativeButton("取消", null).show();
	}

	//.3ep壁纸包解压到3ebobo/wallpaper01，下一课显示
	public void local_unZipWallPaper(String path)
	{
		File dir=new File(Environment.getExternalStorageDirectory(),"3ebobo/wallpaper01");
		dir.mkdirs();
		try {
			ZipInputStream zip=new ZipInputStream(new FileInputStream(path));
			ZipEntry entry;
			byte[] buf=new byte[4096];
			while((entry=zip.getNextEntry())!=null)
			{
				if(entry.isDirectory()) continue;
				// Only base names are used, so subfolders are flattened and a later entry with the
				// same name overwrites an earlier one.
				FileOutputStream out=new FileOutputStream(new File(dir,new File(entry.getName()).getName()));
				int n;
				while((n=zip.read(buf))!=-1) out.write(buf,0,n);
				out.close();
			}
			zip.close();
			ShowDlg1("壁纸已解压，下一课显示");
		} catch (Exception e) {
			ShowDlg1("壁纸包打开错误!");
		}
	}
	//解压的进度显示在子标题上
	public void local_setUnZipProcess(int percent)
	{
		// Updates only when the top child is a subtitle.
		if(mMainBox.getChildAt(0) instanceof mySubTitle)
			((mySubTitle)mMainBox.getChildAt(0)).setSubText("正在解压:"+percent+"%");
	}
	//电子书的各课
	public void local_gotoEBook(String dir)
	{
		File book=new File(Environment.getExternalStorageDirectory(),dir);
		List<HashMap<String, Object>> rows=new ArrayList<HashMap<String, Object>>();
		File[] files=book.listFiles();
		if(files!=null)
		{
			Arrays.sort(files);
			for(File file:files)
			{
				// Files are sorted by path and kept only with the listed media extensions.
				if(!file.getName().toLowerCase().matches(".*\\.(mp3|3gp|mp4|3e|3ee|3ev)")) continue;
				HashMap<String, Object> map=listRow(R.drawable.myfile2,file.getName(),"");
				map.put("path",file.getPath());
				rows.add(map);
			}
		}
		// mEBookReturn is both the subtitle's back target and the folder return.
		local_showList(makeSubTitle(book.getName(),mEBookReturn),rows,mEBookReturn);
	}
}
