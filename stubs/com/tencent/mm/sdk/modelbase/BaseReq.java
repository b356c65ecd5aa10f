// Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelbase.BaseReq): a request the app hands to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;

	// whether the request holds what WeChat needs to act on it
	public abstract boolean checkArgs();
}
