/*
 * Lists the saved favourite foods in a grid, reading them from the local database each time the
 * screen resumes. The activity and its adapter share one list object, so clearing and refilling it
 * and then notifying the adapter refreshes the grid. Tapping a cell opens the detail screen for
 * that item. The title-bar button and the options menu both open the edit screen unless the list
 * is empty. Pressing back asks for confirmation before closing.
 */
package com.lorvabex.YGDailyFoods;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lorvabex.DataBase.DataBase;
import com.lorvabex.DataManager.YGFoodsItem;
import com.lorvabex.YGDailyFoodsTools.RequestHead;

import java.util.ArrayList;

/**
 * 我的收藏
 * 
 */
public class FavoriteFoods extends Activity implements View.OnTouchListener{
	/**
	 * The same instance is handed to the adapter, so it must be changed in place and never
	 * replaced.
	 */
	private ArrayList<YGFoodsItem> adapterlist;
	private GridView gridview;
	private FavoriteFoodsGridViewAdapter gridViewAdapter;
	private FrameLayout framelayout_title;
	private LinearLayout linearlayout_favorite;
	private Context context;
	private TextView textview_title;
	private ImageButton imagebutton_delect;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.favoritefoods);
		context = getApplicationContext();
		findView();
		setListener();
		// In favourites mode the adapter shows item titles; the list starts empty and is filled in
		// onResume.
		gridViewAdapter = new FavoriteFoodsGridViewAdapter(this);
		gridViewAdapter.setType(RequestHead.TYPE_FAVORITEFOODS);
		adapterlist = new ArrayList<YGFoodsItem>();
		gridViewAdapter.setListUrl(adapterlist);
		gridview.setAdapter(gridViewAdapter);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and again on every return, so deletions made on the edit screen show
		// here.
		setFavoriteAdapter();
		StatService.onResume(this);
	}
	
	/**
	 * 布局控件
	 */
	private void findView(){
		framelayout_title = (FrameLayout) findViewById(R.id.title_framelayout_title);
		framelayout_title.setBackgroundResource(R.drawable.title);
		linearlayout_favorite = (LinearLayout) findViewById(R.id.title_linearlayout_favorite);
		linearlayout_favorite.setVisibility(View.VISIBLE);
		imagebutton_delect = (ImageButton) findViewById(R.id.title_ImageButton_favorite);
		imagebutton_delect.setBackgroundResource(R.drawable.btn_edit_2x);
		imagebutton_delect.setOnTouchListener(this);
		textview_title = (TextView) findViewById(R.id.title_textview);
		textview_title.setText("我的收藏");
		textview_title.setTextColor(Color.WHITE);
		gridview = (GridView) findViewById(R.id.favoritefoods_gridview);
	}
	
	/**
	 * 设置监听器
	 */
	private void setListener(){
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long ID) {
				// The id comes from the tag the adapter set on the cell; the title comes from the
				// cell's text.
				LinearLayout linearlayout = (LinearLayout) view.findViewById(R.id.favoritefoods_item_linearlayout);
				TextView textView = (TextView) view
						.findViewById(R.id.favoritefoods_item_textview_name);
				Intent intent = new Intent();
				//点击跳转至详情
				intent.setClass(FavoriteFoods.this, FoodsDetail.class);
				intent.putExtra("NEWSITEM_ID", linearlayout.getTag().toString());
				intent.putExtra("NEWSTITLE", textView.getText().toString());
				intent.putExtra("ACTIVITY_TYPE", RequestHead.TYPE_FAVORITEDETAIL);
				startActivity(intent);
				
			}
		});
	}
	
	/**
	 * 读取收藏夹内容
	 */
	private void setFavoriteAdapter() {
		DataBase dao = new DataBase(context);
		dao.open();
		Cursor cursor = dao.getAllFavorite();
		// The do-while loop is entered only when at least one row exists, so moveToFirst has a row
		// to land on.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			int colomnID_title = cursor.getColumnIndexOrThrow("favorites_title");
			int colomnID_briefDesc = cursor.getColumnIndexOrThrow("favorites_brief");
			int colomnID_id = cursor.getColumnIndexOrThrow("favorites_id");
			int colomnID_smallImge = cursor.getColumnIndexOrThrow("favorites_smallImagePath");
			int colomnID_tags = cursor.getColumnIndexOrThrow("favorites_tags");
			// 取出收藏夹的内容
			adapterlist.clear();
			do {
				YGFoodsItem dv = new YGFoodsItem();
				dv.title = cursor.getString(colomnID_title);
				dv.briefDesc = cursor.getString(colomnID_briefDesc);
				dv.id = cursor.getString(colomnID_id);
				dv.smallImge = cursor.getString(colomnID_smallImge);
				dv.tags = cursor.getString(colomnID_tags);
				adapterlist.add(dv);
				cursor.moveToNext();
			} while (!cursor.isAfterLast());

		} else {
			// The list is cleared here too, so favourites deleted elsewhere vanish from the grid.
			Toast.makeText(FavoriteFoods.this, "收藏夹为空", 200).show();
			adapterlist.clear();
		}
		// The adapter is notified only after the list is rebuilt, and the cursor is closed before
		// the database.
		gridViewAdapter.notifyDataSetChanged();
		cursor.close();
		dao.close();

	}
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu)  
	{  
		// IDs 2 and 3 are the values matched in onOptionsItemSelected.
		menu.add(Menu.NONE, 2, 1, "关于");
		menu.add(Menu.NONE, 3, 1, "编辑");
	    return true;  
	}  
   
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		Intent intent = new Intent();
		switch (item.getItemId()) {
		case 2:{
			intent.setClass(FavoriteFoods.this, Aboutus.class);
			startActivity(intent);
		}
			break;
		case 3:{
			// Editing is refused while the grid is empty.
			if ((gridViewAdapter.getCount() == 0)) {
				Toast.makeText(FavoriteFoods.this, "收藏夹为空", 200).show();
			} else {
				intent.setClass(FavoriteFoods.this, Favorite_Edit.class);
				startActivity(intent);
			}
		}break;
		}
		return super.onOptionsItemSelected(item);

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the activity closes only if the positive button
		// is pressed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DialogInterface.OnClickListener dialogOnclicListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case Dialog.BUTTON_POSITIVE:
						FavoriteFoods.this.finish();
						break;
					case Dialog.BUTTON_NEGATIVE:
						break;
					default:
						break;
					}
				}
			};
			new AlertDialog.Builder(this)
					.setTitle("提示").setMessage("确定退出天天家常菜？")
					.setPositiveButton("确定", dialogOnclicListener)
					.setNegativeButton("取消", dialogOnclicListener).show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Down highlights the edit button, up acts and restores the normal image, and cancel only
		// restores it.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			switch (v.getId()) {
			case R.id.title_ImageButton_favorite:
				imagebutton_delect.setBackgroundResource(R.drawable.btn_edit_highlight_2x);
				break;
			
			}
			break;
		case MotionEvent.ACTION_UP:
			switch (v.getId()) {
			case R.id.title_ImageButton_favorite:
				if ((gridViewAdapter.getCount() == 0)) {
					Toast.makeText(FavoriteFoods.this, "收藏夹为空", 200).show();
				} else {
					Intent intent = new Intent(FavoriteFoods.this, Favorite_Edit.class);
					startActivity(intent);
				}
				imagebutton_delect.setBackgroundResource(R.drawable.btn_edit_2x);
				break;
			
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			switch (v.getId()) {
			case R.id.title_ImageButton_favorite:
				imagebutton_delect.setBackgroundResource(R.drawable.btn_edit_2x);
				break;
			
			}
			break;

		}
		
		// Returning false leaves the event to the button's own handling.
		return false;
	}

}
