// Stand-in for QQ Connect's UiError: the error passed to IUiListener.onError.
package com.tencent.tauth;

public class UiError {
}
