/*
 * Runs the settings screen: clearing the app's private files, switching a daily reception time on
 * or off and picking it, binding or unbinding a Sina Weibo and a Tencent Weibo account, opening
 * the about page, and showing a grid of recommended recipes. Recipes are read from the local
 * DataBase, and RecommendProtocol is sent through Network when there are none or the saved
 * recommend date is not today. Protocol results come back through onProtocolListener as Messages
 * to myHandler, which reloads the grid or offers an upgrade. onTouch gives press feedback on
 * ACTION_DOWN, restores it on ACTION_CANCEL, and restores it and runs the row's action on
 * ACTION_UP. Schedule and binding state live in static RequestHead fields that DataManagerApp
 * loads and saves.
 */
package com.lorvabex.YGDailyFoods;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lorvabex.DataBase.DataBase;
import com.lorvabex.DataManager.DataManagerApp;
import com.lorvabex.DataManager.YGFoodsItem;
import com.lorvabex.MyWeiget.MyGridView;
import com.lorvabex.MyWeiget.MySlipButton;
import com.lorvabex.YGDailyFoodsTools.Network;
import com.lorvabex.YGDailyFoodsTools.RequestHead;
import com.lorvabex.appProtocol.ProtocolListener;
import com.lorvabex.appProtocol.RecommendProtocol;
import com.lorvabex.appProtocol.SoftwareUpgradingProtocol;
import com.tencent.weibo.oauthv1.OAuthV1;
import com.tencent.weibo.oauthv1.OAuthV1Client;
import com.tencent.weibo.utils.QHttpClient;
import com.weibo.net.DialogError;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * @Description: 系统设置
 */
public class Setups extends Activity implements View.OnTouchListener,
		ProtocolListener, OnMySlipButtonChangedListener {
	/**
	 * Application context set in onCreate; getCache, file deletion, service starts and DataBase
	 * all use it, so onCreate must set it before the first getCache.
	 */
	private Context context;

	/** 推荐菜谱网格 **/
	private MyGridView gridView;

	private LinearLayout linearlayout_clear;

	private TextView textview_title;

	private TextView textview_cleartext;
	private TextView textview_abouttext;

	private TextView textview_timetext;
	private TextView textview_sina;
	private TextView textview_onOrOff_timeText;
	private TextView textview_QQ;

	private LinearLayout linearlayout_sina;
	private LinearLayout linearlayout_onOrOff_time;
	private LinearLayout linearlayout_setting_time;
	private LinearLayout linearlayout_about;

	private TextView textview_binding, textview_binding_QQ;

	/**
	 * Switch whose changes arrive in OnChanged; the on/off row calls setChangeButton on it so the
	 * switch follows a tap on the row.
	 */
	private MySlipButton mySlipButton;

	/**
	 * Shown by getHistoryNewsFormNetwork and dismissed in myHandler's download case, whether the
	 * request succeeded or failed.
	 */
	ProgressDialog progressDialog;

	private TextView textview_receivingTime;

	private LinearLayout linearlayout_QQ;
	/**
	 * The application object cast in onCreate; it loads and saves settings, tokens and the
	 * recommend date into RequestHead and storage.
	 */
	DataManagerApp dataManagerApp;
	/** 缓存 *********************************************/
	int cache;
	// 新浪微博的标志
	boolean sina_flag;

	// Qq的标志
	boolean QQ_flag;

	/**
	 * Backing list handed to gridview_adapter; getHistoryNewsFormDao clears and refills this same
	 * instance so the adapter keeps seeing it.
	 */
	private ArrayList<YGFoodsItem> adapterlist;
	GridView_Adapter gridview_adapter;
	// apk名称与版本
	String apkName = "";
	/**
	 * handleMessage declares its own local version, so the upgrade dialog does not read or change
	 * this field.
	 */
	String version = "";
	/**
	 * Last saved recommend date, in getNowDate's year.month.day form; getRecommend compares it
	 * with nowDate.
	 */
	private String recommendDate = "";
	private String nowDate = "";
	/**
	 * Message codes: onProtocolListener maps protocol type 6 to MESSAGETYPE_DOWNLOAD_OK and type 2
	 * to MESSAGETYPE_SOFTUPDATE_OK.
	 */
	private static final int MESSAGETYPE_DOWNLOAD_OK = 1;
	private static final int MESSAGETYPE_SOFTUPDATE_OK = 2;

	/**********************************************************************/
	/** 版本检测 **/
	SoftwareUpgradingProtocol softwarwProtocol;

	/**
	 * Built during construction, so it is bound to the looper of the thread that creates the
	 * activity, and protocol results posted here are handled on that thread.
	 */
	private Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {
			// onProtocolListener always puts FLAG into the bundle, so getBoolean reads the request
			// outcome.
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case MESSAGETYPE_DOWNLOAD_OK:
				// On success the grid is re-read from the database, not from the protocol object.
				if (bundle.getBoolean("FLAG")) {
					getHistoryNewsFormDao();
				} else {
					Toast.makeText(Setups.this, "网络连接失败", 200)
							.show();
				}
				// Dismissed on both branches so the spinner never stays up after a reply.
				progressDialog.dismiss();
				break;
			case MESSAGETYPE_SOFTUPDATE_OK:
				if (bundle.getBoolean("FLAG")) {
					String version = softwarwProtocol.getVersionNum();
					// Drops the last dot-separated part: "2.1.3" has its last dot at index 3, so
					// the dialog shows "2.1". A version without a dot is shown unchanged.
					int p = version.lastIndexOf(".");
					if (p != -1) {
						version = version.substring(0, p);
					}

					// The download prompt appears only when the flag is "1"; any other flag shows
					// nothing.
					if (softwarwProtocol.getFlag().equals("1")) {
						new AlertDialog.Builder(Setups.this)
								.setTitle("提示")
								.setMessage(
										"是否下载" + apkName + "V " + version + "版？")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												// Opens the download path with ACTION_VIEW, so
												// whatever app handles that URI takes over.
												Intent intent = new Intent(
														Intent.ACTION_VIEW,
														Uri.parse(softwarwProtocol
																.getDownloadPath()));
												startActivity(intent);
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
											}
										}).show();
					}
				} else {
					Toast.makeText(Setups.this, "网络连接失败", 200)
							.show();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView, and setContentView must
		// run before findView looks up the views.
		super.onCreate(savedInstanceState);

		/* 去掉标题栏 */
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFormat(PixelFormat.RGBA_8888);

		setContentView(R.layout.setting);

		findView();
		setListener();

		/* 获取全局参数 */
		context = getApplicationContext();
		// Requires the manifest's application class to be DataManagerApp, or this cast throws.
		dataManagerApp = (DataManagerApp) context;
		// Sets the city id that getHistoryNewsFormNetwork later sends through getCityId.
		dataManagerApp.setCityId("99999999");
		progressDialog = new ProgressDialog(Setups.this);
		adapterlist = new ArrayList<YGFoodsItem>();
		gridview_adapter = new GridView_Adapter(Setups.this);
		// The adapter is bound to the same list that getHistoryNewsFormDao fills.
		gridview_adapter.setListUrl(adapterlist);
		gridView.setAdapter(gridview_adapter);
		dataManagerApp.setNetworkErrorMap();
		// Fills RequestHead.SEETING_HOUR, SEETING_MINUTE and SETTINGTIME_OK, which the lines below
		// read.
		dataManagerApp.loadSettingTime();
		// 设置显示时间
		if (!RequestHead.SEETING_HOUR.equals("")
				|| !RequestHead.SEETING_MINUTE.equals("")) {
			// Shown when either part is non-empty; otherwise the layout's own text stays.
			textview_receivingTime.setText(RequestHead.SEETING_HOUR + ":"
					+ RequestHead.SEETING_MINUTE);
		}

		// NowChoose mirrors the saved on/off state and is read by onTouch, OnChanged and the time
		// picker.
		if (RequestHead.SETTINGTIME_OK) {
			RequestHead.NowChoose = true;
		} else {
			RequestHead.NowChoose = false;
		}

		/* 获取垃圾文件large信息 */
		getCache();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with StatService.onResume so the statistics library sees each visible period.
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, including after the authorization screens, so
		// recipes, cache size and binding labels are refreshed each time.
		getRecommend();

		/* 获取垃圾文件large信息 */
		getCache();

		isBindingSina();
		isBindingQQ();
		StatService.onResume(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any request code other than Setups_Sina_REQUEST is treated as the Tencent result; the
		// Tencent login is started with code 1.
		if (requestCode == RequestHead.Setups_Sina_REQUEST) {
			if (isBindingSina()) {
				Toast.makeText(this, "绑定成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "未绑定", Toast.LENGTH_SHORT).show();
			}
		} else {
			if (isBindingQQ()) {
				Toast.makeText(this, "绑定成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "未绑定", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void findView() {

		// Title, rows and labels are looked up once; setListener and the adapter setup in onCreate
		// depend on them being set.
		textview_title = (TextView) findViewById(R.id.title_textview);
		textview_title.setText("系统设置");

		linearlayout_clear = (LinearLayout) findViewById(R.id.setting_LinearLayout_clear);

		linearlayout_onOrOff_time = (LinearLayout) findViewById(R.id.setting_linearlayout_onOrOff_time);
		textview_onOrOff_timeText = (TextView) findViewById(R.id.setting_TextView_onOrOff_timeText);
		mySlipButton = (MySlipButton) findViewById(R.id.setting_MySlipButton);

		linearlayout_setting_time = (LinearLayout) findViewById(R.id.setting_linearlayout_settingtime);
		textview_receivingTime = (TextView) findViewById(R.id.setting_textView_receivingTime);
		textview_timetext = (TextView) findViewById(R.id.setting_textview_timeText);

		linearlayout_about = (LinearLayout) findViewById(R.id.setting_linearlayout_about);

		textview_cleartext = (TextView) findViewById(R.id.setting_TextView_clearCacheText);
		textview_abouttext = (TextView) findViewById(R.id.setting_TextView_aboutText);

		// The time row shows only while NowChoose is true, and the on/off row's background is
		// picked to match.
		if (RequestHead.NowChoose) {
			linearlayout_setting_time.setVisibility(View.VISIBLE);
			linearlayout_onOrOff_time
					.setBackgroundResource(R.drawable.setups_cell_2x);

		} else {
			linearlayout_setting_time.setVisibility(View.GONE);
			linearlayout_onOrOff_time
					.setBackgroundResource(R.drawable.setups_cell_panel_time_2x);

		}

		gridView = (MyGridView) findViewById(R.id.GridView_gridview);
		linearlayout_sina = (LinearLayout) findViewById(R.id.setting_linearlayout_sina);
		textview_sina = (TextView) findViewById(R.id.setting_TextView_sinaText);

		textview_binding = (TextView) findViewById(R.id.setting_TextView_bindingSinaText);

		linearlayout_QQ = (LinearLayout) findViewById(R.id.setting_linearlayout_QQ);
		textview_QQ = (TextView) findViewById(R.id.setting_TextView_QQText);
		textview_binding_QQ = (TextView) findViewById(R.id.setting_TextView_bindingQQText);
	}

	private void setListener() {
		// All rows share this activity's onTouch and are told apart by view id; the switch reports
		// to OnChanged.
		linearlayout_clear.setOnTouchListener(this);
		linearlayout_about.setOnTouchListener(this);
		linearlayout_sina.setOnTouchListener(this);
		linearlayout_QQ.setOnTouchListener(this);
		mySlipButton.SetOnChangedListener(this);
		linearlayout_onOrOff_time.setOnTouchListener(this);
		linearlayout_setting_time.setOnTouchListener(this);
	}

	/**
	 * 功能描述：统计缓存文件的大小
	 * 
	 * @param
	 */

	private void getCache() {
		// Reset first so calls from both onCreate and onResume do not add up.
		cache = 0;
		String[] files = context.fileList();
		for (int i = 0; i < files.length; i++) {

			try {
				// A file that cannot be opened is logged and skipped, so the total leaves it out.
				FileInputStream fin = openFileInput(files[i]);
				try {
					// On a freshly opened stream available gives the readable byte count: files of
					// 100 and 250 bytes make cache 350.
					cache += fin.available();
					fin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 功能描述：是否有绑定任务
	 * 
	 * @return 没有为false
	 * 
	 * @param
	 */

	private boolean isBindingSina() {
		// Reloads the token, then sets the label, its colour and sina_flag together; the return
		// value matches sina_flag.
		boolean flag = true;
		// Refreshes RequestHead.access_token; a null or empty token counts as not bound.
		dataManagerApp.loadOauth_verifier();
		if (RequestHead.access_token == null
				|| RequestHead.access_token.equals("")) {
			sina_flag = false;
			textview_binding.setText(R.string.bind);
			textview_binding.setTextColor(0xff7a7a7a);
			flag = false;
		} else {
			sina_flag = true;
			textview_binding.setText(R.string.unbind);
			textview_binding.setTextColor(0xffff8400);

		}
		return flag;
	}

	/**
	 * Same scheme as isBindingSina, using RequestHead.qq_oauth_token and setting QQ_flag.
	 */
	private boolean isBindingQQ() {
		boolean flag = true;
		dataManagerApp.load_qq_Oauth_verifier();
		if (RequestHead.qq_oauth_token == null
				|| RequestHead.qq_oauth_token.equals("")) {
			QQ_flag = false;
			textview_binding_QQ.setText(R.string.bind);
			textview_binding_QQ.setTextColor(0xff7a7a7a);
			flag = false;
		} else {
			QQ_flag = true;
			textview_binding_QQ.setText(R.string.unbind);
			textview_binding_QQ.setTextColor(0xff0496fa);

		}
		return flag;
	}

	/**
	 * 功能描述：按键监听
	 * 
	 * @param v
	 *            按键id
	 * @param event
	 *            按键动作
	 * @return 如果事件处理完毕则为false,处理中含子控件可以为true
	 */
	public boolean onTouch(View v, MotionEvent event) {
		// Every branch falls through to return false, so the event is never reported as handled
		// here.
		switch (event.getAction()) {
		// Pressed look only; no action runs until ACTION_UP.
		case MotionEvent.ACTION_DOWN:// 手指按下View组件所占的屏幕区域
			switch (v.getId()) {
			case R.id.setting_LinearLayout_clear:
				textview_cleartext.setTextColor(Color.WHITE);
				linearlayout_clear
						.setBackgroundResource(R.drawable.setups_cell_clear_1_2x);
				break;
			case R.id.setting_linearlayout_about:
				linearlayout_about
						.setBackgroundResource(R.drawable.setups_cell_panel_highlight_2x);
				textview_abouttext.setTextColor(Color.WHITE);
				break;

			case R.id.setting_linearlayout_sina:
				linearlayout_sina
						.setBackgroundResource(R.drawable.setups_cell_clear_1_2x);
				textview_sina.setTextColor(Color.WHITE);
				textview_binding.setTextColor(Color.WHITE);
				break;
			case R.id.setting_linearlayout_QQ:
				linearlayout_QQ
						.setBackgroundResource(R.drawable.setups_cell_panel_time_1_2x);
				textview_QQ.setTextColor(Color.WHITE);
				textview_binding_QQ.setTextColor(Color.WHITE);
				break;
			case R.id.setting_linearlayout_onOrOff_time:
				// Picks the pressed background variant that matches the normal one chosen from
				// NowChoose.
				if (RequestHead.NowChoose) {
					linearlayout_onOrOff_time
							.setBackgroundResource(R.drawable.setups_cell_1_2x);

				} else {
					linearlayout_onOrOff_time
							.setBackgroundResource(R.drawable.setups_cell_panel_time_1_2x);

				}
				textview_onOrOff_timeText.setTextColor(Color.WHITE);
				break;
			case R.id.setting_linearlayout_settingtime:
				// The time row reacts only while the schedule is on, because it is hidden
				// otherwise.
				if (RequestHead.NowChoose) {
					textview_receivingTime.setTextColor(Color.WHITE);
					textview_timetext.setTextColor(Color.WHITE);
					linearlayout_setting_time
							.setBackgroundResource(R.drawable.setups_cell_panel_time_1_2x);
				}
				break;
			}

			break;

		case MotionEvent.ACTION_MOVE:
			break;
		// Undoes the ACTION_DOWN highlight; for the account rows isBinding restores the label
		// colour, which ACTION_DOWN set to white.
		case MotionEvent.ACTION_CANCEL:
			switch (v.getId()) {
			case R.id.setting_LinearLayout_clear:
				textview_cleartext.setTextColor(0xff616161);
				linearlayout_clear
						.setBackgroundResource(R.drawable.setups_cell_clear_2x);
				break;
			case R.id.setting_linearlayout_about:
				linearlayout_about
						.setBackgroundResource(R.drawable.setups_cell_panel_2x);
				textview_abouttext.setTextColor(0xff616161);
				break;

			case R.id.setting_linearlayout_sina:
				linearlayout_sina
						.setBackgroundResource(R.drawable.setups_cell_clear_2x);
				textview_sina.setTextColor(0xff616161);
				isBindingSina();
				break;
			case R.id.setting_linearlayout_QQ:
				linearlayout_QQ
						.setBackgroundResource(R.drawable.setups_cell_panel_time_2x);
				textview_QQ.setTextColor(0xff616161);
				isBindingQQ();
				break;
			case R.id.setting_linearlayout_onOrOff_time:
				if (RequestHead.NowChoose) {
					linearlayout_onOrOff_time
							.setBackgroundResource(R.drawable.setups_cell_2x);

				} else {
					linearlayout_onOrOff_time
							.setBackgroundResource(R.drawable.setups_cell_panel_time_2x);

				}
				textview_onOrOff_timeText.setTextColor(0xff616161);
				break;
			case R.id.setting_linearlayout_settingtime:
				if (RequestHead.NowChoose) {
					textview_timetext.setTextColor(0xff616161);
					textview_receivingTime.setTextColor(0xffff9b0c);
					linearlayout_setting_time
							.setBackgroundResource(R.drawable.setups_cell_panel_time_2x);
				}
				break;
			}
			break;
		case MotionEvent.ACTION_UP:
			switch (v.getId()) {
			case R.id.setting_LinearLayout_clear:
				// Deletes every file in the app's private file area; cache is recounted only at
				// the next onResume.
				String[] files = context.fileList();
				for (int i = 0; i < files.length; i++) {
					context.deleteFile(files[i]);
				}
				Toast.makeText(this, "成功清除缓存！", 200).show();
				textview_cleartext.setTextColor(0xff616161);// 恢复颜色原来的颜色
				linearlayout_clear
						.setBackgroundResource(R.drawable.setups_cell_clear_2x);
				break;
			case R.id.setting_linearlayout_sina:
				linearlayout_sina
						.setBackgroundResource(R.drawable.setups_cell_clear_2x);
				textview_sina.setTextColor(0xff616161);
				// Not bound opens the Weibo authorize dialog, whose result arrives in
				// AuthDialogListener; bound clears the stored token through setUnBind.
				if (!sina_flag) {
					// 申请新浪微博授权框
					Weibo sina_weibo = Weibo.getInstance();
					sina_weibo.setupConsumerConfig(RequestHead.APP_KEY,
							RequestHead.APP_SECRET);
					sina_weibo
							.setRedirectUrl("https://api.weibo.com/oauth2/default.html");
					sina_weibo.authorize(this, new AuthDialogListener());
				} else {
					// 清除绑定信息
					dataManagerApp.setUnBind();
					// 提示用户已经取消绑定
					Toast.makeText(this, "成功取消绑定", Toast.LENGTH_SHORT).show();
				}
				// 在显示用户绑定状态
				isBindingSina();
				break;
			case R.id.setting_linearlayout_QQ:
				linearlayout_QQ
						.setBackgroundResource(R.drawable.setups_cell_panel_time_2x);
				textview_QQ.setTextColor(0xff616161);
				// Not bound requests a token right here in the touch handler, then opens the login
				// web view; bound clears it through setUnBindQQ.
				if (!QQ_flag) {
					// 申请腾讯微博授权框

					// 申请授权
					OAuthV1 QQ_oAuth = new OAuthV1(
							RequestHead.QQ_oauthCallback);

					// 设置 appKey appSecret
					QQ_oAuth.setOauthConsumerKey(RequestHead.QQ_oauthConsumeKey);
					QQ_oAuth.setOauthConsumerSecret(RequestHead.QQ_oauthConsumerSecret);
					// 关闭已有链接
					OAuthV1Client.getQHttpClient().shutdownConnection();
					// 重置 QHttpClient
					OAuthV1Client.setQHttpClient(new QHttpClient());
					try {
						QQ_oAuth = OAuthV1Client.requestToken(QQ_oAuth);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(this, "绑定失败！", Toast.LENGTH_SHORT).show();
						// This break leaves the view-id switch, so isBindingQQ below is skipped
						// after a failure.
						break;
					}
					Intent intent = new Intent(this,
							QQOAuthV1AuthorizeWebView.class);
					intent.putExtra("oauth", QQ_oAuth);
					// Request code 1 lands in the non-Sina branch of onActivityResult, which
					// re-reads the binding and shows a toast.
					startActivityForResult(intent, 1);
				} else {
					// 清除绑定信息
					dataManagerApp.setUnBindQQ();
					// 提示用户已经取消绑定
					Toast.makeText(this, "成功取消绑定", Toast.LENGTH_SHORT).show();
				}
				// 在显示用户绑定状态
				isBindingQQ();
				break;
			case R.id.setting_linearlayout_onOrOff_time:
				textview_onOrOff_timeText.setTextColor(0xff616161);
				// The tap flips NowChoose and moves the switch with setChangeButton, then saves
				// and applies the new state like OnChanged does.
				if (!RequestHead.NowChoose) {

					RequestHead.NowChoose = true;
					mySlipButton.setChangeButton();
					linearlayout_setting_time.setVisibility(View.VISIBLE);
					linearlayout_onOrOff_time
							.setBackgroundResource(R.drawable.setups_cell_2x);

					// Expects the label in HH:MM form: "07:30" splits into "07" and "30", which
					// are saved with the enabled flag.
					String[] array = textview_receivingTime.getText()
							.toString().split(":");
					dataManagerApp.saveSettingTime(array[0], array[1], true);
					dataManagerApp.loadSettingTime();
					// 启动定时器
					Intent service = new Intent(Setups.this,
							YGDailyFoodsService.class);
					// Starts the scheduling service with the just-saved time.
					context.startService(service);

				} else {

					RequestHead.NowChoose = false;
					mySlipButton.setChangeButton();
					linearlayout_setting_time.setVisibility(View.GONE);
					linearlayout_onOrOff_time
							.setBackgroundResource(R.drawable.setups_cell_panel_time_2x);

					String[] array = textview_receivingTime.getText()
							.toString().split(":");
					dataManagerApp.saveSettingTime(array[0], array[1], false);
					dataManagerApp.loadSettingTime();
					// 定时器关闭
					textview_receivingTime.setVisibility(View.INVISIBLE);
				}

				break;
			case R.id.setting_linearlayout_settingtime:
				// The picker opens only while the schedule is on.
				if (RequestHead.NowChoose) {
					textview_timetext.setTextColor(0xff616161);
					textview_receivingTime.setTextColor(0xffff9b0c);
					linearlayout_setting_time
							.setBackgroundResource(R.drawable.setups_cell_panel_time_2x);

					LinearLayout loginLayout = (LinearLayout) getLayoutInflater()
							.inflate(R.layout.timepicker, null);

					final TimePicker timePicker = (TimePicker) loginLayout
							.findViewById(R.id.timePicker1);
					timePicker.setIs24HourView(true);

					// 显示时间状态
					if (!RequestHead.SEETING_HOUR.equals("")
							&& !RequestHead.SEETING_MINUTE.equals("")) {
						timePicker.setCurrentHour(Integer
								.parseInt(RequestHead.SEETING_HOUR));// 根据字符串设置时间
						timePicker.setCurrentMinute(Integer
								.parseInt(RequestHead.SEETING_MINUTE));// 根据字符串设置时间
					}

					new AlertDialog.Builder(this)
							.setTitle("接收时间")
							.setView(loginLayout)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											int hours = timePicker
													.getCurrentHour();
											int minutes = timePicker
													.getCurrentMinute();

											// Zero-pads to two digits: hour 7 and minute 5 become
											// "07" and "05", so the label reads "07:05".
											String hour = String.format(
													"%1$02d", hours);
											String minute = String.format(
													"%1$02d", minutes);

											String setTime = hour + ":"
													+ minute;
											textview_receivingTime
													.setText(setTime);
											// A time picked here is always saved as enabled.
											dataManagerApp.saveSettingTime(
													hour, minute, true);

											// 每天这个时候开始自动发送
											// 取消已有的通知
											NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
											// Clears notification id 0 before the service is
											// restarted with the new time.
											mNotificationManager.cancel(0);

											Intent service = new Intent(
													Setups.this,
													YGDailyFoodsService.class);
											context.startService(service);
											
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
										}
									}).show();
				}
				break;
			case R.id.setting_linearlayout_about:
				linearlayout_about
						.setBackgroundResource(R.drawable.setups_cell_panel_2x);
				textview_abouttext.setTextColor(0xff616161);
				// Restores the row look first, then opens the about screen.
				Intent i = new Intent();
				i.setClass(this, Aboutus.class);
				startActivity(i);
				break;
			}
			break;
		}

		return false;
	}

	/**
	 * 功能描述：获取最新的热门菜谱
	 * 
	 * @param
	 */
	private void getRecommend() {
		// recommendDate must be read before getHistoryNewsFormDao, because a successful load
		// overwrites the saved date with today. The network is asked when the database is empty,
		// when no date is saved, or when the saved date differs from nowDate; same day with rows
		// keeps the local list.
		nowDate = getNowDate();
		recommendDate = dataManagerApp.loadRecommendTime();
		boolean isLoad = getHistoryNewsFormDao();
		if (isLoad) {
			if (!recommendDate.equals("")) {
				if (recommendDate.equals(nowDate)) {

				} else {
					getHistoryNewsFormNetwork();
				}
			} else {
				getHistoryNewsFormNetwork();
			}
		} else {
			getHistoryNewsFormNetwork();
		}
	}

	/**
	 * 功能描述：从网络中获取新的列表信息
	 * 
	 * @param
	 */

	private void getHistoryNewsFormNetwork() {
		ConnectivityManager connect = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// When offline a toast is shown, IS_FIRST is cleared and the grid is reloaded from the
		// database.
		boolean connectNetState = dataManagerApp
				.getConnectNetState(connect);
		if (connectNetState) {
			// 加载中..
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 设置进度条的形式为圆形转动的进度条
			progressDialog.setMessage("正在加载，请稍候...");
			progressDialog.show();

			RecommendProtocol recommendProtocol = new RecommendProtocol();
			// This activity receives the parse result in onProtocolListener.
			recommendProtocol.setOnParseListener(this);
			recommendProtocol.setRequestParam(this, "2",
					dataManagerApp.getCityId(), 0, 10);
			Network network = new Network();
			// The reply comes back through onProtocolListener with protocol type 6, which reloads
			// the grid via myHandler.
			network.SendData(recommendProtocol);

		} else {
			Toast.makeText(this, "没有网络,请检查网络连接",
					200).show();
			if (RequestHead.IS_FIRST == 1) {
				RequestHead.IS_FIRST = 0;
			}
			getHistoryNewsFormDao();
		}
	}

	/**
	 * 功能描述：从数据库中取得列表的历史信息
	 * 
	 * @return
	 * 
	 * @param
	 */
	private boolean getHistoryNewsFormDao() {
		// Returns true only when at least one row was read; an empty table returns false and
		// leaves the grid as it was.
		boolean flag = false;
		DataBase dao = new DataBase(context);
		dao.open();
		Cursor cursor = dao.getAllRecommend();
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			// Column indexes are looked up once; getColumnIndexOrThrow fails if the table lacks a
			// named column.
			int title_index = cursor.getColumnIndexOrThrow("news_title");
			int briefDesc_index = cursor
					.getColumnIndexOrThrow("news_brief");
			int id_index = cursor.getColumnIndexOrThrow("news_id");
			int smallImge_index = cursor
					.getColumnIndexOrThrow("news_smallIconURL");
			int tags_index = cursor.getColumnIndexOrThrow("news_tags");

			// The list is cleared in place and the adapter set again before refilling, so the grid
			// never holds old and new rows together.
			adapterlist.clear();
			gridview_adapter.setListUrl(adapterlist);
			gridView.setAdapter(gridview_adapter);
			// A do-while is fine because getCount was above zero and moveToFirst already ran.
			do {
				YGFoodsItem yg = new YGFoodsItem();
				yg.title = cursor.getString(title_index);
				yg.briefDesc = cursor.getString(briefDesc_index);
				
				yg.id = cursor.getString(id_index);
				yg.smallImge = cursor.getString(smallImge_index);
				yg.tags = cursor.getString(tags_index);

				adapterlist.add(yg);
				cursor.moveToNext();
			} while (!cursor.isAfterLast());
			// One notify after the loop redraws the grid once with all rows.
			gridview_adapter.notifyDataSetChanged();
			cursor.close();
			dao.close();

			flag = true;
			// Stamps today's date so getRecommend skips the network for the rest of the day.
			dataManagerApp.save_recommendDate(getNowDate());

		} else {
			// The empty path also closes cursor and database before returning false.
			cursor.close();
			dao.close();
			flag = false;

		}
		return flag;
	}

	@Override
	public void onProtocolListener(int ProtocolType, boolean success,
			String errorCode) {
		// Only types 2 and 6 produce a message; other protocol types are ignored.
		if (ProtocolType == 2) {
			Message msg_listData = new Message();
			msg_listData.what = MESSAGETYPE_SOFTUPDATE_OK;
			Bundle bundle = new Bundle();
			bundle.putBoolean("FLAG", success);
			bundle.putString("ERROR", errorCode);
			msg_listData.setData(bundle);
			myHandler.sendMessage(msg_listData);
		} else if (ProtocolType == 6) {
			Message msg_listData = new Message();
			msg_listData.what = MESSAGETYPE_DOWNLOAD_OK;
			Bundle bundle = new Bundle();
			bundle.putBoolean("FLAG", success);
			bundle.putString("ERROR", errorCode);
			msg_listData.setData(bundle);
			myHandler.sendMessage(msg_listData);
		}
	}

	/** 第三方：新浪微博授权返回 ****************************************************************/
	class AuthDialogListener implements WeiboDialogListener {

		@Override
		public void onComplete(Bundle values) {
			// The authorize dialog returns the token and lifetime in this bundle.
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			Log.e("--token--expiresIn", "--" + expires_in);
			// 保存数据库
			dataManagerApp.saveOauth_verifier(token, expires_in);
			// 显示绑定状态
			isBindingSina();
		}

		@Override
		public void onError(DialogError e) {
			// Uses the application context, so the toast does not depend on the dialog's window.
			Toast.makeText(context, "绑定失败！", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onWeiboException(WeiboException e) {
		}
	}

	@Override
	public void OnChanged(boolean CheckState) {
		if (CheckState) {

			RequestHead.NowChoose = true;
			textview_receivingTime.setVisibility(View.VISIBLE);
			linearlayout_setting_time.setVisibility(View.VISIBLE);
			linearlayout_onOrOff_time
					.setBackgroundResource(R.drawable.setups_cell_2x);
			String[] array = textview_receivingTime.getText().toString()
					.split(":");
			// Needs the label in HH:MM form, same split as the row handler.
			dataManagerApp.saveSettingTime(array[0], array[1], true);
			dataManagerApp.loadSettingTime();
			// 启动定时器
			Intent service = new Intent(Setups.this, YGDailyFoodsService.class);
			// Restarts the scheduling service with the saved time.
			context.startService(service);

		} else {

			RequestHead.NowChoose = false;
			linearlayout_setting_time.setVisibility(View.GONE);
			linearlayout_onOrOff_time
					.setBackgroundResource(R.drawable.setups_cell_panel_time_2x);

			String[] array = textview_receivingTime.getText().toString()
					.split(":");
			dataManagerApp.saveSettingTime(array[0], array[1], false);
			dataManagerApp.loadSettingTime();
			// 定时器关闭
			textview_receivingTime.setVisibility(View.INVISIBLE);
		}
	}

	private String getNowDate() {
		// The time zone id is passed straight to Time; this date is only compared for equality
		// with the saved recommend date.
		Time time = new Time("GMT+8");
		// 加上这句才能获取当前时间
		time.setToNow();
		// Time.month counts from 0 and nothing is zero-padded, so month 0 and day 5 give year.0.5.
		String date = time.year + "." + time.month + "." + time.monthDay;

		return date;
	}

	/**
	 * 功能描述：退出
	 * 
	 * @param keyCode
	 *            键
	 * @param event
	 *            事件
	 * @return 处理完毕返回true
	 */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for confirmation and returns true, so the default back action does not close
		// the screen; only "确定" calls finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("确定退出天天家常菜？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									Setups.this.finish();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).show();
			return true;
		}

		// Every other key goes to the default handling.
		return super.onKeyDown(keyCode, event);

	}
}
