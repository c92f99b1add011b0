/*
 * Adapter that feeds dish items to a gallery: each view shows the item's stored bitmap, or hands
 * its ImageView to an ImageDownLoadTask built from the item and its big image address.
 */
package com.lorvabex.YGDailyFoods;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorvabex.DataManager.YGFoodsItem;

import java.util.ArrayList;

/**
 * 日推荐焦点图适配器，显示每道菜的大图
 */
public class Gallery_Adapter extends BaseAdapter {
	ArrayList<YGFoodsItem> galleryList = new ArrayList<YGFoodsItem>();
	/**
	 * Cast to Activity in getView to reach the layout inflater, so it must be an Activity.
	 */
	Context context;
	// 最后显示的焦点图位置
	public int galleryMark = 0;

	public Gallery_Adapter(Context context) {
		this.context = context;
	}

	public void setImageUrl(ArrayList<YGFoodsItem> list) {
		galleryList = list;
	}

	public int getCount() {
		return galleryList.size();
	}

	public Object getItem(int position) {
		// Returns the position itself, not the YGFoodsItem at it.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = ((Activity) context).getLayoutInflater().inflate(R.layout.galleryadapter, null);
		ImageView imageview = (ImageView) view.findViewById(R.id.galleryadapter_ImageView);
		YGFoodsItem item = galleryList.get(position);
		// With no bitmap yet, the download task gets this ImageView to fill later; otherwise the
		// stored bitmap shows at once.
		if (item.bitmap == null) {
			new ImageDownLoadTask(item, item.bigImage, context).execute(imageview);
		} else {
			imageview.setImageBitmap(item.bitmap);
		}
		// After each call, galleryMark holds the position of the latest view built.
		galleryMark = position;
		return view;
	}
}
