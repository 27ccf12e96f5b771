/*
 * Draws a bar split into equal slots, one per page, each showing that page's wave samples as
 * vertical lines around the midline, plus a cursor at the current time. The owner sets the size
 * with setChiCun and the page count with setTotalPage, which discards all wave data. It then fills
 * pages with addWaveData and moves the cursor with InvaProgress; each setter redraws.
 */
package com.telmerix.fudu10;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page bar of adjustPointPad: one slot per 30 s page with that page's wave overview, and a cursor
 * at the play position.
 */
public class mySeekBar_adjust extends View {
	private int mWidth=0;
	private int mHeight=0;
	private int mTotalPage=1;
	private String[] mWave=new String[1];
	private int mCurTime=0;
	private Paint mPaint=new Paint();

	public mySeekBar_adjust(Context context) {
		super(context);
	}
	public mySeekBar_adjust(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setChiCun(int w,int h)
	{
		mWidth=w;
		mHeight=h;
		requestLayout();
	}
	public void setTotalPage(int n)
	{
		// A count of zero or below becomes 1, so the slot width is never divided by zero.
		mTotalPage=n>0? n:1;
		mWave=new String[mTotalPage];
		invalidate();
	}
	//data: 1200 samples of one page, 0..70, 255 = break point
	public void addWaveData(int page,String data)
	{
		// Pages outside the current count are ignored.
		if(page>=0 && page<mTotalPage) mWave[page]=data;
		invalidate();
	}
	public void InvaProgress(int ms)
	{
		mCurTime=ms;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float slot=(float)mWidth/mTotalPage;
		float mid=mHeight/2f;
		for(int p=0;p<mTotalPage;p++)
		{
			mPaint.setARGB(255, 60, 60, 60);
			canvas.drawLine(p*slot, 0, p*slot, mHeight, mPaint);
			if(mWave[p]==null) continue;
			char[] data=mWave[p].toCharArray();
			for(int x=0;x<(int)slot;x++)
			{
				// Each pixel column takes a proportional sample; e.g. 1200 samples in a 150 px
				// slot give sample 80 at x=10.
				int ii=(int)(x*data.length/slot);
				if(ii>=data.length || data[ii]==255) continue;
				// A sample of 70 reaches the full half height; 35 reaches half of it.
				float h=mid*data[ii]/70f;
				mPaint.setARGB(255, 255, 255, 200);
				canvas.drawLine(p*slot+x, mid-h, p*slot+x, mid+h, mPaint);
			}
		}
		// Each slot stands for 30000 ms; e.g. with 150 px slots, 45000 ms puts the cursor at 225
		// px, the middle of the second slot.
		float cur=mCurTime/30000f*slot;
		mPaint.setARGB(255, 255, 200, 0);
		canvas.drawRect(cur-1, 0, cur+1, mHeight, mPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(mWidth, mHeight);
	}
}
