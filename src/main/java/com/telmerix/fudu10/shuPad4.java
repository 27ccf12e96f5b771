/*
 * Builds the speaking page: the caption, a wave pad over the sentence from mSegBegin to mSegEnd,
 * and record and playback buttons. startRecord writes 16 kHz mono 16-bit PCM from the microphone
 * to an Lrc-named file on external storage, on a background thread. stopRecord ends it, marks the
 * sentence as recorded and spoken, saves the Lrc and adds 10 speaking points. playRecord loads the
 * whole file into a static AudioTrack; startRecord releases any track first and playRecord refuses
 * while recording. init1 must run before initViewPager, which reads mLrc0 through setBeginAndEnd.
 */
package com.telmerix.fudu10;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 页面4，口语：本句字幕和原音波形，录下自己读的本句(Lrc.getWaveFileName)并回放，记口语分。
 */
public class shuPad4 extends LinearLayout {
	private static final int RATE=16000;//录音采样率，单声道16位
	bobo16Activity mbobo=null;
	fullAudioPad mAuPad=null;
	Lrc mLrc0=null;
	int bwMain=60;
	int mWidth=300;
	public myWavePad1 mWavePad=null;
	TextView mCaption=null;
	TextView mRecBtn=null;
	TextView mPlayBtn=null;
	AudioRecord mRecord=null;
	Thread mRecThread=null;
	AudioTrack mTrack=null;
	/**
	 * Kept from startRecord, so stopRecord marks the sentence that was recorded even if mSegBegin
	 * has moved since.
	 */
	int mRecSeg=-1;//正在录音的句子(秒位)

	public shuPad4(Context context) {
		super(context);
	}

	public void init1(bobo16Activity inbobo,fullAudioPad inPad,int inbw,int inWidth,Lrc inLrc)
	{
		mbobo=inbobo;
		mAuPad=inPad;
		bwMain=inbw;
		mWidth=inWidth;
		mLrc0=inLrc;
		setOrientation(LinearLayout.VERTICAL);
	}

	public void initViewPager()
	{
		removeAllViews();
		mCaption=new TextView(mbobo);
		mCaption.setTextSize(20);
		mCaption.setPadding(10, 10, 10, 10);
		mCaption.setTextColor(Color.rgb(255, 255, 255));
		addView(mCaption);

		mWavePad=new myWavePad1(mbobo);
		mWavePad.zeroWavePad();
		mWavePad.init(mbobo,mWidth,bwMain*2);
		mWavePad.setIsSpeakPad(true);
		addView(mWavePad);

		LinearLayout btnRow=new LinearLayout(mbobo);
		btnRow.setGravity(Gravity.CENTER);
		mRecBtn=addBtn(btnRow,"录音",0xeead5b5a);
		mRecBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// One button toggles: a press with a live recorder stops it.
				if(mRecord==null) startRecord();
				else stopRecord();
			}});
		mPlayBtn=addBtn(btnRow,"回放",0xee30adbb);
		mPlayBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				playRecord();
			}});
		addView(btnRow);

		//空白处的滑动和单击与页面2相同
		setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				mAuPad.onBkTouch(v,event);
				return true;
			}});
		setBeginAndEnd();
		addCaption(mAuPad.mText0);
	}

	private TextView addBtn(LinearLayout row,String text,int color)
	{
		TextView btn=new TextView(mbobo);
		btn.setText(text);
		btn.setTextSize(22);
		btn.setPadding(mbobo.getPX(30), mbobo.getPX(15), mbobo.getPX(30), mbobo.getPX(15));
		btn.setTextColor(Color.rgb(255, 255, 255));
		btn.setBackgroundColor(color);
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(10, 10, 10, 10);
		row.addView(btn,lp);
		return btn;
	}

	public void addCaption(String instr)
	{
		if(mCaption!=null) mCaption.setText(instr);
	}

	//新的一句：原音波形，本句有录音才可回放
	public void setBeginAndEnd()
	{
		if(mWavePad!=null) mWavePad.setBeginAndEnd(mbobo.mSegBegin,mbobo.mSegEnd);
		// Playback is enabled only when the Lrc marks the sentence, keyed by its start second, as
		// having a recording.
		if(mPlayBtn!=null) mPlayBtn.setEnabled(mLrc0.getIsHaveWave(mbobo.mSegBegin/1000));
	}

	//滑到别的句子，准备录音
	public void zeroRecordPad()
	{
		// Moving to another sentence ends a running recording, which still scores and marks the
		// sentence it started on.
		if(mRecord!=null) stopRecord();
		removeAudioTrack();
	}

	private File getWaveFile(int seg)
	{
		// The name from getWaveFileName is taken relative to the external storage root.
		return new File(Environment.getExternalStorageDirectory(), mLrc0.getWaveFileName(seg));
	}

	public void startRecord()
	{
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M && mbobo.checkSelfPermission(Manifest.permission.RECORD_AUDIO)!=PackageManager.PERMISSION_GRANTED)
		{
			// Without the permission the press only asks for it; the user has to press again once
			// it is granted.
			mbobo.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
			return;
		}
		removeAudioTrack();
		mbobo.pauseAll();
		mRecSeg=mbobo.mSegBegin/1000;
		final File file=getWaveFile(mRecSeg);
		file.getParentFile().mkdirs();
		// At 16000 samples/s of 2 bytes each, a 3 s recording is about 96000 bytes; the read
		// buffer is at least 4096 bytes.
		final int size=Math.max(4096, AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
		try {
			mRecord=new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
			mRecord.startRecording();
		} catch (Exception e) {
			// If construction succeeded but startRecording failed, this releases the recorder;
			// mRecord stays null when construction itself failed.
			removeWaveRecord();
			mbobo.ShowDlg1("无法录音!");
			return;
		}
		// The thread reads through this final local copy rather than through the field.
		final AudioRecord record=mRecord;
		mRecThread=new Thread() {
			public void run() {
				byte[] buf=new byte[size];
				try {
					FileOutputStream out=new FileOutputStream(file);
					// The loop ends once stop() in removeWaveRecord changes the recording state,
					// and the file is closed after the last read.
					while(record.getRecordingState()==AudioRecord.RECORDSTATE_RECORDING)
					{
						int n=record.read(buf, 0, size);
						if(n>0) out.write(buf, 0, n);
					}
					out.close();
				} catch (Exception e) {
				}
			}};
		mRecThread.start();
		mRecBtn.setText("停止");
	}

	//停止录音：本句有录音，记口语分
	public void stopRecord()
	{
		// removeWaveRecord joins the writer thread, so the file is complete before the sentence is
		// marked.
		removeWaveRecord();
		mRecBtn.setText("录音");
		mLrc0.setIsHaveWave(mRecSeg,'t');
		mLrc0.setSaySegOk(mRecSeg,true);
		mLrc0.saveIsHaveWave();
		mLrc0.saveTimeFile(mbobo.getTimeFileName());
		mbobo.mStudyRecord.addShuoFen(10);//每句10分
		mbobo.mStudyRecord.saveTodayFen();
		setBeginAndEnd();
	}

	public void removeWaveRecord()
	{
		if(mRecord==null) return;
		try {
			mRecord.stop();
		} catch (Exception e) {
		}
		try {
			// Joining before release keeps the thread from reading a released recorder.
			if(mRecThread!=null) mRecThread.join();
		} catch (InterruptedException e) {
		}
		mRecord.release();
		mRecord=null;
		mRecThread=null;
	}

	//回放本句的录音
	@SuppressWarnings("deprecation")
	public void playRecord()
	{
		File file=getWaveFile(mbobo.mSegBegin/1000);
		// Nothing plays while recording or when the sentence has no non-empty file.
		if(mRecord!=null || !file.exists() || file.length()==0) return;
		removeAudioTrack();
		mbobo.pauseAll();
		try {
			// The file is raw PCM with no header, played back at the recording rate; its byte
			// length sets the static buffer size.
			byte[] data=new byte[(int)file.length()];
			FileInputStream in=new FileInputStream(file);
			in.read(data);
			in.close();
			mTrack=new AudioTrack(AudioManager.STREAM_MUSIC, RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, data.length, AudioTrack.MODE_STATIC);
			mTrack.write(data, 0, data.length);
			mTrack.play();
		} catch (Exception e) {
			// On any failure the partly built track is released.
			removeAudioTrack();
		}
	}

	public void removeAudioTrack()
	{
		if(mTrack==null) return;
		try {
			mTrack.stop();
		} catch (Exception e) {
		}
		mTrack.release();
		mTrack=null;
	}
}
