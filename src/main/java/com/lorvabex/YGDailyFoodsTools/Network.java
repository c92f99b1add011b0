/*
 * Posts a protocol's request XML to RequestHead.SERVER_URL as UTF-8 on a new thread per call. The
 * reply text, or null, then goes to that protocol's protocolParse on the same thread.
 */
package com.lorvabex.YGDailyFoodsTools;

import com.lorvabex.appProtocol.AppProtocol;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在后台线程中提交协议，并把服务器返回交给协议解析，失败时交给null
 */
public class Network {

	public void SendData(final AppProtocol protocol) {
		new Thread() {
			public void run() {
				// protocolParse, and any listener it calls, runs on this background thread, not on
				// the main thread.
				protocol.protocolParse(post(protocol.protocolPackage()));
			}
		}.start();
	}

	private String post(String request) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(RequestHead.SERVER_URL).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(request.getBytes("UTF-8"));
			out.close();
			// A status other than 200, like any exception below, yields null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				reply.write(buffer, 0, len);
			}
			in.close();
			conn.disconnect();
			return reply.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
