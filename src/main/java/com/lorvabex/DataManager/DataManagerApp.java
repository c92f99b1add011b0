/*
 * Application subclass that holds app-wide helpers. It writes and reads news detail text in
 * private files, checks connectivity, maps server result codes to messages, keeps a reminder time
 * and two token pairs in SharedPreferences, and pulls the msg text out of an XML reply. The load
 * methods copy stored values into static RequestHead fields, and the unbind and delete methods
 * clear stored keys, so other code reads current values from RequestHead.
 */
package com.lorvabex.DataManager;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.lorvabex.YGDailyFoodsTools.RequestHead;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class DataManagerApp extends Application {

	public static int newsAllCount = 0;


	/**
	 * Adds ".xml" to the name and writes the value with writeUTF, a two-byte length followed by
	 * modified UTF-8. A value over 65535 encoded bytes throws, so the method returns false. A null
	 * fileName writes nothing but still returns true.
	 */
	public static boolean saveNewsDetailFile(Context context, String fileName, String value) {
		try {
			if(fileName!=null){
				FileOutputStream outStream = context.openFileOutput(fileName + ".xml", Context.MODE_PRIVATE);
				DataOutputStream dos = new DataOutputStream(outStream);
				dos.writeUTF(value);
				outStream.close();
			}
		} catch (Exception e) {
			e.getStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Checks fileList() for name + ".xml" first, so a missing file gives "" rather than an
	 * exception. It reads with readUTF to match saveNewsDetailFile, and a read error also leaves
	 * "".
	 */
	public String readNewsDetailFile(String fileName) {
		String value = "";
		String tempfileName = fileName + ".xml";
		String[] files = fileList();
		for(int i = 0; i < files.length; i++) {
			if(files[i].equals(tempfileName)) {
				FileInputStream inputStream = null;
				try {
					inputStream = openFileInput(tempfileName);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				if (inputStream != null) {
					DataInputStream dis = new DataInputStream(inputStream);
					try {
						value = dis.readUTF();
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (dis != null) {
						try {
							dis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
		return value;
	}

	/**
	 * Filled lazily by setNetworkErrorMap; until that runs, getNetworkErrorMap returns null for
	 * every key.
	 */
	private HashMap<String, String> networkErrorMap = null;

	private String cityId;

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	/**
	 * Writes straight into the static RequestHead.IMSI, not into this object.
	 */
	public void setImsi(String imsi) {
		RequestHead.IMSI = imsi;
	}

	/**
	 * Returns false when there is no active network, or when the active Wi-Fi or mobile network is
	 * not CONNECTED; the second case also shows a toast. Other network types, and any exception
	 * caught on the way, give true.
	 */
	public boolean getConnectNetState(ConnectivityManager connectivity) {

		boolean flag = false;
		try {
			NetworkInfo info = connectivity.getActiveNetworkInfo();

			if (info != null && info.isAvailable()) {

				if (info.getType() == ConnectivityManager.TYPE_WIFI) {

					NetworkInfo wifiInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					NetworkInfo.State stateWifi = wifiInfo.getState();
					if (NetworkInfo.State.CONNECTED != stateWifi) {
						Toast.makeText(this, "WIFI网络没有连接", 200).show();
						return flag;
					}
				} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
					NetworkInfo mobileInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					NetworkInfo.State stateMobile = mobileInfo.getState();
					if (NetworkInfo.State.CONNECTED != stateMobile) {
						Toast.makeText(this, "3G网络没有连接", 200).show();
						return flag;
					}
				}

			} else {
				return flag;
			}
		} catch (Exception e) {
			e.getStackTrace();
		}
		return true;
	}

	/**
	 * Builds the code-to-message table only once. The keys are strings such as "1001" or "-20007",
	 * so callers pass the code text exactly as received.
	 */
	public void setNetworkErrorMap() {

		if (networkErrorMap == null) {
			networkErrorMap = new HashMap<String, String>();

			networkErrorMap.put("0000", "请求成功服务");
			networkErrorMap.put("1001", "交易超时");
			networkErrorMap.put("1002", "报文XML格式错误");
			networkErrorMap.put("1003", "报头Message Header格式错误");
			networkErrorMap.put("1004", "报体Service Content格式错误");
			networkErrorMap.put("1005", "其他错误");
			networkErrorMap.put("1006", "格式错误");
			networkErrorMap.put("1009", "未识别的错误码");
			networkErrorMap.put("-20007", "帐号名已存在");
			networkErrorMap.put("-20008", "用户名或密码错误, 登陆失败");
			networkErrorMap.put("-20009", "获取家常菜谱数据为空");
			networkErrorMap.put("-20014", "获取家常菜谱数据为空");
			networkErrorMap.put("-70000", "网络连接失败");
		}

	}

	public String getNetworkErrorMap(String key) {

		if (networkErrorMap != null) {
			return networkErrorMap.get(key);
		}
		return null;
	}

	/**
	 * A null hour leaves the stored hour and minute unchanged but still saves the flag; commit
	 * writes before returning.
	 */
	public void saveSettingTime(String hour, String minute, boolean ok) {
		SharedPreferences mShared = getSharedPreferences("settingTime", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mShared.edit();
		if (hour != null) {
			editor.putString("KEY_HOUR", hour);
			editor.putString("KEY_MINUTE", minute);
		}

		editor.putBoolean("SETTINGTIME_OK", ok);
		editor.commit();
	}

	public void loadSettingTime() {

		SharedPreferences mShared = getSharedPreferences("settingTime", Context.MODE_PRIVATE);
		// With "" as the default, an unsaved hour selects 11:30 with the reminder turned on.
		if (mShared.getString("KEY_HOUR", "").equals(null) || mShared.getString("KEY_HOUR", "").equals("")) {
			RequestHead.SEETING_HOUR = "11";
			RequestHead.SEETING_MINUTE = "30";
			RequestHead.SETTINGTIME_OK = true;
		} else {
			RequestHead.SEETING_HOUR = mShared.getString("KEY_HOUR", "");
			RequestHead.SEETING_MINUTE = mShared.getString("KEY_MINUTE", "");
			RequestHead.SETTINGTIME_OK = mShared.getBoolean("SETTINGTIME_OK", true);
		}
	}
	
	/**
	 * Removes the hour and minute but keeps SETTINGTIME_OK, so the next loadSettingTime falls back
	 * to 11:30 and sets the flag to true.
	 */
	public void deleteSettingTime(){
		
		SharedPreferences convPreferences = getSharedPreferences("settingTime",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = convPreferences.edit();
		editor.remove("KEY_HOUR");
		editor.remove("KEY_MINUTE");
		editor.commit();
	}

	public void saveOauth_verifier(String access_token, String expires_in) {

		SharedPreferences mShared = getSharedPreferences("oauth_verifier", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mShared.edit();
		editor.putString("access_token", access_token);
		editor.putString("expires_in", expires_in);
		editor.commit();
	}

	/**
	 * Missing keys load as "", whereas setUnBind sets the same fields to null.
	 */
	public void loadOauth_verifier() {

		SharedPreferences mShared = getSharedPreferences("oauth_verifier", Context.MODE_PRIVATE);
		RequestHead.access_token = mShared.getString("access_token", "");
		RequestHead.expires_in = mShared.getString("expires_in", "");
	}

	/**
	 * Sets the in-memory fields to null and then removes the stored keys, so a later load turns
	 * them into "".
	 */
	public void setUnBind() {
		RequestHead.access_token = null;
		RequestHead.expires_in = null;
		SharedPreferences convPreferences = getSharedPreferences("oauth_verifier", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = convPreferences.edit();
		editor.remove("access_token");
		editor.remove("expires_in");
		editor.commit();
	}

	/**
	 * A second token pair kept in its own preferences file, handled like saveOauth_verifier.
	 */
	public void save_qq_Oauth_verifier(String oauth_token, String oauth_secret) {

		SharedPreferences mShared = getSharedPreferences("qq_oauth_verifier", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mShared.edit();
		editor.putString("qq_oauth_token", oauth_token);
		editor.putString("qq_oauth_secret", oauth_secret);
		editor.commit();
	}

	public void load_qq_Oauth_verifier() {

		SharedPreferences mShared = getSharedPreferences("qq_oauth_verifier", Context.MODE_PRIVATE);
		RequestHead.qq_oauth_token = mShared.getString("qq_oauth_token", "");
		RequestHead.qq_oauth_secret = mShared.getString("qq_oauth_secret", "");
	}

	public void setUnBindQQ() {
		RequestHead.qq_oauth_token = null;
		RequestHead.qq_oauth_secret = null;
		SharedPreferences convPreferences = getSharedPreferences("qq_oauth_verifier", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = convPreferences.edit();
		editor.remove("qq_oauth_token");
		editor.remove("qq_oauth_secret");
		editor.commit();
	}

	public void save_recommendDate(String date) {

		SharedPreferences mShared = getSharedPreferences("recommend_date", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mShared.edit();
		editor.putString("recommend_date", date);
		editor.commit();
	}

	/**
	 * Returns "" when no date was saved; the editor committed here holds no changes.
	 */
	public String loadRecommendTime() {

		SharedPreferences mShared = getSharedPreferences("recommend_date", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mShared.edit();
		String result = mShared.getString("recommend_date", "");
		editor.commit();
		return result;
	}

	/**
	 * Walks the XML reply, skipping the other known tags, and returns the text of the last msg
	 * element, or "" if there is none. A parser error is printed, and whatever was read up to that
	 * point is returned.
	 */
	public String parseSendQQweiboResponse(Context context, String response) throws IOException {

		String errMsg = "";
		XmlPullParserFactory factory = null;
		try {
			factory = XmlPullParserFactory.newInstance();
		} catch (XmlPullParserException e2) {
			e2.printStackTrace();
		}
		factory.setNamespaceAware(true);
		XmlPullParser xpp = null;
		try {
			xpp = factory.newPullParser();
		} catch (XmlPullParserException e1) {
			e1.printStackTrace();
		}
		try {
			int eventType = xpp.getEventType();
			InputStream is = new ByteArrayInputStream(response.getBytes());
			xpp.setInput(is, "UTF-8");
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG: {
					String name = xpp.getName();

					// only the msg text is returned, the other fields are skipped
					if (name.equalsIgnoreCase("root")) {

					} else if (name.equalsIgnoreCase("date")) {
						xpp.nextText();
					} else if (name.equalsIgnoreCase("imgurl")) {
						xpp.nextText();
					} else if (name.equalsIgnoreCase("errcode")) {
						xpp.nextText();
					} else if (name.equalsIgnoreCase("msg")) {
						errMsg = xpp.nextText();
					} else if (name.equalsIgnoreCase("ret")) {
						xpp.nextText();
					}
					break;
				}
				}

				// nextText leaves the parser on the end tag, so next() moves past it to the
				// following event.
				eventType = xpp.next();
			}

			is.close();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return errMsg;
	}
}
