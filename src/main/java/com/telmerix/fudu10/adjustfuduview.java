/*
 * Shows one 30-second page of a lesson's wave as 1200 vertical lines of 25 ms each, where the
 * value 255 is a break point drawn in red and any other value is a peak height drawn around the
 * middle. getPage loads pages on demand from the activity's pWaveHeight and caches them in mPages,
 * so addNewPoint1 and cutPoint edit the cached arrays and getWaveData reads them back as strings.
 * Pixels map to indexes through getIndex, and indexes map to milliseconds as mID*30000+index*25.
 * The constructor uses the activity only as the view context, so setBoboActivity must run before
 * any page is loaded.
 */
package com.telmerix.fudu10;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * adjustPointPad的波形页：一页30秒(1200点,每点25毫秒)，值255为断点。
 * 点击处加断点，划过的范围去掉断点；各页的断点由getWaveData取出。
 */
public class adjustfuduview extends View {
	private bobo16Activity mbobo=null;
	private int mWidth=300;
	private int mHeight=200;
	private int mID=0;
	private int mMpLength=0;
	private char[][] mPages=null;//各页的点
	private boolean isLoop=false;
	private boolean isShowLine=false;
	private float mMoveX=0;
	private int mCurTime=0;
	private int mLoopBegin=0;
	private int mLoopEnd=0;
	private Paint mPaint=new Paint();

	public adjustfuduview(bobo16Activity inbobo,String infile,int w,int h,int id,int mpLength) {
		super(inbobo);
		mWidth=w;
		mHeight=h;
		mID=id;
		mMpLength=mpLength;
		// One slot for each started 30-second page: mpLength 65000 gives 65000/30000+1=3 pages.
		mPages=new char[mpLength/30000+1][];
	}
	public void setBoboActivity(bobo16Activity inbobo)
	{
		mbobo=inbobo;
	}
	public void readWaveData()
	{
		getPage(mID);
		invalidate();
	}
	private char[] getPage(int id)
	{
		// The page is cached even when getFuduViewWave fails, so later calls return the same
		// zero-filled array.
		if(mPages[id]==null)
		{
			mPages[id]=new char[1200];
			// Copies only the first 1200 chars, although getFuduViewWave fills at least two
			// blocks.
			if(mbobo.getFuduViewWave(id,id)) System.arraycopy(mbobo.pWaveHeight,0,mPages[id],0,1200);
		}
		return mPages[id];
	}
	//波形还在后台读取时不接受触摸
	public boolean getReadingWave()
	{
		return mbobo.isWaveReading;
	}
	public String getWaveData(int id)
	{
		return new String(getPage(id));
	}
	//停止断点间的复读
	public void setIsLoop(boolean inbool)
	{
		isLoop=inbool;
		if(!inbool) mbobo.setSeg2Loop(false,0,0);
		invalidate();
	}
	//播放到别的页，显示那一页
	public void InvaProgress(int t)
	{
		mCurTime=t;
		if(t/30000!=mID && t/30000<mPages.length)
		{
			mID=t/30000;
			readWaveData();
		}
		invalidate();
	}
	public void addLoopArea(int inBegin,int inEnd)
	{
		isLoop=true;
		mLoopBegin=inBegin;
		mLoopEnd=inEnd;
		invalidate();
	}
	private int getIndex(float x)
	{
		// With mWidth 300, x 150 gives 150*1200/300=600; x past either edge clamps to 0 or 1199.
		return Math.max(0,Math.min(1199,(int)(x*1200/mWidth)));
	}
	//x之前最近的断点(本页)
	public int getLockedLoopBegin(float x)
	{
		char[] data=getPage(mID);
		int ii=getIndex(x);
		while(ii>0 && data[ii]!=255) ii--;
		return mID*30000+ii*25;
	}
	//x之后最近的断点(本页)
	public int getLockedLoopEnd(float x)
	{
		char[] data=getPage(mID);
		// Starting one past the touched index lets a break point under the finger act as the
		// begin, not the end; finding none gives the next page's start, capped at the lesson
		// length.
		int ii=getIndex(x)+1;
		while(ii<1200 && data[ii]!=255) ii++;
		return Math.min(mMpLength,mID*30000+ii*25);
	}
	public void addNewPoint1(float x)
	{
		getPage(mID)[getIndex(x)]=255;
		invalidate();
	}
	public void cutPoint(float x1,float x2)
	{
		char[] data=getPage(mID);
		for(int ii=getIndex(Math.min(x1,x2));ii<=getIndex(Math.max(x1,x2));ii++)
			if(data[ii]==255) data[ii]=0;
		invalidate();
	}
	public int getID()
	{
		return mID;
	}
	public int getProcess(float x)
	{
		return mID*30000+getIndex(x)*25;
	}
	public void setIsShowLine(boolean inbool)
	{
		isShowLine=inbool;
		invalidate();
	}
	public void setFlShowMove1(float x)
	{
		mMoveX=x;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		char[] data=getPage(mID);
		float mid=mHeight/2f;
		if(isLoop)
		{
			mPaint.setARGB(80, 255, 255, 0);
			canvas.drawRect((mLoopBegin-mID*30000)*mWidth/30000f, 0, (mLoopEnd-mID*30000)*mWidth/30000f, mHeight, mPaint);
		}
		for(int ii=0;ii<1200;ii++)
		{
			float x=ii*mWidth/1200f;
			if(data[ii]==255)
			{
				mPaint.setARGB(255, 255, 0, 0);//断点
				canvas.drawLine(x, 0, x, mHeight, mPaint);
			}
			else
			{
				mPaint.setARGB(255, 255, 255, 200);
				// Heights are scaled as 0..70, so 70 fills the whole height and 35 fills half.
				canvas.drawLine(x, mid-mid*data[ii]/70f, x, mid+mid*data[ii]/70f, mPaint);
			}
		}
		mPaint.setARGB(255, 255, 200, 0);
		float cur=(mCurTime-mID*30000)*mWidth/30000f;
		canvas.drawLine(cur, 0, cur, mHeight, mPaint);
		if(isShowLine)
		{
			mPaint.setARGB(255, 0, 255, 0);
			canvas.drawLine(mMoveX, 0, mMoveX, mHeight, mPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(mWidth, mHeight);
	}
}
