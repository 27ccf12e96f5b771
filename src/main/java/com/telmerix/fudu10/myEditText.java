/*
 * An EditText that carries four extra caller-set values: a list item index, an lrcTime, a change
 * flag and an lrcTag. Callers only store and read them, and the widget's behaviour is unchanged.
 */
package com.telmerix.fudu10;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class myEditText extends EditText {
    
	     /**
	      * Both integer fields stay at -1 until a caller sets them.
	      */
	     private int     listItem  = -1;
		 private int     lrcTime = -1;
		 
		 private boolean isChangeText = false;
		 private String lrcTag = "";
		 
		 public  void setIsChangeText(boolean inChange) { isChangeText = inChange; }
		 public  void setLrcTag(String inStr)    {  lrcTag = inStr;   }
		 
		 public  String getLrcTag() { return lrcTag; }
		 public  boolean getIsChangeText() { return isChangeText; }
		 
	     public  myEditText(Context context)
			    {
		          super(context);
			    }
		
		  public  myEditText(Context context, AttributeSet attrs){   
	          super(context, attrs); 
	      }
	      public  myEditText(Context context, AttributeSet attrs, int defStyle){   
	         super(context, attrs, defStyle); 
	      }

	      public  void   setListItem(int inItem)            { listItem = inItem;   }
		  
		  public  int    getListItem()                        { return listItem; }
		  
		  public  void   setLrcTime(int inTime)           { lrcTime = inTime;   }
		  
		  public  int    getLrcTime()                        { return lrcTime; } 
}
