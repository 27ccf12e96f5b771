/*
 * Builds reading-list rows from maps whose "segID" picks the kind: -2 a red title, -1 blue lead-in
 * text, -3 a picture scaled to screen width, and any other number a sentence whose words can be
 * tapped. Each row's LinearLayout is emptied and given one new view every time it is drawn.
 * Tapping a sentence asks mAuPad for the word under the finger and shows its meaning box;
 * mCurWord, shared by all rows, lets a second tap on the same word open the blue dictionary
 * through mbobo.
 */
package com.telmerix.fudu10;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class readAdapter extends BaseAdapter{
	bobo16Activity mbobo=null;
	fullAudioPad   mAuPad=null;
	shuPad1        readPad=null;
	
	private Context context;  
    private int resource;  
    private List<HashMap<String, Object>> mList;  
    private LayoutInflater inflator;   
    HashMap<String, Object> map=null;
    /**
     * Last word whose meaning box was shown; it is not cleared when the box closes.
     */
    String mCurWord="";
    
    public readAdapter() {  
    	  
    }  
   
    public readAdapter(Context context, List<HashMap<String, Object>> mylist1,int resource
    		,bobo16Activity bobo,fullAudioPad inAuPad,shuPad1 inreadpad) {  
        this.context = context;   
        mList = mylist1;
        this.resource = resource;  
        mbobo=bobo;
        mAuPad=inAuPad;
        readPad=inreadpad;
    }  
    public int getCount() {  
        return mList.size();  
    }  
   
    public Object getItem(int position) {  
        return mList.get(position);  
    }  
   
    public long getItemId(int position) {  
        return position;  
    } 
    /**
     * isLight gives black text, otherwise dark red. The row position goes into the view's tag so
     * the touch handler can read it back.
     */
    public void addTextItem(LinearLayout inlayout,int inpos,String intext,boolean isLight){
    	String enText=intext;
    	// Only text before the first "//" is shown, e.g. "abc//xyz" shows "abc". With no "//", or
    	// "//" at index 0, the whole text is shown.
    	int t1=intext.indexOf("//");
    	if(t1>0){
    	try {
    		enText=intext.substring(0, t1);
    	}catch(Throwable t){}
    	}
    	 TextView mText=new TextView(mbobo);
		 if(isLight)
			 mText.setTextColor(Color.rgb(0, 0, 0));
		 else
			 mText.setTextColor(Color.rgb(99, 0, 0));
		 
		 mText.setTextSize(16); 
	     mText.setLineSpacing(3.4f,1.1f);//行间
	     
	     mText.setTag(String.valueOf(inpos));
	     mText.setText(enText);
	     mText.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) { 
				// Returning true for every action keeps the view receiving the ACTION_UP that
				// follows ACTION_DOWN.
				switch(event.getAction())
				   {
				case MotionEvent.ACTION_DOWN:
					mAuPad.removeWordMeanbox();
					break;
					
				case MotionEvent.ACTION_UP:
					 
					int pos=Integer.parseInt(v.getTag().toString());
					 
						if(pos>mList.size()) return false;//位置超出列表范围
						
						// Turns the touch point into a character offset: y, corrected for scroll
						// and top padding, picks the layout line, and x, corrected the same way,
						// the offset within it.
						int line = ((TextView)v).getLayout().getLineForVertical((int)event.getY() + ((TextView)v).getScrollY() - ((TextView)v).getTotalPaddingTop());
						int st=((TextView)v).getLayout().getOffsetForHorizontal(line, event.getX()+ ((TextView)v).getScrollX() - ((TextView)v).getTotalPaddingLeft());
						String word = mAuPad.getWordByLocation(st,(TextView)v);
						
						if(!word.equals("")){
							   // Tapping "apple" shows its meaning and sets mCurWord; tapping it
							   // again opens the blue dictionary when mAuPad has one, and since
							   // mCurWord stays "apple", later taps do the same. Without that
							   // dictionary, repeat taps show the meaning box again.
							   if(mCurWord.equals(word) && mAuPad.isHaveBlueDict){
								   mbobo.seekBlueDict1(word);
							   }
							   else if(!mAuPad.getWordMean(word).equals("")){
								   mAuPad.addWordMeanBox(word+"\r\n"+mAuPad.getWordMean(word));
								   mCurWord=word;
							   }
							   else{
								   mAuPad.addWordMeanBox(word+"\r\n"+"未查询到本单词!");
								   mCurWord=word;
							   }
							}
							else mAuPad.removeWordMeanbox();
					
					break;
				  }
				  return true;} });		     
		 if(inlayout!=null){
		   inlayout.removeAllViews();
		   inlayout.addView(mText); 
		 }
    }
    /**
     * Title rows are red 14sp text with no touch handling.
     */
    public void addTitleText(LinearLayout inlayout,String intext){
    	TextView mText=new TextView(mbobo);
    	 mText.setTextColor(Color.rgb(255, 0, 0));
	     mText.setTextSize(14); 
	     mText.setLineSpacing(3.4f,1.1f);//行间
	     
	     mText.setText(intext);
	     
    	if(inlayout!=null){
    	  inlayout.removeAllViews();
    	  inlayout.addView(mText);
		}
    }
    public void addPreText(LinearLayout inlayout,String intext){
    	TextView mText=new TextView(mbobo);
    	 mText.setTextColor(Color.rgb(0, 0, 99));
	     mText.setTextSize(14); 
	     mText.setLineSpacing(3.4f,1.1f);//行间
	     
	     mText.setText(intext);
    	if(inlayout!=null){
    	  inlayout.removeAllViews();
    	  inlayout.addView(mText);
		}
    }
    public void addAPic(LinearLayout inlayout,String intext){
    	ImageView aPic=new ImageView(mbobo);
    	
    	Bitmap bmp0 = BitmapFactory.decodeResource(mbobo.getResources(),R.drawable.qq2);
        int w = bmp0.getWidth();
        int h = bmp0.getHeight();
        float scaleX = (float)mAuPad.screenWidth / (float)bmp0.getWidth();
        Matrix matrix=new Matrix();
        matrix.postScale(scaleX, scaleX);
        Bitmap resizeBmp = Bitmap.createBitmap(bmp0, 0, 0, w, h, matrix, true);
        
        aPic.setImageBitmap(resizeBmp);
    	if(inlayout!=null){
    	  inlayout.removeAllViews();
    	  inlayout.addView(aPic);
		}
    }
    /**
     * Scales both axes by screenWidth / bitmap width to keep the aspect ratio: a 200x100 bitmap on
     * a 1080-pixel-wide screen is scaled by 5.4 to 1080x540.
     */
    public void addAPic(LinearLayout inlayout,int inResource){
    	ImageView aPic=new ImageView(mbobo);
    	
    	Bitmap bmp0 = BitmapFactory.decodeResource(mbobo.getResources(),inResource);
        int w = bmp0.getWidth();
        int h = bmp0.getHeight();
        float scaleX = (float)mAuPad.screenWidth / (float)bmp0.getWidth();
        Matrix matrix=new Matrix();
        matrix.postScale(scaleX, scaleX);
        Bitmap resizeBmp = Bitmap.createBitmap(bmp0, 0, 0, w, h, matrix, true);
        
        aPic.setImageBitmap(resizeBmp);
    	if(inlayout!=null){
    	  inlayout.removeAllViews();
    	  inlayout.addView(aPic);
		}
    }
    private class ViewHolder{  
        public LinearLayout mItemBox; 
    }  
    public View getView(int position, View convertView, ViewGroup parent) {  
        ViewHolder holder;  
        if ( convertView == null ){  
            holder=new ViewHolder();  
            inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
            convertView = inflator.inflate(resource,null);  
            
            holder.mItemBox = (LinearLayout) convertView.findViewById(R.id.Item_read);                   
        }else{  
            holder = (ViewHolder) convertView.getTag();  
        }  
        try {
        if(position>mList.size()) return null;
        
        map = mList.get(position);     
        
        String segID=map.get("segID").toString();
        // Any other segID must be numeric, or parseInt throws and the catch returns null for the
        // row.
        if(segID.equals("-2")){
        	this.addTitleText(holder.mItemBox, map.get("text0").toString());
        }else if(segID.equals("-1")){
        	this.addPreText(holder.mItemBox, map.get("text0").toString());
        }else if(segID.equals("-3")){
        	this.addAPic(holder.mItemBox, R.drawable.qq2);
        }else
        {
        	// Values of -10 or below draw the sentence black, others dark red.
        	if(Integer.parseInt(segID)<=-10)
        	this.addTextItem(holder.mItemBox,position, map.get("text0").toString(),true);
        	else
        	this.addTextItem(holder.mItemBox,position, map.get("text0").toString(),false);
        	
        	holder.mItemBox.setTag(String.valueOf(position));
        	// Only sentence rows get this listener; a click hides readPad's pause buttons when a
        	// readPad was given.
        	holder.mItemBox.setOnClickListener(new View.OnClickListener(){
    			@Override
    			public void onClick(View v) {
    				 if(readPad!=null) readPad.removePauseBtns();
    			}});
        }
        convertView.setTag(holder);  
        return convertView;   
        }
        catch (Throwable t){
        return null;}   
    }  
}
