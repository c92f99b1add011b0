/*
 * Shows a recipe search screen: on creation it asks the server for recommended tag groups, and
 * when they arrive it reads them from the local database and builds, per tag, a title plus a
 * four-column keyword grid. Tapping a keyword, or releasing the search button with text entered,
 * clears previously stored results and sends a food search request; a successful result opens
 * YGSearchList with the keyword. Network callbacks reach onProtocolListener, which packs the
 * success flag and error code into a Message for myHandler, so dialogs, toasts and view building
 * run in handleMessage on the handler's thread. Each request replaces the progressDialog field,
 * and the handler dismisses it.
 */
package com.lorvabex.YGDailyFoods;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lorvabex.DataBase.DataBase;
import com.lorvabex.DataManager.DataManagerApp;
import com.lorvabex.MyWeiget.MyGridView;
import com.lorvabex.YGDailyFoodsTools.Network;
import com.lorvabex.appProtocol.ProtocolListener;
import com.lorvabex.appProtocol.SearchFoodsProtocol;
import com.lorvabex.appProtocol.SearchTagProtocol;

import java.util.ArrayList;

public class SearchActivity extends Activity implements ProtocolListener,
View.OnTouchListener {

	/**
	 * Values for Message.what, set in onProtocolListener from the protocol type (5 becomes 1, 4
	 * becomes 2) and switched on in handleMessage.
	 */
	private static final int MESSAGETYPE_SEARCH_TAG_DOWNLOAD_OK = 1;
	private static final int MESSAGETYPE_SEARCH_DOWNLOAD_OK = 2;

	TextView textview_title;
	LinearLayout linearlayout_tags;
	EditText editText;
	Button button_search;
	ImageView imageview_search;
	ProgressDialog progressDialog;
	private Context context;
	private DataManagerApp dataManagerApp;
	int search_result_num = 0;
	/**
	 * Set from the tapped grid keyword or from the edit text just before a search, then handed to
	 * YGSearchList as the "search_key" extra.
	 */
	private String search_key = ""; // 记录搜索的关键字

	/*
	 * 处理接收到的消息
	 */
	private Handler myHandler = new Handler() {

		// Both cases read "FLAG", the request's success flag, and close the progress dialog opened
		// by the request that produced the message.
		public void handleMessage(Message msg) {
			Bundle bundle;
			switch (msg.what) {
			case MESSAGETYPE_SEARCH_TAG_DOWNLOAD_OK:
				bundle = msg.getData();
				if (bundle.getBoolean("FLAG")) {
					setSearchTagToAdapter();
				} else {
					Toast.makeText(SearchActivity.this, "无推荐分类，请输入搜索内容", 200)
					.show();
				}
				progressDialog.dismiss();
				break;
			case MESSAGETYPE_SEARCH_DOWNLOAD_OK:
				bundle = msg.getData();
				if (bundle.getBoolean("FLAG")) {
					Intent intent = new Intent();
					intent.setClass(context, YGSearchList.class);
					// The protocol's errorCode string is what YGSearchList receives as "count".
					intent.putExtra("count", bundle.getString("ERROR"));
					intent.putExtra("search_key", search_key);
					startActivity(intent);
					progressDialog.dismiss();
				} else {
					Toast.makeText(SearchActivity.this, "无搜索结果", 200).show();
				}
				progressDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	// 百度统计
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
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.e01);
		context = getApplicationContext();
		// The application context is cast, so the manifest's application class must be
		// DataManagerApp or a subclass, or this throws ClassCastException.
		dataManagerApp = (DataManagerApp) context;
		// findView must run before setListener and the keyboard call below, because both use the
		// view fields it assigns.
		findView();
		setListener();

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); // 强制隐藏键盘
		// The tag request's answer comes back through onProtocolListener with type 5.
		getSearchTagFromNet();

	}

	private void findView() {
		textview_title = (TextView) findViewById(R.id.title_textview); // 标题
		textview_title.setText("菜谱搜索");
		linearlayout_tags = (LinearLayout) findViewById(R.id.E01_linearlayout_tags);
		editText = (EditText) findViewById(R.id.E01_editText_search);
		imageview_search = (ImageView) findViewById(R.id.E01_imageview_search);
		button_search = (Button) findViewById(R.id.E01_button_search);
	}

	private void setListener() {
		button_search.setOnTouchListener(this);
	}

	/**
	 * 从服务器获取搜索热词
	 */
	private void getSearchTagFromNet() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean flag = dataManagerApp
				.getConnectNetState(connectivityManager);
		// When offline, no dialog is created and no request is sent, so no callback will follow;
		// only the toast appears.
		if (flag) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("正在加载，请稍候...");
			progressDialog.show();
			SearchTagProtocol searchTagProtocol = new SearchTagProtocol();
			// The listener is set before SendData so the parse result reaches onProtocolListener,
			// which answers with type 5 for this protocol.
			searchTagProtocol.setOnParseListener(this);
			searchTagProtocol.setRequestParam(this, "2", dataManagerApp
					.getCityId(), 0, 100);
			Network network = new Network();
			network.SendData(searchTagProtocol);
		} else {
			Toast.makeText(this, "没有网络,请检查网络连接", 200).show();
		}
	}

	/**
	 * 搜索请求网络服务
	 */
	private void searchFoods(String search_key) {

		// 清空上一次搜索记录
		DataBase dao = new DataBase(context);
		// Stored results are deleted before the connectivity check, so after an offline attempt
		// the previous search results are gone too.
		dao.open();
		dao.deleteAllSearch();
		dao.close();

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean flag = dataManagerApp
				.getConnectNetState(connectivityManager);
		if (flag) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("正在加载，请稍候...");
			progressDialog.show();
			SearchFoodsProtocol newsProtocol = new SearchFoodsProtocol();
			newsProtocol.setOnParseListener(this);
			newsProtocol.setRequestParam(this, search_key, 0, 12);
			Network network = new Network();
			network.SendData(newsProtocol);
		} else {
			Toast.makeText(this, "没有网络,请检查网络连接", 200).show();
		}
	}

	/**
	 * 逐条获取搜索标签类型
	 */
	private void setSearchTagToAdapter() {
		// Groups rows by runs of equal news_tags values: a tag that differs from the previous row
		// starts a new list and a new section, and later rows with the same tag append to the list
		// already given to that section's adapter. Example: rows (A,x),(A,y),(B,z) give section A
		// with [x,y] and section B with [z]; equal tags that are not adjacent produce separate
		// sections.
		DataBase dao = new DataBase(context);
		dao.open();
		Cursor cursor = dao.getSearchTag();

		ArrayList<String> arraylist = null;
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			String tag_tmp = "";
			String title, tag;

			int title_index = cursor.getColumnIndexOrThrow("news_title");
			int tag_index = cursor.getColumnIndexOrThrow("news_tags");

			do {

				title = cursor.getString(title_index);
				tag = cursor.getString(tag_index);

				if (tag_tmp.equals(tag)) {
					// The adapter keeps this same list reference, so titles appended after
					// addTagsView still appear in that grid.
					arraylist.add(title);
				} else {
					tag_tmp = tag;
					arraylist = new ArrayList<String>();
					arraylist.add(title);
					addTagsView(tag, arraylist);
				}
				cursor.moveToNext();
			} while (!cursor.isAfterLast());
			cursor.close();
			dao.close();

		}
		cursor.close();
		dao.close();

	};

	/**
	 * 添加标签标题及其关键字网格到页面中
	 */
	private void addTagsView(String tags, ArrayList<String> arrayList) {

		TextView textview = new TextView(this);
		LinearLayout.LayoutParams textview_l = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textview_l.setMargins(16, 7, 0, 6);
		textview.setLayoutParams(textview_l);
		textview.setGravity(Gravity.CENTER_VERTICAL);
		textview.setTextSize(17f);
		// The tag is expected as "flag,name"; only a two-part value sets the title. Example:
		// "0,Hot" shows "Hot" in red 0xffdf443e, "1,Soup" shows "Soup" in blue 0xff0496fa, and any
		// other form leaves the title empty.
		String[] array = tags.split("\\,");
		if (array.length == 2) {
			if (!array[0].equals("0"))
				textview.setTextColor(0xff0496fa);
			else
				textview.setTextColor(0xffdf443e);

			textview.setText(array[1]);
		}
		MyGridView myGridView = new MyGridView(this);
		// Four columns match the adapter, which sizes each cell to a quarter of the window width
		// and sets icon visibility by column.
		myGridView.setNumColumns(4);
		LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		l.setMargins(0, 0, 0, 0);
		myGridView.setLayoutParams(l);

		Search_GridView_Adapter adapter = new Search_GridView_Adapter(this);
		adapter.setKeywordsType(1);
		adapter.setSearchKeywords(arrayList);
		myGridView.setAdapter(adapter);
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				TextView textview = (TextView) view
				.findViewById(R.id.E01_gridview_adapter_textview);
				// The keyword is read from the tapped cell's text, since the adapter's getItem
				// returns only the position.
				search_key = textview.getText().toString();
				searchFoods(search_key);
			}

		});

		linearlayout_tags.addView(textview);
		linearlayout_tags.addView(myGridView);

	}

	/*
	 * 网络请求的结果返回
	 */
	public void onProtocolListener(int type, boolean isSuccess,
			String errorCode) {
		Bundle bundle;
		Message msg = new Message();
		// Type 5 is the tag result and 4 the food search result; other types are ignored. Only the
		// flag and code are forwarded, and the tag data itself is read later from the database by
		// setSearchTagToAdapter.
		switch (type) {
		case 5:
			msg.what = MESSAGETYPE_SEARCH_TAG_DOWNLOAD_OK;
			bundle = new Bundle();
			bundle.putBoolean("FLAG", isSuccess);
			bundle.putString("ERROR", errorCode);
			msg.setData(bundle);
			myHandler.sendMessage(msg);
			break;
		case 4:
			msg.what = MESSAGETYPE_SEARCH_DOWNLOAD_OK;
			bundle = new Bundle();
			bundle.putBoolean("FLAG", isSuccess);
			bundle.putString("ERROR", errorCode);
			msg.setData(bundle);
			myHandler.sendMessage(msg);
			break;
		default:
			break;
		}
	}

	/**
	 * 系统退出监听事件 当按下的是退出键时，弹出退出确认对话框。
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always shows a confirmation and returns true, so the key is consumed and the
		// activity finishes only through the positive button; the negative button just closes the
		// dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(SearchActivity.this).setTitle("提示")
					.setMessage("确定退出天天家常菜？").setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									finish();
								}

							}).setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
										}
									}).show();
			return true;
		}

		else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * ACTION_DOWN shows the highlighted background, ACTION_UP restores it and starts the search,
	 * and ACTION_CANCEL only restores it. Returning true for every event consumes the whole touch
	 * sequence.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			switch (v.getId()) {
			case R.id.E01_button_search:
				button_search.setBackgroundResource(R.drawable.button_search_highlight_2x);
				break;
			}
			break;
		case MotionEvent.ACTION_UP:
			switch (v.getId()) {
			case R.id.E01_button_search:
				button_search.setBackgroundResource(R.drawable.button_search_2x);
				search_key = editText.getText().toString();
				// Input of only whitespace counts as empty; non-empty input is sent as typed,
				// without trimming.
				if (search_key.trim().equals("")) {
					Toast.makeText(SearchActivity.this, "请输入搜索内容！", Toast.LENGTH_SHORT)
							.show();
				} else {
					searchFoods(editText.getText().toString());
				}
				break;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			switch (v.getId()) {
			case R.id.E01_button_search:
				button_search.setBackgroundResource(R.drawable.button_search_2x);
				break;
			}
			break;
		default:
			break;
		}
		return true;
	}

}
