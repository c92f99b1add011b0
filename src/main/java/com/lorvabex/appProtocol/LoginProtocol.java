/*
 * Sends a user name and password with action 0001 and reports type 3. The result is true when the
 * reply head type is "00"; otherwise it is false with -70000.
 */
package com.lorvabex.appProtocol;

import com.lorvabex.DataManager.YGReponseHead;
import com.lorvabex.YGDailyFoodsTools.RequestHead;

import org.xmlpull.v1.XmlPullParserException;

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
		String login = RequestHead.packageHead("0001")
			+ "<svcc><info><name>"
			+ userName
			+ "</name><pwd>"
			+ userPassword
			+ "</pwd></info></svcc></hog>";

		return login;
	}

	public void protocolParse(String reponseXML) {
		if(reponseXML != null)
		{
			// Only XmlPullParserException is caught below; any other exception leaves
			// protocolParse with no callback.
			try {
				parseReponseHead(reponseXML);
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
	
	/**
	 * Must be set before the reply arrives, because the listener is called without a null check.
	 */
	public void setCallback(ProtocolListener appProtocolParse)
	{
		this.appProtocolParse = appProtocolParse;
	}
}
