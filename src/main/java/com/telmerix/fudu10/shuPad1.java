/*
 * Shows a reading page: init1 inflates the layout and stores the activity, the audio pad, a size
 * and an Lrc. showTopBar adds exit, title and menu buttons. showPad reads a title and introduction
 * from a GBK-encoded ".lrd" file at the activity's local path. It then fills a list of row maps in
 * a fixed order: a title row (segID -3), a second row (-2), any rows appended through addLrcText
 * while the Lrc is asked for its text, and a closing introduction row (-1). The list is shown in a
 * ListView through readAdapter. addPauseBtns and removePauseBtns manage a row of previous, pause
 * and next buttons that call the activity.
 */
package com.telmerix.fudu10;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class shuPad1 extends LinearLayout {

	bobo16Activity mbobo = null;
	fullAudioPad mAuPad = null;
	int bwMain = 60; // 高度
	private final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
	private final int FP = ViewGroup.LayoutParams.FILL_PARENT;
	String mTitle = "";
	String mPreText = "";
	/**
	 * Rows for the ListView, each holding the keys text0, segID and segTime as strings; null until
	 * showPad creates it.
	 */
	List<HashMap<String, Object>> mylist1 = null;
	Lrc mLrc0 = null;

	/**
	 * The title and menu buttons are only added when the exit container is found.
	 */
	public void showTopBar() {
		LinearLayout rel = (LinearLayout) findViewById(R.id.exit_read);
		if (null != rel) {
			myImageBtn exitBtn = new myImageBtn(mbobo);
			// Buttons are sized from bwMain, which init1 sets.
			exitBtn.setImageAndSize(R.drawable.top_exit5, bwMain);
			exitBtn.setClickable(true);
			exitBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mAuPad.showPage02(false);
				}

			});
			rel.addView(exitBtn);

			LinearLayout rel1 = (LinearLayout) findViewById(R.id.title_read);
			if (null != rel1) {
				TextView textTitle = new TextView(mbobo);
				textTitle.setPadding(5, 5, 5, 5);
				textTitle.setLineSpacing(3.4f, 1.1f);
				textTitle.setTextSize(12);
				textTitle.setText(mbobo.mTitle);
				textTitle.setTextColor(Color.rgb(255, 0, 0));
				rel1.addView(textTitle);
			}
			LinearLayout rel2 = (LinearLayout) findViewById(R.id.menu_read);
			if (null != rel2) {
				myImageBtn menuBtn = new myImageBtn(mbobo);
				menuBtn.setImageAndSize(R.drawable.top_my3e_2, bwMain);
				menuBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mAuPad.page1_showMenu();
					}
				});
				rel2.addView(menuBtn);
			}
		}
	}

	public shuPad1(Context context) {
		super(context);
	}

	public shuPad1(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * Must run before the other methods, which use the inflated views and the stored references.
	 */
	public void init1(bobo16Activity inbobo, fullAudioPad inPad, int inbw,
			Lrc inLrc) {
		LayoutInflater li = (LayoutInflater) this.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.read, this, true);
		mbobo = inbobo;
		mAuPad = inPad;
		bwMain = inbw;
		mLrc0 = inLrc;

	}

	/**
	 * Does nothing before showPad has created mylist1. Numbers are stored as text: segid 5 and
	 * inTime 1200 give segID "5" and segTime "1200".
	 */
	public void addLrcText(int segid, int inTime, String inText) {
		if (null != mylist1) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("text0", inText);
			map.put("segID", String.valueOf(segid));
			map.put("segTime", String.valueOf(inTime));
			mylist1.add(map);

		}
	}

	/**
	 * 加载pad内容
	 */
	public void showPad() {
		// Fallback texts; on success, ParseLrd clears both fields and refills them from the file.
		if (null == mLrc0) {
			mTitle = "亲！打开文本文件错误！";
			mPreText = "示例应用感谢您的支持！";

		}
		if (!ParseLrd(mbobo.mLocalPath + ".lrd")) {
			mTitle = "亲！打开文本文件错误！";
			mPreText = "示例应用感谢您的支持！";

		}
		LinearLayout pageBox = (LinearLayout) findViewById(R.id.lessonBox01);
		if (null != pageBox) {
			pageBox.removeAllViews();
			// A fresh list on each call, so rows from a previous showPad are discarded.
			mylist1 = new ArrayList<HashMap<String, Object>>();
			{
				// 首先添加标题到page上
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("text0", mTitle);
				map.put("segID", String.valueOf(-3));
				map.put("segTime", String.valueOf(0));
				mylist1.add(map);
			}
			{
				// 添加第一句
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("text0", mTitle);
				map.put("segID", String.valueOf(-2));
				map.put("segTime", String.valueOf(0));
				mylist1.add(map);
			}
			// 在添加lrc.txt的text文本

			if (null != mLrc0) {
				mLrc0.getAllLrcText(this);
			}
			// 添加最后一句
			{
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("text0", mPreText);
				map.put("segID", String.valueOf(-1));
				map.put("segTime", String.valueOf(0));
				mylist1.add(map);
			}

			readAdapter adapter02 = new readAdapter(mbobo, mylist1,
					R.layout.menu_read, mbobo, mAuPad, this);
			ListView list1 = new ListView(mbobo);

			// A cache color hint of 0 (transparent) and zero-height dividers keep the rows
			// visually seamless.
			list1.setCacheColorHint(0);
			list1.setAdapter(adapter02);
			list1.setFooterDividersEnabled(false);
			list1.setDividerHeight(0);
			pageBox.addView(list1);

		}
	}

	/**
	 * 解析lrd格式的文档
	 * 
	 * @param inpath
	 * @return
	 */
	public boolean ParseLrd(String inpath) {
		// Returns false, without touching the texts, when the file is missing or reading throws
		// IOException.
		try {

			File file = new File(inpath);
			if (!file.exists())

			{
				return false;
			}
			FileInputStream in = new FileInputStream(file);
			// The file is decoded as GBK, not the platform default charset.
			InputStreamReader inr = new InputStreamReader(in, "GBK");
			BufferedReader buffer = new BufferedReader(inr);
			mTitle = "";
			mPreText = "";
			String inputLine;
			// At most 3000 lines are read; only non-empty lines starting with '<' go to the tag
			// parser.
			for (int i = 0; i < 3000; i++) {
				inputLine = buffer.readLine();
				if (null == inputLine) {
					break;
				}
				if (0 != inputLine.length() && inputLine.charAt(0) == '<') {
					ParseLrdItem2_preRead(inputLine);
				}

			}
			{
				if (!mPreText.equals("")) {
					// A fixed textual replacement is applied to the collected introduction text.
					mPreText = mPreText.replaceAll("也须", "也许");
				}
			}

			inr.close();
			return true;
		} catch (IOException e) {
			return false;
		}

	}

	/**
	 * Tags are tested in order and the first match wins, searching anywhere in the line. The value
	 * is everything after the first '>'. For example, "<title>Lesson 1" sets mTitle to "Lesson 1",
	 * replacing any earlier title. Introduction, pretext and text lines are appended to mPreText,
	 * each followed by "\r\n". Text lines containing "狐仙" are skipped.
	 */
	public void ParseLrdItem2_preRead(String str0) {
		{// <title>

			if (str0.indexOf("<title>") != -1) {
				int t2 = str0.indexOf(">");

				mTitle = str0.substring(t2 + 1);
			} else

			if (str0.indexOf("<Introduction>") != -1) {
				int t2 = str0.indexOf(">");

				mPreText = mPreText + str0.substring(t2 + 1) + "\r\n";
			} else

			if (str0.indexOf("<pretext>") != -1) {
				int t2 = str0.indexOf(">");

				mPreText = mPreText + str0.substring(t2 + 1) + "\r\n";
			} else

			if (str0.indexOf("<text>") != -1 && str0.indexOf("狐仙") == -1) { // <text>

				int t2 = str0.indexOf(">");

				mPreText = mPreText + str0.substring(t2 + 1);

				mPreText = mPreText + "\r\n";
			}

		}
	}

	/**
	 * Clears the button row built by addPauseBtns; does nothing if the layout lacks the container.
	 */
	public void removePauseBtns() {
		{
			TableLayout pauseBox = (TableLayout) findViewById(R.id.pauseBox);
			if (null != pauseBox) {
				pauseBox.removeAllViews();
			}
		}
	}

	/**
	 * 添加上一句、暂停、下一句按钮
	 */
	public void addPauseBtns() {
		// Clearing first keeps repeated calls from stacking rows. Buttons are 1.5 times bwMain,
		// e.g. 60 gives 90, and stretched columns spread the three across the width.
		TableLayout pauseBox = (TableLayout) findViewById(R.id.pauseBox);
		if (null != pauseBox) {
			pauseBox.removeAllViews();
			pauseBox.setStretchAllColumns(true);

			TableRow mBtnsRow = new TableRow(mbobo);
			{
				myImageBtn preBtn = new myImageBtn(mbobo);
				preBtn.setImageAndSize(R.drawable.auto_prebtn,
						(int) (bwMain * 1.5));
				preBtn.setClickable(true);
				preBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mbobo.OnPreLockSeg();
					}
				});

				mBtnsRow.addView(preBtn);
			}
			{
				myImageBtn pauseBtn = new myImageBtn(mbobo);
				pauseBtn.setImageAndSize(R.drawable.auto_pausebtn,
						(int) (bwMain * 1.5));
				pauseBtn.setClickable(true);
				pauseBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) { // 按钮点击时处理过程
						mbobo.OnPlayAndPause();
					}
				});

				mBtnsRow.addView(pauseBtn);
			}
			{
				myImageBtn fftBtn = new myImageBtn(mbobo);
				fftBtn.setImageAndSize(R.drawable.auto_nextbtn,
						(int) (bwMain * 1.5));
				fftBtn.setClickable(true);
				fftBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) { // 按钮点击时处理过程
						mbobo.OnNextLockSeg();
					}
				});

				mBtnsRow.addView(fftBtn);
			}

			pauseBox.addView(mBtnsRow, new TableLayout.LayoutParams(FP, WC));

		}
	}

}
