package com.lorvabex.DataManager;

import org.xmlpull.v1.XmlPullParser;

public class YGReponseHead {


	protected String reponseType = "01";


	protected String reponseCode = "1005";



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
