package com.telmerix.fudu10;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The position bar under the lesson's top row (fullaudiopad.xml).
 */
public class myScrollView extends mySeekBar_shuban {
	public myScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTitle="";
	}
}
