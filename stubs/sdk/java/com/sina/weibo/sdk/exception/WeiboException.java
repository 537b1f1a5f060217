// Stand-in for the Sina Weibo SDK's WeiboException: the error passed to Weibo listeners.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
