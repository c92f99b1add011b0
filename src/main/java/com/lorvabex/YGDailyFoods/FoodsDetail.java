/*
 * Shows one recipe's HTML detail in a WebView, with a favorite toggle and sharing by email or
 * through the Share activity. onCreate reads the id, title and source type from the intent and
 * sets the favorite icon from the database. It then tries the stored detail through
 * readNewsDetailFile. If that text is empty and a network is available, it shows a progress dialog
 * and sends a DailyFoodsItemProtocol. The protocol callback posts a message to myHandler, which
 * renders the detail or shows an error toast, then closes the dialog. Touches on the listened
 * views go through onTouch and then the GestureDetector, so a single tap on the page toggles the
 * title bar and share menu.
 */
package com.lorvabex.YGDailyFoods;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lorvabex.DataBase.DataBase;
import com.lorvabex.DataManager.DataManagerApp;
import com.lorvabex.YGDailyFoodsTools.Network;
import com.lorvabex.YGDailyFoodsTools.RequestHead;
import com.lorvabex.appProtocol.DailyFoodsItemProtocol;
import com.lorvabex.appProtocol.ProtocolListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * 单个新闻详情activity，因为所有单个新闻详情的界面均是由此文件显示
 */
public class FoodsDetail extends Activity implements View.OnTouchListener,GestureDetector.OnGestureListener,ProtocolListener {
	//上下页信息的序列号
	int newsItemIndex;
	int newsMenuIndex;
	int menuType;
	String newsItemId;
	String newsTitle;
	//从intent中传入，为了判断属于哪个Activity进来的
	int activityType;
	
	//全局变量
	private Context context;
	private DataManagerApp dataManagerApp;
	
	//标题栏标题
	TextView textview_title;
	
	//所有Layout
	LinearLayout linearlayout_favorite;
	LinearLayout linearlayout_menu;
	FrameLayout framelayout_title;
	
	//所有ImageButton
	ImageButton imagebutton_favorite;
	ImageButton imagebutton_shareWeibo;
	ImageButton imagebutton_shareEmail;
	
	
	
	//新闻详细文本
	WebView webview;
	/**
	 * Set to true on an ACTION_UP over the webview just before the gesture detector runs.
	 * onSingleTapUp then reads it and clears it, so only taps on the page toggle full screen.
	 */
	boolean isWebviewListenerFlag = false;//当前界面是否接受webview事件的TouchListener的标志，默认不接受
	/**
	 * True while the title bar and share menu are hidden; onSingleTapUp flips it.
	 */
	boolean isWebFill = false;
	
	//分享给email的内容 
	private String detailText;
	
	String result = "";
	//大图所在的URL和ID
	private String bigUrl;
	/**
	 * This is the key for the database lookups, the stored detail file and the network request.
	 * getIntentNum must set it before isFavorite or getSubDailyNewsList run.
	 */
	private String intent_id;
	// small image getter
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			// The method returns null if the URL is malformed or reading fails; otherwise it
			// returns a drawable sized to the image.
			Drawable drawable = null;
			URL url;
			try {			
				url = new URL(source);
				URLConnection conn = url.openConnection();
				conn.connect();  				
				InputStream is = conn.getInputStream();  		
					
				//从新的URL获得图片文件名称（最后一个"/"之后的部分）
				int leg=0;
				// The loop moves leg just past each '/' it finds. For example, "a/b/c.png" gives
				// leg 2 and then 4, and substring(4) yields "c.png".
				int flag=url.toString().indexOf("/");
				while(flag!=-1){
					leg = flag+1;
					flag = url.toString().indexOf("/", leg);
				}
				String temp = url.toString().substring(leg);
				
				drawable = Drawable.createFromStream(is, temp);//从流返回drawable,保存名字为temp
								
				is.close();
							
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}  
			// The bounds are set to the intrinsic size so the image is drawn at its natural
			// dimensions.
			drawable.setBounds(
					0, 
					0, 
					drawable.getIntrinsicWidth(), 
					drawable.getIntrinsicHeight());  
				return drawable;  
		}		
	};
	
	//主界面Handler，用于控制ui
	private Handler myHandler = new Handler() {
        // The handler is created while the activity is being built, so it runs on that thread.
        // onProtocolListener sends results here so that all UI changes happen in this method.
        public void handleMessage(Message msg) {   
             switch (msg.what) {   
             case MESSAGETYPE__DOWNLOAD_OK:   
            	 try{
            		 Bundle bundle = msg.getData();
            		 // FLAG carries the protocol's success result. On success the detail is read
            		 // again through setWebData, so this path relies on readNewsDetailFile now
            		 // returning the fetched text.
            		 if(bundle.getBoolean("FLAG")){
            			 setWebData();
            		 }else{
            			 // The protocol's error code is turned into a message by the application's
            			 // network error map.
            			 String errorCose = dataManagerApp.getNetworkErrorMap(bundle.getString("ERROR"));
            			 Toast.makeText(FoodsDetail.this, errorCose, 200).show();
            		 }
            		
            	 }catch(Exception e){
            		 e.getStackTrace();
            	 }
            	 // The dialog is dismissed whether or not loading succeeded. This message only
            	 // follows a request, and the dialog is created before every request is sent.
            	 progressDialog.dismiss();
                 break;   
             default:   
                 break;   
             }   
         }   
    };
    //常量定义
    private final static int MESSAGETYPE__DOWNLOAD_OK =1;
    
    //等待progress
    ProgressDialog progressDialog;
    
    
    
    /****************************************************startup*************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.RGBA_8888);
	    setContentView(R.layout.news_detail);	  
	    
	    findView();
	    setListener();
	    
	    context = getApplicationContext();
	    // This cast requires the application object to be a DataManagerApp.
	    dataManagerApp = (DataManagerApp)context;
	    isWebFill = false;
	    //初始化手势类，用于单击切换全屏显示
	    gd = new GestureDetector(this);		
	    
	    //获得传入intent参数，得到要请求新闻的ID
	 	getIntentNum();
	 	// This must come after getIntentNum, because isFavorite queries by intent_id.
	 	isFavorite();
		//得到此新闻的数据
	 	getSubDailyNewsList();

	}
	
	protected void onPause() {
		super.onPause();
		
		StatService.onPause(this);
	}
	
	protected void onResume() {
		super.onResume();
		// Calling this on resume refreshes the icon if the favorite was removed elsewhere, for
		// example on the favorites screen.
		isFavorite();
		
		StatService.onResume(this);
	}
	/*******************************************控件初始化**************************************************************/
	private void findView(){
		//标题栏标题
		textview_title = (TextView)findViewById(R.id.title_textview);
		textview_title.setText("天天家常菜");
		//收藏按钮
		linearlayout_favorite = (LinearLayout)findViewById(R.id.title_linearlayout_favorite);
		linearlayout_favorite.setVisibility(View.VISIBLE);
		imagebutton_favorite = (ImageButton)findViewById(R.id.title_ImageButton_favorite);
		
		webview = (WebView)findViewById(R.id.news_detail_webview);
		framelayout_title = (FrameLayout)findViewById(R.id.title_framelayout_title);
		
		//分享菜单
		linearlayout_menu = (LinearLayout)findViewById(R.id.news_detail_linearlayout_menu);
		linearlayout_menu.setBackgroundColor(Color.TRANSPARENT);
		
		//分享item
		imagebutton_shareEmail = (ImageButton)findViewById(R.id.news_detail_imagebutton_shareEmail);
		imagebutton_shareWeibo = (ImageButton)findViewById(R.id.news_detail_imagebutton_shareWeibo);
	}
	/**
	 * The icon is chosen by whether getFavorite returns any row for intent_id: no rows gives the
	 * plain icon, one or more gives the highlighted icon.
	 */
	private void isFavorite(){
		//判断当前新闻是否被收藏过
		DataBase dao = new DataBase(context);
		dao.open();		
		
		Cursor cursor = dao.getFavorite(intent_id);		
		int isExsitFavorite = cursor.getCount();
		
		cursor.close();
		dao.close();
		
		if(isExsitFavorite == 0){//没有收藏，显示没有收藏图标
			imagebutton_favorite.setBackgroundResource(R.drawable.btn_favorite_2x);
		}else{//收藏，显示收藏图标
			imagebutton_favorite.setBackgroundResource(R.drawable.btn_favorite_highlight_2x);
		}
	}
	
	/*******************************************监听事件定义开始**************************************************************/
	//设置监听
	private void setListener(){
		// The same onTouch handles the favorite button, the page and both share buttons, and each
		// branch is told apart by view id.
		imagebutton_favorite.setOnTouchListener(this);
		webview.setOnTouchListener(this);
		webview.setLongClickable(true);			
		imagebutton_shareEmail.setOnTouchListener(this);
		imagebutton_shareWeibo.setOnTouchListener(this);		
	}
	
	/*******************************************传参**************************************************************/
	//获得传入intent参数：NEWSITEM_ID、NEWSTITLE和ACTIVITY_TYPE
	private void getIntentNum(){
		Intent intent = getIntent();
		intent_id = intent.getStringExtra("NEWSITEM_ID");
		newsTitle = intent.getStringExtra("NEWSTITLE");
		// ACTION_TYPE defaults to -1 when it is absent, and -1 matches none of the source types
		// checked in onTouch.
		activityType = intent.getIntExtra("ACTIVITY_TYPE", -1);
	} 
	/*******************************************netWork**************************************************************/
	//获得菜谱信息列表
	private void getSubDailyNewsList(){
		//先判断本地是否有此数据
		detailText = dataManagerApp.readNewsDetailFile(intent_id);		
		// setWebData reads the file again and returns false when the text is empty. Only then is a
		// download tried.
		if(!setWebData()){//本地不存在此数据
			try{
	    		//获得网络状态机服务
				ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE); 
				boolean flag = dataManagerApp.getConnectNetState(connectivityManager);
				if(flag){//网络可用
					// The progress dialog is created only in this branch, right before the
					// request. Its dismissal in myHandler depends on that.
					progressDialog = new ProgressDialog(this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("正在加载，请稍候...");					
					progressDialog.show();
					
					//新建网络协议
					DailyFoodsItemProtocol newsProtocol = new DailyFoodsItemProtocol();
					newsProtocol.setOnParseListener(this);
					// The request is built from the city id held by the application and the recipe
					// id from the intent.
					newsProtocol.setRequestParam(this, dataManagerApp.getCityId(), intent_id);//请求协议根据请求新闻的ID和参数的不同请求网络数据
					//建立网络处理
					Network network = new Network();
					// The result does not come back here; it arrives later through
					// onProtocolListener.
					network.SendData(newsProtocol);
				}else{//网络不可用，提示请先连接网络
					Toast.makeText(this, "没有网络,请检查网络连接", 200).show();
				}
	    	}catch(Exception e){
	    		e.getStackTrace();
	    	}			
		}
	}
	/*********************************************************************************************************/
	/**
	 * 手势检测，单击webview时切换全屏显示
	 */
	GestureDetector gd; 
	/* 
	 * 按下 
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	/* 
	 * onFling
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
	/* 
	 * onLongPress 
	 */
	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	/* 
	 * onScroll 
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	
	
	/* 
	 * onShowPress 
	 */
	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	/*
	 * onSingleTapUp
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Without the flag, taps on the buttons would also toggle full screen. Each tap on the
		// page hides the title bar and share menu if they are shown, and shows them if they are
		// hidden.
		if(isWebviewListenerFlag){//如果是可接受webview的touch消息，也就是标志置为true，执行下面的方法，实现界面的操控
			if(!isWebFill){
				framelayout_title.setVisibility(View.GONE);
				linearlayout_menu.setVisibility(View.GONE);
				isWebFill = true;
			}else{
				framelayout_title.setVisibility(View.VISIBLE);
				linearlayout_menu.setVisibility(View.VISIBLE);
				isWebFill = false;
			}
			
		}
		// The flag is cleared after every tap, so the next toggle needs a new ACTION_UP over the
		// page.
		isWebviewListenerFlag = false;
		return false;
	}
	//Menu----开始
	/* 
	 * 创建菜单 
	 */
	public boolean onCreateOptionsMenu(Menu menu){  
		// Item id 2 is what onOptionsItemSelected matches to open Aboutus.
		menu.add(Menu.NONE,2,1,"关于");//第一个参数为组ID,第二个参数为item的ID,第三个参数为排序,第四个参数为item的name 
		
		return true;  
	} 
	/* 
	 *  准备菜单
	 */
	public boolean onPrepareOptionsMenu(Menu menu){
		return super.onPrepareOptionsMenu(menu);
	}
	/* 
	 * menuItem
	 */
	public boolean onOptionsItemSelected(MenuItem item){  
		Intent intent = new Intent();
		
		switch (item.getItemId()) {  
			case 2:
				intent.setClass(FoodsDetail.this, Aboutus.class);
				startActivity(intent);
				break;
		} 
		// The superclass is still called after starting the activity, so its default handling of
		// the item runs too.
		return super.onOptionsItemSelected(item);  
	}
	//Menu----结束
	/*********************************************************************************************************/
	
	
	/**
	 * oncTouch监听事件
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The favorite toggle fires on ACTION_DOWN, so touching the button is enough to change it,
		// even without a release.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			switch (v.getId()) {
			
			case R.id.title_ImageButton_favorite://收藏
				DataBase dao = new DataBase(context);
				dao.open();

				// 查询
				Cursor cursor = dao.getFavorite(intent_id);
				
				int isExsitFavorite = cursor.getCount();// 结果集中的个数

				cursor.close();
				// If a favorite row already exists for this id, it is removed and the icon returns
				// to its plain state.
				if (isExsitFavorite > 0) {// 如果已经存在favorite中

					dao.deleteSubFavorite(intent_id);

					Toast.makeText(FoodsDetail.this, "已取消收藏！", 200).show();

					imagebutton_favorite
							.setBackgroundResource(R.drawable.btn_favorite_2x);

				} else {// 没有收藏

					Cursor cursorNews = null;

					// The source screen decides which table the row is copied from. The list and
					// favorite-detail types read through getNews, and the search type reads
					// through getSearchNews.
					if (activityType == RequestHead.TYPE_YGFOODSLIST
							|| activityType == RequestHead.TYPE_FAVORITEDETAIL) {// 从最新见闻详情过来，收藏最新见文

						cursorNews = dao.getNews(intent_id);

					} else if (activityType == RequestHead.TYPE_YGSEARCHLIST) {// 从搜索列表过来，收藏搜索结果

						cursorNews = dao.getSearchNews(intent_id);

					}

					// A favorite is saved only when the source table has a row for this id.
					// Otherwise the icon and the database stay unchanged.
					if (cursorNews.getCount() > 0) {

						cursorNews.moveToFirst();

						// 搜索到的内容

						ContentValues values = new ContentValues();

						// Each news_ column is copied into its favorites_ counterpart; for
						// example, news_smallIconURL goes to favorites_smallImagePath and
						// news_bigIconURL to favorites_bigImagePath.
						values.put("favorites_id", cursorNews
								.getString(cursorNews
										.getColumnIndex("news_id")));

						values
								.put(
										"favorites_title",
										cursorNews.getString(cursorNews
												.getColumnIndexOrThrow("news_title")));

						values
								.put(
										"favorites_author",
										cursorNews.getString(cursorNews
												.getColumnIndexOrThrow("news_author")));

						values
								.put(
										"favorites_date",
										cursorNews.getString(cursorNews
												.getColumnIndexOrThrow("news_date")));

						values
								.put(
										"favorites_brief",
										cursorNews.getString(cursorNews
												.getColumnIndexOrThrow("news_brief")));

						values
								.put(
										"favorites_smallImagePath",
										cursorNews
												.getString(cursorNews
														.getColumnIndexOrThrow("news_smallIconURL")));

						values
								.put(
										"favorites_tags",
										cursorNews.getString(cursorNews
												.getColumnIndexOrThrow("news_tags")));
						values
						.put(
								"favorites_bigImagePath",
								cursorNews
										.getString(cursorNews
												.getColumnIndexOrThrow("news_bigIconURL")));						

						// These favorites_ columns are what Favorite_Edit reads back for its grid.
						dao.saveFavorite(values);

						Toast.makeText(FoodsDetail.this, "成功添至“我的收藏”", 200).show();
						imagebutton_favorite
								.setBackgroundResource(R.drawable.btn_favorite_highlight_2x);
					}
					cursorNews.close();					

				}
				// One DataBase serves both the lookup and the insert or delete, and it is closed
				// after either branch.
				dao.close();				
				break;
				
			case R.id.news_detail_imagebutton_shareEmail://Email
				imagebutton_shareEmail.setBackgroundResource(R.drawable.ico_share_email_1);
				break;
			case R.id.news_detail_imagebutton_shareWeibo://微博
				imagebutton_shareWeibo.setBackgroundResource(R.drawable.ico_share_sina_1);
				break;
			default:
				break;				
			}
			break;

		case MotionEvent.ACTION_UP:
			switch (v.getId()) {
			case R.id.title_ImageButton_favorite://收藏
				// Clearing the flag here means the tap detected after this release does not toggle
				// full screen.
				isWebviewListenerFlag = false;
				break;				
			case R.id.news_detail_imagebutton_shareEmail://Email
				imagebutton_shareEmail.setBackgroundResource(R.drawable.ico_share_email);
				// The subject wraps the title in brackets. The body is detailText converted from
				// HTML to styled text, and the chooser lets the user pick a mail app.
				Intent intent_mail = new Intent(android.content.Intent.ACTION_SEND); 
				intent_mail.setType("text/html");				
				intent_mail.putExtra(android.content.Intent.EXTRA_SUBJECT, "【" + newsTitle + "】，天天家常菜与你一起分享！");
				intent_mail.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(detailText));  
				startActivity(Intent.createChooser(intent_mail, "发送邮件"));  					
				break;
			case R.id.news_detail_imagebutton_shareWeibo://微博
				imagebutton_shareWeibo.setBackgroundResource(R.drawable.ico_share_sina);
				// The Share activity gets the text to post, along with the recipe id and source
				// type so it can locate the item itself.
				Intent intent = new Intent(FoodsDetail.this, Share.class);
				intent.putExtra("SHARE_INFO", " 我在#天天家常菜#中看到了这道【" + newsTitle + "】 下载地址：\n" +
						"安卓版：http://t.cn/zOJesI1\n" +
						"爱疯版：http://t.cn/zOIb7Wo ");
				intent.putExtra("SHARE_ID", intent_id);
				intent.putExtra("ACTIVITY_TYPE", activityType);
				startActivity(intent);				
				break;
			case R.id.news_detail_webview://webview
				// The flag is set before the gesture detector sees this release, which lets
				// onSingleTapUp toggle full screen.
				isWebviewListenerFlag = true;
				// 使用自定义的WebViewClient
				WebViewClient wvc = new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// Links starting with either of the two site prefixes return false, so the
						// WebView loads them itself. Any other link returns true, and because
						// nothing else is done with it, the page does not navigate.
						return !(url.startsWith("http://web1.foodsite.example") 
						|| url.startsWith("http://www.foodsite.example"));
					}
				};	
				// A new client is installed on every release over the page; the one installed last
				// is the one in effect.
				webview.setWebViewClient(wvc);
				break;			
			default:
				break;
			}
			break;

		// A cancelled press puts both share icons back to their resting look.
		case MotionEvent.ACTION_CANCEL:
			switch (v.getId()) {
			case R.id.news_detail_imagebutton_shareEmail://Email
				imagebutton_shareEmail.setBackgroundResource(R.drawable.ico_share_email);
				break;
			case R.id.news_detail_imagebutton_shareWeibo://微博
				imagebutton_shareWeibo.setBackgroundResource(R.drawable.ico_share_sina);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		// Every touch on a listened view is also fed to the detector, after the switch above. That
		// order is what lets onSingleTapUp see the flag set by this same ACTION_UP.
		return gd.onTouchEvent(event);//交给手势检测处理
	}
	
	//如果内容不为空，更新界面，返回true；如果内容为空，不更新界面，返回false
	private boolean setWebData(){
		// The method reloads detailText on every call, so the email share uses whatever text was
		// last read.
		boolean hasDetail = false;
		detailText = dataManagerApp.readNewsDetailFile(intent_id);//得到此新闻的内容
		if(!detailText.equals("")){			
			// 得到设置属性
			WebSettings webSettings = webview.getSettings();
			// 是否支持javascript；是
			webSettings.setJavaScriptEnabled(true);
			// 滚动条风格; 为0指滚动条不占用空间，直接覆盖在网页上
			webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
			webview.setWebChromeClient(new WebChromeClient());
				
			// The HTML is loaded as a string with JavaScript enabled. The base URL is only a
			// label, and no history URL is given.
			webview.loadDataWithBaseURL("详细内容", detailText, "text/html", "utf-8",
					null);
		    hasDetail=true;
		}
		return hasDetail;
	}

	/**
	 * The outcome is copied into a Bundle and sent to myHandler. The detail is then shown, or the
	 * error reported, only from inside handleMessage.
	 */
	public void onProtocolListener(int type, boolean isSuccess,
			String errorCode) {
		Message msg_listData = new Message();
		msg_listData.what = MESSAGETYPE__DOWNLOAD_OK;
		Bundle bundle = new Bundle();
		bundle.putBoolean("FLAG", isSuccess);
		bundle.putString("ERROR", errorCode);
		msg_listData.setData(bundle);
		myHandler.sendMessage(msg_listData);
		
	}


}
