/*
 * Image button that, once given a size, measures itself as a size by size square and draws its
 * picture fitted inside padding of one twelfth of that size.
 */
package com.telmerix.fudu10;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Square picture button: shows a drawable at size x size.
 */
public class myImageBtn extends ImageView {
	private int mSize=0;
	public myImageBtn(Context context) {
		super(context);
	}
	public myImageBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageAndSize(int res,int size)
	{
		mSize=size;
		setScaleType(ImageView.ScaleType.FIT_CENTER);
		// E.g. size 60 gives 5 px padding per side, leaving a 50x50 area for the image.
		setPadding(size/12, size/12, size/12, size/12);
		setImageResource(res);
		requestLayout();
	}

	//按钮图片以后还会更换
	public void refreshImageAndSize(int res,int size)
	{
		setImageAndSize(res,size);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Until setImageAndSize sets a positive size, the usual ImageView measurement is used.
		if(mSize>0)
			setMeasuredDimension(mSize, mSize);
		else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
