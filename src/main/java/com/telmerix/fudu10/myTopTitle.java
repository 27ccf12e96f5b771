/*
 * Main top bar built from the toptitle layout. init inflates it and stores the activity, so it
 * must run before the other methods, which look up views in that layout. The showrecord image
 * serves two roles: showRecordBtn makes it open the activity menu, while showDelBtn swaps its icon
 * and listener so a click deletes files instead. The review text shows either a pending count or
 * any text the caller passes.
 */
package com.telmerix.fudu10;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class myTopTitle extends LinearLayout {
	private bobo16Activity mbobo=null;
	private int bw=50;
	public myTopTitle(Context context) {
		super(context);
			}
	
	public myTopTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		 	}
	 
	public void showRecordBtn()
	{
		ImageView logo=(ImageView)findViewById(R.id.logo) ;
		if(logo!=null){
		// Book ID 0 shows the launcher icon, and any other ID shows the activity's icPic.
		if(mbobo.mBookID==0){
			logo.setImageResource(R.drawable.ic_launcher);
		}else{
		    logo.setImageResource(mbobo.icPic);}
		
		// Looked up only when the logo view exists, so a layout without a logo gets no record
		// button.
		ImageView showrecord=(ImageView)findViewById(R.id.showrecord) ;
		if(showrecord!=null){
		 showrecord.setImageResource(R.drawable.top_my3e);
		 showrecord.setClickable(true);
		 showrecord.setOnClickListener(new OnClickListener(){
			  
		        public void onClick(View v) {
		        	mbobo.main_showMenu();
		       
		        }});
		 }
		}
		
	}

	public void setBw(int inBw)
	{
		bw=inBw;
		RelativeLayout Layout5=(RelativeLayout)findViewById(R.id.myTextBox0);
		ViewGroup.LayoutParams lp = Layout5.getLayoutParams();	 
		// Bar height follows the button width: 50 gives 57.
		lp.height=(int) (bw*1.15);		
	}
	public void init(bobo16Activity inbobo)
	{ 
		
		 
			LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			li.inflate(R.layout.toptitle, this, true);
			mbobo=inbobo;
				
			TextView mText=(TextView)findViewById(R.id.studyrecord);
			mText.setTextColor(0xffffffff);
			mText.setTextSize(15);
	 
	}
    public void showDelBtn()
    {
    	ImageView delBtn=(ImageView)findViewById(R.id.showrecord) ;
    	if(delBtn!=null){
    		delBtn.setImageResource(R.drawable.top_del);
			delBtn.setClickable(true);
			// Replaces the menu listener set by showRecordBtn, since a view holds one click
			// listener.
			delBtn.setOnClickListener(new OnClickListener(){
				  
		        public void onClick(View v) {
		        	mbobo.local_delSdFiles();
		       
		        }});
		 }
    }
    public void showReviewCount(int count)
    {
    	TextView mText=(TextView)findViewById(R.id.reviewtext);
    	 // A count of zero or less leaves the text and listener unchanged. A count of 5 shows a
    	 // line break, then "5", then the label.
    	 if(count>0)
    	 {
    		 mText.setTextColor(0xffffffff);
    		 mText.setText("\r\n"+String.valueOf(count)+"项待复习");	
    		 mText.setOnClickListener(new OnClickListener(){
    			  
    			        public void onClick(View v) {
    			        	mbobo.main_showMenu();
    			       
    			        }});
    	 }
    }
    public void setReviewText(String instr)
	{
    	TextView mText=(TextView)findViewById(R.id.reviewtext);
		mText.setTextColor(0xffffffff);
		mText.setText(instr);
	}
    
	 public void setMyTitleText(String instr)
	{
		TextView mText=(TextView)findViewById(R.id.studyrecord);
		if(mText!=null){
		   mText.setText(instr);
		}
	}
	
}
