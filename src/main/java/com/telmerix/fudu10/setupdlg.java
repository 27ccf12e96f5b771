/*
 * Builds a settings panel with three rows of mutually exclusive checkboxes whose choices are
 * mirrored from and pushed back to the owning activity. init1 must run first: it inflates the
 * layout, copies the current settings from the activity, styles the top bar and wires its return
 * image and title text to close the panel, then builds the rows. Each row's listener reacts only
 * when a box becomes checked, matches the box's label text to a setting value, and stores the
 * value locally. It then sends the value to the activity and unchecks the row's other boxes, so
 * each row behaves like a radio group.
 */
package com.telmerix.fudu10;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class setupdlg extends LinearLayout {

	/**
	 * Activity set by init1; all rows and listeners are created against it and report changes back
	 * to it.
	 */
	bobo16Activity mbobo = null;
	/**
	 * These three fields are local copies of the activity's settings; the listeners compare
	 * against them to skip values that are already current.
	 */
	int mVideoStyle = 0; // 0 is 拉伸充满, 1 is 保持比例
	/**
	 * Only 3, 4 and 7 map to a checkbox in setFoldStagesCheck and FoldStageListener.
	 */
	int mFoldStages = 3;
	int daili = 0;// 0是女声

	CheckBox check3_1 = null;
	CheckBox check3_2 = null;
	CheckBox check4_1 = null;
	CheckBox check4_2 = null;
	CheckBox check4_3 = null;
	CheckBox check5_1 = null;
	CheckBox check5_2 = null;
	/**
	 * Replaced by init1 and applied as the top bar's layout height.
	 */
	int bwMain = 120; // 高度
	private final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
	private final int FP = ViewGroup.LayoutParams.FILL_PARENT;

	public setupdlg(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Any value other than 0 or 1 leaves both boxes as they are.
	 */
	public void setVideoStyleCheck() {
		if (mVideoStyle == 0) {
			check3_1.setChecked(true);
			check3_2.setChecked(false);
		} else if (mVideoStyle == 1) {
			check3_1.setChecked(false);
			check3_2.setChecked(true);
		}
	}

	/**
	 * A value other than 3, 4 or 7 leaves all three boxes unchanged.
	 */
	public void setFoldStagesCheck() {
		if (mFoldStages == 3) {
			check4_1.setChecked(true);
			check4_2.setChecked(false);
			check4_3.setChecked(false);
		} else if (mFoldStages == 4) {
			check4_1.setChecked(false);
			check4_2.setChecked(true);
			check4_3.setChecked(false);
		} else if (mFoldStages == 7) {
			check4_1.setChecked(false);
			check4_2.setChecked(false);
			check4_3.setChecked(true);
		}
	}
	public void setDaiLiCheck() {
		if (daili == 0) {
			check5_1.setChecked(true);
			check5_2.setChecked(false);
		} else if (daili == 1) {
			check5_1.setChecked(false);
			check5_2.setChecked(true);
		}
	}
	public setupdlg(Context context) {
		super(context);
	}

	/**
	 * Settings are copied from the activity before addItems03 to addItems05 run, so each row
	 * starts with the activity's current choice checked.
	 */
	public void init1(bobo16Activity inbobo, int bwmain) {
		LayoutInflater li = (LayoutInflater) this.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this view lets the findViewById calls below resolve the inflated children.
		li.inflate(R.layout.setupdlg, this, true);
		mbobo = inbobo;
		bwMain = bwmain;
		mVideoStyle = mbobo.mVideoStyle;
		mFoldStages = mbobo.mFoldStage;
		daili = mbobo.teacherid;

		ImageView tipsPic = (ImageView) findViewById(R.id.tipview);
		tipsPic.setImageResource(R.drawable.setuppic2);
		tipsPic.setScaleType(ImageView.ScaleType.FIT_XY);
		// 顶部操作条
		RelativeLayout Layout5 = (RelativeLayout) findViewById(R.id.topBar);
		Layout5.setBackgroundResource(R.drawable.main_bk60);
		ViewGroup.LayoutParams lp = Layout5.getLayoutParams();
		lp.height = bwMain;

		ImageView mReturnBtn = (ImageView) findViewById(R.id.returnbtn);
		mReturnBtn.setImageResource(R.drawable.pre2);
		mReturnBtn.setClickable(true);
		// Only ACTION_UP closes the panel; returning false leaves the event to the view's default
		// handling.
		mReturnBtn.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					mbobo.setup_closeSetupDlg();
					break;
				}
				return false;
			}
		});

		TextView mText = (TextView) findViewById(R.id.lefttext);
		mText.setTextColor(Color.WHITE);
		mText.setTextSize(15);
		mText.setText("设置");

		mText.setClickable(true);
		// Unlike the return image, this closes the panel on any touch action, including the
		// initial press.
		mText.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				mbobo.setup_closeSetupDlg();
				return false;
			}
		});

		addItems03(); // 视频画面
		addItems04();// 本地搜索
		addItems05();

	}

	public void addItems03() {
		TextView mText = (TextView) findViewById(R.id.title03);
		mText.setTextColor(Color.WHITE);
		mText.setTextSize(15);
		mText.setText("视频画面:");
		TableLayout mBtnsTable = (TableLayout) findViewById(R.id.checkbox03);

		TableRow mBtnsRow = new TableRow(mbobo);
		check3_1 = new CheckBox(mbobo);
		check3_1.setText("拉伸充满     ");
		check3_1.setOnCheckedChangeListener(new VideoStyleListener());
		mBtnsRow.addView(check3_1);
		check3_2 = new CheckBox(mbobo);
		check3_2.setText("保持比例    ");
		check3_2.setOnCheckedChangeListener(new VideoStyleListener());
		mBtnsRow.addView(check3_2);
		// The listeners are already attached here, so the setChecked(true) call fires
		// VideoStyleListener; mVideoStyle already matches, so it returns early and nothing is sent
		// back to the activity.
		setVideoStyleCheck();
		mBtnsTable.addView(mBtnsRow, new TableLayout.LayoutParams(FP, WC));
	}

	public void addItems04() {
		TextView mText = (TextView) findViewById(R.id.title04);
		mText.setTextColor(Color.WHITE);
		mText.setTextSize(15);
		mText.setText("本地搜索:");
		TableLayout mBtnsTable = (TableLayout) findViewById(R.id.checkbox04);

		TableRow mBtnsRow = new TableRow(mbobo);
		check4_1 = new CheckBox(mbobo);
		check4_1.setText("快速    ");
		check4_1.setOnCheckedChangeListener(new FoldStageListener());
		mBtnsRow.addView(check4_1);
		check4_2 = new CheckBox(mbobo);
		check4_2.setText("标准    ");
		check4_2.setOnCheckedChangeListener(new FoldStageListener());
		mBtnsRow.addView(check4_2);
		check4_3 = new CheckBox(mbobo);
		check4_3.setText("全面    ");
		check4_3.setOnCheckedChangeListener(new FoldStageListener());
		mBtnsRow.addView(check4_3);
		// As in addItems03, the initial check reaches FoldStageListener but stops at its equality
		// check.
		setFoldStagesCheck();
		mBtnsTable.addView(mBtnsRow, new TableLayout.LayoutParams(FP, WC));
	}
	public void addItems05() {
		TextView mText = (TextView) findViewById(R.id.title05);
		mText.setTextColor(Color.WHITE);
		mText.setTextSize(15);
		mText.setText("听写助理:");
		TableLayout mBtnsTable = (TableLayout) findViewById(R.id.checkbox05);

		TableRow mBtnsRow = new TableRow(mbobo);
		check5_1 = new CheckBox(mbobo);
		check5_1.setText("女声    ");
		check5_1.setOnCheckedChangeListener(new ZhuLiListener());
		mBtnsRow.addView(check5_1);
		check5_2 = new CheckBox(mbobo);
		check5_2.setText("男声    ");
		check5_2.setOnCheckedChangeListener(new ZhuLiListener());
		mBtnsRow.addView(check5_2);
		// As in addItems03, the initial check reaches ZhuLiListener but stops at its equality
		// check.
		setDaiLiCheck();

		mBtnsTable.addView(mBtnsRow, new TableLayout.LayoutParams(FP, WC));
	}

	/**
	 * 视频画面风格
	 */
	class VideoStyleListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Ignores events fired while the row is still being built and before both boxes exist.
			if (null == check3_1 || null == check3_2) {
				return;
			}
			String videostyle;

			// Unchecking events, including the ones this method triggers below, fall through, so
			// the handler never recurses.
			if (isChecked) { // 如果点击的在选中状态
				videostyle = ((CheckBox) buttonView).getText().toString();

				// Matching is by substring of the label, so the labels set in addItems03 must keep
				// these texts.
				if (videostyle.indexOf("拉伸充满") != -1) {
					if (mVideoStyle == 0) {
						return;
					}
					mVideoStyle = 0;
					mbobo.setup_setVideoStyle(0);
				} else if (videostyle.indexOf("保持比例") != -1) {
					if (mVideoStyle == 1) {
						return;
					}
					mVideoStyle = 1;
					mbobo.setup_setVideoStyle(1);
				} 
				// Example: mVideoStyle is 0 and the user checks the second box; mVideoStyle
				// becomes 1, the activity gets 1, and the first box is unchecked here.
				if (mVideoStyle == 0) {
					check3_2.setChecked(false);
				} else if (mVideoStyle == 1) {
					check3_1.setChecked(false);
				}
			}

		}
	}
	class FoldStageListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Ignores events until all three boxes of the row exist.
			if (null == check4_1 || null == check4_2 || null == check4_3) {
				return;
			}
			String foldstage;

			if (isChecked) { // 如果点击的在选中状态
				foldstage = ((CheckBox) buttonView).getText().toString();
				// Labels map to fold stages in order: the first box gives 3, the second 4, the
				// third 7.
				if (foldstage.indexOf("快速") != -1) {
					if (mFoldStages == 3) {
						return;
					}
					mFoldStages = 3;
					mbobo.setFoldStage(3);
				} else if (foldstage.indexOf("标准") != -1) {
					if (mFoldStages == 4) {
						return;
					}
					mFoldStages = 4;
					mbobo.setFoldStage(4);
				} else if (foldstage.indexOf("全面") != -1) {
					if (mFoldStages == 7) {
						return;
					}
					mFoldStages = 7;
					mbobo.setFoldStage(7);

				}
				
				// Example: the stage is 3 and the user checks the third box; the stage becomes 7,
				// setFoldStage(7) is sent, and the first two boxes are unchecked.
				if (mFoldStages == 3) {
					check4_2.setChecked(false);
					check4_3.setChecked(false);
				} else if (mFoldStages == 4) {
					check4_1.setChecked(false);
					check4_3.setChecked(false);
				} else if (mFoldStages == 7) {
					check4_1.setChecked(false);
					check4_2.setChecked(false);
				}
			}

		}
	}
	/**
	 * 助理风格
	 * 
	 */
	class ZhuLiListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (null == check5_1 || null == check5_2) {
				return;
			}
			String voice;

			if (isChecked) { // 如果点击的在选中状态
				voice = ((CheckBox) buttonView).getText().toString();
				// The first label maps to 0 and the second to 1, matching the order used by
				// setDaiLiCheck.
				if (voice.indexOf("女声") != -1) {
					if (daili == 0) {
						return;
					}
					daili = 0;
					mbobo.setZhuLi(0);
				} else if (voice.indexOf("男声") != -1) {
					if (daili == 1) {
						return;
					}
					daili = 1;
					mbobo.setZhuLi(1);
					

				}
				// Unchecking the other box comes back here with isChecked false and is ignored.
				if (daili == 0) {
					check5_2.setChecked(false);
				} else if (daili == 1) {
					check5_1.setChecked(false);
				}
			}

		}
	}

}
