/*
 * Draws a thin gray track across the middle fifth of its height, fills it in orange from the left
 * up to the fraction set by setCurX, and writes the title text at the lower left. Its size comes
 * only from setChiCun, and each setter redraws.
 */
package com.telmerix.fudu10;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress bar of the lesson's top row: the played part is filled, the title (speed) is written
 * on it.
 */
public class mySeekBar_shuban extends View {
	int mWidth=0;
	int mHeight=0;
	float mCurX=0;//0..1
	String mTitle="常速";
	private Paint mPaint=new Paint();

	public mySeekBar_shuban(Context context) {
		super(context);
	}
	public mySeekBar_shuban(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setChiCun(int w,int h)
	{
		mWidth=w;
		mHeight=h;
		requestLayout();
	}
	public void setVisible(boolean isShow)
	{
		setVisibility(isShow? View.VISIBLE : View.GONE);
	}
	public void setCurX(float x)
	{
		// Values are clamped to 0..1 so the fill never runs past the track.
		if(x<0) x=0;
		if(x>1) x=1;
		mCurX=x;
		invalidate();
	}
	public void setTitleText(String instr)
	{
		mTitle=instr;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPaint.setAntiAlias(true);
		// E.g. a height of 50 gives a track from y=20 to y=30.
		int top=mHeight*2/5, bottom=mHeight*3/5;
		mPaint.setARGB(255, 90, 90, 90);
		canvas.drawRect(0, top, mWidth, bottom, mPaint);
		mPaint.setARGB(255, 255, 200, 0);
		canvas.drawRect(0, top, mWidth*mCurX, bottom, mPaint);
		mPaint.setARGB(255, 255, 255, 255);
		mPaint.setTextSize(16f);
		// The text baseline sits 6 px above the bottom, at x=10.
		canvas.drawText(mTitle, 10, mHeight-6, mPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's constraints are ignored; until setChiCun is called the view is 0x0.
		setMeasuredDimension(mWidth, mHeight);
	}
}
