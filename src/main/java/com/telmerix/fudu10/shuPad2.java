/*
 * A lesson panel that shows the current sentence's two captions, looks up tapped English words,
 * offers to save the looped sentence, and shows a picture or video surface below them. init1
 * inflates the layout and stores the activity and audio pad. showPad then builds the captions
 * inside that layout, and it does nothing until init1 has run. The touch listeners share the press
 * position, the pressed word and the press time: a horizontal swipe or a long press leads to the
 * save dialog and then to saveCurSeg, a plain tap on the English caption shows a word meaning, and
 * a tap elsewhere opens the picture or video, which a later tap removes through removePic.
 * showCaption refreshes the text from the audio pad and can mask the English letters with stars.
 */
package com.telmerix.fudu10;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

public class shuPad2 extends LinearLayout {
	bobo16Activity mbobo = null;
	fullAudioPad mAuPad = null;
	TextView mCaption = null;
	TextView mCnCaption = null;
	
	/**
	 * Word under the last press on the English caption, lowercased, or empty. The save dialog and
	 * saveCurSeg use it, and presses on the other views do not reset it.
	 */
	private String wordSave="";
	/**
	 * Time in milliseconds of the last press on the English caption; the release handler measures
	 * long presses from it.
	 */
	long bkClick =0;

	private myWordLib  mWordLib = null; 
	/**
	 * While true, the English caption shows its masked form and taps on it look nothing up.
	 */
	private boolean isCapStar = false;
	
	/**
	 * Last word whose meaning box was shown; a second tap on it goes to the external dictionary
	 * instead.
	 */
	private String mCurWord ="";
	public String mTextStar = "";
	
	/**
	 * Press position shared by all three listeners; each release compares against the latest
	 * press, whichever view received it.
	 */
	private float wave2X = 0;
    private float wave2Y = 0; 
    
     /**
      * Current video surface, or null after removePic.
      */
     SurfaceView mVideoBox  = null;

    /**
     * Caption color that removePic restores after a picture has made the captions transparent.
     */
    int CapColor = Color.rgb(0, 0, 66); 
	
	public shuPad2(Context context) {
		super(context);
	}
	
	public shuPad2(Context context,AttributeSet attrs) {
		super(context, attrs); 
	}
	 
	/**
	 * Inflates the layout into this view and attaches it. It must run before showPad, because
	 * showPad's lookups of the caption box and the picture box find nothing until then.
	 */
	public void init1(bobo16Activity inbobo,fullAudioPad inPad){ 
    	LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	layoutInflater.inflate(R.layout.lesson_lay2, this, true);
    	
    	mbobo = inbobo;
    	mAuPad = inPad;
	}
	
	/**
	 * The color is also kept so that later captions and removePic use it; null captions are
	 * skipped because showPad may not have built them yet.
	 */
	public void setCapColor(int icolor)
	{
	  if (mCaption!=null) 
		  mCaption.setTextColor(icolor);
	  if (mCnCaption!=null) 
		  mCnCaption.setTextColor(icolor);
	  
	  CapColor = icolor;
	
	}
	
	/**
	 * Saving is offered only while the activity is looping a sentence; otherwise a hint dialog is
	 * shown and nothing is saved.
	 */
	public void saveSeg()
	{
		if (mbobo.isLoop)
		    dialogSave();
        else
        	mbobo.ShowDlg1("提示:请在复读状态下保存句子!");
	}
  
	/**
	 * Rebuilds both captions from scratch on each call, so earlier TextViews and their listeners
	 * are dropped; the text comes later from showCaption.
	 */
	public void showPad()
	{ 		
		LinearLayout pageBox=(LinearLayout)findViewById(R.id.lessonBox02);     
		
		if (pageBox!=null) { 
			pageBox.removeAllViews();
			
			mCaption = new TextView(mbobo); 
			mCaption.setPadding(5, 5, 5, 5);
			mCaption.setLineSpacing(3.4f, 1.1f);
			mCaption.setTextSize(20f); 
			mCaption.setTextColor(CapColor);
			mCaption.setOnTouchListener(new View.OnTouchListener() {
					            @Override
					            public boolean onTouch(View v, MotionEvent event) {  	    
					            	if (mCaption == null) return false;
					            	switch (event.getAction()) {  
					                        case MotionEvent.ACTION_DOWN : 
					                        	 if (mAuPad == null) return false;
					                        	 
					                        	 mAuPad.removeWordMeanbox();
					                        	 
					                    		 // Stored so the release can tell a swipe from a tap.
					                    		 wave2X=event.getX();  // get firs posx 
					                    		 wave2Y=event.getY();    //save first posy
					                        	 
						                    	// Maps the touch point to a character offset. The
						                    	// padding is subtracted and the scroll added so the
						                    	// coordinates match the text layout; y picks the
						                    	// line first, then x picks the offset within it.
						                    	int line = mCaption.getLayout().getLineForVertical((int)event.getY() + mCaption.getScrollY() - mCaption.getTotalPaddingTop());
						                    	int st = mCaption.getLayout().getOffsetForHorizontal(line,  
						                    			event.getX() + mCaption.getScrollX() - mCaption.getTotalPaddingLeft()); 
						                    	
						                    	wordSave = getWordByLocation(st,mCaption);
						                    	
						                    	bkClick = System.currentTimeMillis();

						                    	break;  
					                       case MotionEvent.ACTION_MOVE :  
					                            break;  
					                       case MotionEvent.ACTION_UP :  
					                    	   
					                    		 // A release counts as a swipe when it ends more than
					                    		 // 30 pixels left or right of the press and the
					                    		 // horizontal travel exceeds the vertical. For a
					                    		 // press at (100,50) and a release at (40,70), 60 >
					                    		 // 30 and 60 > 20, so the sentence save starts.
					                    		 float upX=event.getX();//get the upx
					                    		 float upY=event.getY();//get the upy
					                    		 
					                    		 // horizontal swipe saves the sentence
					                    		if (upX < wave2X - 30 && wave2X - upX > Math.abs(upY - wave2Y)){ 
					                    			saveSeg();
					                    			return false;
					                    		}
					                    		else if (upX > wave2X + 30 && upX - wave2X > Math.abs(upY - wave2Y)){                                                             				
					                      			saveSeg();
					                      			return false;
					                     		}
					                    		else
											  { 
					                    			// long press also saves the sentence
					                    			long secClick = System.currentTimeMillis();
					                    			// When neither swipe matched, a hold of 1.2 to 20
					                    			// seconds, timed from the press on this caption,
					                    			// opens the save dialog. A 1500 ms hold qualifies;
					                    			// an 800 ms hold falls through to the word lookup.
					                    			if (secClick - bkClick>1200 && secClick - bkClick<20000) 
					                    		    {
					                    				if (mbobo.isLoop)
					                            	          dialogSave();
					                                         else
					                                        	mbobo.ShowDlg1("提示:请在复读状态下保存句子!");
					                    				 return false;
					                    			 }
					                    		
					                    		    if (isCapStar)      		    	
					                    		    	 return false;
					                    		    
					                                String word = wordSave;										 
											 		    // A press on a space or punctuation gives an empty
											 		    // word, which only closes the meaning box.
											 		    if (word.equals("")){  
											 		    	 mAuPad.removeWordMeanbox();  
											 		    }
											 		    else{  										 			 			     	
													 	    // mCurWord is set on both branches below, so any
													 	    // second tap on the same word reaches the external
													 	    // dictionary when the pad reports one.
													 	    if (mCurWord.equals(word) && mAuPad.isHaveBlueDict) {
													 	    	mbobo.seekBlueDict1(word);  
													 	    }
													 	    else
													 	    { 
														 	    String word2 = mAuPad.getWordMean(word);
														 	    
														 	    if (!word2.equals(""))
														 	    {
														 	    	  mAuPad.addWordMeanBox(word + "\r\n" + word2);
															 	      mCurWord = word;
														 	    }
														 	    else
														 	    {
														 	    	mAuPad.addWordMeanBox(word + "\r\n" + "未查询到本单词!"); 
														 	    	mCurWord = word;  
														 	    }
													 	    }  									
											 		   } 
					                    		 }
					                    		 
					                    		 break;  
					                       default :  
					                    	   break;
					                    }  
					                // Returning true claims the whole gesture, so this caption
					                // receives the release and the box behind it does not see
					                // touches that start here.
					                return true;  
					            }
							});
			pageBox.addView(mCaption); 
			
			// Second caption, filled from the audio pad's second text line; it has no word lookup.
			mCnCaption = new TextView(mbobo); 
			mCnCaption.setPadding(5, 5, 5, 5);
			mCnCaption.setLineSpacing(3.4f, 1.1f);
			mCnCaption.setTextSize(20f); 
			mCnCaption.setTextColor(CapColor); 
			
			mCnCaption.setOnTouchListener(new View.OnTouchListener() {
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {  	    
	            	if (mCaption == null) return false;
	            	switch (event.getAction()) {  
	                        case MotionEvent.ACTION_DOWN :  
	                        	if (mAuPad == null) return false;
	                        	mAuPad.removeWordMeanbox(); 
	                        	   
	                    		 wave2X=event.getX();  // get firs posx 
	                    		 wave2Y=event.getY();    //save first posy 
	                        	break;                               
	                       case MotionEvent.ACTION_MOVE :  
	                            break;  
	                       case MotionEvent.ACTION_UP :  
	                    	   
	                    		 float upX=event.getX();//get the upx
	                    		 float upY=event.getY();//get the upy
	                    		 
	                    		if (upX < wave2X - 30 && wave2X - upX > Math.abs(upY - wave2Y)){ 
	                    			saveSeg();
	                    			return false;
	                    		}
	                    		else if (upX > wave2X + 30 && upX - wave2X > Math.abs(upY - wave2Y)){                                                             				
	                    			saveSeg();
	                    			return false;
	                   		    }
								else 
								{	 
									// A tap here opens the media view: the video surface for
									// format 1, otherwise the picture.
									if (mbobo.fileFormat == 1)
										showVideo();
								    else
								        showPic();
							   }
	                     default :  
	                    	   break;
	                    }  
	            	   return true;
	            	}
				});
			pageBox.addView(mCnCaption); 
		    
			// Listener for the box around the captions. It receives presses the captions do not
			// claim and handles them like the second caption, but it also closes any meaning box
			// on release.
			pageBox.setOnTouchListener(new View.OnTouchListener() { 
				
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	            switch (event.getAction()) {
	                   case MotionEvent.ACTION_DOWN : 
	                   	if (mAuPad == null) return false;
	                   	mAuPad.removeWordMeanbox(); 
	                   	
	                    	 wave2X=event.getX();  // get firs posx 
	                		 wave2Y=event.getY();    //save first posy 
	                   	break;
	                   case MotionEvent.ACTION_MOVE :
	                	   break;
	                   case MotionEvent.ACTION_UP :  
                           
	                	   mAuPad.removeWordMeanbox();
	                	   
	                    		 float upX=event.getX();//get the upx
	                    		 float upY=event.getY();//get the upy
	                    		 
	                    		if (upX < wave2X - 30 && wave2X - upX > Math.abs(upY - wave2Y)){ 
	                    			saveSeg();
	                    			return false;
	                    		}
	                    		else if (upX > wave2X + 30 && upX - wave2X > Math.abs(upY - wave2Y)){                                                             				
	                    			saveSeg();
	                    			return false;
	                   		    }
								else 
								{	 
									if (mbobo.fileFormat == 1)
										showVideo();
								    else
								        showPic();
							   }
	                     default :  
	                    	  
	                    }  
	                return true;
	            }
	        });  
			
			// For video lessons the surface is shown at once rather than waiting for a tap.
			if (mbobo.fileFormat == 1)
				showVideo();

			
		}
	}
	
	//保存自己备注
	protected void dialogSave() {
		// The message includes the word only when one was pressed. Confirming dismisses the dialog
		// and saves through saveCurSeg; cancelling just closes it.
		AlertDialog.Builder builder = new AlertDialog.Builder(mbobo);   
		if (wordSave.equals("")){
		   builder.setMessage("亲！将本句存为精华，请确认哟!"); 
		}
		else  {
			builder.setMessage("亲！将单词("+ wordSave + ")和句子存为精华，请确认!"); 
		}
		builder.setTitle("保存精华-提示：").setIcon(R.drawable.ic_launcher);   
		  
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener()  
        {  
            public void onClick(DialogInterface dialog, int which)  
            {  
            	dialog.dismiss();  
            	saveCurSeg();
            }  
        });  
          
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener()  
        {
            public void onClick(DialogInterface dialog, int which)  
            {  
                dialog.dismiss();             
            }  
        });  
        builder.create().show();   
  }
  
  /**
   * Only a–z after lowercasing count as word letters, so digits, apostrophes and non-Latin text
   * end a word. For "i like it" with pos 4, the forward scan stops at the space at 6 and the
   * backward scan at the space at 1, giving substring(2,6) = "like". With pos on a space, both
   * scans stop at pos and the result is empty.
   */
  public String getWordByLocation(int pos,TextView inView) { 
	  // pos is located position
	  // return the word substring of cur line in textview
	  
	  // there are some separators  such as , . / - % ...  '
	  
	  String s="";
	  
	  if (inView==null) return s;
	  String ss = inView.getText().toString(); 
	  int len = ss.length();
	  if (len==0) return s;
	  
	  String ss1 = ss.toLowerCase(); 
	  
	  int pos1=-1,pos2=len;
	  char cha;
	  
	  // Clamping lets offsets past the end, such as a touch to the right of the last character,
	  // pick the last word.
	  if (pos >= len) pos = len -1;
	  if (pos < 0) pos = 0;
	  
	  int jj = 0;
	  
	  for (jj=pos;jj<len;jj++)
	  {
		 cha = ss1.charAt(jj);
		 if (cha < 'a' || cha > 'z')
		 {
			 pos2 = jj; 
			 break;
		 }
	  }
	  
	  for (jj=pos;jj>=0;jj--)
	  {
		 cha = ss1.charAt(jj);
		 if (cha < 'a' || cha > 'z')
		 {
			 pos1 = jj; 
			 break;
		 }
	  }	  
	  
	  try{ 
		  // pos1 stays -1 when no separator is found before pos, so the word starts at index 0.
		  if (pos1<0) 
			  s = ss1.substring(0,pos2);
		  else if (pos1>=pos2)
			  s = ss1.substring(pos1,pos2);
		  else
		     s = ss1.substring(pos1+1,pos2);
	  }
	  catch (Throwable e)
	  {
		  s = "";
	  }
	  
	  return s;	  

  }  
  
  public void saveCurSeg(){ 
         
		if (mWordLib==null)
        {  
		   // The word database is opened on the first save only and then reused.
		   mWordLib = new myWordLib(mbobo, "wordlib.db", null, 1);
		   mWordLib.init(mbobo);
        }
		
		// Nothing is stored for an empty sentence; the word alone is never saved.
		if (mAuPad.mText0.equals("")) {
			mbobo.ShowDlg("本句字幕为空，无法添加精华!"); 
			return;	
		}
		
	try{ 
		// Stores the pressed word with the sentence text, media path and loop range. Any failure
		// is swallowed, so the user gets no message.
		mWordLib.addNewSeg(wordSave,mAuPad.mText0,mAuPad.mLocalPath, mAuPad.mLoopBegin ,mAuPad.mLoopEnd,"");
	}  
	catch (Throwable e){ 
		 
	}
  }

    
	
	/**
	 * Relies on showPad having created both captions together. The second caption keeps its old
	 * text when the new second line is empty.
	 */
	public void showCaption(){
        if (mCaption!=null){ 
        	if (isCapStar) {
        		getTextStar();
        		mCaption.setText(mTextStar);
        	}
        	else
              mCaption.setText(mAuPad.mText0);
        	
        	if (!mAuPad.mText1.equals(""))
        		mCnCaption.setText(mAuPad.mText1);
        } 
	}
	
	/**
	 * Lowercases first so capitals are masked too, and leaves everything else in place; "Hi, Bob!"
	 * becomes "**, ***!".
	 */
	public void getTextStar(){
		char[] star1 = mAuPad.mText0.toLowerCase().toCharArray();
		
		for (int i = 0; i < star1.length ; i++) {
			if (star1[i] >= 'a' && star1[i] <='z')
			   star1[i] = '*';
		}
		mTextStar = new String(star1);
	}
	
	/**
	 * Toggles the mask and redraws at once.
	 */
	public void showCapStar() {
		 isCapStar = ! isCapStar;	
		 showCaption();
	}
	
	
	public void showPic()
	{ 	
		LinearLayout bkpic02=(LinearLayout)findViewById(R.id.picBox02); 
		if (bkpic02!=null){
			
		// The picture path is the media path with ".mp3" and ".mp4" removed and ".jpg" added, so
		// "/x/a.mp3" becomes "/x/a.jpg".
		String picstr =mbobo.mLocalPath; 
		picstr = picstr.replace(".mp3","");
		picstr = picstr.replace(".mp4","");
		picstr = picstr+ ".jpg";
		
		File pic01 = new File(picstr);
		
		ImageView mbk = new ImageView(mbobo);
		mbk.setScaleType(ImageView.ScaleType.FIT_XY);
		
		if (pic01.exists()) {
			
			// The first pass reads only the image size without allocating pixels; the second
			// decodes the bitmap with the same options.
			BitmapFactory.Options options = new BitmapFactory.Options();                    
	        options.inJustDecodeBounds = true;                                                
	        BitmapFactory.decodeFile(picstr, options);
	        int width1 = options.outWidth;
	        int height1 = options.outHeight;
	        
	        options.inJustDecodeBounds = false;
	        Bitmap bmp0 = BitmapFactory.decodeFile(picstr, options);
		 	
	        // Width is fit to the screen and then widened 1.2 times; height is fit to the screen
	        // height minus the screen width and 1.15 times bw. With a 720×1280 screen, bw 100 and
	        // a 600×400 image, the x scale is 1.2×1.2 = 1.44 (864 px) and the y scale is 445/400 ≈
	        // 1.11 (445 px).
	        float scale1 = (float) mAuPad.screenWidth / width1;       
	        float scale2 = (float) (mAuPad.screenHeight - mAuPad.screenWidth - mAuPad.bw * 1.15) / height1; 
	        
	        Matrix matrix = new Matrix(); 
	        
	        matrix.postScale((float) (scale1*1.2), scale2);
	        
	        // createBitmap with the matrix returns a scaled copy, filtered because of the true
	        // flag.
	        Bitmap resizeBmp = Bitmap.createBitmap(bmp0, 0, 0, width1, height1, matrix, true);  
		 
			mbk.setImageBitmap(resizeBmp);
		}
		else
		{
			// With no picture file, the bundled default image is scaled the same way and the
			// captions are made transparent; removePic brings their color back.
			Bitmap bmp1 = mbobo.getBmpFromResorce(R.drawable.default_caption);
			
			int width1 = bmp1.getWidth();
			int height1= bmp1.getHeight();
		 	
	        float scale1 = (float) mAuPad.screenWidth / width1;       
	        float scale2 = (float) (mAuPad.screenHeight - mAuPad.screenWidth - mAuPad.bw * 1.15) / height1; 
	        
	        Matrix matrix = new Matrix(); 
	        matrix.postScale((float) (scale1*1.2), scale2);
	        
	        Bitmap resizeBmp = Bitmap.createBitmap(bmp1, 0, 0, width1, height1, matrix, true);  
	        
		    mbk.setImageBitmap(resizeBmp); 
		    
		    if (mCaption!=null) mCaption.setTextColor(Color.TRANSPARENT);
			if (mCnCaption!=null) mCnCaption.setTextColor(Color.TRANSPARENT);
			
		}
		   
		// Any tap on the picture removes it; the release falls through to the empty default.
		mbk.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                   case MotionEvent.ACTION_DOWN : 
                   	break;
                   case MotionEvent.ACTION_MOVE : 
                	   break;
                   case MotionEvent.ACTION_UP :
                	   removePic();
                     default :    
                    }  
                return true;
            }
        }); 
	
		// Clearing first keeps repeated taps from stacking pictures.
		bkpic02.removeAllViews();
		bkpic02.addView(mbk); 
	 }
  }

/**
 * Applies the same scaling and transparent captions as the default branch of showPic, but adds the
 * view without clearing the box first.
 */
public void showDefaultPic()
{ 	
	LinearLayout bkpic02=(LinearLayout)findViewById(R.id.picBox02); 
	if (bkpic02!=null){
		
	
	ImageView mbk = new ImageView(mbobo);
	mbk.setScaleType(ImageView.ScaleType.FIT_XY);
		
	Bitmap bmp1 = mbobo.getBmpFromResorce(R.drawable.default_caption);
		
	int width1 = bmp1.getWidth();
	int height1= bmp1.getHeight();
	 	
    float scale1 = (float) mAuPad.screenWidth / width1;       
    float scale2 = (float) (mAuPad.screenHeight - mAuPad.screenWidth - mAuPad.bw * 1.15) / height1; 
        
    Matrix matrix = new Matrix(); 
    matrix.postScale((float) (scale1*1.2), scale2);
        
    Bitmap resizeBmp = Bitmap.createBitmap(bmp1, 0, 0, width1, height1, matrix, true);  
        
	mbk.setImageBitmap(resizeBmp);  
		    
	if (mCaption!=null) mCaption.setTextColor(Color.TRANSPARENT);
	if (mCnCaption!=null) mCnCaption.setTextColor(Color.TRANSPARENT);
		
	mbk.setOnTouchListener(new View.OnTouchListener() {
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	            switch (event.getAction()) {
	                   case MotionEvent.ACTION_DOWN : 
	                   	break;
	                   case MotionEvent.ACTION_MOVE : 
	                	   break;
	                   case MotionEvent.ACTION_UP :
	                	   removePic();
	                     default :    
	                    }  
	                return true;
	            }
	        }); 
		
	bkpic02.addView(mbk); 
	}
  }

/**
 * Sizes the picture box to the same area the pictures use and puts a surface there for the
 * activity to draw video into.
 */
public void showVideo(){ 
	LinearLayout bkpic02=(LinearLayout)findViewById(R.id.picBox02); 
	if (bkpic02 != null){
		// The box's own layout parameters are changed in place, so the size persists after
		// removePic.
		ViewGroup.LayoutParams layoutParams = bkpic02.getLayoutParams();
		int w =mAuPad.screenWidth;	
		int h =mAuPad.screenHeight - mAuPad.screenWidth - (int)(mAuPad.bw * 1.15) ;  
		layoutParams.width = w;
		layoutParams.height =h;
		
		mVideoBox = new SurfaceView(mbobo);
		SurfaceHolder holder = mVideoBox.getHolder();
		// The activity is registered as the surface callback, so it is told when the surface is
		// created, changed or destroyed.
		holder.addCallback(mbobo);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		// Fixes the buffer to the box size, for example 720×445 for the screen above.
		holder.setFixedSize(w, h); 
		
		mVideoBox.getHolder().setFormat(PixelFormat.TRANSLUCENT );
		mVideoBox.setClickable(true);
		
		mVideoBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                   case MotionEvent.ACTION_DOWN : 
	                   	break;
	                   case MotionEvent.ACTION_MOVE : 
	                	   break;
	                   case MotionEvent.ACTION_UP :
                	      removePic();
                     default :    
                    }  
                return true;
            }
        });
		
		// The old surface goes first, so a repeated call leaves one video surface.
		bkpic02.removeAllViews();
		bkpic02.addView(mVideoBox);
	}
   
}

/**
 * Clears whichever media view is shown, drops the surface reference and restores the caption color
 * hidden by the default picture.
 */
public void removePic()
{
	LinearLayout bkpic02=(LinearLayout)findViewById(R.id.picBox02); 
	if (bkpic02!=null){ 
	   bkpic02.removeAllViews();
	   mVideoBox=null;
	   
	   if (mCaption!=null) mCaption.setTextColor(CapColor);
	   if (mCnCaption!=null) mCnCaption.setTextColor(CapColor);
	}
}

	
}
