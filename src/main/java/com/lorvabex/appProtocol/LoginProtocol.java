package com.lorvabex.appProtocol;

import com.lorvabex.DataManager.YGReponseHead;
import com.lorvabex.YGDailyFoodsTools.RequestHead;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class LoginProtocol extends YGReponseHead implements AppProtocol 
{
	private String userName;
	private String userPassword;
	
	ProtocolListener appProtocolParse;
	
	public void setUserInfo(String userName, String userPassword)
	{
		this.userName = userName;
		this.userPassword = userPassword;
	}
	
	public String protocolPackage() {
		String login = "<hog>"
			+ "<ac>0001</ac><pti>"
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
			+ "</acc><svcc><info><name>"
			+ userName
			+ "</name><pwd>"
			+ userPassword
			+ "</pwd></info></svcc></hog>";

		return login;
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
		        	appProtocolParse.onProtocolListener(3, true, "");
		        	return;
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
		}
		appProtocolParse.onProtocolListener(3, false, "-70000");
	}
	
	public void setCallback(ProtocolListener appProtocolParse)
	{
		this.appProtocolParse = appProtocolParse;
	}
}
