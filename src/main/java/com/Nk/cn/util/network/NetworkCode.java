/*
 * Transport outcomes that Network reports; SUCCESS only means a status was received.
 */
package com.Nk.cn.util.network;

public enum NetworkCode {

	UNKNOWN,
	SUCCESS,
    MALFORMED_URL,
    UNREACHABLE_NETWORK,
    STALE_CONNECTION,
    TIMEOUT,

}
