/*
 * Feeds a grid of items in which each cell shows an item's title and image, and a touch on the
 * cell opens the item's tags string as a link. Callers must hand over the list with setListUrl
 * before the grid asks for a count or a view. getView draws a bitmap already held on the item.
 * Otherwise it starts an ImageDownLoadTask that fills the ImageView later and stores the bitmap
 * back on the item, so the next call for that position draws it at once.
 */
package com.lorvabex.YGDailyFoods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvabex.DataManager.YGFoodsItem;

import java.util.ArrayList;

public class GridView_Adapter extends BaseAdapter {  
    /**
     * Backing list, shared by reference with the caller; it stays null until setListUrl is called.
     */
    ArrayList<YGFoodsItem> DailyNewslist;
    // 上下文  
    Context context;  
  
    // 提供初始化  
    GridView_Adapter(Context context) {  
    	this.context = context;
    }  
  
    // 给DailyNewslist赋值  
    public void setListUrl(ArrayList<YGFoodsItem> adapterlist) {  
        this.DailyNewslist = adapterlist;  
    }  
    
    // 获得图片数  
    public int getCount() {  
        // 判断DailyNewslist是否为空，为空就返回0  
        return (DailyNewslist.size() == 0) ? 0 : DailyNewslist.size();  
    }  
  
    // 返回索引position本身  
    public Object getItem(int position) {  
        // Returns the position itself, not the item; callers who want the data must index the
        // list.
        return position;  
    }  
  
    // 获得图片集中,索引为position的某个图片的ID  
    public long getItemId(int position) {  
        return position;  
    }  
    
    public View getView(int position, View convertView, ViewGroup parent) {    	
    	// A fresh cell is inflated on every call, and the context must be an Activity for this
    	// cast to hold.
    	View view =((Activity)context).getLayoutInflater().inflate(R.layout.recommend, null);
    	final LinearLayout linearlayout = (LinearLayout)view.findViewById(R.id.recommend_linearlayout_mark);
    	// The overlay starts hidden and shows only while a finger is down on the cell.
    	linearlayout.setTag("up");
    	linearlayout.setVisibility(LinearLayout.INVISIBLE);
    	// The tags field is the link target; it is held in a final local so the touch listener can
    	// read it.
    	final String apkUrl = DailyNewslist.get(position).tags;
    	FrameLayout framelayout = (FrameLayout)view.findViewById(R.id.recommend_framelayout);
    	framelayout.setBackgroundColor(Color.TRANSPARENT);
    	framelayout.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					
					linearlayout.setVisibility(LinearLayout.VISIBLE);
					break;
				case MotionEvent.ACTION_UP:
					
					linearlayout.setVisibility(LinearLayout.INVISIBLE);
					// Lifting the finger opens the link with a VIEW intent, while a cancelled
					// gesture only hides the overlay.
					Intent intent=new Intent("android.intent.action.VIEW", Uri.parse(apkUrl));
					context.startActivity(intent); 
					break;
				case MotionEvent.ACTION_CANCEL:
					
					linearlayout.setVisibility(LinearLayout.INVISIBLE);
					break;
				}
				// Returning true claims the whole gesture, so the later UP and CANCEL events reach
				// this listener.
				return true;
		    }    	
        });
        ImageView imageview = (ImageView)view.findViewById(R.id.recommend_ImageView);
        TextView textview= (TextView)view.findViewById(R.id.recommend_textview);
        textview.setText(DailyNewslist.get(position).title);
        
        YGFoodsItem item=DailyNewslist.get(position);
        try {   
        	//判断图片是否存在，存在则显示，否则下载图片。
            if(item.bitmap==null){
            	String url = this.DailyNewslist.get(position).smallImge;
            	new ImageDownLoadTask(item,url,this.context).execute(imageview);
            }else{
            	imageview.setImageBitmap(item.bitmap);
            }
        } catch (Exception e) {  
	        e.printStackTrace();  
        }
        return view;  
    }  
}
