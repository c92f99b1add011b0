/*
 * Splash screen that records device and display details in static fields on RequestHead and in the
 * application object, starts a background service, then runs a start-up network sequence before
 * handing off to Tab_Host. With a connection it sends a software-upgrade request. Its result comes
 * back through onProtocolListener and is reposted to myHandler, which either offers a download or
 * sends a login request. The login result in turn opens Tab_Host and finishes this activity.
 * Without a connection at either step, a toast is shown and Tab_Host opens straight away.
 */
package com.lorvabex.YGDailyFoods;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lorvabex.DataManager.DataManagerApp;
import com.lorvabex.YGDailyFoodsTools.Network;
import com.lorvabex.YGDailyFoodsTools.RequestHead;
import com.lorvabex.appProtocol.LoginProtocol;
import com.lorvabex.appProtocol.ProtocolListener;
import com.lorvabex.appProtocol.SoftwareUpgradingProtocol;

/**
 * 启动页面
 */
public class StartPage extends Activity implements ProtocolListener{

	/**
	 * Message codes for myHandler; onProtocolListener maps protocol type 3 to this code and type 2
	 * to the next one.
	 */
	private static final int MESSAGETYPE_LOGIN_OK = 1;
	
	private static final int MESSAGETYPE_SOFTUPDATE_OK = 2;
	
	boolean anonymousflag = true;
	
	//智能计算模块用户名密码的初始化
	//默认为测试账号
	String userName = "anonymitynameJFvy8mm2IfYewW1L";
	/**
	 * Credentials that login() passes to LoginProtocol.setUserInfo.
	 */
	String userPassword = "YOUR_PASSWORD";
	
	/**
	 * The application context is cast to DataManagerApp in onCreate, so the app's Application
	 * class must be DataManagerApp or that cast fails.
	 */
	Context context;	
	DataManagerApp dataManager;
	/**
	 * Held as a field because handleMessage reads its flag and download path after the
	 * asynchronous reply, so it must be the same instance that sofeUpdate sent.
	 */
	SoftwareUpgradingProtocol softwarwProtocol;
	
	LinearLayout linearlayout;
	ImageView imageview;

	@Override
	protected void onPause() {
		super.onPause();
		// Statistics session hooks, kept paired with the call in onResume.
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
        // 设置无标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置透明背景
        this.getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.start_page); 
        // getWindowSize must run before findView, because findView scales its sizes by
        // RequestHead.WINDOWS_DENSITY, which getWindowSize fills in.
        getWindowSize();
        findView();
        
        context = getApplicationContext();
        dataManager = (DataManagerApp)context;
		
		//获取手机IMEI
		TelephonyManager tm = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		dataManager.setImsi(imei);
		//获取手机机型
		RequestHead.PHONE_MODEL = android.os.Build.MODEL;
		
		/*
		 * 这里读取是否记住设置
		 */
		dataManager.loadSettingTime();
		// The flag read by loadSettingTime is copied into RequestHead.NowChoose for use elsewhere.
		if(RequestHead.SETTINGTIME_OK){
			RequestHead.NowChoose = true;
		}else{
			RequestHead.NowChoose = false;
		}
		/*
		 * 清空当前通知栏
		 */
		NotificationManager mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE); 
		// Clears any notification this app posted with ID 0.
		mNotificationManager.cancel(0); 
		
		//启动后台服务
		Intent serviceIntent = new Intent(context,YGDailyFoodsService.class);
		context.startService(serviceIntent);
		
		//获取手机分辨率
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Uses the same full-pixel size as getWindowSize and turns it into a two-digit code.
		RequestHead.PHONE_METRICS = getPhoneMetrics(dm.widthPixels, dm.heightPixels);
		
		//设置城市编码
		dataManager.setCityId("99999999");
		
		// The network step runs last, after all device and display state is stored, because when
		// offline sofeUpdate opens Tab_Host and finishes this activity at once.
		dataManager.setNetworkErrorMap();
		//检测网络，如果网络状态为断开则提醒
		sofeUpdate();

	}

	
	private void findView(){
		linearlayout = (LinearLayout)findViewById(R.id.start_page_linearLayout_tiantian);
		// Sizes are in density-independent units times density; at density 1.5 the layout becomes
		// 396 x 220 px (147 x 1.5 = 220.5, truncated by the int cast) and the image 310 x 57 px.
		linearlayout.setLayoutParams(new LinearLayout.LayoutParams((int)(264*RequestHead.WINDOWS_DENSITY), 
        		(int)(147*RequestHead.WINDOWS_DENSITY)));
		imageview = (ImageView)findViewById(R.id.start_page_ImageView_tiantian);
		imageview.setLayoutParams(new LinearLayout.LayoutParams((int)(207*RequestHead.WINDOWS_DENSITY), 
        		(int)(38*RequestHead.WINDOWS_DENSITY)));
	}
	
	/**
	 * 软件升级协议提交函数
	 */
	private void sofeUpdate(){
		//检测网络，如果网络状态为断开则提醒
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);  
		// When offline, the upgrade check and login are both skipped and the user lands on
		// Tab_Host.
		boolean flag = dataManager.getConnectNetState(connectivityManager);
		if(flag){
			softwarwProtocol = new SoftwareUpgradingProtocol();
			Network network = new Network();
			softwarwProtocol.setCallback(this);
			// Because this activity is the callback, the reply arrives in onProtocolListener with
			// type 2.
			softwarwProtocol.setSoftUpdate(RequestHead.VERSION_ID, RequestHead.PID, RequestHead.CID);
			network.SendData(softwarwProtocol);
		}else{
			Toast.makeText(this, "没有网络,请检查网络连接", 200).show();
			Intent intent = new Intent();	
			intent.setClass(this, Tab_Host.class);
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * 登录协议提交函数
	 */
	private void login(){
	    //检测网络，如果网络状态为断开则提醒
	 	ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);  
	 	boolean flag = dataManager.getConnectNetState(connectivityManager);
	 	// Same offline fallback as sofeUpdate; when online, the reply arrives with type 3.
	 	if(flag){
		 	LoginProtocol loginProtocol = new LoginProtocol();
		 	Network network = new Network();
		 	loginProtocol.setCallback(this);
		 	loginProtocol.setUserInfo(userName, userPassword);
		 	network.SendData(loginProtocol);
	 	}else{
	 		Toast.makeText(this, "没有网络,请检查网络连接", 200).show();
	 		Intent intent = new Intent();	
			intent.setClass(this, Tab_Host.class);
			startActivity(intent);
			finish();
	 	}
	}	
	
	/**
	 * 获取分辨率
	 * @param width
	 * @param height
	 * @return 分辨率的编码
	 */
	private String getPhoneMetrics(int width,int height){
		// Only these exact width x height pairs map to their own code, e.g. 480 x 800 gives "04";
		// a swapped pair such as 800 x 480 does not match.
		if(width == 240 && height == 320){
			return("01");
		}else if(width == 320 && height == 400){
			return("02");
		}else if(width == 320 && height == 480){
			return("03");
		}else if(width == 480 && height == 800){
			return("04");
		}else if(width == 480 && height == 854){
			return("05");
		}else if(width == 540 && height == 960){
			return("06");
		}else if(width == 640 && height == 960){
			return("07");
		}else if(width == 600 && height == 1024){
			return("08");
		}else{
			// Any size not listed above, e.g. 720 x 1280, falls back to "03", the same code as 320
			// x 480.
			return("03");
		}
	}
	
	//get the phone windows	
	private void getWindowSize(){
		// Stores raw pixel size and density in static RequestHead fields so that other classes can
		// scale views without measuring again.
		DisplayMetrics dm=new DisplayMetrics();   
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		float density = dm.density;
		RequestHead.WINDOWS_WIDTH =screenWidth;
		RequestHead.WINDOWS_HEIGHT = screenHeight;
		RequestHead.WINDOWS_DENSITY = density;
	}
	

	/**
	 * 处理升级与登录结果，启动页面消失，进入应用主界面
	 */
	private Handler myHandler = new Handler(){		
		@Override
		public void handleMessage(Message msg){
			// The login result's FLAG is not read here, so Tab_Host opens whether login succeeded
			// or failed.
			switch(msg.what){
			case MESSAGETYPE_LOGIN_OK:				
				//启动主应用
				Intent intent = new Intent();	
				intent.setClass(StartPage.this, Tab_Host.class);				
				startActivity(intent);
				
				finish();
				break;
				
			case MESSAGETYPE_SOFTUPDATE_OK:
				if(msg.getData().getBoolean("FLAG")){
					
					// The dialog appears only when the upgrade request succeeded and its flag
					// equals "1"; any other flag value, or a failed request, continues to login.
					if(softwarwProtocol.getFlag().equals("1")){
						new AlertDialog.Builder(StartPage.this).setTitle("提示").setMessage("是否升级软件？").setPositiveButton("确定",new DialogInterface.OnClickListener() {							
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								Intent webIntent = new Intent( "android.intent.action.VIEW" , Uri.parse(softwarwProtocol.getDownloadPath())); 
								startActivity(webIntent); 
								// Ends the whole process once the download link has been handed to
								// a viewer, so start-up stops here and login never runs.
								System.exit(0);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								// Declining the upgrade continues the normal start-up path.
								login();
							}
						}).show();						
					}else{
						login();
					}
				}else{
					login();
				}				
				break;
			} 
		}
	};

	@Override
	public void onProtocolListener(int type, boolean isSuccess, String errorCode) {
		// 2: 软件升级协议, 3: 登录协议
		if(type == 2){
			// Reposting through myHandler makes handleMessage run on the thread that created the
			// handler, the main thread, whatever thread calls this listener; types other than 2
			// and 3 are ignored.
			Message msg_listData = new Message();
			msg_listData.what = MESSAGETYPE_SOFTUPDATE_OK;		
			Bundle bundle = new Bundle();
			bundle.putBoolean("FLAG", isSuccess);  //返回操作成功与否标记     
			bundle.putString("ERROR", errorCode);
			msg_listData.setData(bundle);
			myHandler.sendMessage(msg_listData);
		}else if(type == 3){
			Message msg_listData = new Message();
			msg_listData.what = MESSAGETYPE_LOGIN_OK;		
			Bundle bundle = new Bundle();
			bundle.putBoolean("FLAG", isSuccess);  //返回操作成功与否标记     
			bundle.putString("ERROR", errorCode);
			msg_listData.setData(bundle);
			myHandler.sendMessage(msg_listData);
		}
	}
}
