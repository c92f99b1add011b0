/*
 * Turns a shared list of YGFoodsItem into row views for a ListView. The list is passed by
 * reference through setListUrl, so the owning activity changes it and calls notifyDataSetChanged.
 * Each row gets its text and a thumbnail; the thumbnail is cached on the item or fetched by
 * ImageDownLoadTask. Touching a row highlights it, and releasing it opens FoodsDetail with the
 * item's id, title and the stored activity type.
 */
package com.lorvabex.YGDailyFoods;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvabex.DataManager.YGFoodsItem;
import com.lorvabex.YGDailyFoodsTools.RequestHead;

import java.util.ArrayList;

public class YGFoodsList_Adapter extends BaseAdapter {

	/**
	 * Must be set through setListUrl before the ListView queries the adapter; otherwise getCount
	 * throws NullPointerException.
	 */
	ArrayList<YGFoodsItem> DailyNewslist;
	Context context;
	ImageView newsImage;
	private int type;

	public YGFoodsList_Adapter(Context context) {
		this.context = context;
	}

	public void setListUrl(ArrayList<YGFoodsItem> list) {
		DailyNewslist = list;
	}
	
	/**
	 * Forwarded unchanged to FoodsDetail as the ACTIVITY_TYPE extra.
	 */
	public void setActivityType(int type){
		this.type = type;
	}

	@Override
	public int getCount() {
		// Both branches return size(), so an empty list gives 0.
		return DailyNewslist.size() != 0 ? DailyNewslist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {

		String id = DailyNewslist.get(position).id;
		// The item id must be a decimal number string; any other value makes Long.parseLong throw
		// NumberFormatException.
		return Long.parseLong(id);

	}

	/**
	 * A new row is inflated on every call and convertView is not reused. Width 240 selects the
	 * compact layout.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View toolView = null;
		if (RequestHead.WINDOWS_WIDTH == 240) {
			toolView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.news_adapter_small, null);
		} else {
			toolView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.news_adapter, null);
		}
		final LinearLayout linealayout = (LinearLayout) toolView
				.findViewById(R.id.news_adapter_linearlayout_parent);
		final TextView title = (TextView) toolView
				.findViewById(R.id.news_adapter_textview_title);
		final TextView briefDesc = (TextView) toolView
				.findViewById(R.id.news_adapter_textview_brief);
		final TextView tags = (TextView) toolView
				.findViewById(R.id.news_adapter_textview_tags);
		final ImageView right_imageview = (ImageView) toolView.findViewById(R.id.right_imageview);
		// The field is overwritten by each call; the download task is handed the image view of
		// this row only.
		newsImage = (ImageView) toolView.findViewById(R.id.left_imageView);
		title.setText(DailyNewslist.get(position).title);
		briefDesc.setText(DailyNewslist.get(position).briefDesc);
		tags.setText(DailyNewslist.get(position).tags);
		
		YGFoodsItem item = DailyNewslist.get(position);
		final String news_id = DailyNewslist.get(position).id;
		final String news_title = DailyNewslist.get(position).title;
		try {
			// Items that already hold a bitmap are shown directly. Otherwise a task starts with
			// the item, its URL and this row's view, and any exception is printed without stopping
			// the row from being returned.
			if (item.bitmap == null) {
				String url = DailyNewslist.get(position).smallImge;
				new ImageDownLoadTask(item, url, context).execute(newsImage);
			} else {
				newsImage.setImageBitmap(item.bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		linealayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// DOWN applies the highlight colours. UP and CANCEL restore the normal ones, and
				// only UP opens the detail screen. Returning false leaves the touch unconsumed.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					linealayout.setBackgroundColor(0xffffba00);
					title.setTextColor(0xffffffff);
					briefDesc.setTextColor(0xffffffff);
					tags.setTextColor(0xffffffff);
					right_imageview.setBackgroundResource(R.drawable.ico_column01_1_2x);
					break;
				case MotionEvent.ACTION_UP: {
					linealayout.setBackgroundResource(R.drawable.cell_selected_2x);
					title.setTextColor(0xffc8352f);
					briefDesc.setTextColor(0xff535353);
					tags.setTextColor(0xff979797);
					right_imageview.setBackgroundResource(R.drawable.ico_column01_2x);
					// The spinner is dismissed right after startActivity returns.
					ProgressDialog progressDialog = new ProgressDialog(context);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("正在加载，请稍候...");
					progressDialog.show();
					Intent intent = new Intent();
					intent.setClass(context, FoodsDetail.class);
					// 参数是新闻列表传递过来的，值是新闻列表当中的ID和新闻列表的全局变量
					intent.putExtra("NEWSITEM_ID", news_id);
					intent.putExtra("NEWSTITLE", news_title);
					intent.putExtra("ACTIVITY_TYPE", type);
					context.startActivity(intent);
					progressDialog.dismiss();
					break;
				}
				case MotionEvent.ACTION_CANCEL:
					linealayout.setBackgroundResource(R.drawable.cell_selected_2x);
					title.setTextColor(0xffc8352f);
					briefDesc.setTextColor(0xff535353);
					tags.setTextColor(0xff979797);
					right_imageview.setBackgroundResource(R.drawable.ico_column01_2x);
					break;
				}
				return false;
			}
		});

		return toolView;
	}

}
