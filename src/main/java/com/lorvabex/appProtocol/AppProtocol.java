/*
 * Network.SendData sends protocolPackage's text and passes the reply, or null, to protocolParse.
 */
package com.lorvabex.appProtocol;

/**
 * 网络协议：组包与解析
 */
public interface AppProtocol {

	public String protocolPackage();

	public void protocolParse(String reponseXML);
}
