/*
 * Builds the dictation page: a button row, the current sentence with chosen words blanked, the
 * stored wrong words, and one input per blanked word. page3_initSeg rebuilds the inputs from the
 * audio pad's caption while the activity is looping a sentence. checkWords compares each input
 * with its word and adds new misspellings to the Lrc. When every input is right, it marks the
 * sentence done, saves it and adds one listening point per word. showPad must run first, since
 * page3_initSeg returns early while mInputBox is null; pinWords is read from and saved to the
 * "user0_info" preferences.
 */
package com.telmerix.fudu10;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 页面3，听写：本句要拼写的单词(pinWords 1=全部, 3=每3个, 5=每5个)各有一个输入框，
 * 按"检查"对照字幕；拼错的单词记入Lrc，全部拼对本句完成并记听力分。
 */
public class shuPad3 extends LinearLayout {
	bobo16Activity mbobo=null;
	fullAudioPad mAuPad=null;
	int bwMain=60;
	public int pinWords=1;
	int mSegID=-1;//本句在Lrc中的秒位
	TextView mSegText=null;
	TextView mWrongText=null;
	LinearLayout mInputBox=null;
	ArrayList<myEditText> mInputs=new ArrayList<myEditText>();

	public shuPad3(Context context) {
		super(context);
	}

	public void init1(bobo16Activity inbobo,fullAudioPad inPad,int inbw)
	{
		mbobo=inbobo;
		mAuPad=inPad;
		bwMain=inbw;
		setOrientation(LinearLayout.VERTICAL);
		SharedPreferences user = mbobo.getSharedPreferences("user0_info", Context.MODE_PRIVATE);
		pinWords=user.getInt("pin_words", 1);
	}

	public void savePinWords()
	{
		SharedPreferences.Editor editor = mbobo.getSharedPreferences("user0_info", Context.MODE_PRIVATE).edit();
		editor.putInt("pin_words", pinWords);
		editor.commit();
	}

	public void showPad()
	{
		removeAllViews();
		//右上角：检查、朗读和菜单
		LinearLayout menuRow=new LinearLayout(mbobo);
		menuRow.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		addTextBtn(menuRow,"检查",0xeed9ab14).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				checkWords();
			}});
		//听写助理读出本句(设置中选女声/男声)，点页面即停
		addTextBtn(menuRow,"朗读",0xee2f7fd0).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mAuPad.speakCaption();
			}});
		myImageBtn menuBtn=new myImageBtn(mbobo);
		menuBtn.setImageAndSize(R.drawable.top_my3e_2,bwMain);
		menuBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mAuPad.page3_showMenu();
			}});
		menuRow.addView(menuBtn);
		addView(menuRow);

		mSegText=new TextView(mbobo);
		mSegText.setTextSize(20);
		mSegText.setPadding(10, 10, 10, 10);
		mSegText.setTextColor(Color.rgb(255, 255, 255));
		addView(mSegText);
		mWrongText=new TextView(mbobo);
		mWrongText.setTextSize(15);
		mWrongText.setPadding(10, 0, 10, 10);
		mWrongText.setTextColor(Color.rgb(255, 255, 0));
		addView(mWrongText);
		mInputBox=new LinearLayout(mbobo);
		mInputBox.setOrientation(LinearLayout.VERTICAL);
		addView(mInputBox);

		//空白处的滑动和单击与页面2相同
		setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				mAuPad.onBkTouch(v,event);
				// Returning true consumes touches on empty areas, so they go only to the audio
				// pad.
				return true;
			}});
	}

	//右上角的文字按钮
	private TextView addTextBtn(LinearLayout row,String text,int bkColor)
	{
		TextView btn=new TextView(mbobo);
		btn.setText(text);
		btn.setTextSize(22);
		btn.setGravity(Gravity.CENTER);
		btn.setPadding(10, 15, 10, 15);
		btn.setTextColor(Color.rgb(255, 255, 255));
		btn.setBackgroundColor(bkColor);
		row.addView(btn);
		return btn;
	}

	//pinWords=3时拼第1、4、7...个单词
	public static boolean isPinWord(int index,int pin)
	{
		// pin must be positive; with pin 3 the indices 0, 3 and 6 are chosen, and with pin 1 every
		// word.
		return index%pin==0;
	}

	//拼写与字幕单词相同(不分大小写，忽略首尾空格)
	public static boolean isRightWord(String typed,String word)
	{
		// Only the typed text is trimmed; the caption words come from the regex match and hold no
		// spaces.
		return typed.trim().equalsIgnoreCase(word);
	}

	//新的一句
	public void page3_initSeg()
	{
		if(mInputBox==null) return;
		mInputBox.removeAllViews();
		mInputs.clear();
		mWrongText.setText("");
		if(!mbobo.isLoop)
		{
			mSegID=-1;
			mSegText.setText("点击右半屏复读一句，听写本句");
			return;
		}
		// The key is the loop start in whole seconds, e.g. 12345 ms gives 12.
		mSegID=mAuPad.mLoopBegin/1000;
		//要拼的单词换成下划线，各有一个输入框
		Matcher m=Pattern.compile("[A-Za-z]+('[A-Za-z]+)?").matcher(mAuPad.mText0);
		StringBuffer shown=new StringBuffer();
		for(int ii=0;m.find();ii++)
		{
			if(!isPinWord(ii,pinWords)) continue;
			// Skipped words are not replaced: appendReplacement copies them with the text before
			// the next chosen word, and appendTail copies the rest. The underscore string holds no
			// $ or \, so it is taken literally.
			m.appendReplacement(shown, m.group().replaceAll(".", "_"));
			myEditText input=new myEditText(mbobo);
			input.setSingleLine(true);
			// Hints number the inputs 1, 2, 3 in caption order, while setListItem keeps the word's
			// index among all words.
			input.setHint(String.valueOf(mInputs.size()+1));
			input.setLrcTag(m.group());
			input.setListItem(ii);
			input.setLrcTime(mAuPad.mLoopBegin);
			mInputBox.addView(input);
			mInputs.add(input);
		}
		m.appendTail(shown);
		mSegText.setText(shown);
		showWrongWords();
	}

	//复读重新开始或停止
	public void page3_initSeg_Loop()
	{
		page3_initSeg();
	}

	private void showWrongWords()
	{
		String wrong=mbobo.mLrc.getWrongWord(mSegID);
		mWrongText.setText(wrong.equals("")? "" : "拼错的单词:"+wrong);
	}

	//检查输入：拼错的单词记入Lrc，全部拼对本句完成
	public void checkWords()
	{
		// There is nothing to check outside a looped sentence or after completion, since
		// completion clears mInputs.
		if(mSegID<0 || mInputs.size()==0) return;
		int right=0;
		for(myEditText input:mInputs)
		{
			String word=input.getLrcTag();
			String typed=input.getText().toString();
			if(isRightWord(typed,word))
			{
				right++;
				input.setTextColor(Color.rgb(0, 160, 0));
			}
			else if(!typed.trim().equals(""))
			{
				// An empty input is neither counted right nor recorded as wrong.
				input.setTextColor(Color.rgb(255, 0, 0));
				// Wrapping the stored comma list in commas makes the search match whole entries,
				// so "the" is not found inside ",there," and each word is stored once.
				String wrong=","+mbobo.mLrc.getWrongWord(mSegID)+",";
				if(wrong.indexOf(","+word+",")==-1)
					mbobo.mLrc.addWrongWord(mSegID,word);
			}
		}
		showWrongWords();
		// Any wrong or empty input leaves the sentence open; the colors stay so the user can
		// correct them and press again.
		if(right<mInputs.size()) return;

		//本句完成
		mSegText.setText(mAuPad.mText0);
		mbobo.mLrc.setSegOk(mSegID,true);
		mbobo.mLrc.saveTimeFile(mbobo.getTimeFileName());
		mbobo.mStudyRecord.addTingFen(right);//每个单词1分
		mbobo.mStudyRecord.saveTodayFen();
		// Clearing the inputs stops a second press from scoring the sentence again.
		mInputs.clear();
		mbobo.ShowDlg1("本句听写完成!");
	}
}
