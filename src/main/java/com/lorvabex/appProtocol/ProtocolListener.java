/*
 * type names the protocol, e.g. 1 for dishes, 3 login, 6 recommend.
 */
package com.lorvabex.appProtocol;

/**
 * 协议解析结果回调
 */
public interface ProtocolListener {

	public void onProtocolListener(int type, boolean isSuccess, String errorCode);
}
