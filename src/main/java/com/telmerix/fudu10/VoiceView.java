/*
 * Draws a slider whose white fill runs from the track start to CurX, and converts between the
 * value in mCur and that x position in both directions. setHeight sets the size and track length,
 * setCur positions the fill from a value, and setCurX turns a touch x back into a value and
 * returns it.
 */
package com.telmerix.fudu10;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Slider with an icon on the left and a track from dip2px(45) to mWidth-10. Values run right to
 * left: the right half covers 5 to 100 and the left half 100 to mMax. setBoboActivity must be
 * called before setCur, setCurX or drawing, since dip2px reads that context's resources.
 */
public class VoiceView extends View {
	private int mWidth=250;
	private int mHeight=44;
	private int mHeight1=38;
	private int mWidth1=195;
	private int seekHeight=6;
	private Paint mPaint;
	private Bitmap mBitmap=null;
	private int mMax=3000;
	private int mCur=15;
	/**
	 * Pixel x where the white fill ends; setCur and setCurX keep it matched to mCur.
	 */
	private float CurX=100;
	bobo16Activity mbobo=null;
    public VoiceView(Context context) {
        super(context);

    }
    public VoiceView(Context context, AttributeSet attr) {
        super(context,attr);

    }
    /**
     * Only the maximum is kept; inMin is ignored.
     */
    public void setMinAndMax(int inMin,int inMax){
    	mMax=inMax;
    }
    public void setHeight(int width,int height,int height1){
    	mWidth=width;
    	mWidth1=mWidth-10-dip2px(getContext(),45);//轨道长度，与dip2px(45)起点一致
    	mHeight=height;
    	mHeight1=height1;
    	// Shorter views get a thinner bar, which is 2*seekHeight+2 pixels tall.
    	if(mHeight<40){
    		seekHeight=5;
    	}
    }
    public void setBoboActivity(bobo16Activity inbobo){
    	mbobo=inbobo;
    }
    public void setCur(int inCur){
    	this.mCur=inCur;
    	if(inCur<=5){
        	CurX=mWidth-10;
        }else if(inCur<=100){
        	// Linear over the right half, with 5 at the right end and 100 at the middle: with a
        	// track start of 45 and mWidth1 of 190, 24 gives 45+190-19 = 216.
        	CurX=dip2px(mbobo,45)+mWidth1-(inCur-5)*mWidth1/190;
        }else if(inCur<=30000){
        	// Linear over the left half, from 100 at the middle to mMax at the track start: with
        	// mMax 3000 on the same track, 1550 gives 45+95-47 = 93, integer division dropping the
        	// fraction.
        	CurX=dip2px(mbobo,45)+mWidth1/2-(inCur-100)*mWidth1/(2*(mMax-100));
        }else{
        	CurX=dip2px(mbobo,46);
        }
        this.invalidate();
    }
    public int setCurX(float inX){
    	if(inX>=mWidth-10){
			CurX=mWidth-11;
			mCur=5;
		}else if(inX>=dip2px(mbobo,45)+mWidth1/2){
			CurX=inX;
			// Inverse of the right-half mapping in float arithmetic before truncation: x 188.5 on
			// the example track gives 5+46.5, so 51.
			mCur=(int)(5+95*(dip2px(mbobo,45)+mWidth1-inX)*2/mWidth1);
			
		}else if(inX>=dip2px(mbobo,45)){
			CurX=inX;
			mCur=(int) (100+(mMax-100)*(dip2px(mbobo,45)+mWidth1/2-inX)*2/mWidth1);
			
		}else {
			// Left of the track start CurX stays as it was and the value becomes 10000.
			mCur=10000;
		}
        this.invalidate();
        return mCur;
    }
     public int getCur(){
    	 
    	 return mCur;
     }
     public void setBitmap(Bitmap inBitmap){
    	 mBitmap=inBitmap;
     }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	
        mPaint=new Paint();
        mPaint.setARGB(255, 217, 223, 225);
        mPaint.setStyle(Paint.Style.FILL);  
        mPaint.setAntiAlias(true);
        RectF oval3 = new RectF(0,0,mWidth-5,mHeight);  // 设置个新的长方形
        canvas.drawRoundRect(oval3, 5, 5, mPaint);
        if(mBitmap!=null){
           RectF rect1 = new RectF(3, (mHeight-mHeight1)/2, mHeight1+3, (mHeight+mHeight1)/2);
    	   canvas.drawBitmap(mBitmap, null, rect1, null);
        }
        mPaint.setARGB(255, 0, 169, 227);
        RectF oval4 = new RectF(dip2px(mbobo,45),mHeight/2-seekHeight-1,mWidth-10,mHeight/2+seekHeight+1);  // 设置个新的长方形
        canvas.drawRoundRect(oval4, 1, 1, mPaint);
        mPaint.setARGB(255, 255, 255, 255);
        RectF oval5 = new RectF(dip2px(mbobo,46),mHeight/2-seekHeight,CurX,mHeight/2+seekHeight);  // 设置个新的长方形
        canvas.drawRoundRect(oval5, 0, 0, mPaint);
        
     }
    
    
	
	@Override 
	protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec){
		// Ignores the parent's measure specs and reports the size given to setHeight.
		setMeasuredDimension(mWidth,mHeight);
	}
	
	/**
	 * Converts dp to whole pixels with rounding: 45 dp at density 1.5 gives 67.5+0.5, so 68.
	 */
	public int dip2px(Context context,float dipValue){ 
		float scale = context.getResources().getDisplayMetrics().density; 
		return (int)(dipValue*scale+0.5f); 
		}
}
