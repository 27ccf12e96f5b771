package com.telmerix.fudu10;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Page 3, dictation (filled by the pages issue).
 */
public class shuPad3 extends LinearLayout {
	public int pinWords=1;
	public shuPad3(Context context) {
		super(context);
	}
	public void init1(bobo16Activity inbobo,fullAudioPad inPad,int inbw) {}
	public void showPad() {}
	public void page3_initSeg() {}
	public void page3_initSeg_Loop() {}
	public void savePinWords() {}
}
