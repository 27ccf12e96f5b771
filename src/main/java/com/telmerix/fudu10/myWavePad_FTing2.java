/*
 * Shows a sliding window of the waveform that covers two page steps of mSecLength: 15000 time
 * units, or 600 samples at 40 per 1000. setCurX converts a time to a pixel. When that pixel falls
 * outside the window, autoSetBegin moves to a new page, initWaveData copies that page's samples
 * from the activity's pWaveHeight, and the page start is formatted into the label. init must run
 * before any other call, because it sets the size, allocates wavedata and loads page 0. getTime
 * maps a pixel back to a time with the same formula.
 */
package com.telmerix.fudu10;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class myWavePad_FTing2 extends View{ 
	
	
	public int mHeight;
	int waveLength =1200;
	private int mWidth;
	bobo16Activity mbobo = null;
	private Paint mPaint = null;
	private boolean isSeg2Loop = false;
	private int Seg2Pos1 = 0;
	private int Seg2Pos2 = 0;
	/**
	 * Starts at 500 so that the autoSetBegin(0) call in init sees a page change and loads page 0.
	 */
	private int mPageID =500;
	private int mSecLength =7500;
	private String str_T0="";
	private int seg2Len1 =0;
	private int seg2Len2 =0;
	public int mSegBegin =0;
	public int mSegEnd =0;
	public  int mCurX =0;
	public  char[] wavedata=null;
	
	public myWavePad_FTing2(Context context) {  
         super(context);  
     } 
	public myWavePad_FTing2(Context context, AttributeSet attrs) {  
         super(context, attrs);  
     } 
	
	public myWavePad_FTing2(Context context, AttributeSet attrs, int defStyle) {  
         super(context, attrs, defStyle);  
     } 
	 
	 public void setSeg2LoopArea(boolean isbl, int w1,int w2)
	 {	
		 isSeg2Loop=isbl;		 
		 Seg2Pos1 =  w1;
		 Seg2Pos2 = w2;
		 // w1 and w2 are pixels, scaled to sample indices over the window's 600 samples. For
		 // example, w1 120 with a width of 480 gives 150.
		 int len = mSecLength*8/100;
		 seg2Len1  = (int)((float)w1/(float)mWidth *len);
		 seg2Len2  =   (int)((float)w2/(float)mWidth *len);
		 invalidate();	
	 }
	 public void autoSetBegin(int inT)
	 {
		 // Pages step by mSecLength, but the window starts one page before the page that holds
		 // inT, so inT lands in the window's second half. inT 20000 gives page 1 and a window of
		 // 7500..22500. Near the start, the page is clamped to 0.
		 int b0= inT/mSecLength -1;
		 if(b0<0) 
		 {
			 b0 = 0;
		 }
		 
		if(mPageID!=b0)
		{
			mPageID = b0;
		
			initWaveData();
			str_T0 = timeToLrcTag(mPageID*mSecLength);
			 invalidate();
		 } 
	 }
	  /**
	   * Formats a time as zero-padded minutes and seconds, so 75000 gives "01:15". Minutes of 10
	   * or more are not padded.
	   */
	  public String timeToLrcTag(int intime)
		{
			String tag="";
			int mm,ss;
			mm=intime/60000;
			if (mm==0)
			{
				tag+="00:";
			}
			else if (mm<10)
			{
				tag+=("0"+String.valueOf(mm));
				tag+=":";
			}
			else
			{
				tag+=String.valueOf(mm);
				tag+=":";
			}
			ss = intime/1000;
			ss = ss - (ss/60)*60;
			if(ss==0)
			{
				tag+="00.";
			}
			else if (ss<10)
			{
				tag+=("0"+String.valueOf(ss));
			}
			else
			{
				tag+=String.valueOf(ss);
			}
			return tag;
		}
	  public int getTime(float x)
	  {
		  // Inverse of setCurX: on page 1, x at half the width gives 7500 + 7500 = 15000.
		  return (int)( x/mWidth*2*mSecLength+(mPageID)*mSecLength );
	  }
	 public void setSeg2APos(boolean isbl,float a )
	 {	 
		 isSeg2Loop=isbl;
		 Seg2Pos1 =  (int)a;
		 Seg2Pos2 = mWidth;
		 invalidate();	
	 }
	 public void setSeg2BPos(boolean isbl,float b)
	 {
		 isSeg2Loop=isbl;
		 Seg2Pos2 =(int)b;
		 invalidate();	
	 } 
	 public void setCurX(int t)
	 {
		 // Recomputed after autoSetBegin, because the page, and so the window start, may have
		 // changed. Example: t 20000 on page 0 falls past the width, and on page 1 it maps to
		 // 12500/15000 of the width.
		 mCurX= (int)((float)(t-mPageID*mSecLength)/(mSecLength*2)*mWidth);
		 if(mCurX <0 || mCurX> mWidth)
		 {
			 autoSetBegin(t);
			 mCurX= (int)((float)(t-mPageID*mSecLength)/(mSecLength*2)*mWidth);
		 }
		 invalidate();
	 }
	 public float getCurX()
	 {
		 return mCurX;
	 }
	 public void zeroWavePad()
	 {
		 Seg2Pos1 = 0;
		 Seg2Pos2 = 0;

		 mSegBegin =0;
		 mSegEnd =0;
		 mCurX = 0;
		 isSeg2Loop=false;
		 invalidate();
	 }
	 
	 public void init(bobo16Activity inbobo,int inWidth,int inHeight)
	 {
		 mbobo = inbobo;
		 mWidth = inWidth;
		 mHeight = inHeight;
		 // Two pages at 40 samples per 1000 units gives 7500*2*40/1000 = 600. Every entry starts
		 // as 255, which onDraw skips, so nothing is drawn until data is copied in.
		 waveLength =mSecLength*2*40/1000;
		 wavedata = new char[waveLength];
		 for(int i=0;i<waveLength;i++)
		 {
			 wavedata[i]=(char)255;
		 }
		 autoSetBegin(0);
		 
		 str_T0=timeToLrcTag(mPageID*mSecLength);
	 }
	 public void initWaveData()
	 {
		 if(wavedata==null) return ;
		 // SP is the number of samples per page step (300). id1 is the 30000-unit block that holds
		 // the page start, and addNum is the page's offset into the buffer that begins at that
		 // block. Page 5: start 37500, id1 1, addNum 1500-1200 = 300.
		 int SP= mSecLength*40/1000;
		 int id1 = mPageID*mSecLength/30000;

		 int	addNum= mPageID*SP-id1*1200;
		 // The return value is ignored. If the copy runs past pWaveHeight, or pWaveHeight is null,
		 // the throw is caught and the entries not yet copied keep their earlier values.
		 mbobo.getFuduViewWave(id1,id1+1);
		try
		{
		for(int i=0;i<waveLength;i++)
		{
			wavedata[i]=mbobo.pWaveHeight[addNum+i];
			
		}
		}catch(Throwable e )
		{
			
		}
	 }
	@Override
	protected void onDraw(Canvas canvas) {
	    
		super.onDraw(canvas);  
		if(mPaint == null)
		{
			mPaint = new Paint();
	        mPaint.setStyle(Paint.Style.FILL); 
	        mPaint.setAntiAlias(true);
	        mPaint.setARGB(255, 255, 255, 200);
		}
		if(isSeg2Loop)
        {    
			 mPaint.setARGB(200, 255, 255, 255);  
			
        	
        	canvas.drawRect(new Rect(Seg2Pos1,0,Seg2Pos2,(int)(mHeight*0.72)), mPaint);
        }
	
        // 画当前时间线
        if(mCurX>0)
        {
        	if(isSeg2Loop)
        	{
        		if(mCurX>= Seg2Pos1 && mCurX <= Seg2Pos2)
        		{
        			mPaint.setARGB(110, 255, 255, 0);
        			canvas.drawRect(new Rect(Seg2Pos1,0, mCurX,(int)(mHeight*0.72)), mPaint);
        		}
        		else
        		{
        			mPaint.setARGB(255, 255, 255, 255);
        			canvas.drawLine(mCurX,0f, mCurX,(float)(mHeight*0.72), mPaint);
        			
        		}
        	}
        	else 
        	{
        		
        		mPaint.setARGB(255, 255, 255, 255);
        		canvas.drawLine(mCurX,0f, mCurX,(float)(mHeight*0.72), mPaint);
        	}
             
        }
         //---------------drawWave--------
        int iii,showx;
		float heighty1,heighty2;
		// 7500*8/100 = 600, equal to waveLength only while the rate is 40 samples per second.
		int len = mSecLength*8 /100;
	
	 {
		// Bars are centred at 0.375 of the height and reach 0.75 of the height per 255. A height
		// of 200 and a value of 51 give 75±30.
		mPaint.setARGB(255, 255, 255, 255); 
		for (iii=0;iii<seg2Len1;iii++)        
        {      	
			if(wavedata[iii]!=(char)255)
			{
				showx = mWidth*iii/len;        	
				
				heighty1 = (float)(mHeight*0.375)-(float)(mHeight*0.75)*(wavedata[iii]/255f);
				heighty2 = (float)(mHeight*0.375)+(float)(mHeight*0.75)*(wavedata[iii]/255f);
				canvas.drawLine(showx,heighty1, showx,heighty2, mPaint); 
			}
        } 
		for (iii=seg2Len2;iii<len;iii++)        
        {      	
			if(wavedata[iii]!=(char)255)
			{
				showx = mWidth*iii/len;        	
				
				heighty1 = (float)(mHeight*0.375)-(float)(mHeight*0.75)*(wavedata[iii]/255f);
				heighty2 = (float)(mHeight*0.375)+(float)(mHeight*0.75)*(wavedata[iii]/255f);
				canvas.drawLine(showx,heighty1, showx,heighty2, mPaint); 
			}
        } 
		// Samples inside the loop range are drawn last, in dark red, over the white ones.
		mPaint.setARGB(255, 99, 0, 0); 
		for (iii=seg2Len1;iii<seg2Len2;iii++)        
        {      	
			if(wavedata[iii]!=(char)255)
			{
				showx = mWidth*iii/len;        	
				
				heighty1 = (float)(mHeight*0.375)-(float)(mHeight*0.75)*(wavedata[iii]/255f);
				heighty2 = (float)(mHeight*0.375)+(float)(mHeight*0.75)*(wavedata[iii]/255f);
				canvas.drawLine(showx,heighty1, showx,heighty2, mPaint); 
			}
        }
    	mPaint.setARGB(255, 255, 255, 255);  
         mPaint.setStyle(Paint.Style.FILL);
         mPaint.setTextSize(16.0f); 
         // Draws the window's start time, which is reset whenever the page changes.
         canvas.drawText(str_T0,mWidth/2-mWidth/20,26, mPaint); 
	}
     	 
}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Fixed size from init, so the view is 0 by 0 before init runs.
		setMeasuredDimension(mWidth, mHeight); 
	}
	
}
