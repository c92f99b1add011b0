package com.lorvabex.appProtocol;

import android.content.Context;

import com.lorvabex.DataManager.DataManagerApp;
import com.lorvabex.DataManager.YGReponseHead;
import com.lorvabex.YGDailyFoodsTools.RequestHead;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class DailyFoodsItemProtocol extends YGReponseHead implements AppProtocol 
{
	private Context context;
	private ProtocolListener appProtocolParse;
	
	private String cityId;
	private String newsId;
	
	public void setRequestParam(Context context, String cityId, String newsId)
	{
		this.context = context;
		this.cityId = cityId;
		this.newsId = newsId;
	}
	
	public String protocolPackage() {
		String news1 = "<hog>"
			+ "<ac>0004</ac><pti>"
			+ RequestHead.PTI
			+ "</pti><tid>"
			+ RequestHead.TID
			+ "</tid><vt>"
			+ RequestHead.VT
			+ "</vt><pt>01</pt><imsi>"
			+ RequestHead.IMSI
			+ "</imsi><pid>"
			+ RequestHead.PID
			+ "</pid><cid>"
			+ RequestHead.CID
			+ "</cid><jx>" 
			+ RequestHead.PHONE_MODEL 
			+ "</jx><pcc>"
			+ RequestHead.PHONE_METRICS 
			+ "</pcc>"
			+ "<area>"
			+ RequestHead.AREA_ID
			+ "</area><acc>" 
			+ "0"
			+ "</acc><svcc><info><cityid>"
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
				XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
				pullFactory.setNamespaceAware(true);
				XmlPullParser pull = pullFactory.newPullParser();
		        pull.setInput( new StringReader(reponseXML) );
		        parseReponseHead(pull);
		        if(reponseType.equals("00"))
				{
		        	String detail = "";
		            int eventType = pull.getEventType();  
		            while( eventType != XmlPullParser.END_DOCUMENT )  
		            {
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

	public void setOnParseListener(ProtocolListener appProtocolParse) {
		this.appProtocolParse = appProtocolParse;
	}
}
