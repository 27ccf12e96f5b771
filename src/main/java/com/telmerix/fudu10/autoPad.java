/*
 * Builds a centered row of three image buttons, each 1.5 times the width given to init1, which
 * call the activity's previous-sentence, play/pause and next-sentence actions.
 */
package com.telmerix.fudu10;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Page 7 (自动): previous, pause and next buttons under the caption.
 */
public class autoPad extends LinearLayout {
	bobo16Activity mbobo=null;
	public autoPad(Context context) {
		super(context);
	}
	public autoPad(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init1(bobo16Activity inbobo,int inbw)
	{
		mbobo=inbobo;
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
		int[] pics={R.drawable.auto_prebtn,R.drawable.auto_pausebtn,R.drawable.auto_nextbtn};
		for(int ii=0;ii<3;ii++)
		{
			// Copied into a final local so each listener keeps its own index.
			final int id=ii;
			myImageBtn btn=new myImageBtn(mbobo);
			btn.setImageAndSize(pics[ii],(int)(inbw*1.5));
			btn.setClickable(true);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(id==0) mbobo.OnPreLockSeg();
					else if(id==1) mbobo.OnPlayAndPause();
					else mbobo.OnNextLockSeg();
				}
			});
			addView(btn);
		}
	}
}
