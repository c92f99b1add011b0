/*
 * Lists the saved favorites in a grid and deletes one each time its cell is tapped. The adapter is
 * built once in onCreate around the list adapterlist, and setFavoriteAdapter refills that same
 * list from the database and then notifies the adapter. That refill runs on create, on every
 * resume and after each delete, so the grid follows the table. Releasing the title bar button
 * closes the screen.
 */
package com.lorvabex.YGDailyFoods;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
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
 * 收藏页面
 */
public class Favorite_Edit extends Activity implements View.OnTouchListener{
	
	//标题栏
	private FrameLayout framelayout_title;
	private LinearLayout linearlayout_favorite;
	private ImageButton imagebutton_delect;
	private TextView textview_title;
	
	//收藏界面
	private GridView gridview;
	private FavoriteFoodsGridViewAdapter gridViewAdapter;
	private ArrayList<YGFoodsItem> adapterlist;
	
	private Context context;
	private ArrayList<Integer> indexList;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.favoritefoods);
		
		findView();
		setListener();
		
		context = getApplicationContext();
		indexList = new ArrayList<Integer>();
		gridViewAdapter = new FavoriteFoodsGridViewAdapter(Favorite_Edit.this);
		gridViewAdapter.setType(RequestHead.TYPE_FOVORITEFOODS_EDIT);
		adapterlist = new ArrayList<YGFoodsItem>();
		// The adapter keeps this list object, and setFavoriteAdapter changes it in place rather
		// than replacing it, so notifyDataSetChanged is enough to show new rows.
		gridViewAdapter.setListUrl(adapterlist);
		gridview.setAdapter(gridViewAdapter);
		setFavoriteAdapter();				
		
	}

	protected void onPause() {
		super.onPause();
		
		StatService.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		
		// Reloading on every resume brings in favorites added or removed while another activity
		// was in front.
		indexList.clear();
		setFavoriteAdapter();	
		
		StatService.onResume(this);
	}

	/**
	 * View绑定布局
	 */
	private void findView() {
		//标题栏初始化
		framelayout_title = (FrameLayout)findViewById(R.id.title_framelayout_title);
		framelayout_title.setBackgroundResource(R.drawable.title);
		
		linearlayout_favorite = (LinearLayout)findViewById(R.id.title_linearlayout_favorite);
		linearlayout_favorite.setVisibility(View.VISIBLE);
		
		imagebutton_delect = (ImageButton)findViewById(R.id.title_ImageButton_favorite);
		// This is the resting look; onTouch swaps it while the button is pressed and restores it
		// on cancel.
		imagebutton_delect.setBackgroundResource(R.drawable.btn_edit_highlight_2x);
		imagebutton_delect.setOnTouchListener(this);
		
		textview_title = (TextView)findViewById(R.id.title_textview);
		textview_title.setTextColor(Color.WHITE);
		textview_title.setText("我的收藏");
		
		gridview = (GridView)findViewById(R.id.favoritefoods_gridview);
	}
	
	/**
	 * 监听
	 */
	private void setListener() {
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tag on the cell's layout must hold a decimal integer, or parseInt throws
				// before anything is deleted.
				LinearLayout linearlayout = (LinearLayout)view.findViewById(R.id.favoritefoods_item_linearlayout);
		    	int index =  Integer.parseInt(linearlayout.getTag().toString());
		    	
		    	// Each tap opens its own DataBase and closes it before the reload, which then
		    	// opens a separate one.
		    	DataBase dao = new DataBase(context);
				dao.open();														
				dao.deleteFavorites(index);						
				dao.close();							
				
				indexList.clear();
				setFavoriteAdapter();
			}

		});	
	}
	/**
	 * 查询数据展示收藏
	 */
	private void setFavoriteAdapter() {
		DataBase dao = new DataBase(context);
		dao.open();		
		// 查询
		Cursor cursor = dao.getAllFavorite();		
		// The list is cleared in both branches, so deleting the last favorite empties the grid
		// instead of leaving the old rows.
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			// Column indices are looked up once, outside the loop, and getColumnIndexOrThrow fails
			// loudly if a column name is wrong.
			int title_index = cursor.getColumnIndexOrThrow("favorites_title");
			int briefDesc_index =  cursor.getColumnIndexOrThrow("favorites_brief");
			int id_index = cursor.getColumnIndexOrThrow("favorites_id");
			int smallImge_index = cursor.getColumnIndexOrThrow("favorites_smallImagePath");
			int tags_index = cursor.getColumnIndexOrThrow("favorites_tags");
			
			adapterlist.clear();
			// A do-while is safe here because the count is above zero and moveToFirst has placed
			// the cursor on the first row.
			do{
				//新建一个新闻条目
				YGFoodsItem item = new YGFoodsItem();
				
				//从数据库中取出此条新闻的数据
				item.title = cursor.getString(title_index);
				item.briefDesc = cursor.getString(briefDesc_index);
				item.id = cursor.getString(id_index);
				item.smallImge = cursor.getString(smallImge_index);
				item.tags =cursor.getString(tags_index);
				
				//将该条目放入新闻列表容器中，显示用				
				adapterlist.add(item);
				cursor.moveToNext();
			}while(!cursor.isAfterLast());
		}else{
			Toast.makeText(Favorite_Edit.this, "收藏夹为空", 200).show();
			adapterlist.clear();
		}
		
		// The adapter is notified in both branches, so it also redraws after the list is emptied.
		gridViewAdapter.notifyDataSetChanged();
		
		cursor.close();
		dao.close();
		
	}
		
	/**
	 * On release the button closes the activity. Returning false leaves the event unconsumed, so
	 * the button's own handling still runs.
	 */
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			switch (v.getId()) {
			case R.id.title_ImageButton_favorite:// 删除维度按钮
				imagebutton_delect.setBackgroundResource(R.drawable.btn_edit_2x);
				break;
			default:
				break;
			}
			break;
		case MotionEvent.ACTION_UP:
			switch (v.getId()) {
			case R.id.title_ImageButton_favorite:// 删除维度按钮
				imagebutton_delect
						.setBackgroundResource(R.drawable.btn_edit_2x);
				finish();
				break;
			default:
				break;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			switch (v.getId()) {
			case R.id.title_ImageButton_favorite:// 删除维度按钮
				imagebutton_delect.setBackgroundResource(R.drawable.btn_edit_highlight_2x);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}

		return false;
	}

}
