// Stand-in for QQ Connect's IUiListener: the app's callback for QQ sign-in and share.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
