/*
 * Shows today's recommended dishes in a three-slot gallery, with title, brief and tags text for
 * the selected slot. getDailyNews first reads today's rows from the local DataBase through
 * getTodayNewsFormDao; only when none exist does it show a spinner and send a DailyFoodsProtocol
 * request. The protocol reports back through onProtocolListener, which posts a message to
 * myHandler; the handler then reloads from the database or shows the mapped error. gallerylist is
 * the shared state: it is filled from the cursor and read by the selection, click and share paths.
 */
package com.lorvabex.YGDailyFoods;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lorvabex.DataBase.DataBase;
import com.lorvabex.DataManager.DataManagerApp;
import com.lorvabex.DataManager.YGFoodsItem;
import com.lorvabex.MyWeiget.MyGallery;
import com.lorvabex.YGDailyFoodsTools.Network;
import com.lorvabex.YGDailyFoodsTools.RequestHead;
import com.lorvabex.appProtocol.DailyFoodsProtocol;
import com.lorvabex.appProtocol.ProtocolListener;

import java.util.ArrayList;
import java.util.Calendar;

public class TodayFoods extends Activity implements
		AdapterView.OnItemClickListener, ProtocolListener, View.OnTouchListener {

	Button button_share;
	MyGallery gallery;
	ImageView imageview_point_1, imageview_point_2, imageview_point_3;
	TextView textview_title, textview_brief, textview_tags;
	Bitmap bitmap_bigImage;
	/**
	 * Starts true and is set false once a gallery item is opened; onRestart reads it to decide
	 * whether to reload when today's rows are already cached.
	 */
	private boolean returnType = true;
	private static final int MESSAGETYPE__DOWNLOAD_OK = 1;
	ProgressDialog progressDialog;
	DataManagerApp dataManagerApp;
	/**
	 * Built at field initialisation with the activity itself; getTodayNewsFormDao hands it the
	 * current list before attaching it to the gallery.
	 */
	Gallery_Adapter adapter = new Gallery_Adapter(this);
	Context context;
	int dailyNewsIndex;
	String nowDailyFoods_id;
	/**
	 * Rebuilt from today's database rows; positions match gallery positions, so the selection,
	 * click and share code index into it directly.
	 */
	private ArrayList<YGFoodsItem> gallerylist;
	// 获取焦点图位置标记
	private int galleryMark = 0;

	// 界面刷新句柄
	private Handler myHandler = new Handler() {
		// Runs on the thread that created myHandler, so the reload and the toast touch the views
		// from there whatever thread the protocol callback used.
		public void handleMessage(Message msg) {
			// 根据消息类型进行相关的处理
			switch (msg.what) {
			// 重新设置界面信息
			case MESSAGETYPE__DOWNLOAD_OK:
				Bundle bundle = msg.getData();
				boolean flag = bundle.getBoolean("FLAG");
				if (flag) {
					// On success the response is expected to be in the database already, so the
					// screen reloads from it rather than from the message.
					getTodayNewsFormDao();
				} else {
					String error = bundle.getString("ERROR");
					String errorCose = dataManagerApp.getNetworkErrorMap(error);
					Toast.makeText(TodayFoods.this, errorCose, 200).show();
				}
				// The spinner is dismissed after either outcome.
				progressDialog.dismiss();
				break;
			}
		};
	};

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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.dailyfoods);
		// The application context is cast to DataManagerApp below, so the app's Application class
		// must be DataManagerApp.
		context = this.getApplicationContext();
		// Runs before anything else so the static screen metrics in RequestHead are set before any
		// request is built.
		getWindowSize();
		findView();
		setListener();
		dataManagerApp = (DataManagerApp) context;
		// gallerylist and dataManagerApp must both exist before getDailyNews runs, because the
		// first load reads and writes them.
		gallerylist = new ArrayList<YGFoodsItem>();
		getDailyNews();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1; for example, month index 2 with day 5 gives
		// a string ending "-03-05" under the yyyy-MM-dd pattern.
		String currentDate = String.format("%1$04d-%2$02d-%3$02d",
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DATE));
		DataBase dao = new DataBase(context);
		dao.open();
		Cursor cursor = dao.getTodayNews(currentDate);
		int count = cursor.getCount();
		cursor.close();
		dao.close();
		// With cached rows the reload happens only while returnType is still true; when nothing is
		// cached, getDailyNews always runs so it can fetch from the network.
		if (count > 0) {
			if (returnType) {
				getDailyNews();
			}
		} else {
			// 没有日推荐时获取
			getDailyNews();
		}
	}

	private void findView() {
		gallery = (MyGallery) findViewById(R.id.dailyfoods_Gallery01);
		imageview_point_1 = (ImageView) findViewById(R.id.dailyfoods_ImageView_point_1);
		imageview_point_2 = (ImageView) findViewById(R.id.dailyfoods_ImageView_point_2);
		imageview_point_3 = (ImageView) findViewById(R.id.dailyfoods_ImageView_point_3);
		textview_title = (TextView) findViewById(R.id.dailyfoods_TextView_title);
		textview_brief = (TextView) findViewById(R.id.dailyfoods_TextView_brief);
		textview_tags = (TextView) findViewById(R.id.dailyfoods_TextView_tags);
		button_share = (Button) findViewById(R.id.dailyfoods_Button_share);
	}

	private void setListener() {
		gallery.setOnItemClickListener(this);
		button_share.setOnTouchListener(this);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Only positions 0 to 2 move the highlighted dot; the text fields below are
				// updated for any position.
				switch (arg2) {
				case 0:
					imageview_point_1.setBackgroundResource(R.drawable.point_1);
					imageview_point_2.setBackgroundResource(R.drawable.point);
					imageview_point_3.setBackgroundResource(R.drawable.point);
					break;
				case 1:
					imageview_point_1.setBackgroundResource(R.drawable.point);
					imageview_point_2.setBackgroundResource(R.drawable.point_1);
					imageview_point_3.setBackgroundResource(R.drawable.point);
					break;
				case 2:
					imageview_point_1.setBackgroundResource(R.drawable.point);
					imageview_point_2.setBackgroundResource(R.drawable.point);
					imageview_point_3.setBackgroundResource(R.drawable.point_1);
					break;
				}
				textview_title.setText(gallerylist.get(arg2).title);
				textview_brief.setText(gallerylist.get(arg2).briefDesc);
				textview_tags.setText(gallerylist.get(arg2).tags);
				// nowDailyFoods_id is read by the share button, so sharing sends the id of the
				// last selected item.
				nowDailyFoods_id=gallerylist.get(arg2).id;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * Returns true only when at least one row exists for today's date; in that case the list,
	 * adapter and text fields are refreshed and the gallery is reselected at galleryMark.
	 */
	boolean getTodayNewsFormDao() {
		boolean result;
		Calendar calendar = Calendar.getInstance();
		String currentDate = String.format("%1$04d-%2$02d-%3$02d",
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DATE));
		DataBase dao = new DataBase(context);
		dao.open();
		
		Cursor cursor = dao.getTodayNews(currentDate);
		// The do/while below needs at least one row, so this count check must stay ahead of
		// moveToFirst.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			int title_index = cursor.getColumnIndexOrThrow("news_title");
			int smallImage_index = cursor
					.getColumnIndexOrThrow("news_smallIconURL");
			int bigImge_index = cursor.getColumnIndexOrThrow("news_bigIconURL");
			int newsID_index = cursor.getColumnIndex("news_id");
			int briefDesc_index = cursor.getColumnIndex("news_brief");
			int tags_index = cursor.getColumnIndexOrThrow("news_tags");
			// Clearing here prevents a reload from appending duplicate items to the previous list.
			gallerylist.clear();
			do {
				YGFoodsItem item = new YGFoodsItem();
				item.title = cursor.getString(title_index);
				item.briefDesc = cursor.getString(briefDesc_index);
				item.id = cursor.getString(newsID_index);
				item.smallImge = cursor.getString(smallImage_index);
				item.bigImage = cursor.getString(bigImge_index);
				item.tags = cursor.getString(tags_index);
				gallerylist.add(item);
				cursor.moveToNext();
			} while (!cursor.isAfterLast());
			try {
				adapter.setImageUrl(gallerylist);
				gallery.setSpacing(0);
				gallery.setAdapter(adapter);
				gallery.setSelection(galleryMark);
			} catch (Exception e) {
				e.getStackTrace();
			}
			cursor.close();
			dao.close();
			// The text is set from item 0 even when galleryMark restores another position; the
			// selection listener overwrites it when the gallery reports the selected item.
			textview_title.setText(gallerylist.get(0).title);
			textview_brief.setText(gallerylist.get(0).briefDesc);
			textview_tags.setText(gallerylist.get(0).tags);
			result = true;
		} else {
			cursor.close();
			dao.close();
			result = false;
		}
		return result;
	}

	/**
	 * 获取日推荐信息
	 */
	private void getDailyNews() {
		// The network is used only when the local database has nothing for today; otherwise the
		// cached rows are shown and no request is sent.
		if (!getTodayNewsFormDao()) {
			// 判断是否有网络
			ConnectivityManager conn = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			boolean flag = dataManagerApp.getConnectNetState(conn);
			if (flag) {
				// 有网络
				// 显示提示窗
				progressDialog = new ProgressDialog(this);
				progressDialog
						.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage("正在加载，请稍候...");
				progressDialog.show();

				// 设置协议参数
				DailyFoodsProtocol newsProtocol = new DailyFoodsProtocol();
				newsProtocol.setOnParseListener(this);
				// Asks for the items in the range 0 to 3 for the stored city; the reply arrives
				// through onProtocolListener.
				newsProtocol.setRequestParam(this, "2",
						dataManagerApp.getCityId(), 0, 3);
				Network network = new Network();
				network.SendData(newsProtocol);
			} else {
				// 没有网络
				Toast.makeText(this, "没有网络,请检查网络连接", 200).show();

			}
		}
	}

	/**
	 * 捕捉系统返回键的职能
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key and shows a confirmation dialog instead; the activity is finished
		// only from the positive button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(TodayFoods.this).setTitle("提示")
					// 设置对话框标题
					.setMessage("确定退出天天家常菜？") // 设置显示的内容
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {// 添加确定按钮
								@Override
								public void onClick(DialogInterface dialog,
										int which) {// 确定按钮的响应事件
									TodayFoods.this.finish();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {// 添加取消按钮
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();// 在按键响应事件中显示此对话框
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 关闭
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.exit(0);
	}

	/**
	 * The item ids 2, 3 and 4 must match the cases in onOptionsItemSelected.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, 2, 1, "关于");
		menu.add(Menu.NONE, 3, 1, "退出");
		menu.add(Menu.NONE, 4, 1, "刷新图片");
		return true;
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 2:
			Intent intent_about = new Intent();
			intent_about.setClass(this, Aboutus.class);
			startActivity(intent_about);
			break;
		case 3:
			new AlertDialog.Builder(TodayFoods.this).setTitle("提示")
					// 设置对话框标题
					.setMessage("确定退出天天家常菜？") // 设置显示的内容
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {// 添加确定按钮
								@Override
								public void onClick(DialogInterface dialog,
										int which) {// 确定按钮的响应事件
									TodayFoods.this.finish();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {// 添加取消按钮
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();// 显示此对话框
			break;
		case 4:
			// Keeps the adapter's recorded position so the reload in getDailyNews reselects the
			// same slide; with today's rows cached, this only rebuilds the gallery from the
			// database.
			galleryMark = adapter.galleryMark;
			getDailyNews();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, FoodsDetail.class);

		// Position indexes gallerylist directly, which relies on the adapter showing items in list
		// order.
		String newsid = gallerylist.get(position).id;
		String newsTitle = gallerylist.get(position).title;

		intent.putExtra("NEWSITEM_ID", newsid);
		intent.putExtra("NEWSTITLE", newsTitle);
		intent.putExtra("ACTIVITY_TYPE", RequestHead.TYPE_YGFOODSLIST);
		startActivity(intent);
		// Marks that a detail screen was opened, so onRestart skips the reload when today's rows
		// are still cached.
		returnType = false;
	}

	/**
	 * 获取窗口宽度、高度、密度
	 * 
	 */
	private void getWindowSize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		float density = dm.density;
		// Other classes read these static fields, so they hold the metrics of the display as
		// measured when this activity was created.
		RequestHead.WINDOWS_WIDTH = screenWidth;
		RequestHead.WINDOWS_HEIGHT = screenHeight;
		RequestHead.WINDOWS_DENSITY = density;
	}

	@Override
	public void onProtocolListener(int type, boolean isSuccess, String errorCode) {
		// isSuccess and errorCode travel in the Bundle as FLAG and ERROR, the keys myHandler reads
		// back.
		Message msg_listData = new Message();
		msg_listData.what = MESSAGETYPE__DOWNLOAD_OK;
		Bundle bundle = new Bundle();
		bundle.putBoolean("FLAG", isSuccess);
		bundle.putString("ERROR", errorCode);
		msg_listData.setData(bundle);
		myHandler.sendMessage(msg_listData);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// DOWN and CANCEL only swap the pressed and normal backgrounds; the share screen opens
		// only on UP.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			button_share.setBackgroundResource(R.drawable.share_1);
			break;
		case MotionEvent.ACTION_CANCEL:
			button_share.setBackgroundResource(R.drawable.share);
			break;
		case MotionEvent.ACTION_UP:
			button_share.setBackgroundResource(R.drawable.share);
			Intent intent = new Intent(TodayFoods.this, Share.class);
			// 分享内容
			intent.putExtra("SHARE_INFO",
					" 我在《天天家常菜》中看到了这道【"
							+ textview_title.getText().toString()
							+ "】 下载地址：\n"+
							"安卓版：http://download.example/android\n"+
							"爱疯版：http://download.example/iphone ");
			// 分享菜id
			intent.putExtra("SHARE_ID", nowDailyFoods_id);
			intent.putExtra("ACTIVITY_TYPE", RequestHead.TYPE_YGFOODSLIST);
			startActivity(intent);
			break;
		}
		// Returning false leaves the touch event unconsumed, so the button's own handling still
		// runs.
		return false;
	}
}
