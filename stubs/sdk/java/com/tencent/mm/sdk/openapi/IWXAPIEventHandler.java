// Stand-in for the WeChat SDK's IWXAPIEventHandler: the app's callback for WeChat requests and
// responses (implemented by WXEntryActivity).
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
