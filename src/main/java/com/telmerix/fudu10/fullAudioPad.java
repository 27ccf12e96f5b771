/*
 * Builds and switches the screens of a playback view that inflates one layout and fills its boxes
 * (padBox, bottombox02, topbtnsbox, timeBox, menuBox4, wordMean) with views for seven numbered
 * pages, tracked in curPage. Each showPageNN method clears what the previous page left, sets the
 * background, adds that page's pad and top bar, and sets loop state on the bobo16Activity given to
 * init. Touch handlers classify taps, double taps, long presses and swipes from the press point
 * kept in wave2X/wave2Y, and turn them into calls on that activity. Menus are ListViews over
 * menulist, opened and closed in turn through isShowMenu. init must run before any other method,
 * because mbobo, the screen size and bw are only set there.
 */
package com.telmerix.fudu10;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class fullAudioPad extends LinearLayout {

	/**
	 * Pads for pages 1 to 4. removeAllPad clears mPad2 and mPad3 but leaves mPad4 set, so the
	 * slide and tap handlers keep calling mPad4.zeroRecordPad after page 4 has been left.
	 */
	private shuPad1 mPad1=null;
	private shuPad2 mPad2=null;
	public shuPad3 mPad3=null;
	public shuPad4 mPad4=null;

	public int[] fontColor={Color.rgb(255,255,255),Color.rgb(0,0,0)};
	public int[] selColor={Color.rgb(255,255,0),Color.rgb(240,0,0)};
	public int[] textColor={Color.rgb(255,255,255),Color.rgb(0,0,66)};
	public int[] redText={Color.rgb(255,255,0),Color.rgb(255,0,0)};
	
	/**
	 * The activity's curFuntion as read in init. Pages 1 and 3 to 7 overwrite curFuntion with
	 * -203, and showPage02 puts this value back.
	 */
	private int saveFunction=-1;
	/**
	 * Square pad shown on page 5 by showAbPad2. addHelpBK sets it back to null, so setBeginAndEnd
	 * stops sending bounds to a pad that is no longer shown.
	 */
	myWavePad1 mAbPad=null;
	/**
	 * Pad shown on page 6 by showFTingPad. The two FTing touch handlers read it through getTime
	 * and draw the selected area on it.
	 */
	myWavePad_FTing2 mFTingPad=null;
	
	/**
	 * Set on a DOWN that lands in a corner button, so the MOVE and UP of that gesture are skipped.
	 * onBkTouch_ABPad and onBkTouch_FTing_1 set it, and onBkTouch_FTing_2 only reads it.
	 */
	private boolean isConner=false;

	
	/**
	 * Flipped by the page 7 menu item. The menu rebuilds itself so its check image shows the new
	 * value.
	 */
	public boolean isEnd_Exit=false;
	
	
	/**
	 * True while the mode button tables are filled. A tap in the top-left corner of page 2 in
	 * onClickScreen_rotate uses it to decide between showing and hiding them.
	 */
	private boolean isShowTingBtns=false;
	/**
	 * Stored in preferences under "hand_fting". It chooses whether a page 6 loop swipe calls
	 * full_HandLoop(true) or full_HandLoop(false).
	 */
	private boolean isHandLoop_FTing=false;

	private final int WC=ViewGroup.LayoutParams.WRAP_CONTENT;
	private final int FP=ViewGroup.LayoutParams.FILL_PARENT;
	
	/**
	 * Chooses which of the two images addHelpBK draws. Only the help item of the page 2 menu flips
	 * it.
	 */
	private boolean isShowHelp=false;
	/**
	 * Page number from 1 to 7. showSegPos, the exit buttons, the right top button and the menu
	 * builders all branch on it.
	 */
	public int curPage=1;
	/**
	 * Rows of whichever menu is open. Each show-menu method rebuilds it, and the click listeners
	 * read the clicked row's title back from it.
	 */
	List<HashMap<String, Object>> menulist = null;
	/**
	 * While true, calling any show-menu method closes the open menu instead of building a new one.
	 * removeMenu04 resets it.
	 */
	private boolean isShowMenu=false;
	/**
	 * Text view inside timeBox. addTimeBox and addTimeBox_none create a new one each time, and
	 * showSegPos creates one if it is null.
	 */
	private TextView timeShow=null;
	
	private TextView mWordMean=null;
	
	public boolean isLongPress=true;

	private int preLoop=0;
	
	public boolean isHaveBlueDict=false;
	public boolean isTTSBegin=false;
	private myDic mDic=null;
	
	/**
	 * bkClick is the time of the last DOWN that was not taken as a double tap. A second DOWN less
	 * than 400 ms after it counts as a double tap.
	 */
	long bkClick=0,capClick=0;
	/**
	 * Playback rate in thousandths, so 1000 is normal speed. cutSpeed and addSpeed move it only
	 * among 700, 800, 1000, 1100 and 1200.
	 */
	public int mSpeed=1000;//1000=常速
	

	/**
	 * Posted 1400 ms after each DOWN in the background handlers. UP, or a move of more than 30 px,
	 * removes it. If it runs it sets isEventStop, and the UP that follows is then ignored.
	 */
	private Runnable mLongPressRunnable;
	private boolean isDoubleClick=false;

	
	SurfaceView mVideoBox=null;
	public String mLocalPath="";//本地路径
	/**
	 * Button size passed to init. Top bars are bw*1.15 high, with a button of width bw at each end
	 * and a middle bar of screenWidth-bw*2.
	 */
	int bw=60;
	boolean mIsVideo=false;
	/**
	 * Set by init. Most pads are square with side screenWidth, and several handlers also take
	 * their vertical thresholds from screenWidth.
	 */
	public int screenWidth=300;//寄存屏幕宽度
	public int screenHeight=400;//寄存屏幕高度
	
	/**
	 * Read by addVideo. A value of 0 fixes the surface to the full screen size; any other value
	 * fits the video inside half the screen height.
	 */
	public int mVideoStyle=0;//0=满屏
	float mVideoRate=1;//视频比率，宽：高
	
	//--------------------
	public int mLoopBegin=0;
	public int mLoopEnd=0;
	
	//---------------
	public String mText0="";
	public String mText1="";
	private Lrc mLrc0=null;


	
	//--------------------手动循环点
	private float wave2X=0,wave2Y=0;
	
	//--------------------------------
	public myWavePad1 mWavePad=null;
	private myScrollView mScrollView=null;
	private myImageBtn exitTopBtn=null;
	private myImageBtn maxTopBtn=null;
	public mySeekBar_shuban mSeekBar=null;
	private ImageView mImageBK=null;

	/**
	 * Count and full paths of the .jpg and .png files that initWallPaper found. addMainBK only
	 * picks from them when the count is above zero.
	 */
	private int numWallPaper=0;
	private String[] pathWallPaper=null;
	

	private bobo16Activity mbobo=null;
	/**
	 * Both constructors only call super. Nothing can be shown until init has inflated the layout
	 * and set mbobo.
	 */
	public fullAudioPad(Context context) {
		super(context);
	}
	public fullAudioPad(Context context,AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setLocalPath(String instr)
	{
		mLocalPath=instr;
	}
	
	/**
	 * Only stores the values. addVideo reads them when it builds the surface, so this call must
	 * come before addVideo.
	 */
	public void setVideoRate(int style,float inrate)
	{
		mVideoStyle=style;
		mVideoRate=inrate;
	}

	/**
	 * Only lesson_bk03 can be swapped for a wallpaper, and only if at least one was found.
	 * Math.random()*numWallPaper falls in [0, n), so the cast gives an index from 0 to n-1; with 3
	 * files it is 0, 1 or 2.
	 */
	public void addMainBK(int bkid)
	{
		RelativeLayout layout1=(RelativeLayout)findViewById(R.id.bkbox);
		if(layout1!=null)
		{
			if(bkid==R.drawable.lesson_bk03 && numWallPaper>0)//听书页面用壁纸
				layout1.setBackgroundDrawable(Drawable.createFromPath(pathWallPaper[(int)(Math.random()*numWallPaper)]));
			else
				layout1.setBackgroundDrawable(getResources().getDrawable(bkid));		
		}
	}
	
	/**
	 * Replaces the bottom box with a screenWidth square pad whose touches go to onBkTouch_ABPad.
	 * When the activity is looping, the pad is given mbobo.mSegBegin and mSegEnd as its bounds.
	 */
	public void showAbPad2()
	{
		LinearLayout layout1=(LinearLayout)findViewById(R.id.bottombox02);
		if(layout1!=null)
		{
			layout1.removeAllViews();
			layout1.setBackgroundResource(R.drawable.bottombk4);
			ViewGroup.LayoutParams lp1=layout1.getLayoutParams();
			lp1.width=screenWidth;
			lp1.height=screenWidth;

			mAbPad=new myWavePad1(mbobo);
			mAbPad.zeroWavePad();
			mAbPad.init(mbobo, screenWidth, screenWidth);
			mAbPad.setAbPad(2);
			if(mbobo.isLoop)
				mAbPad.setBeginAndEnd(mbobo.mSegBegin, mbobo.mSegEnd);
			mAbPad.setOnTouchListener(new OnTouchListener(){
				public boolean onTouch(View v, MotionEvent event) {
					return onBkTouch_ABPad(v,event);
				}
			});	
			layout1.addView(mAbPad);
		}		
	}
	
	/**
	 * Closes any word-meaning box first, then fills the bottom square with a new autoPad sized by
	 * bw.
	 */
	public void showAutoPad()
	{
		removeWordMeanbox();
		LinearLayout layout1=(LinearLayout)findViewById(R.id.bottombox02);
		if(layout1!=null)
		{
			layout1.removeAllViews();
			ViewGroup.LayoutParams lp1=layout1.getLayoutParams();
			lp1.width=screenWidth;
			lp1.height=screenWidth;

			autoPad mAutoPad=new autoPad(mbobo);
			mAutoPad.init1(mbobo, bw);
			layout1.addView(mAutoPad);			
		}		
	}
	
	/**
	 * Replaces the bottom box with the page 6 pad. The split is made on each event's own y, so one
	 * gesture that crosses the line sends its DOWN and UP to different handlers.
	 */
	public void showFTingPad()
	{
		LinearLayout layout1=(LinearLayout)findViewById(R.id.bottombox02);
		if(layout1!=null)
		{
			layout1.removeAllViews();
			layout1.setBackgroundResource(R.drawable.bottombk6);

			ViewGroup.LayoutParams lp1=layout1.getLayoutParams();
			lp1.width=screenWidth;
			lp1.height=screenWidth;

			mFTingPad=new myWavePad_FTing2(mbobo);
			mFTingPad.zeroWavePad();
			mFTingPad.init(mbobo, screenWidth, screenWidth);
			mFTingPad.setOnTouchListener(new OnTouchListener(){
				public boolean onTouch(View v, MotionEvent event) {
					// With screenWidth 400 the line is at y=300. Touches at or above it select and
					// seek in onBkTouch_FTing_1, and those below go to onBkTouch_FTing_2 for speed
					// and pause.
					if(event.getY()<=(float)(screenWidth*0.75))
						return onBkTouch_FTing_1(v,event);
					else
						return onBkTouch_FTing_2(v,event);
				}
			});	
			layout1.addView(mFTingPad);
		}		
	}
	
	@SuppressWarnings("deprecation")
	public void addVideo()
	{
		LinearLayout layout1=(LinearLayout)findViewById(R.id.bottombox02);
		if(layout1!=null)
		{
			layout1.removeAllViews();
			ViewGroup.LayoutParams lp1=layout1.getLayoutParams();
			lp1.width=screenWidth;
			lp1.height=(int)(screenHeight*0.9);
			
			mVideoBox=new SurfaceView(mbobo);
			SurfaceHolder holder=mVideoBox.getHolder();
			holder.addCallback(mbobo);
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			if(mVideoStyle==0) //满屏
			{
				holder.setFixedSize(screenWidth,screenHeight);
			}
			else 
			{
				// Compares the video's width/height with a box of full width and half height. For
				// 480x800 the ratio is 480/400 = 1.2, so a 16:9 video (1.78) becomes 480x270 and a
				// square video (1.0) becomes 400x400.
				float screenRate = (float)screenWidth/(float)(screenHeight*0.5);
				if(mVideoRate<screenRate) //高是瓶颈，宽缩放
				{
					// A narrower video fills the half-screen height and takes
					// screenHeight*0.5*rate as its width.
					holder.setFixedSize((int)(screenHeight*0.5*mVideoRate),(int)(screenHeight*0.5));
				}
				else //宽是瓶颈，高缩放
				{
					holder.setFixedSize(screenWidth,(int)(screenWidth/mVideoRate));
				}
			}
			// Gives the surface a transparent pixel format.
			mVideoBox.getHolder().setFormat(PixelFormat.TRANSPARENT);
			
			// Being clickable makes the view take the DOWN itself. That way the listener still
			// gets the MOVE and UP of the gesture even though it returns false.
			mVideoBox.setClickable(true);
			mVideoBox.setOnTouchListener(new OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					onBkTouch(v,event);
					return false;						
				}});
			
			layout1.addView(mVideoBox);
			// In the fitted style the video may not fill the box. The box then forwards touches
			// too, so taps beside the picture reach onBkTouch as well.
			if(mVideoStyle==1)
			{
				layout1.setClickable(true);
				layout1.setOnTouchListener(new OnTouchListener(){
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						onBkTouch(v,event);
						return false;						
					}});				
			}
		}		
	}


	

	/**
	 * The order matters here. The sizes are stored before hideScrollView uses screenWidth.
	 * Wallpapers are scanned before showPage02 draws a background. saveFunction is captured before
	 * showPage02 writes it back. The long-press runnable exists before any handler can post it.
	 */
	public void init(bobo16Activity inbobo,MediaPlayer inmp, int width, int height,int inbw) {   
		LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
		li.inflate(R.layout.fullaudiopad, this, true);  

		mbobo=inbobo;
		screenWidth=width;
		screenHeight=height;
		bw=inbw;

		hideScrollView();
		initWallPaper();
	
				
		saveFunction=mbobo.curFuntion;
			
		//------------检测蓝词典
		File file0=new File(Environment.getExternalStorageDirectory(), "BlueDict/Dicts");
		if(file0.exists())
			isHaveBlueDict=true;
		

		// Runs on the UI thread through postDelayed. It marks the gesture as used and only offers
		// the install dialog when mBookID is 0 or 99999 and there is no local file.
		mLongPressRunnable = new Runnable() {//长按事件
			public void run() 
			{
				isEventStop=true;
				if((mbobo.mBookID==0 || mbobo.mBookID==99999)
						&& !mbobo.isHaveLocalFile())
					mbobo.dialogInstall();
			}
			
		};
		
		
		showPage02(true);

		
	}//end init
	
	public void setDic(myDic indic)
	{
		mDic=indic;
	}
	
	/**
	 * Only the Lrc is kept. Captions, segment times and the page 2 menu all read it, and a null
	 * Lrc gives an empty caption in setBeginAndEnd.
	 */
	public void setLrc(Lrc inLrc,int duration,String filestyle)
	{
		mLrc0=inLrc;
	}

	/**
	 * Looks up the scroll view, sizes it screenWidth by 50, hides it and scrolls it back to 0.
	 */
	public void hideScrollView()
	{
		mScrollView=(myScrollView)findViewById(R.id.scrollx);
		mScrollView.setChiCun(screenWidth, 50);
		mScrollView.setVisible(false);
		mScrollView.setCurX(0);
	}
	
	/**
	 * setNewSpeed, setAPos and setBPos pick their target by null checks on mWavePad and mSeekBar.
	 * Clearing both here keeps those methods from writing to bars that have been removed. A height
	 * of 0 collapses the bar.
	 */
	public void removeTopBtn()
	{
		LinearLayout Layout5=(LinearLayout)findViewById(R.id.topbtnsbox);
		if(Layout5!=null)
		{
			Layout5.removeAllViews();
			mWavePad=null;//必须置空
			mSeekBar=null;
			Layout5.setBackgroundResource(R.color.transparent);
			Layout5.getLayoutParams().height=0;
			
		}
	}

	/**
	 * The test compares references, not contents, so an equal string in a new object is still
	 * applied. A new caption is split by getText1 before mPad2 shows it.
	 */
	public void setCaption(String inText)
	{
		if(mText0!=inText)
		{
			mText0=inText;
			getText1();
			if(mPad2!=null) mPad2.showCaption();
		}
	}
	
	//主动要求发声字幕
	public void speakCaption()
	{
		// Setting isTTSBegin makes the next swipe or tap call mbobo.stopTTS() before it does its
		// own work.
		isTTSBegin=true;
		mbobo.myTTS(mText0);
	}
	

	public void removeAll()
	{
		if(mPad4!=null) {mPad4.removeWaveRecord();mPad4.removeAudioTrack();}
	}
	
	//-----------------显示菜单
	public void page7_showMenu()
	{
		LinearLayout listBox=(LinearLayout)findViewById(R.id.menuBox4);
		if(listBox==null) return;

		listBox.removeAllViews();
		if(mbobo.fileFormat==1)
			listBox.setBackgroundResource(R.color.hardtransparent);
		else
			listBox.setBackgroundResource(R.color.lightransparent);
		
		if(isShowMenu)//已经是show一个menu,再次会清空menu!
		{
			isShowMenu=false;
			return;
		}

		if(menulist!=null) {menulist.clear();menulist=null;}

		menulist = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		
		if(isEnd_Exit)
			map.put("imageTitle" ,R.drawable.menu_check);
		else
			map.put("imageTitle" ,R.drawable.menu_nocheck);
		
		map.put("itemTitle" ,"结束后退出");
		menulist.add(map);
		
		SimpleAdapter adapter = new SimpleAdapter(mbobo,menulist,R.layout.menulist,
				new String[]{ "imageTitle","itemTitle" }, new int[]{  R.id.imageTitle,R.id.itemTitle});
		ListView menu = new ListView(mbobo);
		menu.setCacheColorHint(0);
		menu.setAdapter(adapter);
		listBox.addView(menu);
		isShowMenu=true;
		
		//------------监听
		menu.setOnItemClickListener(new OnItemClickListener(){
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				if(menulist!=null && arg2<=menulist.size())
				{
					String item1=menulist.get(arg2).get("itemTitle").toString();
					
					if(item1.equals("结束后退出"))
					{
						isEnd_Exit=!isEnd_Exit;
						isShowMenu=false;
						page7_showMenu();
					}
				}

			}});//end 监听
	}
	
	
	/**
	 * Stores the bounds and passes them to both bars. It then takes the caption at the segment
	 * start, splits it, refreshes page 2's caption and, on page 4, mPad4's bounds and caption. The
	 * time text comes last.
	 */
	public void setBeginAndEnd(int inBegin,int inEnd)
	{
		mLoopBegin=inBegin;
		mLoopEnd=inEnd;
		if(mWavePad!=null) mWavePad.setBeginAndEnd(inBegin, inEnd);
		if(mAbPad!=null) mAbPad.setBeginAndEnd(inBegin, inEnd);
		mText0=mLrc0==null? "" : mLrc0.getLrcText(mLoopBegin);
		getText1();
		if(mPad2!=null) mPad2.showCaption();
		
		if(curPage==4 && mPad4!=null)
		{
			mPad4.setBeginAndEnd();
			if(mPad4.mWavePad!=null)mPad4.addCaption(mText0);
		}
		
		if(mLrc0!=null)
		{
			String timeStr=mLrc0.getSegPosStr(mLoopBegin);
			showSegPos(timeStr);
		}
	}//end setBeginAndEnd

	//--------------页面1
	public void showPage01()
	{
		removeAllPad();
		
		
		LinearLayout mBox=(LinearLayout)findViewById(R.id.padBox);
		if(mBox!=null)
		{
			curPage=1;
			mbobo.isLoop999=false;
			mbobo.curFuntion=-203;
			//--------
			mbobo.setSeg2Loop_shuban(false, 0, 0);
			//--------------
			addMainBK(R.drawable.lesson_paper);
			removeTopBtn();
			removeHelpBk();


			mPad1=new shuPad1(mbobo);
			mPad1.init1(mbobo,this, bw,mLrc0);
			mPad1.showPad();
			mPad1.showTopBar();
			mPad1.addPauseBtns();
			mBox.addView(mPad1);
			
			removeTimeBox();
			
			mbobo.pauseAll();
		
		}
	}
	
	/**
	 * Empties padBox and drops the page 2 and 3 pads. mPad4 keeps its reference, but its recording
	 * and playback are stopped.
	 */
	public void removeAllPad()
	{
		LinearLayout mBox=(LinearLayout)findViewById(R.id.padBox);
		if(mBox!=null)
		{
			mBox.removeAllViews();
		}
		mPad2=null;
		mPad3=null;
		if(mPad4!=null) mPad4.zeroRecordPad();//离开页面4，停止录音和回放
	}
	//--------------页面2
	public void showPage02(boolean isFromMain)
	{
		curPage=2;
		mbobo.addWakeLock();
		
		removeAllPad();
		removeWordMeanbox();
		
		//----------菜单为空
		LinearLayout listBox=(LinearLayout)findViewById(R.id.menuBox4);
		if(listBox!=null)
			listBox.removeAllViews();

		
		LinearLayout mBox=(LinearLayout)findViewById(R.id.padBox);
		mbobo.curFuntion=saveFunction;

		if(mbobo.fileFormat==1)
			addMainBK(R.drawable.lesson_bk04);//读书
		else
			addMainBK(R.drawable.lesson_bk03);//听书
		addHelpBK(false);
		
		//----------
		
		mPad2=new shuPad2(mbobo);
		mPad2.init1(mbobo,this);
		if(mbobo.fileFormat==1)
			mPad2.setCapColor(Color.rgb(200, 200, 100));
		else
			mPad2.setCapColor(Color.rgb(0, 0, 66));
		
		
		mPad2.showPad();

		
		mBox.addView(mPad2);

		//显示当前歌词
		setCurCaption();
		
		if(!isFromMain)
			renewTopBtn();

		addTimeBox();
	}
	
	//界面2，重画按钮
	public void renewTopBtn()
	{
		if(mbobo.isLoop)
			addTopBtn_Loop();
		else
			addTopBtn();
	}
	
	/**
	 * If no dictionary is set, it asks the activity to create one. If mDic is still null after
	 * that, it returns "".
	 */
	public String getWordMean(String instr)
	{
		if(mDic==null) mbobo.initDic();
		String s=instr.trim();
		String ss1="";
		if(mDic!=null) ss1=mDic.askWord(s);
		return ss1;
	}
	
	//-------------找到某单词
	public String getWordByLocation(int pos,TextView inView)
	{
		String s="";
		if(inView==null) return s;
	
		String str=inView.getText().toString();

		int len=str.length();
		if(len==0) return s;
	
		String ss1=str.toLowerCase();

		int pos1=-1,pos2=len;
		if(pos>=len) pos=len-1;
		if(pos<0) pos=0;
	
		char cha;
		for(int jj=pos;jj<len;jj++)
		{
			cha=ss1.charAt(jj);
			if(cha>='a' && cha<='z')continue;
			pos2=jj;
			break;
		}
	
		for(int jj=pos;jj>=0;jj--)
		{
			cha=ss1.charAt(jj);
			if(cha>='a' && cha<='z')continue;
			pos1=jj;
			break;
		}
	
		try{
			// If pos lands on a non-letter, both scans stop at pos, so pos1==pos2 and the result
			// is an empty string. pos1 stays -1 when the word starts the text. Any substring
			// failure also returns an empty string.
			if(pos1<0)
				ss1=ss1.substring(0,pos2);
			else
			{
				if(pos1>=pos2)
					ss1=ss1.substring(pos1,pos2);
				else
					ss1=ss1.substring(pos1+1,pos2);
			}
		}
		catch(Throwable e){
			return s;
		}
		return ss1;
	}
	//--------------页面3
	public void showPage03()
	{
		removeAllPad();
		removeHelpBk();

		
		LinearLayout mBox=(LinearLayout)findViewById(R.id.padBox);
		if(mBox!=null)
		{
			//------
			mbobo.curFuntion=-203;
			//----------
			curPage=3;	
			addMainBK(R.drawable.lesson_bk01);//分段
			
			mPad3=new shuPad3(mbobo);
			mPad3.init1(mbobo,this, bw);
			mPad3.showPad();
			mBox.addView(mPad3);
			
			
			changeToLoop_other();
			mPad3.page3_initSeg();
			
			addTopBtn_none();	
			addTimeBox_none();
		}
	}
	//-----------------界面5
	public void showPage05()
	{
		removeHelpBk();
		mbobo.isLoop999=false;
		mbobo.curFuntion=-203;

		curPage=5;
		addMainBK(R.drawable.lesson_bk04);

		if(mbobo.isLoop)
		{
			if(mbobo.isSeg2Loop)
			{
				mbobo.setSeg2Loop(false,0,0);
				if(mWavePad!=null)mWavePad.setSeg2LoopArea(false,0,0);
			}
			
			mbobo.startAll();
			mbobo.full_HandLoop(true);
		}
		else
			changeToLoop_other();

		showAbPad2();
		if(mPad2!=null)
		{
			mPad2.setCapColor(Color.rgb(0, 0, 66));
			mPad2.showPic();
		}
		
		addTopBtn_none();
		addTimeBox_none();
		
		mbobo.refrshVol();
		
	}
	
	//--------------------------界面6
	public void showPage06()
	{
		removeHelpBk();
		mbobo.curFuntion=-203;
		readISHandLoop_FTing();//读取手动循环
		
		curPage=6;
		addMainBK(R.drawable.lesson_bk04);
		
		mbobo.changeToNoLoop();

		showFTingPad();
		
		if(mPad2!=null)
		{
			mPad2.setCapColor(Color.rgb(0, 0, 66));
			mPad2.showPic();
		}
		addTopBtn();

		
		mbobo.refrshVol();
	}
	
	//界面7
	public void showPage07()
	{
		removeHelpBk();
		mbobo.releaseWakeLock();
		mbobo.isLoop999=false;
		mbobo.curFuntion=-203;
		
		curPage=7;
		addMainBK(R.drawable.lesson_bk01);

		changeToLoop_other();
		
		mbobo.setSeg2Loop_shuban(false, 0, 0);
		mbobo.full_HandLoop(false);
		mbobo.Loop3Times();
				
		
		showAutoPad();
		
		if(mPad2!=null)
		{
			mPad2.setCapColor(Color.argb(200, 200, 200,255));
			mPad2.showPic();
			
		}
		
		addTopBtn_Loop();
		
	}
	
	//--------------页面4
	public void showPage04()
	{
		removeAllPad();
		
		LinearLayout mBox=(LinearLayout)findViewById(R.id.padBox);
		if(mBox!=null)
		{
			curPage=4;
			mbobo.curFuntion=-203;
			
			addMainBK(R.drawable.lesson_bk05);
			removeTopBtn();			
			removeTimeBox();
			removeHelpBk();
			
			mPad4=new shuPad4(mbobo);
			mPad4.init1(mbobo,this, bw,screenWidth,mLrc0);
			
			mPad4.initViewPager();
					
			mBox.addView(mPad4);
	
			//-------------
			if(mbobo.isLoop)
			{
				if(mbobo.isSeg2Loop)
				{
					mbobo.setSeg2Loop(false,0,0);
					if(mWavePad!=null)mWavePad.setSeg2LoopArea(false,0,0);
				}
				
				mbobo.full_HandLoop(true);
				mbobo.startAll();
			}
			else
			{
				//--------------
				changeToLoop_other();
			}
		}
	}
	
	
	
	
	//---------显示白板文字
	public void showSegPos(String intime)
	{
		if(curPage==1) return;
		if(timeShow==null) 
		{
			if(curPage==2)
				addTimeBox();
			else
				addTimeBox_none();
		}
	
		timeShow.setText(intime);
	}
	
	//--------------------删除对话框
	public void removeMenu04()
	{
		LinearLayout listBox=(LinearLayout)findViewById(R.id.menuBox4);
		if(listBox!=null)
		{
			listBox.setBackgroundResource(R.color.transparent);
			listBox.removeAllViews(); 
			isShowMenu=false;
		}		
	}
	
	//--------------页面2--显示时间栏
	public void addTimeBox()
	{
		int bwMain=(int)(bw*1.15);

		FrameLayout Layout5=(FrameLayout)findViewById(R.id.timeBox);
		if(Layout5!=null)
		{
			Layout5.removeAllViews();
			ViewGroup.LayoutParams lp=Layout5.getLayoutParams();
			lp.height=bwMain;
			
			timeShow=new TextView(mbobo);
			timeShow.setTextSize(15);
			timeShow.setPadding(5, 5, 5, 5);
			timeShow.setGravity(Gravity.CENTER);
			timeShow.setTextColor(Color.rgb(255, 255, 255));
			Layout5.addView(timeShow);
			
			
			if(mbobo.isLoop && mLrc0!=null)
			{
				String timeStr=mLrc0.getSegPosStr(mLoopBegin);
				showSegPos(timeStr);
			}

		}
	
	}
	/**
	 * Collapses the time box to zero height. timeShow keeps its reference to the removed view.
	 */
	public void removeTimeBox()
	{
		FrameLayout Layout5=(FrameLayout)findViewById(R.id.timeBox);
		if(Layout5!=null)
		{
			Layout5.removeAllViews();
			Layout5.getLayoutParams().height=0;
		}	
	}

	/*************************************************************************/
	//--------------显示时间栏
	public void addTimeBox_none()
	{
		int bw1=(int)(bw*0.7);

		
		FrameLayout Layout5=(FrameLayout)findViewById(R.id.timeBox);
		if(Layout5!=null)
		{
			Layout5.removeAllViews();
			ViewGroup.LayoutParams lp=Layout5.getLayoutParams();
			lp.height=bw1;
			
			timeShow=new TextView(mbobo);
			timeShow.setTextSize(15);
			timeShow.setPadding(5, 5, 5, 5);
			timeShow.setGravity(Gravity.CENTER);
			if(curPage==3)
				timeShow.setTextColor(Color.rgb(255, 255, 255));
			Layout5.addView(timeShow);
		
			if(mbobo.isLoop && mLrc0!=null)
			{
				String timeStr=mLrc0.getSegPosStr(mLoopBegin);
				showSegPos(timeStr);
			}
		}	
	}
	/*************************************************************************/

	public void addHelpBK(boolean isHelp)
	{
		LinearLayout layout1=(LinearLayout)findViewById(R.id.bottombox02);
		if(layout1!=null)
		{
			mAbPad=null;
			
			layout1.removeAllViews();
			layout1.setBackgroundResource(R.color.transparent);
			ViewGroup.LayoutParams lp1=layout1.getLayoutParams();
			lp1.width=screenWidth;
			lp1.height=screenWidth;
			
			
			mImageBK=new ImageView(mbobo);
			mImageBK.setScaleType(ImageView.ScaleType.FIT_XY);
			
			if(!isShowHelp)
				mImageBK.setBackgroundResource(R.drawable.bottombk2_1);
			else
				mImageBK.setBackgroundResource(R.drawable.bottombk1_1);
			
			mImageBK.setClickable(true);
			mImageBK.setOnTouchListener(new OnTouchListener(){
				public boolean onTouch(View v, MotionEvent event) {
					onBkTouch_rotate(v,event);
					return false;
				}});
			
			layout1.addView(mImageBK);
		}	
		
	}
	
	/**
	 * Empties the bottom box and sets its height to 0; the width stays screenWidth.
	 */
	public void removeHelpBk()
	{
		LinearLayout layout1=(LinearLayout)findViewById(R.id.bottombox02);
		layout1.removeAllViews();
		
		ViewGroup.LayoutParams lp1=layout1.getLayoutParams();
		lp1.width=screenWidth;
		lp1.height=0;
	}
	
	/**
	 * Marks the wave bar's current x as the A point when the bar exists, then always tells the
	 * activity. setBPos below does the same for B.
	 */
	public void setAPos()
	{
		if(mWavePad!=null)
		{
			float aPos=mWavePad.getCurX();
			mWavePad.setSeg2APos(true, aPos);
		}
		
		mbobo.setSeg2APos();
	}
	public void setBPos()
	{
		if(mWavePad!=null)
		{
			float bPos=mWavePad.getCurX();
			mWavePad.setSeg2BPos(true, bPos);
		}
		
		mbobo.setSeg2BPos();
	}

	private boolean isEventStop=false;
	/**
	 * Handles taps, double taps, long presses and four swipe directions on the video and
	 * background. A swipe needs more than 30 px along its main axis, and that axis must beat the
	 * other one. For DOWN (100,200) and UP (40,210), dx is -60 against dy 10, so it is a left
	 * swipe and RightSlide runs.
	 */
	public void onBkTouch(View v,MotionEvent event)
	{
		float upX,upY;
		long curClick;
		
		switch (event.getAction()) 
		{
			case MotionEvent.ACTION_DOWN:
				isEventStop=false;
				
				wave2X=event.getX();
				wave2Y=event.getY();
				
				if(curPage==3 || curPage==4) removeMenu04();

				curClick=System.currentTimeMillis();
				isDoubleClick=false;
				
				//-----------------双击右半屏，循环1000次
				if(curClick-bkClick<400)
				{
					isDoubleClick=true;
					
					if(wave2X>screenWidth/2)
					{
						mbobo.full_HandLoop(false);
						mbobo.Loop1000Times();
					}
					break;
				}
				bkClick=System.currentTimeMillis();
				//------长按触发--------
				v.postDelayed(mLongPressRunnable, 1400);
				isLongPress=true; 
									
				break;
			case MotionEvent.ACTION_UP:
				v.removeCallbacks(mLongPressRunnable);
				isLongPress=false;
				if(isEventStop)//是长按
				{
					isEventStop=false;
					break;
				}

				if(isDoubleClick)
				{
					isDoubleClick=false;
					break;
				}
				
				upX=event.getX();
				upY=event.getY();

				removeWordMeanbox(); 

				// Vertical swipes are recognised here only so that they are swallowed. They fall
				// in neither the horizontal nor the tap branch.
				if(upY>wave2Y+30 && upY-wave2Y>Math.abs(upX-wave2X))//下滑，不处理
				{
				}
				else if(upY<wave2Y-30 && wave2Y-upY>Math.abs(upX-wave2X))//上滑，不处理
				{
				}
				else if(upX<wave2X-30 && wave2X-upX>Math.abs(upY-wave2Y)) //左滑
				{
					if(isTTSBegin) mbobo.stopTTS();
					RightSlide();
					// Resetting bkClick keeps a tap right after a left swipe from being taken as a
					// double tap. The right swipe branch does not reset it.
					bkClick=0;
				}
				else if(upX>wave2X+30 && upX-wave2X>Math.abs(upY-wave2Y))//右滑
				{
					if(isTTSBegin) mbobo.stopTTS();
					LeftSlide();
				}
				else//单击
				{
					if(isTTSBegin) mbobo.stopTTS();
					onClickScreen(upX,upY);
				}
				break;

			case MotionEvent.ACTION_MOVE:
				// If the finger leaves a 60 px square around the press point, the pending long
				// press is cancelled.
				if(isLongPress && (event.getX()<wave2X-30 || event.getX()>wave2X+30 || event.getY()<wave2Y-30 || event.getY()>wave2Y+30))//移动过远，取消长按
				{
					v.removeCallbacks(mLongPressRunnable);
					isLongPress=false; 
				}
				break;
			default:
				break;
		}//end switch

	}//end onBkTouch
	
	
	//--------水平手机：左滑减速，右滑加速
	public void onBkTouch_rotate(View v,MotionEvent event)
	{
		float upX,upY;
		long curClick;
		
		switch (event.getAction()) 
		{
			case MotionEvent.ACTION_DOWN:
				isEventStop=false;
				
				wave2X=event.getX();
				wave2Y=event.getY();
				
				if(curPage==3 || curPage==4) removeMenu04();

				curClick=System.currentTimeMillis();
				isDoubleClick=false;
				
				//-----------------双击下半屏，循环1000次
				if(curClick-bkClick<400)
				{
					isDoubleClick=true;
					
					if(wave2Y>screenHeight/2)
					{
						mbobo.full_HandLoop(false);
						mbobo.Loop1000Times();
					}
					break;
				}
				bkClick=System.currentTimeMillis();
				//------长按触发--------
				v.postDelayed(mLongPressRunnable, 1400);
				isLongPress=true; 
									
				break;
			
			case MotionEvent.ACTION_UP:
				v.removeCallbacks(mLongPressRunnable);
				isLongPress=false;
				if(isEventStop)//是长按
				{
					isEventStop=false;
					break;
				}

				if(isDoubleClick)
				{
					isDoubleClick=false;
					break;
				}
				
				upX=event.getX();
				upY=event.getY();

				removeWordMeanbox(); 

				if(upY>wave2Y+30 && upY-wave2Y>Math.abs(upX-wave2X))//下滑
				{
					if(isTTSBegin) mbobo.stopTTS();
					LeftSlide();
					bkClick=0;
				}
				else if(upY<wave2Y-30 && wave2Y-upY>Math.abs(upX-wave2X))//上滑
				{
					if(isTTSBegin) mbobo.stopTTS();
					RightSlide();
				}
				else if(upX<wave2X-30 && wave2X-upX>Math.abs(upY-wave2Y)) //左滑
				{
					cutSpeed();
				}
				else if(upX>wave2X+30 && upX-wave2X>Math.abs(upY-wave2Y))//右滑
				{
					addSpeed();
				}
				else//单击
				{
					if(isTTSBegin) mbobo.stopTTS();
					onClickScreen_rotate(upX,upY);
				}
				break;

			case MotionEvent.ACTION_MOVE:
				if(isLongPress && (event.getX()<wave2X-30 || event.getX()>wave2X+30 || event.getY()<wave2Y-30 || event.getY()>wave2Y+30))//移动过远，取消长按
				{
					v.removeCallbacks(mLongPressRunnable);
					isLongPress=false; 
				}
				break;
			default:
				break;
		}//end switch

	}//end onBkTouch_rotate
	
	/**
	 * When not looping, it calls one of two forward-jump methods, chosen by which half of the
	 * width the press began in. When looping, it clears the sub-loop, moves to the next segment
	 * and restarts page 3's segment. LeftSlide below mirrors this for going back.
	 */
	public void RightSlide()
	{
		if(mPad4!=null) mPad4.zeroRecordPad();//页面4，准备录音
		
		if(!mbobo.isLoop)
		{
			if(wave2X<screenWidth/2)
				mbobo.full_ff3second_3s();
			else
				mbobo.full_ff3second();			
		}
		else
		{
			mbobo.setSeg2Loop(false,0,0);//复原正常LOOP
			mbobo.OnNextLockSeg();
			if(mPad3!=null) mPad3.page3_initSeg();
			
		}			
	}//end RightSlide
	
	/**
	 * Does nothing when mbobo.isMp is set. Any faster rate goes straight back to 1000, then 1000
	 * goes to 800 and 800 to 700; at 700 it stays. addSpeed mirrors this upward to 1200.
	 */
	public void cutSpeed()
	{
		if(mbobo.isMp) return;
		
		if(mSpeed>1000)
		{
			setNewSpeed(1000);
			
		}
		else
		{
			if(mSpeed==1000)
			{
				setNewSpeed(800);
			}
			else if(mSpeed==800) 
			{
				setNewSpeed(700);
			}
		}
	}
	
	public void addSpeed()
	{
		if(mbobo.isMp) return;
		
		if(mSpeed<1000)
		{
			setNewSpeed(1000);
			
		}
		else
		{
			if(mSpeed==1000)
			{
				setNewSpeed(1100);
			}
			else if(mSpeed==1100) 
			{
				setNewSpeed(1200);
			}
		}
	}
	
	/**
	 * mSpeed changes only if the activity has an audio object. Rates below 1000 are shown as
	 * mSpeed/1000f, so 700 shows 0.7. The label goes to the wave bar, or else to the seek bar, and
	 * is not shown on page 4.
	 */
	public void setNewSpeed(int inSpeed)
	{
		if(mbobo.mAuido!=null)
		{
			mSpeed=inSpeed;
			mbobo.mAuido.SetPlaybackRate(mSpeed);
		
			String speedstr="";
			if(mSpeed==1200)
				speedstr="速度:1.2";
			else if(mSpeed==1100)
				speedstr="速度:1.1";
			else if(mSpeed==1000)
				speedstr="常速";
			else if(mSpeed<1000)
				speedstr="速度:"+String.valueOf(mSpeed/1000f);
		
			if(curPage!=4)
			{
				if(mWavePad!=null)
					mWavePad.setSpeedText(speedstr);
				else if(mSeekBar!=null)
					mSeekBar.setTitleText(speedstr);
			}
				
		}		
	}
	
	public void LeftSlide()
	{
		if(mPad4!=null) mPad4.zeroRecordPad();//页面4，准备录音
		
		if(!mbobo.isLoop)
		{
			if(wave2X<screenWidth/2)
				mbobo.full_back3second_3s();
			else
				mbobo.full_back3second();
		}
		else
		{	
			mbobo.setSeg2Loop(false,0,0);//复原正常LOOP
			mbobo.OnPreLockSeg();
			if(mPad3!=null) mPad3.page3_initSeg();
			
		}			
	}//end LeftSlide

	
	
	//--------单击，左停，右loop
	public void onClickScreen(float x,float y)
	{
		if(x<screenWidth/2)
		{
			preLoop--;
			
			mbobo.setSeg2Loop(false,0,0);
			if(mWavePad!=null)mWavePad.setSeg2LoopArea(false,0,0);	
			//---------
			if(mbobo.isLoop)
			{
				mbobo.refrshVol();
				mbobo.changeToNoLoop();
				addTopBtn();
				
				if(mPad3!=null)mPad3.page3_initSeg_Loop();
				if(mPad4!=null){mPad4.zeroRecordPad();mPad4.addCaption("");}
			}
			else
				mbobo.OnPlayAndPause();
			
		}						
		else if(x>=screenWidth/2)
		{
			preLoop=100000;

			if(mbobo.isSeg2Loop)
			{
				mbobo.setSeg2Loop(false,0,0);
				if(mWavePad!=null)mWavePad.setSeg2LoopArea(false,0,0);
				mbobo.changeToLoop();
				mbobo.full_HandLoop(true);//这句重要
			}
			else 
			{
				if(!mbobo.isLoop)
				{
					mbobo.changeToLoop();
					addTopBtn_Loop();
					if(mPad3!=null)mPad3.page3_initSeg();//这句应在最后
				}
				mbobo.full_HandLoop(true);
			}
		}
	}
	
	//---------
	public void onClickScreen_rotate(float x,float y)
	{
		if(x<screenWidth/8.0f && y<screenWidth*1.0/8) //左上角
		{
			if(curPage==2)//界面2左上角小按钮，显示精听泛听开口等
			{
				if(isShowTingBtns)
					removeTingBtns();
				else
					showTingBtns();					
			}
			
		}						
		else if(y<screenWidth*1.0/2)//上屏
		{
			preLoop--;
			
			mbobo.setSeg2Loop(false,0,0);
			if(mWavePad!=null)mWavePad.setSeg2LoopArea(false,0,0);	
			//---------
			if(mbobo.isLoop)
			{
				mbobo.refrshVol();
				mbobo.changeToNoLoop();
				addTopBtn();
				
				if(mPad3!=null)mPad3.page3_initSeg_Loop();
			}
			else
				mbobo.OnPlayAndPause();
			
		}
		else
		{
			changeToLoop();
		}
	}//end onClickScreen_rotate
	
	
	//-----------------
	public void changeToLoop()
	{
		preLoop=100000;
		
		if(mbobo.isSeg2Loop)
		{
			mbobo.setSeg2Loop(false,0,0);
			if(mWavePad!=null)mWavePad.setSeg2LoopArea(false,0,0);
			mbobo.changeToLoop();
			mbobo.full_HandLoop(true);//这句重要
		}
		else 
		{
			if(!mbobo.isLoop)
			{
				mbobo.changeToLoop();
				addTopBtn_Loop();
				if(mPad3!=null)mPad3.page3_initSeg();//这句应在最后
			}
			mbobo.full_HandLoop(true);
		}		
	}
	//-----------------
	public void changeToLoop_other()
	{
		preLoop=100000;
		
		if(mbobo.isSeg2Loop)
		{
			mbobo.setSeg2Loop(false,0,0);
			if(mWavePad!=null)mWavePad.setSeg2LoopArea(false,0,0);
		}
		mbobo.changeToLoop_audioPad();//直接复原标志位
		mbobo.full_HandLoop(true);
	}
	
	
	//----------
	public boolean isLeftUpConner(float x,float y)
	{
		if(x<screenWidth/8.0f && y<screenWidth/8.0f)
			return true;
		else
			return false;
	}
	
	/**
	 * Returns false while not looping, so none of the gesture is taken. A DOWN in the top-left
	 * corner restarts the whole segment three times. Any other DOWN in the upper half starts a
	 * sub-loop from the touched fraction to the end: with bounds 10000 to 14000 and width 400,
	 * x=100 gives 0.25 and 11000.
	 */
	public boolean onBkTouch_ABPad(View v,MotionEvent event)
	{
		if(!mbobo.isLoop) //可能取消手动循环后，才滑动
			return false;
		
		float upX,upY;
		switch (event.getAction()) 
		{
		//-------------按下为切换
		case MotionEvent.ACTION_DOWN:
			wave2X = event.getX();
			wave2Y = event.getY(); 
			
			if(isLeftUpConner(wave2X, wave2Y))
			{
				isConner=true;
				
				mbobo.setSeg2Loop_shuban(false,0,0);
				if(mAbPad!=null)mAbPad.setSeg2LoopArea(false,0,0);
				
				mbobo.changeToLoop();
				mbobo.full_HandLoop(true);
				mbobo.Loop3Times();
				return true;
			}
			else
				isConner=false;
			
			
			
			
			mbobo.refrshVol();
			
			//为简化，上屏无考虑突点
			if(wave2Y<screenWidth*1.0/2) 
			{
				float f0=wave2X/screenWidth;
				if(mAbPad!=null)mAbPad.setSeg2LoopArea(true,f0,1);
				
				int pos0=mLoopBegin+(int)((mLoopEnd-mLoopBegin)*f0);
				mbobo.setSeg2Loop_shuban(true,pos0,mLoopEnd);//临时设点
			}
			break;
			
		case MotionEvent.ACTION_UP:
			if(isConner) return true;
			
			upX=event.getX();
			upY=event.getY();
			
			// Vertical swipes work anywhere on the pad: down calls LeftSlide and up calls
			// RightSlide. Horizontal swipes in the lower half change speed.
			if(upY>wave2Y+30 && upY-wave2Y>Math.abs(upX-wave2X))//下滑
			{
				if(isTTSBegin) mbobo.stopTTS();
				LeftSlide();
			}
			else if(upY<wave2Y-30 && wave2Y-upY>Math.abs(upX-wave2X))//上滑
			{
				if(isTTSBegin) mbobo.stopTTS();
				RightSlide();
			}
			else if(upY<screenWidth*1.0/2 && upX<wave2X-30 && wave2X-upX>Math.abs(upY-wave2Y)) //左滑
			{
				
			}
			else if(upY<screenWidth*1.0/2 && upX>wave2X+30 && upX-wave2X>Math.abs(upY-wave2Y))//右滑
			{
				// This mapping uses mbobo.mSegBegin and mSegEnd, while DOWN uses mLoopBegin and
				// mLoopEnd. With segment bounds 10000 to 14000 on a 400 px pad, a swipe from 100
				// to 300 loops from 11000 to 13000.
				float f1=wave2X/screenWidth;
				float f2=upX/screenWidth;
				if(f1>=f2) break;
				
				int pos1=mbobo.mSegBegin+(int)((mbobo.mSegEnd-mbobo.mSegBegin)*f1);
				int pos2=mbobo.mSegBegin+(int)((mbobo.mSegEnd-mbobo.mSegBegin)*f2);
				if(mAbPad!=null)mAbPad.setSeg2LoopArea(true,f1,f2);
				mbobo.setSeg2Loop_shuban(true,pos1,pos2);//手动循环点
			}
			else if(upY>screenWidth*1.0/2 && upX<wave2X-30 && wave2X-upX>Math.abs(upY-wave2Y)) //左滑
			{
				cutSpeed();
			}
			else if(upY>screenWidth*1.0/2 && upX>wave2X+30 && upX-wave2X>Math.abs(upY-wave2Y))//右滑
			{
				addSpeed();
			}	
			else
			{
				// An upper-half tap returns false after calling full_HandLoop(true). A lower-half
				// tap restarts the sub-loop if there is one, and otherwise restarts the whole
				// segment three times.
				if(upY<screenWidth*1.0/2)//上屏单击
				{
					mbobo.full_HandLoop(true);
					return false;
				}
				if(mbobo.isSeg2Loop)
					mbobo.startSeg2Begin();
				else
				{
					if(mAbPad!=null)mAbPad.setSeg2LoopArea(false,0,0);
					mbobo.changeToLoop();
					mbobo.full_HandLoop(true);
					mbobo.Loop3Times();
				}
			}
			break;	

		//不按下算移动
		case MotionEvent.ACTION_MOVE:
			if(isConner) return false;
			
			upX=event.getX();
			upY=event.getY();
			
			// The lower half is kept for speed swipes, so moves there must not redraw the
			// selection.
			if(upY>screenWidth*1.0/2) break;//此行不可去

			// Dragging left more than 30 px moves the start to the finger, so the drag sets a new
			// start. Dragging right only previews the area from the start to the finger.
			if(upX<wave2X-30 && wave2X-upX>Math.abs(upY-wave2Y)) //左滑
			{
				wave2X = event.getX();
				float f5=wave2X/screenWidth;
				if(mAbPad!=null)mAbPad.setSeg2LoopArea(true,f5,1);
			}
			else if(upX>wave2X+30 && upX-wave2X>Math.abs(upY-wave2Y))//右滑
			{
				float f3=wave2X/screenWidth;
				float f4=event.getX()/screenWidth;
				if(mAbPad!=null)mAbPad.setSeg2LoopArea(true,f3,f4);
			}
		
			break;
			
		default:
			break;
		}//end switch
		
		return true;
	}
	
	
	
	//-------------泛听触屏
	public boolean onBkTouch_FTing_1(View v,MotionEvent event)
	{
		float upX,upY;
		
		float gap=50.0f;
		switch (event.getAction()) 
		{
			//-------------按下为切换
			case MotionEvent.ACTION_DOWN:
				wave2X = event.getX();
				wave2Y = event.getY(); 
				
				//--------------
				mbobo.refrshVol();
				//--------------角落的键，快进与快退
				if(wave2X<screenWidth/8.0f && wave2Y<screenWidth*1.0/8)//左上角
				{
					isConner=true;
					if(mFTingPad!=null) mFTingPad.setSeg2LoopArea(false,0,0);
					mbobo.setSeg2Loop_fting(false,0,0);
					
					//-----快退
					int t1=mbobo.getCurPos_All();//为保险起见
					if(t1>=7500)
					{
						// Integer division rounds down to a 7500 ms step, one step back. From
						// 20000, (12500/7500)*7500 is 7500, and the seek goes to 7510. Positions
						// under 7500 are left alone.
						t1=(t1-7500)/7500*7500;
						mbobo.seekAll(t1+10);
					}
					break;
				}
				if(wave2X>screenWidth*7.0f/8.0f && wave2Y<screenWidth*1.0/8)//右上角
				{
					isConner=true;
					if(mFTingPad!=null) mFTingPad.setSeg2LoopArea(false,0,0);
					mbobo.setSeg2Loop_fting(false,0,0);
					//------快进
					int t1=mbobo.getCurPos_All();//为保险起见
					if(t1<mbobo.MpLength-7500)
					{
						// Moves to the next 7500 ms boundary. From 20000, (27500/7500)*7500 is
						// 22500. This is only done when at least 7500 ms remain before MpLength.
						t1=(t1+7500)/7500*7500;
						mbobo.seekAll(t1);
					}
					isConner=true;
					break;
				}
				//-------------------
				isConner=false;
				//---------各点的视图Seek
				if(mFTingPad!=null)
				mbobo.seekAll(mFTingPad.getTime(wave2X));
							
				//-----------------
				if(mFTingPad!=null) mFTingPad.setSeg2LoopArea(true,(int)wave2X,screenWidth);
				break;	

			//离去
			case MotionEvent.ACTION_UP:
				if(isConner) break;//角落事件已完成
				if(mFTingPad==null) break;
				upX=event.getX();
				upY=event.getY();
				
				// Loops between the times under the press point and the release point. It then
				// sets hand or automatic repeat from isHandLoop_FTing.
				if(upX>wave2X+gap && Math.abs(upY-wave2Y)<Math.abs(upX-wave2X)) //右滑
				{
					
					int pos1=mFTingPad.getTime(wave2X);
					int pos2=mFTingPad.getTime(upX);
					
					if(mFTingPad!=null) mFTingPad.setSeg2LoopArea(true,(int)(wave2X),(int)(upX));//实际是画一区域
					mbobo.setSeg2Loop_fting(true,pos1,pos2);
					
					if(isHandLoop_FTing)
						mbobo.full_HandLoop(true);
					else
						mbobo.full_HandLoop(false);

					
				}
				else if(upX<wave2X-gap && Math.abs(upY-wave2Y)<Math.abs(upX-wave2X)) //左滑，不处理
				{
				}
				else
				{
					// A tap or a short swipe that is not a left swipe drops the loop and its drawn
					// area, then calls startAll.
					mbobo.setSeg2Loop_fting(false,0,0);
					if(mFTingPad!=null)
						mFTingPad.setSeg2LoopArea(false,0,0);
					
					mbobo.startAll();
				}
				
				break;

			//移动
			case MotionEvent.ACTION_MOVE:
				
				if(isConner) break;//角落事件已完成
				
				// Moving left of the start pulls the start to the finger. Moving at least 10 px
				// right previews the area up to the finger.
				if(event.getX()<wave2X)//在前面
				{
					wave2X = event.getX();
					if(mFTingPad!=null) 
						mFTingPad.setSeg2LoopArea(true,(int)wave2X,screenWidth);
					
				}
				else if(event.getX()>=wave2X+10)
				{
					if(mFTingPad!=null)
						mFTingPad.setSeg2LoopArea(true,(int)wave2X,(int)event.getX());
				}
				break;
				
			default:
				break;
		}//end switch

		return true;		
	}//end onBkTouch_FTing_1
		
	
	
	/**
	 * Handles the lower quarter of the page 6 pad. Swipes of more than 50 px change speed, and
	 * anything else toggles play and pause. isConner is never reset here, so it keeps the value
	 * from the last DOWN in the upper area, and while it is true UP does nothing.
	 */
	public boolean onBkTouch_FTing_2(View v,MotionEvent event)
	{		
		switch (event.getAction()) 
		{
			//-------------按下为切换
			case MotionEvent.ACTION_DOWN:
				wave2X = event.getX();
				wave2Y = event.getY(); 
				break;	
			//离去
			case MotionEvent.ACTION_UP:
				if(isConner) break;//角落事件已完成
				if(mFTingPad==null) break;
				float upX=event.getX();
				float upY=event.getY();
				float gap=50;
				
				if(upX>wave2X+gap && Math.abs(upY-wave2Y)<Math.abs(upX-wave2X)) //右滑
				{					
					addSpeed();
				}
				else if(upX<wave2X-gap && Math.abs(upY-wave2Y)<Math.abs(upX-wave2X)) //左滑
				{					
					cutSpeed();
				}
				else
					mbobo.OnPlayAndPause();
				
				break;
	
			default:
				break;
		}//end switch

		return true;		
	}//end onBkTouch_FTing_2

	
	/**
	 * Does nothing without the activity or captions. Otherwise it takes the caption for the
	 * activity's current position, splits it and shows it on page 2.
	 */
	public void setCurCaption()
	{
		if( mbobo==null|| mLrc0 == null) return;
		
		int t0=mbobo.getCurPos_All();
		mText0=mLrc0.getPrePreText_caption(t0);
		getText1();
		if(mPad2!=null)
			mPad2.showCaption();

	}
	
	
	/**
	 * Clears mText1, then splits at the first "//" only when it comes after index 0. "Hello//Hola"
	 * becomes "Hello" and "Hola", while a caption that starts with "//" is left as it is.
	 */
	public void getText1()
	{
		try {
			mText1="";
			
			int t1=mText0.indexOf("//");
			if(t1>0)
			{
				mText1=mText0.substring(t1+2,mText0.length());
				mText0=mText0.substring(0,t1);
			}	
		} 
		catch (Throwable e) {
		}			
	}
	
	//---------用于loop
	public void addTopBtn_Loop()
	{
		removeTopBtn();
		final int bwMain=(int)(bw*1.15);
		LinearLayout Layout5=(LinearLayout)findViewById(R.id.topbtnsbox);
		if(Layout5!=null)
		{
			if(curPage==7)//全局自动循环
				Layout5.setBackgroundResource(R.color.lightransparent3);	
			else
				Layout5.setBackgroundResource(R.color.lightransparent);	
		
			ViewGroup.LayoutParams lp=Layout5.getLayoutParams();
			lp.height=bwMain;
			
			//--左边"返回"键
			exitTopBtn=new myImageBtn(mbobo);
			exitTopBtn.setImageAndSize(R.drawable.top_exit3,bw);
			exitTopBtn.setClickable(true);
			exitTopBtn.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					if(curPage==2)
						mbobo.OnBtnReturnMain_OnKey();
					else if(curPage==6)
					{
						mbobo.setSeg2Loop_fting(false,0,0);
						showPage02(false);
					}
					else
						showPage02(false);
				}});	
			Layout5.addView(exitTopBtn);
			
			//--中间滚动条
			mWavePad=null;	
			mWavePad=new myWavePad1(mbobo);
			mWavePad.zeroWavePad();
			mWavePad.init(mbobo,screenWidth-bw*2,bw);
			
			mWavePad.setOnTouchListener(new OnTouchListener(){
				public boolean onTouch(View v, MotionEvent event) {
					if(curPage!=7)//界面7不可设点
					{
						switch (event.getAction()) 
						{
							case MotionEvent.ACTION_DOWN:
								wave2X = event.getX();						
								break;	
	
							case MotionEvent.ACTION_UP:
								float upX = event.getX();
								// On a 360 px bar, a drag from 90 to 270 gives 0.25 and 0.75. With
								// bounds 10000 to 14000 that is a sub-loop from 11000 to 13000. A
								// left drag of more than 50 px calls setLoopBetterTime, and a tap
								// starts Loop999Times.
								if(upX>wave2X+50)//右滑
								{
									float f1=wave2X/(screenWidth-bw*2);
									float f2=upX/(screenWidth-bw*2);
									if(f1>=f2) break;
									
									int pos1=mLoopBegin+(int)((mLoopEnd-mLoopBegin)*f1);
									int pos2=mLoopBegin+(int)((mLoopEnd-mLoopBegin)*f2);
									
									if(mWavePad!=null)
										mWavePad.setSeg2LoopArea(true,f1,f2);
									mbobo.setSeg2Loop_shuban(true,pos1,pos2);//手动循环点
									break;
								}
								else if(upX<wave2X-50)//左滑
								{
									if(mWavePad!=null)
										mWavePad.setSeg2LoopArea(false,0,0);												
									mbobo.setLoopBetterTime();
									break;
								}
								
								else
								{					
									mbobo.setSeg2Loop_shuban(false,0,0);
									if(mWavePad!=null)
										mWavePad.setSeg2LoopArea(false,0,0);												
									mbobo.full_HandLoop(false);
									mbobo.isLoop999=true;
									mbobo.Loop999Times();
								}
	
								break;
								
							default:
								break;
						}//end switch
					}
					return true;
				}});
			Layout5.addView(mWavePad);
			// The bar is filled from the activity only after it has been added to the layout.
			mbobo.full_refreshWavePad();
			
			//--右边按钮
			maxTopBtn=new myImageBtn(mbobo);
			if(mbobo.fileFormat==1 && curPage==2)//读书内
				maxTopBtn.refreshImageAndSize(R.drawable.top_fullscreen,bw);
			else if(curPage==2)
				maxTopBtn.setImageAndSize(R.drawable.top_my3e_2,bw);
			else if(curPage==7)
				maxTopBtn.refreshImageAndSize(R.drawable.top_reload02,bw);
			else
				maxTopBtn.setImageAndSize(R.drawable.top_my3e_2,bw);
			maxTopBtn.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					if(mbobo.fileFormat==1 && curPage==2)//读书内
						onMaxTopBtn();
					else if(curPage==2)//听书复读
						page2_showMenu();
					else if(curPage==7)//自动复读
						page7_showMenu();
					else
					{
						removeAll();
						onMaxTopBtn(); 
					}						
				}});	
			Layout5.addView(maxTopBtn);
		}			
		
	}
		
	//--------------弹出菜单
	public void page1_showMenu()
	{
		LinearLayout listBox=(LinearLayout)findViewById(R.id.menuBox4);
		if(listBox!=null)
		{
			listBox.removeAllViews();
			
			if(isShowMenu)
			{
				isShowMenu=false;
				return;
			}

			if(menulist!=null) {menulist.clear();menulist=null;}

			menulist = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> map = new HashMap<String, Object>();
			
			map.put("imageTitle" ,R.drawable.menu_check);
			map.put("itemTitle" ,"横屏");
			menulist.add(map);
			
	
			SimpleAdapter adapter = new SimpleAdapter(mbobo,menulist,R.layout.menulist,
					new String[]{ "imageTitle","itemTitle" }, new int[]{  R.id.imageTitle,R.id.itemTitle});
			ListView menu = new ListView(mbobo);
			menu.setCacheColorHint(0);
			menu.setAdapter(adapter);
			listBox.addView(menu);
			isShowMenu=true;
			
			//----------监听
			menu.setOnItemClickListener(new OnItemClickListener(){
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
					
					removeMenu04();
				}});//end 监听
			
		}
		
	}	
	
	
	//-----------------显示菜单
	public void page2_showMenu()
	{
		LinearLayout listBox=(LinearLayout)findViewById(R.id.menuBox4);
		if(listBox==null) return;

		listBox.removeAllViews();
		if(mbobo.fileFormat==1)
			listBox.setBackgroundResource(R.color.hardtransparent);
		else
			listBox.setBackgroundResource(R.color.lightransparent);
		
		if(isShowMenu)//已经是show一个menu,再次会清空menu!
		{
			isShowMenu=false;
			return;
		}

		if(menulist!=null) {menulist.clear();menulist=null;}

		menulist = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map;
		
		if(curPage==2)
		{
			if(!mbobo.isHaveLocalFile())
			{			
				map = new HashMap<String, Object>();
				map.put("imageTitle" ,R.drawable.menu_download);
				map.put("itemTitle" ,"下载");
				menulist.add(map);
			}
			
			map = new HashMap<String, Object>();
			if(isShowHelp)
				map.put("imageTitle" ,R.drawable.menu_check);
			else
				map.put("imageTitle" ,R.drawable.menu_nocheck);
			map.put("itemTitle" ,"帮助");
			menulist.add(map);

			map = new HashMap<String, Object>();
			map.put("imageTitle" ,R.drawable.myfile3);
			map.put("itemTitle" ,"阅读");
			menulist.add(map);

			map = new HashMap<String, Object>();
			map.put("imageTitle" ,R.drawable.segok3);
			map.put("itemTitle" ,"听写");
			menulist.add(map);

			if(mLrc0.getSegNum()==0)//没有字幕
			{
				map = new HashMap<String, Object>();
				map.put("imageTitle" ,R.drawable.segok2);
				map.put("itemTitle" ,"断点");
				menulist.add(map);
			}


		}
		
		
		SimpleAdapter adapter = new SimpleAdapter(mbobo,menulist,R.layout.menulist,
				new String[]{ "imageTitle","itemTitle" }, new int[]{  R.id.imageTitle,R.id.itemTitle});
		ListView menu = new ListView(mbobo);
		menu.setCacheColorHint(0);
		menu.setAdapter(adapter);
		listBox.addView(menu);
		isShowMenu=true;
		
		//------------监听
		menu.setOnItemClickListener(new OnItemClickListener(){
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				
				removeMenu04();
				
				String item1 =menulist.get(arg2).get("itemTitle").toString();
				
				if(item1.equals("帮助"))
				{
					if(curPage==2)
					{
						isShowHelp=!isShowHelp;
						addHelpBK(isShowHelp);
					}
				}
				else if(item1.equals("下载"))
				{
					if((mbobo.mBookID==0 || mbobo.mBookID==99999)
							&&  !mbobo.isHaveLocalFile())
						mbobo.dialogInstall();
				}
				else if(item1.equals("阅读"))
					showPage01();
				else if(item1.equals("听写"))
					showPage03();
				else if(item1.equals("断点"))
					mbobo.local_showAdjustPad();

			}});//end 监听
	}
	
	//-----------------
	public void removeTingBtns()
	{
		TableLayout padBox=(TableLayout)findViewById(R.id.tingBtnBox);
		if(padBox!=null)
		{
			padBox.removeAllViews();
		
			TableLayout padBox2=(TableLayout)findViewById(R.id.shuoBtnBox);
			if(padBox2!=null)
			{
				padBox2.removeAllViews();
				isShowTingBtns=false;
			}
		}			
	}
	
	
	
	//----------------
	public void showTingBtns()
	{
		removeTingBtns();//清空，并设为false
		
		TableLayout padBox=(TableLayout)findViewById(R.id.tingBtnBox);
		if(padBox!=null)
		{
			padBox.removeAllViews();
			isShowTingBtns=true;
			
			
			TableRow tableRow1=new TableRow(mbobo);
			TextView Btn1=new TextView(mbobo);
			Btn1.setText("");
			Btn1.setTextSize(22);
			Btn1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			Btn1.setPadding(mbobo.getPX(40), mbobo.getPX(15), mbobo.getPX(40), mbobo.getPX(15));
			Btn1.setGravity(Gravity.CENTER);
			Btn1.setTextColor(Color.rgb(0, 0, 0));
			Btn1.setBackgroundColor(0);//0修正
			Btn1.setClickable(true);
			Btn1.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					removeTingBtns();	
				}});
			tableRow1.addView(Btn1);
			padBox.addView(tableRow1,new TableLayout.LayoutParams(FP, WC));
			
			
			TableRow tableRow11=new TableRow(mbobo);
			TextView Btn2=new TextView(mbobo);
			Btn2.setText("精听");
			Btn2.setTextSize(22);
			Btn2.setPadding(mbobo.getPX(40), mbobo.getPX(15), mbobo.getPX(40), mbobo.getPX(15));
			Btn2.setGravity(Gravity.CENTER);
			Btn2.setTextColor(Color.rgb(255, 255, 255));
			Btn2.setBackgroundColor(0xeed9ab14);
			Btn2.setClickable(true);
			Btn2.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					showPage05();
					removeTingBtns();
				}});
			tableRow11.addView(Btn2);
			padBox.addView(tableRow11,new TableLayout.LayoutParams(FP, WC));
			
			
			TableRow tableRow12=new TableRow(mbobo);
			TextView Btn3=new TextView(mbobo);
			Btn3.setText("泛听");
			Btn3.setTextSize(22);
			Btn3.setPadding(mbobo.getPX(40), mbobo.getPX(15), mbobo.getPX(40), mbobo.getPX(15));
			Btn3.setGravity(Gravity.CENTER);
			Btn3.setTextColor(Color.rgb(255, 255, 255));
			Btn3.setBackgroundColor(0xee30adbb);
			Btn3.setClickable(true);
			Btn3.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					showPage06();
					removeTingBtns();
				}});
			tableRow12.addView(Btn3);
			padBox.addView(tableRow12,new TableLayout.LayoutParams(FP, WC));
	

			
			
			//---------------口语
			TableRow tableRow13=new TableRow(mbobo);
			TextView Btn4=new TextView(mbobo);
			Btn4.setText("口语");
			Btn4.setTextSize(22);
			Btn4.setPadding(mbobo.getPX(40), mbobo.getPX(15), mbobo.getPX(40), mbobo.getPX(15));
			Btn4.setGravity(Gravity.CENTER);
			Btn4.setTextColor(Color.rgb(255, 255, 255));
			Btn4.setBackgroundColor(0xeead5b5a);
			Btn4.setClickable(true);
			Btn4.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					showPage04();
					removeTingBtns();
				}});
			tableRow13.addView(Btn4);
			padBox.addView(tableRow13,new TableLayout.LayoutParams(FP, WC));


			//-----------
			showShuoBtns();//不需参数
		}	
	}
	
	
	/**
	 * Fills the second table with a row that closes the tables before calling showPage07, and with
	 * a blank underlined row that only closes them.
	 */
	public void showShuoBtns()
	{
		TableLayout padBox2=(TableLayout)findViewById(R.id.shuoBtnBox);
		if(padBox2!=null)
		{
			padBox2.removeAllViews();
				
			TableRow tableRow2=new TableRow(mbobo);
			TextView Btn2c=new TextView(mbobo);
			Btn2c.setText("自动");
			Btn2c.setTextSize(22);
			Btn2c.setPadding(mbobo.getPX(40), mbobo.getPX(15), mbobo.getPX(40), mbobo.getPX(15));
			Btn2c.setGravity(Gravity.CENTER);
			Btn2c.setTextColor(Color.rgb(255, 255, 255));
			Btn2c.setBackgroundColor(0xf5a1b7c2);
			Btn2c.setClickable(true);
			Btn2c.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					removeTingBtns();	
					showPage07();//自动循环模式
				}});
			tableRow2.addView(Btn2c);
			padBox2.addView(tableRow2,new TableLayout.LayoutParams(FP, WC));
	
				
			//---------------返回（取消）
			TableRow tableRow2X=new TableRow(mbobo);
			TextView Btn2d=new TextView(mbobo);
			Btn2d.setText("");
			Btn2d.setTextSize(22);
			Btn2d.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			Btn2d.setPadding(mbobo.getPX(40), mbobo.getPX(15), mbobo.getPX(40), mbobo.getPX(15));
			Btn2d.setGravity(Gravity.CENTER);
			Btn2d.setTextColor(Color.rgb(0, 0, 0));
			Btn2d.setBackgroundColor(0);//0修正
			Btn2d.setClickable(true);
			Btn2d.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					removeTingBtns();	
				}});
			tableRow2X.addView(Btn2d);
			padBox2.addView(tableRow2X,new TableLayout.LayoutParams(FP, WC));				
		}//end padBox2
	}//end showShuoBtns
	
	//----------页面3显示菜单
	public void page3_showMenu()
	{
		LinearLayout listBox=(LinearLayout)findViewById(R.id.menuBox4);
		if(listBox!=null)
		{
			listBox.removeAllViews();
			
			if(mPad3==null) return;
			if(isShowMenu)//已经是show一个menu,再次会清空menu!
			{
				isShowMenu=false;
				return;
			}

			if(menulist!=null) {menulist.clear();menulist=null;}

			menulist = new ArrayList<HashMap<String, Object>>();
			
			HashMap<String, Object> map = new HashMap<String, Object>();
			if(mPad3.pinWords==1)
				map.put("imageTitle" ,R.drawable.menu_check);
			else
				map.put("imageTitle" ,R.drawable.menu_nocheck);
			map.put("itemTitle" ,"全部拼写");
			menulist.add(map);
			
			map = new HashMap<String, Object>();
			if(mPad3.pinWords==3)
				map.put("imageTitle" ,R.drawable.menu_check);
			else
				map.put("imageTitle" ,R.drawable.menu_nocheck);
			map.put("itemTitle" ,"拼写1/3单词");
			menulist.add(map);
			
			map = new HashMap<String, Object>();
			if(mPad3.pinWords==5)
				map.put("imageTitle" ,R.drawable.menu_check);
			else
				map.put("imageTitle" ,R.drawable.menu_nocheck);
			map.put("itemTitle" ,"拼写1/5单词");
			menulist.add(map);
			
			map = new HashMap<String, Object>();
			map.put("imageTitle" ,R.drawable.menu_nocheck);
			map.put("itemTitle" ,"退出");
			menulist.add(map);
			
	
			SimpleAdapter adapter = new SimpleAdapter(mbobo,menulist,R.layout.menulist,
					new String[]{ "imageTitle","itemTitle" }, new int[]{  R.id.imageTitle,R.id.itemTitle});
			ListView menu = new ListView(mbobo);
			menu.setCacheColorHint(0);
			menu.setAdapter(adapter);
			listBox.addView(menu);
			isShowMenu=true;
			
			//----------监听
			menu.setOnItemClickListener(new OnItemClickListener(){
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
					
					if(mPad3!=null)
					{
						removeMenu04();
						int oldwords=mPad3.pinWords;
	
						//-------全部拼写
						if(arg2==0)
							mPad3.pinWords=1;
						//-----1-3
						else if(arg2==1)
							mPad3.pinWords=3;
						//---1-5
						else if(arg2==2)
							mPad3.pinWords=5;
						else if(arg2==3)//退出
						{
							showPage02(false);//回听说页面
							return;
						}
						
						// The choice is saved, and the segment is restarted only when the value
						// changed while looping.
						mPad3.savePinWords();
	
						
						if(oldwords!=mPad3.pinWords && mbobo.isLoop)
							mPad3.page3_initSeg();//重开
					}
					
				}});//end 监听
			
		}
	}
	
	//-----------------显示菜单
	public void page6_showMenu()
	{
		LinearLayout listBox=(LinearLayout)findViewById(R.id.menuBox4);
		if(listBox==null) return;

		listBox.removeAllViews();
		if(mbobo.fileFormat==1)
			listBox.setBackgroundResource(R.color.hardtransparent);
		else
			listBox.setBackgroundResource(R.color.lightransparent);
		
		if(isShowMenu)//已经是show一个menu,再次会清空menu!
		{
			isShowMenu=false;
			return;
		}

		if(menulist!=null) {menulist.clear();menulist=null;}

		menulist = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
	
		//-----自动
		if(isHandLoop_FTing)
			map.put("imageTitle" ,R.drawable.menu_nocheck);
		else
			map.put("imageTitle" ,R.drawable.menu_check);
		
		map.put("itemTitle" ,"自动复读");
		menulist.add(map);
		
		//--------单句
		map = new HashMap<String, Object>();
		if(isHandLoop_FTing)
			map.put("imageTitle" ,R.drawable.menu_check);
		else
			map.put("imageTitle" ,R.drawable.menu_nocheck);
		
		map.put("itemTitle" ,"一点一读");
		menulist.add(map);


		
		
		SimpleAdapter adapter = new SimpleAdapter(mbobo,menulist,R.layout.menulist,
				new String[]{ "imageTitle","itemTitle" }, new int[]{  R.id.imageTitle,R.id.itemTitle});
		ListView menu = new ListView(mbobo);
		menu.setCacheColorHint(0);
		menu.setAdapter(adapter);
		listBox.addView(menu);
		isShowMenu=true;
		
		//------------监听
		menu.setOnItemClickListener(new OnItemClickListener(){
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				removeMenu04();
				if(arg2==0)
				{
					isHandLoop_FTing=false;
					mbobo.full_HandLoop(false);	
				}
				else
				{
					isHandLoop_FTing=true;
					mbobo.full_HandLoop(true);
				}
				saveISHandLoop_FTing();
				
			}});//end 监听
	}
	/**
	 * Writes to the activity's private "user0_info" preferences. commit writes them synchronously
	 * before returning.
	 */
	public void saveISHandLoop_FTing()
	{
		SharedPreferences user = mbobo.getSharedPreferences("user0_info", Context.MODE_PRIVATE);	
		SharedPreferences.Editor editor = user.edit();
		editor.putBoolean("hand_fting", isHandLoop_FTing);
		editor.commit(); 
	}
	
	/**
	 * Defaults to false when the key is missing. Any failure is ignored and leaves the current
	 * value.
	 */
	public void readISHandLoop_FTing()
	{
		try {
			SharedPreferences user = mbobo.getSharedPreferences("user0_info", Context.MODE_PRIVATE);	
			isHandLoop_FTing=user.getBoolean("hand_fting", false);

		} catch (Throwable e) {}//end try
	}
	
	/**
	 * Builds the top bar used when not looping, with a seek bar in the middle. The right button
	 * opens the page 2 menu, the page 6 menu or the full-screen mode, and does nothing on other
	 * pages.
	 */
	public void addTopBtn()
	{
		removeTopBtn();
		final int bwMain=(int)(bw*1.15);
		LinearLayout Layout5=(LinearLayout)findViewById(R.id.topbtnsbox);

		Layout5.setBackgroundResource(R.color.lightransparent);	
		ViewGroup.LayoutParams lp=Layout5.getLayoutParams();
		lp.height=bwMain;
		
		//--返回键
		exitTopBtn=new myImageBtn(mbobo);
		exitTopBtn.setImageAndSize(R.drawable.top_exit3,bw);//第1个exit是文件名，2为宽度
		exitTopBtn.setClickable(true);
		exitTopBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(curPage==2)
					mbobo.OnBtnReturnMain_OnKey();
				else if(curPage==6)
				{
					mbobo.setSeg2Loop(false, 0, 0);
					mbobo.changeToNoLoop();
					showPage02(false);
				}
				else
					showPage02(false);
			}});	
		Layout5.addView(exitTopBtn);
		
		
		//--中间滚动条
		mSeekBar=new mySeekBar_shuban(mbobo);
		mSeekBar.setChiCun(screenWidth-bw*2,bw);
		mSeekBar.setVisible(true);
		mSeekBar.setCurX(0);
		
		mSeekBar.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) 
				{
					//离去
					case MotionEvent.ACTION_UP:
						float upX = event.getX();
						// The release point becomes a fraction of the bar width. On a 360 px bar,
						// x=180 gives 0.5 for full_playback.
						float per=upX/(screenWidth-bw*2);
						mbobo.full_playback(per);			
						break;	
					default:
						break;
				}//end switch
				
				return true;
			}});
		Layout5.addView(mSeekBar);
		
		//--右边按钮
		maxTopBtn=new myImageBtn(mbobo);
		if(mbobo.fileFormat==1 && curPage==2)//读书内
			maxTopBtn.refreshImageAndSize(R.drawable.top_fullscreen,bw);
		else
			maxTopBtn.refreshImageAndSize(R.drawable.top_my3e_2,bw);
		maxTopBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(mbobo.fileFormat==1 && curPage==2)//读书内
					onMaxTopBtn();
				else if(curPage==2)
					page2_showMenu();
				else if(curPage==6)//界面6
					page6_showMenu();	
			}});	
		Layout5.addView(maxTopBtn);
		
	}//end addTopBtn
	
	/**
	 * Draws a top bar with no background and only the exit button, which returns to page 2 on UP.
	 * Its listener returns true, so it takes the whole gesture.
	 */
	public void addTopBtn_none()
	{
		removeTopBtn();
		final int bwMain=(int)(bw*1.15);
		LinearLayout Layout5=(LinearLayout)findViewById(R.id.topbtnsbox);
		
		Layout5.setBackgroundResource(0);	
		ViewGroup.LayoutParams lp=Layout5.getLayoutParams();
		lp.height=bwMain;
		
	
		exitTopBtn=new myImageBtn(mbobo);
		exitTopBtn.setImageAndSize(R.drawable.top_exit3,bw);//第1个exit是文件名，2为宽度
		exitTopBtn.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) 
				{
					//离去
					case MotionEvent.ACTION_UP:
						showPage02(false);						
						break;	
					default:
						break;
				}//end switch
				
				return true;
			}});	
		Layout5.addView(exitTopBtn);
	}
	
	//--------------添加查词对话框--------------
	public void addWordMeanBox(String inMean)
	{
		removeWordMeanbox();
		LinearLayout Layout5=(LinearLayout)findViewById(R.id.wordMean);
		
		if(mWordMean==null)
		{
			mWordMean=new TextView(mbobo);
			mWordMean.setTextColor(Color.WHITE);
			mWordMean.setBackgroundResource(R.drawable.listitem03);
			mWordMean.setTextSize(25);
			mWordMean.setPadding(5, 5,5,5);
			mWordMean.setClickable(true);
			Layout5.addView(mWordMean);
		}
		
		mWordMean.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				 switch (event.getAction()) 
				 {
					//离去
					case MotionEvent.ACTION_UP:
						removeWordMeanbox();
						break;
					default:
						break;
				 }//end switch
				 return true;
				}
		});
		
		mWordMean.setText(inMean);

	}
	
	//------------删除查词对话框--------------
	public void removeWordMeanbox()
	{
		//----删除容器内的容器
		LinearLayout Layout8=(LinearLayout)findViewById(R.id.wordMean);
		Layout8.removeAllViews();
		mWordMean=null;		
	}
	
	/**
	 * Stops the activity's timer, requests landscape only if it is not already set, then switches
	 * to full screen.
	 */
	public void onMaxTopBtn()//右上角按一下全屏
	{
		mbobo.RemoveTimer();
		
		if(mbobo.getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
			mbobo.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		mbobo.setFullScreen(true);
		//-----
		mbobo.full_ShowFullScreen();
	}
	/**
	 * Makes two passes over the folder, one to count and one to fill, so the array size matches
	 * the count exactly. The endsWith test is case-sensitive, so ".JPG" files are skipped. A
	 * missing folder leaves the count at 0.
	 */
	public void initWallPaper()
	{
		File file6=new File(Environment.getExternalStorageDirectory(), "3ebobo/wallpaper01"); 
	
		if(!file6.exists())  
		{   
			numWallPaper=0;
			return;
		}  
	    	
		//---------取得目录下的所有文件
		File[] files = file6.listFiles();
		numWallPaper=0;
		try {
			if (files != null)
			{
				for (File f : files) 
				{
					String cc=f.getCanonicalPath();
					if(cc.endsWith(".jpg") || cc.endsWith(".png"))
						numWallPaper++;
				}
			}
	        
			if(numWallPaper>0)
			{
				pathWallPaper=new String[numWallPaper];
				int jj=0;
				if (files != null)
				{
					for (File f : files) 
					{
						String cc=f.getCanonicalPath();
						if(cc.endsWith(".jpg") || cc.endsWith(".png"))
						{
							pathWallPaper[jj]=cc;
							jj++; 				        		
						}
					}
				}
			}
		}   
		catch (Throwable e) {
		}
	}
	
	/**
	 * Scales the bitmap to 1.2 times the screen width and to the full screen height. A 400x600
	 * image on a 480x800 screen gets scales of 1.44 and 1.33, which gives 576x800.
	 */
	public Bitmap getBmpFromResorce(int resource) {
		Bitmap bmp0 = BitmapFactory.decodeResource(getResources() ,resource);//.png放在drawable下
		int width1 = bmp0.getWidth();
		int height1 = bmp0.getHeight(); 
		
		float scale1=(float)screenWidth/width1;
		float scale2=(float)screenHeight/height1;
			
		Matrix matrix = new Matrix();
		// 缩放图片
		matrix.postScale((float)(scale1*1.2), scale2);// 按照给定的矩阵参数缩放
		// 创建新的图片
		Bitmap resizeBmp = Bitmap.createBitmap(bmp0,0,0,width1,height1,matrix,true);
		return resizeBmp;
	}

}
