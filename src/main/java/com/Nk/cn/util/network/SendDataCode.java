/*
 * Outcome classes that SendData derives from the transport result and HTTP status and passes to
 * handlers.
 */
package com.Nk.cn.util.network;

public enum SendDataCode {

	UNKNOWN,
	SUCCESS, 
	TIMEOUT,
	NO_NETWORK, 
	CLIENT_ERROR, 
	SERVER_ERROR,
	UNEXPECTED_DATA,
	
}
