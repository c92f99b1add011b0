/*
 * Grid adapter over a list of food items supplied by the caller, building one cell per item with a
 * random tip image, the item title and a picture. The item id goes into the cell's tag for click
 * handlers. A picture already held on the item is shown at once; otherwise an ImageDownLoadTask is
 * started for its small-image URL.
 */
package com.lorvabex.YGDailyFoods;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvabex.DataManager.YGFoodsItem;

import java.util.ArrayList;
import java.util.Random;

/**
 * 我的收藏适配器
 * 
 */
public class FavoriteEditGridViewAdapter extends BaseAdapter {

	ImageView newsImage;
	ArrayList<YGFoodsItem> favoriteList;
	Context context;
	int type;
	
	public FavoriteEditGridViewAdapter(Context c) {
		super();
		this.context = c;
	}

	/**
	 * Keeps the caller's list itself, so later changes to that list show after
	 * notifyDataSetChanged.
	 */
	public void setListUrl(ArrayList<YGFoodsItem> arr) {
		favoriteList = arr;
	}

	
	/**
	 * setListUrl must be called first; an empty list yields zero cells.
	 */
	public int getCount() {
		if (favoriteList.size() != 0) {
			return favoriteList.size();
		} 
		return 0;
	}

	
	/**
	 * Returns the position itself, not the item.
	 */
	public Object getItem(int position) {
		return position;
	}

	
	/**
	 * The item id must be a decimal number; anything else throws NumberFormatException.
	 */
	public long getItemId(int position) {
		String id = favoriteList.get(position).id;
		long itemId = Long.parseLong(id);
		return itemId;
	}

	
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call and convertView is not reused.
		View v = ((Activity) context).getLayoutInflater().inflate(R.layout.favoritefoods_item, null);
		LinearLayout linearlayout = (LinearLayout) v.findViewById(R.id.favoritefoods_item_linearlayout);
		final ImageView imageView_tips = (ImageView) v.findViewById(R.id.favoritefoods_item_image_tips);
		ImageView imageView = (ImageView) v.findViewById(R.id.favoritefoods_item_image);
		TextView textView = (TextView) v.findViewById(R.id.favoritefoods_item_textview_name);
		
		final YGFoodsItem dv = favoriteList.get(position);
		Random r = new Random();
		// The tip image is picked again each time a cell is built, so it can change when the grid
		// redraws.
		switch (r.nextInt(3)) {
		case 0:
			imageView_tips.setBackgroundResource(R.drawable.favorite_tips_1);
			break;
		case 1:
			imageView_tips.setBackgroundResource(R.drawable.favorite_tips_2);
			break;
		case 2:
			imageView_tips.setBackgroundResource(R.drawable.favorite_tips_3);
			break;

		default:
			break;
		}
		textView.setText(favoriteList.get(position).title);
		
		linearlayout.setTag(favoriteList.get(position).id);
		// Any exception from starting the download is printed and the cell is returned without its
		// picture.
		try {
			if (dv.bitmap == null) {
				final String urlStr = favoriteList.get(position).smallImge;
				ImageDownLoadTask imageView_Down = new ImageDownLoadTask(dv,
						urlStr, context);
				imageView_Down.execute(imageView);
			} else {
				imageView.setImageBitmap(dv.bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return v;
	}

}
