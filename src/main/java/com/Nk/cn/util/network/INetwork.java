/*
 * Callback that Network invokes with the response body, the HTTP status and the transport outcome
 * after a request ends.
 */
package com.Nk.cn.util.network;

public interface INetwork {

    public void onNetworkComplete(byte data[], int responseCode, NetworkCode code);

}
