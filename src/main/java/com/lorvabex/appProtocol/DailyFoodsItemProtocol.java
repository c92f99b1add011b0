/*
 * Requests one dish's detail by city and id with action 0004. On a reply whose head type is "00",
 * it keeps the text of the last xq element, saves it through DataManagerApp under the dish id and
 * reports type 1 as a success. A null reply, another head type or any exception reports failure
 * with -70000.
 */
package com.lorvabex.appProtocol;

import android.content.Context;

import com.lorvabex.DataManager.DataManagerApp;
import com.lorvabex.DataManager.YGReponseHead;
import com.lorvabex.YGDailyFoodsTools.RequestHead;

import org.xmlpull.v1.XmlPullParser;

public class DailyFoodsItemProtocol extends YGReponseHead implements AppProtocol 
{
	private Context context;
	private ProtocolListener appProtocolParse;
	
	private String cityId;
	private String newsId;
	
	/**
	 * Must be called before sending, since both the request and the saved detail use these values.
	 */
	public void setRequestParam(Context context, String cityId, String newsId)
	{
		this.context = context;
		this.cityId = cityId;
		this.newsId = newsId;
	}
	
	public String protocolPackage() {
		String news1 = RequestHead.packageHead("0004")
			+ "<svcc><info><cityid>"
			+ cityId
			+ "</cityid><id>"
			+ newsId
			+ "</id></info></svcc></hog>";

		return news1;
	}

	public void protocolParse(String reponseXML) {
		if(reponseXML != null)
		{
			try {
				XmlPullParser pull = parseReponseHead(reponseXML);
		        if(reponseType.equals("00"))
				{
		        	String detail = "";
		            int eventType = pull.getEventType();  
		            while( eventType != XmlPullParser.END_DOCUMENT )  
		            {
		            	// A reply with no xq element saves an empty detail and still reports
		            	// success.
		            	if(eventType == XmlPullParser.START_TAG && pull.getName().equalsIgnoreCase("xq"))
		            		detail = pull.nextText();
		            	eventType = pull.next();  
		            }
		            // 详情保存到文件，界面从文件读取
		            DataManagerApp.saveNewsDetailFile(context, newsId, detail);
		            appProtocolParse.onProtocolListener(1, true, "");
		            return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		appProtocolParse.onProtocolListener(1, false, "-70000");
	}

	/**
	 * The listener is called without a null check, so set it before the reply arrives.
	 */
	public void setOnParseListener(ProtocolListener appProtocolParse) {
		this.appProtocolParse = appProtocolParse;
	}
}
