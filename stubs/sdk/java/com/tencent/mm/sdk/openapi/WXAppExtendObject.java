// Stand-in for the WeChat SDK's WXAppExtendObject: an app message (extra info) shared to WeChat.
package com.tencent.mm.sdk.openapi;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
	public String extInfo;
}
