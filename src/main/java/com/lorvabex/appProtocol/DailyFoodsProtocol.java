/*
 * Requests a page of dishes by type, city and two counts, then stores each returned info element
 * as one database row and reports the total count. getAc, getProtocolType, beforeSave, save and
 * setCount are the steps a subclass swaps to reuse this parsing for another table. Success passes
 * the count string to the listener; a null reply, a head other than 00 or any exception passes
 * false and -70000.
 */
package com.lorvabex.appProtocol;

import android.content.Context;

import com.lorvabex.DataBase.DataBase;
import com.lorvabex.DataManager.DataManagerApp;
import com.lorvabex.DataManager.YGReponseHead;
import com.lorvabex.YGDailyFoodsTools.RequestHead;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * 家常菜谱列表协议，每道菜存入tb_news
 */
public class DailyFoodsProtocol extends YGReponseHead implements AppProtocol 
{
	// 每道菜的字段，按数据库插入顺序
	private static final String[] FIELDS = { "zz", "zxp2", "gy", "rq", "xq", "zxp1", "id", "kzbq", "bt" };

	private Context context;
	private ProtocolListener appProtocolParse;
	
	private String type;
	private String cityId;
	private int rNum;
	private int sNum;
	
	public void setRequestParam(Context context, String type, String cityId, int sNum, int rNum)
	{
		this.context = context;
		this.type = type;
		this.cityId = cityId;
		this.sNum = sNum;
		this.rNum = rNum;
	}
	
	String getAc() {
		return "0003";
	}
	
	int getProtocolType() {
		return 1;
	}
	
	public String protocolPackage() {
		String news1 = RequestHead.packageHead(getAc())
			+ "<svcc><info><ty>"
			+ type
			+ "</ty><cityid>"
			+ cityId
			+ "</cityid><snum>"
			+ String.valueOf(sNum)
			+ "</snum><mrow>"
			+ String.valueOf(rNum) 
			+ "</mrow></info></svcc></hog>";

		return news1;
	}

	// 保存前的处理
	void beforeSave(DataBase dao) {
	}

	void save(DataBase dao, String values) {
		dao.saveNews(values);
	}

	void setCount(String count) {
		DataManagerApp.newsAllCount = Integer.parseInt(count);
	}

	public void protocolParse(String reponseXML) {
		if(reponseXML != null)
		{
			// Opened before the try so the database can still be closed below if parsing throws.
			DataBase dao = new DataBase(context);
			dao.open();
			try {
				XmlPullParser pull = parseReponseHead(reponseXML);
		        if(reponseType.equals("00"))
				{
		        	String count = "0";
		        	HashMap<String, String> item = new HashMap<String, String>();
		        	dao.beginTransaction();
		        	// Runs after beginTransaction and before any row is saved.
		        	beforeSave(dao);
		            int eventType = pull.getEventType();  
		            while( eventType != XmlPullParser.END_DOCUMENT )  
		            {
		            	if(eventType == XmlPullParser.START_TAG) {
		            		String pullName = pull.getName().toLowerCase();
		            		// Each info start clears the map, so fields never carry over from one
		            		// dish to the next; count and svcc are skipped, and every other tag's
		            		// text is stored under its lower-case name.
		            		if(pullName.equals("count"))
		            			count = pull.nextText();
		            		else if(pullName.equals("info"))
		            			item.clear();
		            		else if(!pullName.equals("svcc"))
		            			item.put(pullName, pull.nextText());
		            	} else if(eventType == XmlPullParser.END_TAG && pull.getName().equalsIgnoreCase("info")) {
		            		// 日期只取年月日
		            		String date = item.get("rq");
		            		// A date longer than ten characters keeps its first ten, so a value
		            		// shaped like yyyy-MM-dd HH:mm:ss becomes yyyy-MM-dd.
		            		if(date != null && date.length() > 10)
		            			item.put("rq", date.substring(0, 10));
		            		// 字段以"','"连接，供数据库插入
		            		String values = "";
		            		// The nine values join in FIELDS order with ',' between them and no
		            		// outer quotes, so zz 厨房 through bt 番茄牛腩 gives 厨房','…','番茄牛腩.
		            		for(int i = 0; i < FIELDS.length; i++)
		            			values += (i == 0 ? "" : "','") + SearchFoodsProtocol.escapeQuotes(item.get(FIELDS[i]));
		            		save(dao, values);
		            	}
		            	eventType = pull.next();  
		            }
		            dao.endTransaction();
		            dao.close();
		            // setCount runs after the database is closed; a non-numeric count throws into
		            // the catch below, so the listener hears failure even though the rows were
		            // saved.
		            setCount(count);
		            appProtocolParse.onProtocolListener(getProtocolType(), true, count);
		            return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(dao.isOpen())
				dao.close();
		}
		appProtocolParse.onProtocolListener(getProtocolType(), false, "-70000");
	}

	public void setOnParseListener(ProtocolListener appProtocolParse) {
		this.appProtocolParse = appProtocolParse;
	}
}
