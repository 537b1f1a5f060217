// Stand-in for the WeChat SDK's BaseReq: base of the requests the app sends to WeChat.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;

	public abstract int getType();
}
