/*
 * Builds a request carrying the current version number, product id and channel id, then parses the
 * reply's flag, editionid and path values into fields that callers read through the getters. Call
 * setSoftUpdate before protocolPackage, and setCallback before protocolParse. protocolParse
 * reports under code 2 with an empty string, whether it succeeds or not. The listener is called
 * from inside protocolParse after the fields are set, so it can read the getters directly.
 */
package com.lorvabex.appProtocol;

import com.lorvabex.DataManager.YGReponseHead;
import com.lorvabex.YGDailyFoodsTools.RequestHead;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SoftwareUpgradingProtocol extends YGReponseHead implements AppProtocol 
{
	/**
	 * flag, newVersionNum and downloadPath start as "" and are never reset. A later parse keeps
	 * earlier values for any tag its reply lacks.
	 */
	private String flag = "";
	private String oldVersionNum;
	private String newVersionNum = "";
	private String downloadPath = "";
	private String productId;
	private String channelId;
	
	/**
	 * Set through setCallback and called exactly once per protocolParse.
	 */
	ProtocolListener appProtocolParse;
	
	public void setSoftUpdate(String oldVersionNum, String productId, String channelId)
	{
		this.oldVersionNum = oldVersionNum;
		this.productId = productId;
		this.channelId = channelId;
	}
	
	/**
	 * Unlike the search requests, pid and cid come from setSoftUpdate rather than RequestHead.
	 * editionid carries oldVersionNum.
	 */
	public String protocolPackage() {
		String softUpgrading = "<hog>" 
			+ "<ac>0010</ac><pti>"
			+ RequestHead.PTI
			+ "</pti><tid>"
			+ RequestHead.TID
			+ "</tid><vt>"
			+ RequestHead.VT
			+ "</vt><pt>" 
			+ "01"
			+ "</pt><imsi>"
			+ RequestHead.IMSI 
			+ "</imsi><pid>"
			+ productId 
			+ "</pid><cid>"
			+ channelId
			+ "</cid><jx>"
			+ RequestHead.PHONE_MODEL 
			+ "</jx><pcc>"
			+ RequestHead.PHONE_METRICS 
			+ "</pcc>"
			+ "<area>"
			+ RequestHead.AREA_ID
			+ "</area><acc>" 
			+ "0"
			+ "</acc><svcc><info><editionid>" 
			+ oldVersionNum
			+ "</editionid>"
			+ "</info></svcc></hog>";

		return softUpgrading;	
	}

	public void protocolParse(String reponseXML) {
		if(reponseXML != null)
		{
			XmlPullParserFactory pullFactory = null;
			try {
				pullFactory = XmlPullParserFactory.newInstance();
			} catch (XmlPullParserException e1) {
				e1.printStackTrace();
			}
			pullFactory.setNamespaceAware(true);
			
			XmlPullParser pull = null;
			try {
				pull = pullFactory.newPullParser();
			} catch (XmlPullParserException e1) {
				e1.printStackTrace();
			}
			
			// No database is involved here; results go only to the fields.
			try {
		        pull.setInput( new StringReader(reponseXML) );
		        parseReponseHead(pull);
		        
		        // Any reponseType other than "00" skips parsing and leaves the fields unchanged.
		        if(reponseType.equals("00"))
				{
		            // Only start tags are acted on. Each nextText read leaves the parser on that
		            // element's end tag, which pull.next then passes.
		            int eventType = pull.getEventType();  
		            while( eventType != XmlPullParser.END_DOCUMENT )  
		            {
		              switch( eventType )  
		              {  
		                case XmlPullParser.START_TAG:  
		                  String pullName = pull.getName();  
		                  if(pullName.equalsIgnoreCase("svcc"))
		                  {
		                	  
		                  }
		                  else if(pullName.equalsIgnoreCase("info"))
		                  {
		                	  
		                  }
		                  else if(pullName.equalsIgnoreCase("flag"))
		                  {
		                	  flag = pull.nextText();
		                  }
		                  else if(pullName.equalsIgnoreCase("editionid"))
		                  {
		                	  // The reply's editionid fills newVersionNum, separate from the
		                	  // request's editionid, which carries oldVersionNum.
		                	  newVersionNum = pull.nextText();
		                  }
		                  else if(pullName.equalsIgnoreCase("path"))
		                  {
		                	  downloadPath = pull.nextText();
		                  }
		                break;  
		              }  
		              eventType = pull.next();  
		            }
	            
		        appProtocolParse.onProtocolListener(2, true, "");
		        return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Success and failure carry the same empty value, so callers must rely on the boolean.
			appProtocolParse.onProtocolListener(2, false, "");
		}
		else
		{
			appProtocolParse.onProtocolListener(2, false, "");
		}
	}
	
	public void setCallback(ProtocolListener appProtocolParse)
	{
		this.appProtocolParse = appProtocolParse;
	}
	
	/**
	 * Returns "" until a reply containing a flag element has been parsed.
	 */
	public String getFlag()
	{
		return flag;
	}
	
	public String getVersionNum()
	{
		return newVersionNum;
	}
	
	public String getDownloadPath()
	{
		return downloadPath;
	}

}
