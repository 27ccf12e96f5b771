package com.telmerix.fudu10;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that stores three caller-set tags (a function number, a path and a VIP flag) without
 * reading them itself. It also has two helpers that restyle its whole text with spans.
 */
public class myTextView extends TextView {
	private int mFun=0;
	private String subpath="";
	private boolean isVip=false;
	public myTextView(Context context) {
		super(context);
		 
	}

	 
	
	public myTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public myTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setSubPath(String inpath)
	{
		subpath=inpath;
	}
	public void setVip(boolean invip)
	{
		isVip=invip;
	}
	public boolean getVip()
	{
		return isVip;
	}
	public String getSubPath()
	{
		return subpath;
	}
	public void setFunction(int infun)
	{
		mFun=infun;
	}
	public int getFunction()
	{
		return mFun;
	}
	public void setText0(String instr)
	{
		String str;
		// An empty argument restyles the text already shown instead of replacing it.
		if(instr.equals(""))
		{str=this.getText().toString();}
		else
		{str=instr;}
		int leng=str.length();
		SpannableString msp = new SpannableString(str); 
 
		// The whole string becomes underlined, 18 pixels high, in black on a white background.
		msp.setSpan(new UnderlineSpan(), 0, leng, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new AbsoluteSizeSpan(18), 0, leng, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new ForegroundColorSpan(0xff000000), 0, leng, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new BackgroundColorSpan(0xffffffff), 0, leng, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		setText(msp);
	}
	public void setText1()
	{
		 
		String str=this.getText().toString();
	 
		int leng=str.length();
		SpannableString msp = new SpannableString(str); 
 
		// Same underline and size as setText0, but with a gray background and no color span, so
		// the view's own text color is kept.
		msp.setSpan(new UnderlineSpan(), 0, leng, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new AbsoluteSizeSpan(18), 0, leng, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new BackgroundColorSpan(0xff888888), 0, leng, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		 
	 	setText(msp);
		 
	 }
}
