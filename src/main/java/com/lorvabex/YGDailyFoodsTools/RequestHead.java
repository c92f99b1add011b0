/*
 * Mutable static settings shared across the app: request header values, screen size, the receive
 * time, login tokens, and the codes that tell a screen where it was opened from. Network reads
 * SERVER_URL on each post, and packageHead copies the header fields into every request, so
 * changing a field affects later requests.
 */
package com.lorvabex.YGDailyFoodsTools;

/**
 * 全局请求参数与运行状态
 */
public class RequestHead {

	// 内容服务器地址（本机）
	public static String SERVER_URL = "http://localhost:8090/";

	// 请求头参数
	public static String PTI = "01";
	public static String TID = "01";
	public static String VT = "01";
	public static String PID = "10001";
	public static String CID = "1000";
	public static String AREA_ID = "99999999";
	public static String IMSI = "";
	public static String PHONE_MODEL = "";
	public static String PHONE_METRICS = "03";

	// 软件版本号
	public static String VERSION_ID = "1.0.0";

	// 窗口宽度、高度、密度
	public static int WINDOWS_WIDTH = 320;
	public static int WINDOWS_HEIGHT = 480;
	public static float WINDOWS_DENSITY = 1.0f;

	// 接收时间设置
	public static String SEETING_HOUR = "";
	/**
	 * Empty until loaded; the service parses both as integers.
	 */
	public static String SEETING_MINUTE = "";
	public static boolean SETTINGTIME_OK = true;
	public static boolean NowChoose = true;

	// 菜谱列表是否首次显示，0为首次
	public static int IS_FIRST = 0;

	// 新浪微博
	public static String APP_KEY = "YOUR_SINA_APP_KEY";
	public static String APP_SECRET = "YOUR_SINA_APP_SECRET";
	public static String access_token = "";
	public static String expires_in = "";

	// 腾讯微博
	public static String QQ_oauthConsumeKey = "YOUR_QQ_APP_KEY";
	public static String QQ_oauthConsumerSecret = "YOUR_QQ_APP_SECRET";
	public static String QQ_oauthCallback = "http://www.foodsite.example/qq_callback";
	public static String qq_oauth_token = "";
	public static String qq_oauth_secret = "";

	// 进入详情、分享、收藏的来源界面
	public static final int TYPE_YGFOODSLIST = 1;
	public static final int TYPE_YGSEARCHLIST = 2;
	public static final int TYPE_FAVORITEFOODS = 3;
	public static final int TYPE_FOVORITEFOODS_EDIT = 4;
	public static final int TYPE_FAVORITEDETAIL = 5;

	// 微博请求码（腾讯授权使用1）
	public static final int Setups_Sina_REQUEST = 2;
	public static final int Share_Sina_REQUEST = 3;
	public static final int Share_QQ_REQUEST = 4;

	// 请求报文头，后接各协议的<svcc>
	public static String packageHead(String ac) {
		// Builds the request up to and including <acc>0</acc>, with pt fixed at 01 and field
		// values inserted as they stand; the caller appends <svcc>…</svcc></hog>.
		return "<hog><ac>" + ac + "</ac><pti>" + PTI + "</pti><tid>" + TID + "</tid><vt>" + VT + "</vt><pt>01</pt><imsi>" + IMSI
				+ "</imsi><pid>" + PID + "</pid><cid>" + CID + "</cid><jx>" + PHONE_MODEL + "</jx><pcc>" + PHONE_METRICS
				+ "</pcc><area>" + AREA_ID + "</area><acc>0</acc>";
	}
}
