/*
 * Reads the header of a server XML reply, keeping the rspt and rspc texts as type and code; the
 * defaults "01" and "1005" stay when a tag is absent. parseReponseHead(String) builds a parser,
 * runs the header loop and returns the parser, so subclasses can go on reading the body.
 */
package com.lorvabex.DataManager;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class YGReponseHead {


	protected String reponseType = "01";


	/**
	 * "1005" is also a key in DataManagerApp's error map.
	 */
	protected String reponseCode = "1005";



	// 解析返回报文的报头，返回停在报头之后的解析器
	protected XmlPullParser parseReponseHead(String reponseXML) throws XmlPullParserException {
		XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
		pullFactory.setNamespaceAware(true);
		XmlPullParser pull = pullFactory.newPullParser();
		pull.setInput(new StringReader(reponseXML));
		parseReponseHead(pull);
		return pull;
	}

	/**
	 * Stops at the first resp end tag and otherwise reads to the end; an exception is printed and
	 * the fields keep whatever was read.
	 */
	public void parseReponseHead(XmlPullParser parser) {

		try {

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_TAG: {
						String name = parser.getName();
						if (name.equalsIgnoreCase("rspt")) {
							reponseType = parser.nextText();
						} else if (name.equalsIgnoreCase("rspc")) {
							reponseCode = parser.nextText();
						}

						break;
					}
					case XmlPullParser.END_TAG: {
						String name = parser.getName();
						if (name.equalsIgnoreCase("resp")) {

							return;
						}
						break;
					}
				}

				eventType = parser.next();
			}

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	public String getReponseType() {
		return reponseType;
	}

	public String getReponseCode() {
		return reponseCode;
	}



}
