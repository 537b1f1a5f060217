package com.selravio.enreading.ui.base;

/**
 * Told on the UI thread after a login or a bind has succeeded.
 */
public interface ILoginListener {
	void onSuccess();
}
