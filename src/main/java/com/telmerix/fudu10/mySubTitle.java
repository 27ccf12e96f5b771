/*
 * Secondary title bar with a back control, a caption and an optional right-hand button, all from
 * the inflated topsub layout. init must run first, because it inflates the views every other
 * method looks up and stores the activity that the handlers call. Touches on the caption or the
 * back arrow go to onReturn, which picks an activity method from the string set by setReturnFold.
 * The right button goes to onRightImage, which picks an activity method from mMenuID.
 */
package com.telmerix.fudu10;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class mySubTitle extends LinearLayout {
	private bobo16Activity mbobo=null;
	private int bw=50;
	/**
	 * The default single space matches none of the IDs in onReturn, so back does nothing until
	 * setReturnFold is called.
	 */
	String mReturnID=" ";
	String mTitle="";
	public int mMenuID=0;
	public mySubTitle(Context context) {
		super(context); 
			}
	
	public mySubTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		 
	}
	
	public void setBw(int inBw)
	{
		bw=inBw;
		RelativeLayout Layout5=(RelativeLayout)findViewById(R.id.myTextBox0);
		ViewGroup.LayoutParams lp = Layout5.getLayoutParams();	 
		// Bar height follows the button width: 50 gives 57.
		lp.height=(int) (bw*1.15);		
	}
	public void setRightImage(int rightpic,int inMenuID)
	{
		try {
		LinearLayout myRightBox=(LinearLayout)findViewById(R.id.rightBox2);	 
		// Clearing first means a repeat call replaces the old button instead of adding a second
		// one.
		myRightBox.removeAllViews();
		 	myImageBtn  menuBtn = new myImageBtn(mbobo);
		 	menuBtn.refreshImageAndSize(rightpic, bw);
		 	mMenuID=inMenuID;
		 	menuBtn.setImageResource(rightpic);
		 	menuBtn.setOnTouchListener(new OnTouchListener(){
	    		 
		    	    public boolean onTouch(View v, MotionEvent event) {
		    	    	return onRightImage(event);
		    	        }
		    	    });
		myRightBox.addView(menuBtn); 
		}catch (Throwable e) {
		}
	}
	public String getTitle()
	{
		return mTitle;
	}
	public void init(bobo16Activity inbobo)
	{
		LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.topsub, this, true);
		mbobo=inbobo;
		 
		TextView mText=(TextView)findViewById(R.id.righttext);
		mText.setTextColor(0xffffffff);
		mText.setTextSize(15);
		mText.setClickable(true);
		mText.setOnTouchListener(new OnTouchListener(){
	             
		    	    public boolean onTouch(View v, MotionEvent event) {
		    	    	return onReturn(event);
		    	        }
		    	    });
		
		final ImageView mReturnBtn=(ImageView)findViewById(R.id.returnbtn) ;
	    mReturnBtn.setImageResource(R.drawable.pre2);
	    mReturnBtn.setClickable(true);
	    mReturnBtn.setOnTouchListener(new OnTouchListener(){
        	    public boolean onTouch(View v, MotionEvent event) {
        	    	return onReturn(event);
        	    	}
        	    });
	}
	public  boolean onReturn(MotionEvent event)   {		 
	        // Only ACTION_DOWN acts, but true is returned for every action, so the view keeps
	        // receiving the whole gesture.
	        switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	 
	            
	            if(mReturnID.equals("tv_today")){
	          		  mbobo.return_tvToday();
	          	  }
	          	else if(mReturnID.equals("local_mulu")){
	      		  mbobo.return_local();
	      	  }
	          	else if(mReturnID.equals("local_jinghua")){
		      		  mbobo.me_ShowWordBen_init();
		      	  }
	          	else if(mReturnID.equals("tv_library")){
	          		  mbobo.return_tvLibrary();
	          	  }
	          	else if(mReturnID.indexOf("main_library_sub")!=-1){
	      		  mbobo.return_library_sub(mReturnID);
	      	  }
	          	
	          	else if(mReturnID.indexOf("fromPad")!=-1){
	        		  mbobo.return_removePad();
	        	  }
	          	else if(mReturnID.equals("ebook")){
	      		  mbobo.return_local();
	      	  }
	          	else if(mReturnID.equals("local_recent_fold")){
	      		  mbobo.return_recentFold();
	      	  }
	           
	          	else if(mReturnID.equals("local_sdfolds")){
	        		  mbobo.return_SDFolds();
	        	  }
	            
	            break;
	        }
	        return true;    
	    }
	 
	public boolean onRightImage(MotionEvent event){
		
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
             // Values other than 1 and 2 do nothing.
             if(mMenuID==1){
            	mbobo.local_lookupFile();
             }else if(mMenuID==2){
          		mbobo.menu_ShowJingHua();
             }
             break;
        }
        
        return true;
	}
	public void setReturnFold(String instr)
	{
		 
		mReturnID=instr;
	}
	public String getSubText()
	{
		return mTitle;
	}
	/**
	 * mTitle, which getTitle and getSubText both return, changes only when the caption view
	 * exists.
	 */
	public void setSubText(String instr)
	{
		TextView mText=(TextView)findViewById(R.id.righttext);
		if(mText!=null){
		 mText.setText(instr);
		 mTitle=instr;
		}
	}
}
