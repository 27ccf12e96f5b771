package com.telmerix.fudu10;

import android.view.View;

/**
 * Wave page of adjustPointPad (filled by the wave issue).
 */
public class adjustfuduview extends View {
	public adjustfuduview(bobo16Activity inbobo,String infile,int w,int h,int id,int mpLength) {
		super(inbobo);
	}
	public void setBoboActivity(bobo16Activity inbobo) {}
	public void readWaveData() {}
	public boolean getReadingWave() { return false; }
	public String getWaveDate(int id) { return ""; }
	public void setIsLoop(boolean inbool) {}
	public void InvaProgress(int t) {}
	public void addLoopArea(int inBegin,int inEnd) {}
	public int getLockedLoopBegin(float x) { return 0; }
	public int getLockedLoopEnd(float x) { return 0; }
	public void addNewPoint1(float x) {}
	public void cutPoint(float x1,float x2) {}
	public int getID() { return 0; }
	public int getProcess(float x) { return 0; }
	public void setIsShowLine(boolean inbool) {}
	public void setFlShowMove1(float x) {}
}
