/*
 * Builds a request carrying a type, a city id and the sNum and rNum values. It parses each info
 * element of the reply into a ContentValues, saves each one through DataBase.saveSearchTag inside
 * one transaction, and then reports to the ProtocolListener under code 5. Call setRequestParam
 * before protocolPackage and protocolParse. Set the listener before protocolParse, which calls it
 * on every exit.
 */
package com.lorvabex.appProtocol;

import android.content.ContentValues;
import android.content.Context;

import com.lorvabex.DataBase.DataBase;
import com.lorvabex.DataManager.YGReponseHead;
import com.lorvabex.YGDailyFoodsTools.RequestHead;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SearchTagProtocol extends YGReponseHead implements AppProtocol 
{
	private Context context;
	
	private String type;
	private String cityId;
	private int rNum;
	private int sNum;
	
	private ProtocolListener appProtocolParse;
	
	public void setRequestParam(Context context , String type, String cityId,int sNum, int rNum)
	{
		this.context = context;
		
		this.type = type;
		this.cityId = cityId;
		this.sNum = sNum;
		this.rNum = rNum;
	}
	
	/**
	 * type and cityId are inserted without escaping, so they must already be valid XML text. reqt
	 * and sxs are fixed values.
	 */
	public String protocolPackage() {
		String news1 = "<hog>"
			+ "<ac>0002</ac><pti>"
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
			+ "</acc><svcc><info><ty>"
			+ type
			+ "</ty><cityid>"
			+ cityId
			+ "</cityid><reqt>"
			+ "1"
			+ "</reqt><snum>"
			+ String.valueOf(sNum)
			+ "</snum><mrow>"
			+ String.valueOf(rNum) 
			+ "</mrow><sxs>" 
			+ "50" 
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
			
			// Opened before the head check and closed on each exit: after the transaction on
			// success, on a head other than "00", and in the catch.
			DataBase dao = new DataBase(context);
			dao.open();
			
			try {
		        pull.setInput( new StringReader(reponseXML) );
		        parseReponseHead(pull);
		        // Only a reponseType of "00", read by the inherited parseReponseHead, leads to
		        // records being saved.
		        if(reponseType.equals("00"))
				{
					// Holds the record being read. It is created at each info start tag and passed
					// on at that tag's end.
					ContentValues mValues = null;
					
					dao.beginTransaction();
		  
		            int eventType = pull.getEventType();  
		            while( eventType != XmlPullParser.END_DOCUMENT )  
		            {
		              switch( eventType )  
		              {  
		                // count is read with nextText and its value dropped, so success reports an
		                // empty string. Only tags present in a record become keys; a missing tag
		                // leaves its column out of the ContentValues rather than setting it to "".
		                case XmlPullParser.START_TAG:  
		                  String pullName = pull.getName();  
		                  if(pullName.equalsIgnoreCase("svcc"))
		                  {
		                	  
		                  }
		                  else if(pullName.equalsIgnoreCase("count"))
			  				pull.nextText();
						  else if(pullName.equalsIgnoreCase("info"))
							  mValues = new ContentValues(); 
				 		  else if(pullName.equalsIgnoreCase("id"))
				 			 mValues.put("news_id", pull.nextText());
					 	  else if(pullName.equalsIgnoreCase("bt"))
					 		  mValues.put("news_title", pull.nextText());
					 	  else if(pullName.equalsIgnoreCase("zz"))
					 		  mValues.put("news_author", pull.nextText());
					 	  else if(pullName.equalsIgnoreCase("rq"))
					 	  {
					 		  String date = pull.nextText();
					 		  // Keeps the first ten characters. A shorter value throws, and the
					 		  // catch reports failure.
					 		  date = date.substring(0, 10);
					 		  mValues.put("news_date", date);
					 	  }
					 	  else if(pullName.equalsIgnoreCase("gy"))
					 		  mValues.put("news_brief", pull.nextText());
					 	  else if(pullName.equalsIgnoreCase("zxp1"))
					 		  mValues.put("news_smallIconURL", pull.nextText());
					 	  else if(pullName.equalsIgnoreCase("zxp2"))
					 		  mValues.put("news_bigIconURL", pull.nextText());
					 	  else if(pullName.equalsIgnoreCase("kzbq"))
					 		  mValues.put("news_tags", pull.nextText());
				 	
		                break;  
		                case XmlPullParser.END_TAG:  
		                	String pullName2 = pull.getName();  
		                	if(pullName2.equalsIgnoreCase("info"))
		                	{
		                		// Saves the record as soon as its info element closes, inside the
		                		// open transaction.
		                		dao.saveSearchTag(mValues);
		                		
		                		// Cleared so the next record starts from the fresh ContentValues
		                		// created at its own info start tag.
		                		mValues = null;
		                	}
		                break;  
		              }  
		              eventType = pull.next();  
		            }
		        dao.endTransaction();
				dao.close();
	            
		        // The success callback carries no count.
		        appProtocolParse.onProtocolListener(5, true, "");
		        return;
				}
				dao.close();
			} catch (Exception e) {
				e.printStackTrace();
				dao.close();
			}
			// Reached on a head other than "00" or after an exception, with "-70000" as the value.
			appProtocolParse.onProtocolListener(5, false, "-70000");
		}
		else
		{
			appProtocolParse.onProtocolListener(5, false, "-70000");
		}
	}

	public void setOnParseListener(ProtocolListener appProtocolParse) {
		this.appProtocolParse = appProtocolParse;
	}
}
