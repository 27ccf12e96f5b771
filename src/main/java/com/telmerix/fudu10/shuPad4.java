package com.telmerix.fudu10;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Page 4, speaking (filled by the pages issue).
 */
public class shuPad4 extends LinearLayout {
	public myWavePad1 mWavePad=null;
	public shuPad4(Context context) {
		super(context);
	}
	public void init1(bobo16Activity inbobo,fullAudioPad inPad,int inbw,int inWidth,Lrc inLrc) {}
	public void initViewPager() {}
	public void addCaption(String instr) {}
	public void setBeginAndEnd() {}
	public void zeroRecordPad() {}
	public void removeWaveRecord() {}
	public void removeAudioTrack() {}
}
