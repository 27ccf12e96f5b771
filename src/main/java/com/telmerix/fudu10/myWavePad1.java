/*
 * Draws a waveform strip. setBeginAndEnd copies one time span of height samples from the
 * activity's pWaveHeight buffer into waveheight, and onDraw scales those samples into vertical
 * bars across mWidth pixels. The setters for the loop area, the cursor and the label only store
 * state and call invalidate, so all drawing happens in onDraw. init must run first, because it
 * supplies the activity that setBeginAndEnd reads from and the fixed size that onMeasure reports.
 * abPadMode chooses where the bars are centred, how the loop area is coloured and which label is
 * drawn.
 */
package com.telmerix.fudu10;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class myWavePad1  extends View{ 
	
	/**
	 * Holds mDataLen samples for the current span. It stays null until setBeginAndEnd copies data
	 * in, and onDraw draws no bars while it is null.
	 */
	public char waveheight[] =null;
	public int mHeight;
	/**
	 * Number of samples in waveheight, and the divisor that maps a sample index to an x pixel in
	 * onDraw.
	 */
	public int mDataLen=2402;
	private int mWidth;
	private bobo16Activity mbobo = null;
	private Paint mPaint = null;
	private boolean isSeg2Loop = false;
	private int Seg2Pos1 = 0;
	private int Seg2Pos2 = 0;
	private int seg2Len1 =0;
	private int seg2Len2 =0;
	/**
	 * Fraction of mHeight used for the loop rectangle and the cursor marks. setAbPad sets it to
	 * 0.5 for mode 2, and nothing shown sets it back.
	 */
	private float heightScale =1f;
	public int mSegBegin =0;
	public int mSegEnd =0;
	public  int mCurX =0;
	private int abPadMode=0;
	private boolean isSpeakPad =false;
	private String speedText="句子";
	public myWavePad1(Context context) {  
         super(context);  
     } 
	public myWavePad1(Context context, AttributeSet attrs) {  
         super(context, attrs);  
     } 
	
	public myWavePad1(Context context, AttributeSet attrs, int defStyle) {  
         super(context, attrs, defStyle);  
     } 
	
	 public void setIsSpeakPad(boolean isSpeak)
	    {
		 isSpeakPad = isSpeak;
	    }

	 /**
	  * f1 and f2 are fractions of the span. They give both the loop's pixel edges and the sample
	  * indices where onDraw switches to red. Example with mWidth 480, mDataLen 200, f1 0.25 and f2
	  * 0.5: pixels 120..240 and samples 50..100. Only f2 is clamped to 1.
	  */
	 public void setSeg2LoopArea(boolean isbl, float f1,float f2)
	 {	
		 isSeg2Loop=isbl;
		if(f2>1f) f2=1f;
		 
		 Seg2Pos1 =  (int)(mWidth *f1);
		 Seg2Pos2 =(int)(mWidth *f2);
		 
		 seg2Len1  = (int)(mDataLen *f1);
		 seg2Len2  =   (int)(mDataLen *f2);
		 invalidate();	
	 }
	 public void  setAbPad(int inAb)
	 {
		 abPadMode=inAb;
		 if(abPadMode==2)
		 {
			 heightScale=0.5f;
		 }
	 }
	 /**
	  * Sets the loop start in pixels directly and stretches the end to the full width. seg2Len1
	  * and seg2Len2 are left unchanged, so the red sample range stays as it was.
	  */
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
	 public void setCurX(float x)
	 {
		 // x is a fraction of the width, stored as a pixel column. getCurX returns that pixel
		 // value, not the fraction.
		 mCurX=(int)(mWidth*x);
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
		 seg2Len1 =0;
		 seg2Len2 =0;
		 // With mDataLen at 0, every bar loop in onDraw runs zero times, so the old waveheight
		 // array is no longer drawn.
		 mDataLen=0;
		 mSegBegin =0;
		 mSegEnd =0;
		 mCurX = 0;
		 isSeg2Loop=false;
		 invalidate();
	 }
	 public void setBeginAndEnd(int inBegin,int inEnd)
	 {
		 mSegBegin  =inBegin;
		 mSegEnd =inEnd;
		 // Clears the loop first. With fractions 0 and 0 both sample indices are 0 whatever
		 // mDataLen is, so the old length does not matter here.
		 setSeg2LoopArea(false,0,0);	
		 // A span shorter than 10, or of 60000 or more, leaves waveheight and mDataLen as they
		 // were.
		 if( (mSegEnd-mSegBegin)<10) return ;
		 if( (mSegEnd-mSegBegin)>=60000) return ;
		 
		 // Time is split into blocks of 30000 (2000*15). id1 and id2 are the blocks that hold the
		 // span's ends, and these are requested from the activity.
		 int id1 = mSegBegin/2000/15;
		 int id2 = mSegEnd/2000/15;

		 if(mbobo.getFuduViewWave(id1,id2))
		 {
			 if(mbobo.pWaveHeight==null) return;
			 // Needs at least 2400 loaded samples, which is two blocks of 1200.
			 if(mbobo.pWaveHeight.length<1200*2) return ;

		 }
		 else return ; 
		 // There are 40 samples per 1000 time units, so a block of 30000 holds 1200. Example:
		 // begin 45000 and end 50000 give id1 1, mDataLen 5000*40/1000 = 200 and pBegin
		 // (45000-30000)*40/1000 = 600.
		 mDataLen=(mSegEnd-mSegBegin)*40/1000;
		 // pBegin is the offset inside the loaded buffer, which starts at block id1.
		 int pBegin=(mSegBegin-id1*30000)*40/1000;
		 
		
		 // Caps the length at the end of the loaded blocks.
		 if(mDataLen + pBegin >mbobo.pWaveHeight.length)
		 {mDataLen =mbobo.pWaveHeight.length-pBegin;}

		 waveheight = new char[mDataLen];
		 for(int ii=0;ii<mDataLen;ii++)
		 {
			
			 // Positions past the loaded blocks are drawn as zero height.
			 if (ii+pBegin >=mbobo.pWaveHeight.length)
			 {
				 waveheight[ii]=0;
			 }
			 else
			 {
				 waveheight[ii]=mbobo.pWaveHeight[pBegin+ii];
			 }
			
		 }

		 invalidate();
	 }
	 
	 public void init(bobo16Activity inbobo,int inWidth,int inHeight)
	 {
		 mbobo = inbobo;
		 mWidth = inWidth;
		 mHeight = inHeight;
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
		// The loop rectangle is drawn before the cursor and the bars, so they paint over it. It is
		// white in the A-B modes and black otherwise.
		if(isSeg2Loop)
        {    
			if(abPadMode >0)
			{
				 mPaint.setARGB(200, 255, 255, 255);
			}
			else
			{
				mPaint.setARGB(255, 0, 0, 0);
			}
        	
        	canvas.drawRect(new Rect(Seg2Pos1,0,Seg2Pos2,(int)(mHeight*heightScale)), mPaint);
        }
	
        // 画当前时间线，用黄色表示
        if(mCurX>0)
        {
        	// In an A-B mode with a loop, a cursor inside the loop fills only from the loop start
        	// to the cursor. Outside the loop, a single white line is drawn instead.
        	if( abPadMode>0&&isSeg2Loop)
        	{
        		if(mCurX>= Seg2Pos1 && mCurX <= Seg2Pos2)
        		{
        			mPaint.setARGB(80, 255, 255, 0);
        			canvas.drawRect(new Rect(Seg2Pos1,0, mCurX,(int)(mHeight*heightScale)), mPaint);
        		}
        		else
        		{
        			mPaint.setARGB(255, 255, 255, 255);
        			canvas.drawLine(mCurX,0f, mCurX,(int)(mHeight*heightScale), mPaint);
        			
        		}
        	}
        	else 
        	{
        		// Otherwise progress fills from the left edge. The speak pad fills the full height
        		// with a fainter tint.
        		if(isSpeakPad ==false)
        		{
        			mPaint.setARGB(80, 255, 255, 0);  
        			canvas.drawRect(new Rect(0,0, mCurX,(int)(mHeight*heightScale)), mPaint);
        		}
        		else
        		{
        			mPaint.setARGB(30, 255, 255, 200);  
        			canvas.drawRect(new Rect(0,0, mCurX,mHeight), mPaint);
        		}
        		
        	}
             
        }
        int iii,showx;
		float heighty1,heighty2;
	
		 // Mode 2 centres the bars at a quarter of the height and mode 1 at half. Both draw
		 // samples outside seg2Len1..seg2Len2 pale and samples inside red, with the red pass last.
		 if(abPadMode==2&&waveheight!=null)
		{
			mPaint.setARGB(255, 255, 255, 200); 
			
			for (iii=0;iii<seg2Len1;iii++)        
	        {      	
	        	// Maps an index to a column. With mWidth 480 and mDataLen 200, sample 100 lands at
	        	// x 240.
	        	showx = mWidth*iii/mDataLen;     	        	
	        	if(waveheight[iii]<0) waveheight[iii]=0;        	
	        	// A value of 70 spans the whole centre distance. With mHeight 100 the centre is
	        	// 25, so a value of 35 draws from 12.5 to 37.5.
	        	heighty1 = mHeight/4*(1-(waveheight[iii]/70f)); 
	           	heighty2 = mHeight/4*(1+(waveheight[iii]/70f));
	        	canvas.drawLine(showx,heighty1, showx,heighty2, mPaint);    	       
	        } 
			for (iii=seg2Len2;iii<mDataLen;iii++)        
	        {      	
	        	showx = mWidth*iii/mDataLen;     	        	
	        	if(waveheight[iii]<0) waveheight[iii]=0;        	
	        	heighty1= mHeight/4*(1-(waveheight[iii]/70f)); 
	           	heighty2= mHeight/4*(1+(waveheight[iii]/70f));
	        	canvas.drawLine(showx,heighty1, showx,heighty2, mPaint);    	       
	        } 
			mPaint.setARGB(255, 255, 0, 0); 
			for (iii=seg2Len1;iii<seg2Len2;iii++)        
	        {      	
	        	showx = mWidth*iii/mDataLen;     	        	
	        	if(waveheight[iii]<0) waveheight[iii]=0;        	
	        	heighty1 = mHeight/4*(1-(waveheight[iii]/70f)); 
	           	heighty2 = mHeight/4*(1+(waveheight[iii]/70f));
	        	canvas.drawLine(showx,heighty1, showx,heighty2, mPaint);    	       
	        } 
			 
		}
		else if(abPadMode==1&&waveheight!=null)
		{
			mPaint.setARGB(255, 255, 255, 200); 
			
			for (iii=0;iii<seg2Len1;iii++)        
	        {      	
	        	showx = mWidth*iii/mDataLen;     	        	
	        	if(waveheight[iii]<0) waveheight[iii]=0;        	
	        	heighty1 = mHeight/2*(1-(waveheight[iii]/70f)); 
	           	heighty2 = mHeight/2*(1+(waveheight[iii]/70f));
	        	canvas.drawLine(showx,heighty1, showx,heighty2, mPaint);    	       
	        } 
			for (iii=seg2Len2;iii<mDataLen;iii++)        
	        {      	
	        	showx = mWidth*iii/mDataLen;     	        	
	        	if(waveheight[iii]<0) waveheight[iii]=0;        	
	        	heighty1= mHeight/2*(1-(waveheight[iii]/70f)); 
	           	heighty2= mHeight/2*(1+(waveheight[iii]/70f));
	        	canvas.drawLine(showx,heighty1, showx,heighty2, mPaint);    	       
	        } 
			mPaint.setARGB(255, 255, 0, 0); 
			for (iii=seg2Len1;iii<seg2Len2;iii++)        
	        {      	
	        	showx = mWidth*iii/mDataLen;     	        	
	        	if(waveheight[iii]<0) waveheight[iii]=0;        	
	        	heighty1 = mHeight/2*(1-(waveheight[iii]/70f)); 
	           	heighty2 = mHeight/2*(1+(waveheight[iii]/70f));
	        	canvas.drawLine(showx,heighty1, showx,heighty2, mPaint);    	       
	        } 
			 
		}
		else if(waveheight!=null)
		{
	        // Modes other than 1 and 2 draw every sample in one colour around half the height.
	        // mHeight 100 and a value of 35 give 25..75.
	        mPaint.setARGB(255, 255, 255, 200);    
			 
			 for (iii=0;iii<mDataLen;iii++)        
		        {      	
		        	showx = mWidth*iii/mDataLen;     	        	
		        	if(waveheight[iii]<0) waveheight[iii]=0;        	
		        	heighty1 = mHeight/2*(1-(waveheight[iii]/70f)); 
		           	heighty2 = mHeight/2*(1+(waveheight[iii]/70f));
		        	canvas.drawLine(showx,heighty1, showx,heighty2, mPaint);    	       
		        } 
		}
		 
		
		 
	     mPaint.setARGB(255, 255, 255, 255);  
         mPaint.setStyle(Paint.Style.FILL); 
         mPaint.setTextSize(16.0f); 
       
         // Mode 2 draws no label. Otherwise the speak-pad label takes precedence over the A-B
         // label, and speedText is the fallback.
         if(abPadMode!=2)
         {
        	 if (isSpeakPad )
        	 { 
        		 canvas.drawText("原音", 10, mHeight-25, mPaint); 
        	 }
        	 else if(abPadMode==1)
        	 {
        		 canvas.drawText("A-B", 10, mHeight-15, mPaint); 
        	 }
        	 else 
        	 {
        		 canvas.drawText(speedText, 10, mHeight-15, mPaint); 
        	 }
         }
	}
	
	public void setSpeedText(String instr)
	{
		speedText=instr;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Reports the size given to init regardless of the parent's specs, so the view is 0 by 0
		// until init runs.
		setMeasuredDimension(mWidth, mHeight); 
	}
	
}
