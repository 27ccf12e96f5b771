/*
 * Builds a panel from the adjustpointpad layout: a top bar whose image calls two readWave methods
 * on the activity, a page bar, and a box holding one adjustfuduview waveform. init must run first,
 * since it inflates the layout the other methods look up and stores the sizes the bars use. Page
 * changes go through the activity's player, each page being a 30000 ms slice. Both touch handlers
 * share mDownX and mDownY, recording them on press and comparing on release to tell taps from
 * drags.
 */
package com.telmerix.fudu10;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class adjustPointPad extends LinearLayout {
	int mCurId=0;
	adjustfuduview mFuduView=null;
	float mDownX = 0;
    float mDownY = 0;
	float mUpX = 0;
	float mUpY = 0;
	int mMpLength=1000;
	int bw=40;
	float fuduHeight=100;	
	String strLocked=" ";
	private bobo16Activity mbobo=null;
	public mySeekBar_adjust pageBar=null; 
	int  screenWidth=400;
	int  screenHeight=300;
	int mTotalPage=0;
	/**
	 * Page count used by the page bar and by loadNewFuduViews, set from setPageCount's second
	 * argument.
	 */
	int mLockedPage=0;
	public adjustPointPad(Context context) {
		super(context); 
	}
	
	public void init(bobo16Activity inbobo,int width,int height,int inbw){
	    LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // Attaching to this layout lets findViewById here and in later methods reach the inflated
	    // children; mbobo and the sizes are stored before the two builders, which read them.
	    li.inflate(R.layout.adjustpointpad, this, true);
	    mbobo=inbobo;
	    this.screenWidth=width;
	    this.screenHeight=height;
	    bw=inbw;
	   addTopBtns();
	   addPageDhBtns();
	    
	}
	public void setStrLocked(String instr){
		strLocked=instr;
	}
	public void setIsLoop(boolean inbool){
		if(mFuduView!=null){
			mFuduView.setIsLoop(inbool);
		}
	}
	public void setMpLength(int inLength){
		mMpLength=inLength;
	}
	
	public void addPageDhBtns(){
		   LinearLayout box1=(LinearLayout)findViewById(R.id.pageDhBox);
		   if(box1!=null){
			   box1.setBackgroundResource(R.color.dhbk);				
			   ViewGroup.LayoutParams  lp=box1.getLayoutParams();
				// The page bar area is twice bw, e.g. 80 px for a bw of 40.
				lp.height=bw*2;
			 pageBar = new mySeekBar_adjust(mbobo); 
			 pageBar.setChiCun(screenWidth, bw*2);
			  
			 box1.addView(pageBar);
			    // Returning true claims the press, which lets the bar receive the release that
			    // onPageBar acts on.
			    pageBar.setOnTouchListener(new OnTouchListener(){
				    @Override
					public boolean onTouch(View v, MotionEvent event) {
				    	onPageBar(v,event);
				    	
					    return true;
					}
					});
		   }
	}
	
	public void addTopBtns(){
		 RelativeLayout box1=(RelativeLayout)findViewById(R.id.topBox);
		   if(box1!=null){
			   box1.setBackgroundResource(R.drawable.main_bk);
			   ViewGroup.LayoutParams  lp=box1.getLayoutParams();
				// Height is 1.15 times bw, truncated: 40 gives 46.
				lp.height=(int)(bw*1.15);
				ImageView iOk=(ImageView)findViewById(R.id.IDone);
				if(iOk!=null){
					iOk.setImageResource(R.drawable.pre2);
					iOk.setClickable(true);
					iOk.setOnTouchListener(new OnTouchListener(){
					    @Override
						public boolean onTouch(View v, MotionEvent event) {
					    	mbobo.readWave_makeNewLrc();
					    	mbobo.readWave_fullWebLesson();
					    	// Returning false leaves the event to the image's own click handling.
					    	return false;
						}
						});
				}
				TextView text1=(TextView)findViewById(R.id.text1);
				if(text1!=null){
					 text1.setText("第二步:手工调整断点");
					 text1.setTextSize(14);
					 text1.setTextColor(Color.rgb(255, 255, 255));
				}
		   }
	}
	
	public  String getWaveData(int id){
		if(mFuduView!=null){
			return mFuduView.getWaveData(id);
		}else{
		  return "";
		}
	}
	
	public void setRightText(String instr){
		TextView text1=(TextView)findViewById(R.id.text4);
		if(text1!=null){
			
			text1.setText(instr);
			text1.setTextSize(14);
			text1.setTextColor(Color.rgb(255, 255, 255));
		}
	}
	
	public void setPageCount(int total,int action){
		this.mTotalPage=total;
		mLockedPage=action;
		if(pageBar!=null)
		pageBar.setTotalPage(action);
	}
	
	public void addWaveDhData(int curPage,String instr){
		if(pageBar!=null){
			pageBar.addWaveData(curPage,instr);
			pageBar.invalidate();
		}
	}
	
	public void addFuduViews(String infile,int inID){
		LinearLayout mBox=(LinearLayout)findViewById(R.id.fuduBox);
		if(mBox!=null){
			 mCurId=inID;
	        setRightText("第"+String.valueOf(mCurId+1)+"页/共"+String.valueOf(mLockedPage)+"页");
	        // Space left after the two bars: a screenHeight of 800 with bw 40 leaves 674, and
	        // onTouchFuduView splits taps at half of this.
	        fuduHeight=(float)(screenHeight-3.15*bw);
			mFuduView=new adjustfuduview(mbobo,infile,screenWidth,(int)fuduHeight,inID,mMpLength);
			   mFuduView.setBoboActivity(mbobo);
			   mFuduView.readWaveData();
			    mFuduView.setOnTouchListener(new OnTouchListener(){
				    @Override
					public boolean onTouch(View v, MotionEvent event) {
				    	// While the view is reading its wave data, each touch is consumed and
				    	// ignored.
				    	if(((adjustfuduview)v).getReadingWave()){
				    		return true;
				    	}
				    	onTouchFuduView(v,event);
					    return true;
					}
					});
			    
			    mBox.addView(mFuduView);
				
		}
	}
	public void loadNewFuduViews(int inID){
		if(mFuduView!=null){
			// Valid pages run from 0 to mLockedPage-1; other requests only show a dialog.
			if(inID>mLockedPage-1){
				mbobo.ShowDlg("已到最后一页");
			}else if(inID<0){
				mbobo.ShowDlg("已是第一页");
			}else{
			   mCurId=inID;
			   setRightText("第"+String.valueOf(mCurId+1)+"页/共"+String.valueOf(mLockedPage)+"页");
			  
			   mFuduView.setIsLoop(false);
			   mbobo.mpPause();
			   // Each page starts 30000 ms after the previous one, plus 10 ms, so page 2 seeks to
			   // 60010.
			   mbobo.mpSeekTo(inID*30000+10);
			   mbobo.mpPlay();
			}
		}
	}
	public void InvaProgress(int t){
		if(mFuduView!=null){
			mFuduView.InvaProgress(t);
			if(pageBar!=null){
			   pageBar.InvaProgress(t);
			}
		}
	}
	
	public void addLoopArea(int inBegin,int inEnd){
		if(mFuduView!=null){
			mFuduView.addLoopArea(inBegin,inEnd);
		}
	}
	
	public int getLoopBegin(float x){
		if(mFuduView==null){
			return -1;
		}
		return mFuduView.getLockedLoopBegin(x);
	}
	public int getLoopEnd(float x){
		if(mFuduView==null){
			return -1;
		}
		return mFuduView.getLockedLoopEnd(x);
	}

	
	public void invalidateFuduView(){
		if(mFuduView!=null){
			 mFuduView.invalidate();
		}
	}
	
	public void onPageBar(View v, MotionEvent event){
		switch (event.getAction()) {
		 
		case MotionEvent.ACTION_DOWN: // 按下事件  
			mDownX=event.getX();
			mDownY=event.getY();
			break;
		case MotionEvent.ACTION_UP:	
			mUpX=event.getX();
			int ID;
            // A release more than 40 px right of the press moves forward a page, more than 40 px
            // left moves back, and anything shorter picks the page by proportion: width 400 with
            // 10 pages and x 130 gives 3.25, so page 3.
            if((mUpX-mDownX)>40){
            	loadNewFuduViews(mCurId+1);
            }else if((mUpX-mDownX)<-40){
            	loadNewFuduViews(mCurId-1);
            }else {
            	ID=(int)((mUpX/screenWidth)*this.mLockedPage);
            	loadNewFuduViews(ID);
			}
			break;
	}
}
	public void onTouchFuduView(View v, MotionEvent event){
		switch (event.getAction()) {
		 
		case MotionEvent.ACTION_DOWN: // 按下事件  
			mDownX=event.getX();
			mDownY=event.getY();
			break;
		case MotionEvent.ACTION_UP:	
				mUpX=event.getX();
				mUpY=event.getY();
				((adjustfuduview)v).setIsShowLine(false);
				float sX=Math.abs(mUpX-mDownX);
				float sY=Math.abs(mUpY-mDownY);
				// The dominant direction decides: a mostly vertical drag over 20 px adds a point
				// at the midpoint of press and release x, so press (100,50) and release (104,120)
				// add one at 102; a mostly horizontal drag over 30 px passes both x values to
				// cutPoint. Both then call OnLockedLoop at mDownX-2.
				if(sY>sX&&sY>20){
					((adjustfuduview)v).addNewPoint1((mUpX+mDownX)/2);
					mbobo.OnLockedLoop(((adjustfuduview)v).getID(),mDownX-2);
				}else if(sX>sY&&sX>30){
					((adjustfuduview)v).cutPoint(mUpX,mDownX);
					mbobo.OnLockedLoop(((adjustfuduview)v).getID(),mDownX-2);
				}else{
					// Short gestures are taps: the upper half passes the view id and getProcess of
					// the release x to freeLoopClick, the lower half calls OnLockedLoop with the
					// release x, and a release exactly on the midline does nothing.
					if(mUpY<fuduHeight/2){
					  int id = ((adjustfuduview)v).getID();
					  int x1=((adjustfuduview)v).getProcess(event.getX());
					  mbobo.freeLoopClick(id, x1);
					} else if(mUpY>fuduHeight/2){
						 mbobo.OnLockedLoop(((adjustfuduview)v).getID(),mUpX);
					}
				}
			break;
		case MotionEvent.ACTION_MOVE: // 滑动事件  
				float mMoveX=event.getX();
				float mMoveY=event.getY();
				// The view's line is shown once the finger moves more than 10 px vertically,
				// placed at the midpoint where a release would add the point.
				if(Math.abs(mMoveY-mDownY)>10){
					((adjustfuduview)v).setIsShowLine(true);
					((adjustfuduview)v).setFlShowMove1((mDownX+mMoveX)/2);
				}
				break;
		}
	}
}
