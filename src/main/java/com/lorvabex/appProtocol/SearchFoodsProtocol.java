/*
 * Builds a search request as an XML string, then walks the reply with an XmlPullParser and stores
 * each info record in the local database inside one transaction. It reports the outcome to a
 * ProtocolListener under code 4. Call setRequestParam first, because protocolPackage reads
 * searchKey, sNum and rNum, and protocolParse opens the DataBase with the stored context. Call
 * setOnParseListener before protocolParse, because every exit of protocolParse invokes the
 * listener. On success the text of the count element is passed back.
 */
package com.lorvabex.appProtocol;

import android.content.Context;

import com.lorvabex.DataBase.DataBase;
import com.lorvabex.DataManager.YGReponseHead;
import com.lorvabex.YGDailyFoodsTools.RequestHead;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SearchFoodsProtocol extends YGReponseHead implements AppProtocol 
{
	/**
	 * Used only by protocolParse, to open the DataBase.
	 */
	private Context context;
	private ProtocolListener appProtocolParse;
	
	private String searchKey;
	private int rNum;
	private int sNum;
	
	/**
	 * Stores the values without checking them. A null searchKey makes protocolPackage throw when
	 * it escapes the key.
	 */
	public void setRequestParam(Context context, String searchKey, int sNum, int rNum)
	{
		this.context = context;
		this.searchKey = searchKey;
		this.sNum = sNum;
		this.rNum = rNum;
	}
	
	/**
	 * Joins the RequestHead fields, fixed values and the search parameters. Only searchKey is
	 * escaped, and & is replaced first so the entities added for < and > are not escaped a second
	 * time: a<b&c becomes a&lt;b&amp;c.
	 */
	public String protocolPackage() {
		String news1 = "<hog>"
			+ "<ac>0013</ac><pti>"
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
			+ "</acc><svcc><info><key>"
			+ searchKey.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
			+ "</key><snum>"
			+ String.valueOf(sNum)
			+ "</snum><mrow>"
			+ String.valueOf(rNum) 
			+ "</mrow><sxs>" 
			+ "49" 
			+ "</sxs></info></svcc></hog>";

		return news1;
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
			
			// Opened before the head is checked, so the code closes it on three exits: after the
			// transaction on success, on a head other than "00", and in the catch.
			DataBase dao = new DataBase(context);
			dao.open();
			
			try {
		        pull.setInput( new StringReader(reponseXML) );
		        // Calls the inherited parseReponseHead on the same parser. Only a reponseType of
		        // "00" goes on to read records; any other value falls through to the failure
		        // callback.
		        parseReponseHead(pull);
		        if(reponseType.equals("00"))
				{
					// count stays "0" if the reply has no count element. The news fields hold the
					// record currently being read.
					String count = "0", newsID = "", newsTitle = "", newsAuthor = "", 
				       newsDate = "", newsBrief = "", newsSmallIconURL = "",
				       newsBigIconURL = "", newsTag = "", newsDetailURL = "";
					 String newsInfo ="";
					 dao.beginTransaction();
		  
		            int eventType = pull.getEventType();  
		            while( eventType != XmlPullParser.END_DOCUMENT )  
		            {
		              switch( eventType )  
		              {  
		                // nextText moves the parser on to the matching end tag. Because of that,
		                // the END_TAG case only sees elements not read through nextText, such as
		                // info.
		                case XmlPullParser.START_TAG:  
		                  // An info start tag resets newsInfo and every field to "". This stops
		                  // values from the previous record carrying over, and newsInfo, which the
		                  // end tag appends to, starts empty.
		                  String pullName = pull.getName();  
		                  if(pullName.equalsIgnoreCase("svcc"))
		                  {
		                	  
		                  }
		                  else if(pullName.equalsIgnoreCase("count"))
			  				count = pull.nextText();
						  else if(pullName.equalsIgnoreCase("info"))
							  newsInfo = newsID = newsTitle = newsAuthor = newsDate = newsBrief = newsSmallIconURL = newsBigIconURL = newsTag = newsDetailURL = "";
						  else if(pullName.equalsIgnoreCase("id"))
							  newsID = pull.nextText();
					 	  else if(pullName.equalsIgnoreCase("bt"))
							  newsTitle = pull.nextText();
					 	  else if(pullName.equalsIgnoreCase("zz"))
							  newsAuthor = pull.nextText();
					 	  else if(pullName.equalsIgnoreCase("rq"))
					 	  {
					 		 newsDate = pull.nextText();
					 		// Keeps the first ten characters. A shorter value throws, and the
					 		// outer catch turns that into the failure callback.
					 		newsDate = newsDate.substring(0, 10);
					 	  }
					 	  else if(pullName.equalsIgnoreCase("gy"))
							  newsBrief = pull.nextText();
					 	  else if(pullName.equalsIgnoreCase("zxp1"))
							  newsSmallIconURL = pull.nextText();
					 	  else if(pullName.equalsIgnoreCase("zxp2"))
							  newsBigIconURL = pull.nextText();
					 	  else if(pullName.equalsIgnoreCase("kzbq"))
							  newsTag = pull.nextText();
		                break;  
		                case XmlPullParser.END_TAG:  
		                	String pullName2 = pull.getName(); 
		                	// Fields are added in a fixed order, author through title, nine values
		                	// with eight "','" separators. Changing the order changes what
		                	// saveSearch receives.
		                	if(pullName2.equalsIgnoreCase("info"))
		                	{
		                		// record fields joined by "','" for the database
		                		newsInfo = newsInfo + escapeQuotes(newsAuthor) + "','" + escapeQuotes(newsBigIconURL)
		                		+ "','" + escapeQuotes(newsBrief) + "','" + escapeQuotes(newsDate) + "','" + escapeQuotes(newsDetailURL)
		                		+ "','" + escapeQuotes(newsSmallIconURL) + "','" + escapeQuotes(newsID) + "','" + escapeQuotes(newsTag)
		                		+ "','" + escapeQuotes(newsTitle);
		                		
		                		// Each record is saved as soon as its info element closes.
		                		dao.saveSearch(newsInfo);
		                	}
		                break;  
		              }  
		              eventType = pull.next();  
		            }
		        dao.endTransaction();
				dao.close();
	            
		        // Passes back the count text taken from the reply.
		        appProtocolParse.onProtocolListener(4, true, count);
		        return;
				}
				dao.close();
			} catch (Exception e) {
				e.printStackTrace();
				dao.close();
			}
			// Reached on a non-"00" head or after an exception, with "-70000" as the value.
			appProtocolParse.onProtocolListener(4, false, "-70000");
		}
		else
		{
			appProtocolParse.onProtocolListener(4, false, "-70000");
		}
	}

	public void setOnParseListener(ProtocolListener appProtocolParse) {
		this.appProtocolParse = appProtocolParse;
	}

	/**
	 * Doubles each single quote, and a null value becomes "". For example, O'Neil becomes O''Neil,
	 * so a quote inside a value cannot be mistaken for part of a "','" separator.
	 */
	static String escapeQuotes(String value) {
		return value == null ? "" : value.replace("'", "''");
	}
}
