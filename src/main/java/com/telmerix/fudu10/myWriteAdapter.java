/*
 * Adapts a list of maps to rows showing each map's "itemTitle" and "itemText" values, drawing the
 * row at selectItem with a different icon and a highlighted title background. setSelectItem stores
 * the index and redraws the list.
 */
package com.telmerix.fudu10;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class myWriteAdapter extends BaseAdapter{
	private Context context;  
	/**
	 * -1 means no row is highlighted; any index outside the list has the same effect.
	 */
	private int selectItem = -1; // 选中项
    private int resource;  
    private List<HashMap<String, Object>> mList;  
    private LayoutInflater inflator; 
    HashMap<String, Object> map=null;
    
    public myWriteAdapter() {  
    	  
    }  
   
    public myWriteAdapter(Context context, List<HashMap<String, Object>> mylist1,int resource) {  
        this.context = context;   
        mList = mylist1;
        this.resource = resource;  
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
    public void setSelectItem(int selectItem) {  
        this.selectItem = selectItem;  
        notifyDataSetChanged();
    }  
    private class ViewHolder{  
        public ImageView mPic; 
        public TextView mTitle;
        public TextView mDate;
    }  
    public View getView(int position, View convertView, ViewGroup parent) {  
        ViewHolder holder;  
        // Views are inflated once and then recycled; the holder kept in the tag avoids repeated
        // findViewById lookups.
        if ( convertView == null ){  
            holder=new ViewHolder();  
            inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
            convertView = inflator.inflate(resource,null);  
            holder.mPic = (ImageView) convertView.findViewById(R.id.imageTitle);  
            holder.mTitle = (TextView) convertView.findViewById(R.id.itemTitle);  
            holder.mDate = (TextView) convertView.findViewById(R.id.itemText);          
        }else{  
            holder = (ViewHolder) convertView.getTag();  
        }  
        map = mList.get(position);     
        
        // Both keys must be present in every map, since toString is called on each value.
        holder.mTitle.setText(map.get("itemTitle").toString()); 
        holder.mDate.setText(map.get("itemText").toString());
        
        // Both branches set the icon and the background, because a recycled view still carries the
        // look of the row it last showed.
        if (position == selectItem) {
        	holder.mPic.setImageResource(R.drawable.segok8); 
        	holder.mTitle.setBackgroundResource(R.drawable.listitem02);           
      } 
      else{  
    	holder.mPic.setImageResource(R.drawable.segok3);
    	holder.mTitle.setBackgroundResource(0);          	
      }  
        convertView.setTag(holder);  
        return convertView;  
    }  
}
