/*
 * Tip overlay shown over a fullScreenPad; init inflates the mytipsdlg layout and fills in the help
 * picture, an opt-out check box and a close button. Touches on the picture are passed to the
 * parent. Releasing the close button calls the parent's closeTips with isShowAgain, which the
 * check box keeps as the inverse of its checked state.
 */
package com.telmerix.fudu10;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class myTipsdlg extends LinearLayout  {
	public fullScreenPad mParent=null;
	public bobo16Activity mbobo=null;
	boolean isShowAgain=true;
	public myTipsdlg(Context context) {
		super(context);
			}

	public myTipsdlg(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(bobo16Activity inbobo,fullScreenPad inParent,int inbw)
	{ 
		LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.mytipsdlg, this, true);
		mParent=inParent;
		mbobo=inbobo;
		ImageView tipsPic =(ImageView)findViewById(R.id.tipview);
		tipsPic.setImageResource(R.drawable.help_02);
		tipsPic.setClickable(true);
	    tipsPic.setScaleType(ImageView.ScaleType.FIT_XY);
		tipsPic.setOnTouchListener(new OnTouchListener(){
	         
		    	    public boolean onTouch(View v, MotionEvent event) {		    	    	 
		    	    	mParent.onBkTouch(v,event);
		    	    	// Returning false leaves the event for the picture's own touch handling
		    	    	// after the parent has seen it.
		    	    	return false;
		    	        }
		    	    });
		
		CheckBox isShowCheck =(CheckBox)findViewById(R.id.isShowAgain);
		isShowCheck.setOnCheckedChangeListener(new CheckBoxListener());
		// The box starts unchecked. If it was already unchecked, no change is reported, so
		// isShowAgain keeps its initial true.
		isShowCheck.setChecked(false);
		LinearLayout playbox=(LinearLayout)findViewById(R.id.showCloseBtn);
		myImageBtn layBtn = new myImageBtn(mbobo);
		 
		// The close button is 1.5 times the passed width: 40 gives 60.
		layBtn.setImageAndSize(R.drawable.help_exit,(int)(inbw*1.5));
		layBtn.setOnTouchListener(new OnTouchListener(){
	         
	    	    public boolean onTouch(View v, MotionEvent event) {	    	    	 
		    	        switch (event.getAction()) {
		    	         
		    	        // The close button acts on release, not on press.
		    	        case MotionEvent.ACTION_UP:
		    	            mParent.closeTips(isShowAgain); 
		    	             break;
		    	        default:
		    	        	break;
		    	        }
	 
	    	        return true;
	    	        }
	    	    });
		playbox.addView(layBtn);
	 	 
		
	}
	class CheckBoxListener  implements CompoundButton.OnCheckedChangeListener
	{


		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Checked means the tip should not be shown again.
			isShowAgain=!isChecked;
		
		}
		
	}
}
