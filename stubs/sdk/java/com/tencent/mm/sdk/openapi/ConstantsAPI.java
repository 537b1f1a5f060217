// Stand-in for the WeChat SDK's ConstantsAPI: the request/response type codes.
package com.tencent.mm.sdk.openapi;

public class ConstantsAPI {
	public static final int COMMAND_SENDAUTH = 1;
	public static final int COMMAND_SENDMESSAGE_TO_WX = 2;
}
