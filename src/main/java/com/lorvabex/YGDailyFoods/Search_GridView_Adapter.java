/*
 * Supplies the keyword cells for one tag grid in SearchActivity, each showing one string from the
 * list given to setSearchKeywords at a quarter of the window width. The list is held by reference,
 * so getCount reflects items the caller adds later.
 */
package com.lorvabex.YGDailyFoods;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvabex.YGDailyFoodsTools.RequestHead;

import java.util.ArrayList;

public class Search_GridView_Adapter extends BaseAdapter {
	Context context;
    int type;
    ArrayList<String> tagArrayList;
    ArrayList<ArrayList<String>> tagArrayList_1;

	Search_GridView_Adapter(Context context) {
		this.context = context;
	}
	
	public void setSearchKeywords(ArrayList<String> arrayList){
	    tagArrayList = arrayList;
	}
	
	public void setKeywordsType(int type){
	    this.type = type;
	}

	public int getCount() {
		// setSearchKeywords must be called before the grid asks for the count, or tagArrayList is
		// still null here.
		return tagArrayList.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call and convertView is not used; the context must be an
		// Activity for the cast.
		View convertViewtmp = ((Activity)context).getLayoutInflater().inflate(
				R.layout.e01_gridview_adapter, null);
		ImageView imageview = (ImageView) convertViewtmp
		.findViewById(R.id.E01_gridview_adapter_imageview);
		TextView textview = (TextView) convertViewtmp
		.findViewById(R.id.E01_gridview_adapter_textview);
		textview.setWidth((RequestHead.WINDOWS_WIDTH-4)/4);
		textview.setText(tagArrayList.get(position));
		
		// The icon is shown for positions 0 to 2 and hidden for positions 3, 7, 11 and so on;
		// other positions, such as 5, keep the layout's default visibility.
		if (position + 1 < 4) {
			imageview.setVisibility(View.VISIBLE);
		} else if ((position + 1) % 4 == 0) {
			imageview.setVisibility(View.INVISIBLE);
		}

		return convertViewtmp;
	}
}
