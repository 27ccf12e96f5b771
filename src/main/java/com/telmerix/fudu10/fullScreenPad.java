/*
 * Fills its area with a black background, a SurfaceView whose holder callbacks go to the activity,
 * and, while the "show_tips" preference is true, a tips overlay added after the video so it draws
 * on top. Touches on the video are passed to the audio pad's touch handler. When the audio pad's
 * mVideoStyle is 1, measuring resizes the video box to keep the video's ratio. closeTips removes
 * the overlay and stores whether it shows next time.
 */
package com.telmerix.fudu10;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Full screen video with the tips overlay (myTipsdlg) on top until it is closed.
 */
public class fullScreenPad extends RelativeLayout {
	bobo16Activity mbobo=null;
	myTipsdlg mTips=null;
	SurfaceView mVideoBox=null;
	public fullScreenPad(Context context) {
		super(context);
	}

	@SuppressWarnings("deprecation")
	public void init(bobo16Activity inbobo,int inbw)
	{
		mbobo=inbobo;
		setBackgroundColor(0xff000000);
		mVideoBox=new SurfaceView(mbobo);
		SurfaceHolder holder=mVideoBox.getHolder();
		holder.addCallback(mbobo);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mVideoBox.setClickable(true);
		mVideoBox.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				onBkTouch(v,event);
				// Returning false leaves the event unconsumed, so the clickable SurfaceView still
				// handles it.
				return false;
			}});
		LayoutParams lp=new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(mVideoBox,lp);

		SharedPreferences user = mbobo.getSharedPreferences("user0_info", Context.MODE_PRIVATE);
		// The default is true, so the tips show until a closeTips call stores false.
		if(user.getBoolean("show_tips", true))
		{
			mTips=new myTipsdlg(mbobo);
			mTips.init(mbobo,this,inbw);
			addView(mTips,new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		}
	}

	//保持比例(设置的视频画面=1)：视频按自己的宽高比居中；拉伸充满：铺满屏幕
	@Override
	protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec)
	{
		int w=MeasureSpec.getSize(widthMeasureSpec);
		int h=MeasureSpec.getSize(heightMeasureSpec);
		if(mbobo!=null && mbobo.mAudioPad!=null && mbobo.mAudioPad.mVideoStyle==1 && w>0 && h>0)
		{
			float rate=mbobo.mAudioPad.mVideoRate;
			LayoutParams lp=(LayoutParams)mVideoBox.getLayoutParams();
			// The ratio is width over height; e.g. a 1920x1080 area with rate 1.333 (below 1.778)
			// gives 1440x1080, while rate 2.0 gives 1920x960.
			if(rate<(float)w/h) {lp.width=(int)(h*rate); lp.height=h;}//高是瓶颈
			else {lp.width=w; lp.height=(int)(w/rate);}//宽是瓶颈
		}
		// The box's layout params are changed before this call, so the children are measured at
		// the new size in the same pass.
		super.onMeasure(widthMeasureSpec,heightMeasureSpec);
	}

	//与界面2相同的触屏操作
	public void onBkTouch(View v,MotionEvent event)
	{
		if(mbobo.mAudioPad!=null) mbobo.mAudioPad.onBkTouch(v,event);
	}

	public void closeTips(boolean isShowAgain)
	{
		SharedPreferences.Editor editor = mbobo.getSharedPreferences("user0_info", Context.MODE_PRIVATE).edit();
		editor.putBoolean("show_tips", isShowAgain);
		editor.commit();
		// A second call only rewrites the preference, since mTips is null by then.
		if(mTips!=null) removeView(mTips);
		mTips=null;
	}
}
