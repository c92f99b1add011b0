/*
 * Shows a paged list of food items: rows are always read from the local store into adapterlist,
 * and more pages are fetched over the network and then re-read from that store. On first display
 * (RequestHead.IS_FIRST is 0), or when the store is empty, getDailyNew requests a page at
 * startNum. The protocol reports back through onProtocolListener, which posts to myHandler; the
 * handler advances startNum and rebuilds the list from the store. The footer button and the
 * refresh menu item start further requests, and without a connection the stored rows are shown
 * instead.
 */
package com.lorvabex.YGDailyFoods;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lorvabex.DataBase.DataBase;
import com.lorvabex.DataManager.DataManagerApp;
import com.lorvabex.DataManager.YGFoodsItem;
import com.lorvabex.YGDailyFoodsTools.Network;
import com.lorvabex.YGDailyFoodsTools.RequestHead;
import com.lorvabex.appProtocol.DailyFoodsProtocol;
import com.lorvabex.appProtocol.ProtocolListener;

import java.util.ArrayList;

public class YGFoodsList extends Activity  implements View.OnTouchListener,AbsListView.OnScrollListener,ProtocolListener{

	private ListView listView;
	private YGFoodsList_Adapter adapter;
	private View footerView; 
	private Button button_more;
	private ArrayList<YGFoodsItem> adapterlist;
	/**
	 * Offset of the next page to request. It is static, so every instance of this activity shares
	 * it, and it is reset to 0 only when a first load or empty-store load begins.
	 */
	private static int startNum = 0;
	// 一次请求的新闻数
	private int resultNum = 12;
	private static final int MESSAGETYPE_DOWNLOAD_OK = 1;
	ProgressDialog progressDialog;
	private Context context;
	/**
	 * Set by the refresh menu item. The next successful download then re-binds the adapter and
	 * advances startNum by at most one page.
	 */
	private boolean freshFlag = false;
	private DataManagerApp dataManagerApp;
	/**
	 * Passed to the adapter, which forwards it to the detail screen as ACTIVITY_TYPE.
	 */
	private int activity_type = RequestHead.TYPE_YGFOODSLIST;

	@Override
	protected void onPause() {
		
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉头部
		getWindow().setFormat(android.graphics.PixelFormat.RGBA_8888);
		setContentView(R.layout.news_list);
		findView();
		setListener();
		context = getApplicationContext();
		// Requires the application object to be a DataManagerApp, or this cast throws
		// ClassCastException.
		dataManagerApp = (DataManagerApp) context;
		progressDialog = new ProgressDialog(this);
		adapterlist = new ArrayList<YGFoodsItem>();

		adapter = new YGFoodsList_Adapter(this);
		
		// The adapter keeps this same list instance, so later clear/add calls on adapterlist only
		// need notifyDataSetChanged.
		adapter.setListUrl(adapterlist);
		adapter.setActivityType(activity_type);
		listView.setAdapter(adapter);
		getDailyNew();

	}

	// 重新加载的时候调用
	@Override
	protected void onRestart() {
		super.onRestart();
		// IS_FIRST is normally 1 by now, so this reads stored rows and only goes to the network if
		// the store is empty.
		getDailyNew();
	}

	private void findView() {
		listView = (ListView) findViewById(R.id.news_list_listview);
		listView.setDividerHeight(0);
		/***************************************
		 * 新闻列表新闻--下载更多
		 **************************************/
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = inflater.inflate(R.layout.footview, null, false);
		button_more = (Button) footerView.findViewById(R.id.footview_button);
		listView.addFooterView(footerView);
		// The footer starts hidden; getHistoryNewsFormDao shows or removes it once the item total
		// can be compared with startNum.
		footerView.setVisibility(View.GONE);
	}

	private void setListener() {

		listView.setOnScrollListener(this);
		button_more.setOnTouchListener(this);

	}

	private void getDailyNew() {
		// 首次显示界面的时候自动连接网络下载数据
		if (RequestHead.IS_FIRST == 0) {
			RequestHead.IS_FIRST = 1;
			startNum = 0;
			getHistoryNewsFormNetwork();
		} else {
			// 从数据库中读取新闻
			if (getHistoryNewsFormDao() == false) {
				startNum = 0;
				getHistoryNewsFormNetwork();
			}
		}
	}

	/**
	 * 从数据库中获取新闻
	 */
	boolean getHistoryNewsFormDao() {
		boolean success_flag = false;
		// 是否要显示“更多按钮”
		if (DataManagerApp.newsAllCount > startNum) {
			if (listView.getFooterViewsCount() == 0) {
				listView.addFooterView(footerView);
			}
			footerView.setVisibility(View.VISIBLE);
		} else {
			listView.removeFooterView(footerView);
		}
		DataBase dao = new DataBase(context);
		dao.open();
		// Reads every stored row, not just the newest page, so the list is cleared and rebuilt
		// from scratch each time.
		Cursor cur = dao.getAllHistoryList();
		if (cur.getCount() > 0) {
			cur.moveToFirst();
			int title_index = cur.getColumnIndexOrThrow("news_title");
			int briefDesc_index = cur.getColumnIndexOrThrow("news_brief");
			int id_index = cur.getColumnIndexOrThrow("news_id");
			int smallImge_index = cur.getColumnIndexOrThrow("news_smallIconURL");
			int tags_index = cur.getColumnIndexOrThrow("news_tags");
			adapterlist.clear();
			// After a refresh the adapter is re-attached to the list view before it is refilled.
			if (freshFlag == true) {
				freshFlag = false;
				adapter.setListUrl(adapterlist);
				listView.setAdapter(adapter);
			}
			// A do-while is valid here because the count was checked above. moveToNext past the
			// last row ends the loop.
			do {
				YGFoodsItem newsItem = new YGFoodsItem();
				newsItem.title = cur.getString(title_index);
				newsItem.briefDesc = cur.getString(briefDesc_index);
				newsItem.id = cur.getString(id_index);
				newsItem.smallImge = cur.getString(smallImge_index);
				newsItem.tags = cur.getString(tags_index);
				adapterlist.add(newsItem);
				cur.moveToNext();
			} while (!cur.isAfterLast());

			adapter.notifyDataSetChanged();
			success_flag = true;
			cur.close();
			dao.close();
		} else {
			// Cursor and database are closed on both paths. An empty store returns false, which
			// makes getDailyNew fall back to the network.
			cur.close();
			dao.close();
		}
		return success_flag;
	}

	/*
	 * 从网络获取新闻
	 */
	void getHistoryNewsFormNetwork() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean HAVEINTERNET = dataManagerApp.getConnectNetState(cm);
		if (HAVEINTERNET) {
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("正在加载，请稍候...");
			progressDialog.show();
			DailyFoodsProtocol newsProtocol = new DailyFoodsProtocol();
			newsProtocol.setOnParseListener(this);
			// Asks for resultNum (12) items starting at startNum, with "2" and the current city
			// id. The result arrives later in onProtocolListener.
			newsProtocol.setRequestParam(this, "2", dataManagerApp.getCityId(), startNum, resultNum);
			Network network = new Network();
			network.SendData(newsProtocol);
		} else {
			Toast.makeText(this, "没有网络,请检查网络连接", 200).show();
			if(RequestHead.IS_FIRST ==1){
				RequestHead.IS_FIRST = 0;
			}
			// When offline, the stored rows are shown instead, refreshing the footer against the
			// unchanged startNum.
			getHistoryNewsFormDao();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			switch (v.getId()) {
			case R.id.footview_button:

				break;
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			switch (v.getId()) {
			case R.id.footview_button:
				// Releasing the footer button fetches the next page. Returning false leaves the
				// button's normal touch handling in place.
				getHistoryNewsFormNetwork();
				break;
			}
			break;
		}
		}
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, Menu.FIRST + 1, Menu.FIRST, "关于");
		menu.add(Menu.NONE, Menu.FIRST + 2, Menu.FIRST, "刷新");
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case Menu.FIRST + 1: {
			Intent intent = new Intent();
			intent.setClass(this, Aboutus.class);
			startActivity(intent);
			break;
		}
		case Menu.FIRST + 2: {
			// A refresh counts as the first load, so a later onRestart reads from the store.
			if (RequestHead.IS_FIRST == 0) {
				RequestHead.IS_FIRST = 1;
			}

			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			boolean HAVEINTERNET = dataManagerApp.getConnectNetState(cm);
			if (HAVEINTERNET) {
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage("正在加载，请稍候...");
				progressDialog.show();
				DailyFoodsProtocol newsProtocol = new DailyFoodsProtocol();
				newsProtocol.setOnParseListener(this);
				// A refresh always requests offset 0 and leaves startNum unchanged. The handler,
				// seeing freshFlag, then decides how far to advance startNum.
				newsProtocol.setRequestParam(this, "2", dataManagerApp.getCityId(), 0, resultNum);
				Network network = new Network();
				network.SendData(newsProtocol);
				freshFlag = true;
			} else {
				// Offline refresh shows stored rows, and freshFlag stays false.
				Toast.makeText(this, "没有网络,请检查网络连接", 200).show();
				getHistoryNewsFormDao();
			}
			break;
		}
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onProtocolListener(int type, boolean isSuccess, String errorCode) {
		// The listener may be called off the UI thread. Posting to myHandler, which was created
		// with the activity on the main thread, keeps list and dialog updates on that thread.
		Message msg_listData = new Message();
		msg_listData.what = MESSAGETYPE_DOWNLOAD_OK;
		Bundle bundle = new Bundle();
		bundle.putBoolean("FLAG", isSuccess);
		bundle.putString("ERROR", errorCode);
		msg_listData.setData(bundle);
		myHandler.sendMessage(msg_listData);
	}

	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGETYPE_DOWNLOAD_OK:
				if (msg.getData().getBoolean("FLAG")) {
					// Refresh case: startNum 0 becomes 12, but startNum 24 stays 24, so paging
					// continues where it was. A normal load always adds 12.
					if (freshFlag == true) {
						if (startNum < resultNum) {
							startNum += resultNum;
						}
					} else {
						startNum += resultNum;
					}
					// On success the whole store is re-read. On failure startNum is unchanged, so
					// the footer retries the same offset.
					getHistoryNewsFormDao();
				} else {
					Toast.makeText(YGFoodsList.this, "网络连接失败", 200).show();
				}
				// The spinner is dismissed on both success and failure.
				progressDialog.dismiss();
				break;

			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The back key is always consumed. The activity closes only on the dialog's positive
		// button, and the negative button does nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(YGFoodsList.this)
					.setTitle("提示")
					.setMessage("确定退出天天家常菜？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									finish();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).show();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
