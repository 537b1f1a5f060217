/*
 * A share panel hosted in a PopupWindow. Each of the four channel buttons closes the window and
 * passes the fixed share_content_text string to the listener method for that channel; cancel only
 * closes the window. AndroidAnnotations ties each @Click method to its button id. The owner
 * supplies the window and the listener through the setters, and either may be left null.
 */
package com.selravio.enreading.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.PopupWindow;

import com.selravio.enreading.R;
import com.selravio.enreading.ui.base.BaseLinearLayout;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EView;

@EView
public class ShareLayoutView extends BaseLinearLayout {
	/**
	 * One callback for each share channel, each receiving the text to share.
	 */
	public interface IShareViewListener {
		void onShareWeiXin(String content);

		void onShareTencent(String content);

		void onShareWeiXinPyc(String content);

		void onShareSina(String content);
	}

	PopupWindow window = null;
	Activity activity = null;

	public ShareLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// An alpha of 200 out of 255 leaves the background about 78% opaque, so the content behind
		// shows through slightly.
		this.getBackground().setAlpha(200);
	}

	@Click(R.id.cancel)
	public void onCancelClick() {
		if (window != null) {
			window.dismiss();
		}
	}

	@Click(R.id.to_tencent)
	public void onQQClick() {
		// The window is closed before the listener runs, so the panel is gone by the time the
		// share starts.
		onCancelClick();

		if (shareViewListener != null) {
			shareViewListener.onShareTencent(getResources().getString(R.string.share_content_text));
		}
	}

	@Click(R.id.to_sina)
	public void onSinaClick() {
		onCancelClick();

		if (shareViewListener != null) {
			shareViewListener.onShareSina(getResources().getString(R.string.share_content_text));
		}
	}

	@Click(R.id.to_pyc)
	public void onPycClick() {
		onCancelClick();

		if (shareViewListener != null) {
			shareViewListener.onShareWeiXinPyc(getResources().getString(R.string.share_content_text));
		}
	}
	
	@Click(R.id.to_wx)
	public void onWeixinClick() {
		onCancelClick();

		if (shareViewListener != null) {
			shareViewListener.onShareWeiXin(getResources().getString(R.string.share_content_text));
		}
	}

	/**
	 * The getter is named getPopupWindow while the setter is setWindow, but both use the same
	 * window field.
	 */
	public PopupWindow getPopupWindow() {
		return window;
	}

	public void setWindow(PopupWindow window) {
		this.window = window;
	}

	/**
	 * When null, the share buttons only close the window.
	 */
	private IShareViewListener shareViewListener = null;

	public IShareViewListener getShareViewListener() {
		return shareViewListener;
	}

	public void setShareViewListener(IShareViewListener shareViewListener) {
		this.shareViewListener = shareViewListener;
	}

}
