/*
 * The same share popup as ShareLayoutView, but the text comes from an editable field, so the user
 * can change it before picking a channel. It reuses ShareLayoutView.IShareViewListener. setText
 * prefills the field from a string resource. editText is bound by id through AndroidAnnotations,
 * so both setText and the share clicks need the view to be inflated first.
 */
package com.selravio.enreading.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.selravio.enreading.R;
import com.selravio.enreading.ui.base.BaseLinearLayout;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EView;
import com.googlecode.androidannotations.annotations.ViewById;

@EView
public class ShareLinView extends BaseLinearLayout {

	@ViewById(R.id.edit_share)
	EditText editText = null;
	PopupWindow window = null;
	Activity activity = null;

	public ShareLinView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Click(R.id.close)
	public void onCloseClick() {
		if (window != null) {
			window.dismiss();
		}
	}

	@Click(R.id.to_tencent)
	public void onQQClick() {
		onCloseClick();

		if (shareViewListener != null) {
			// The text is read after the window is dismissed, which still works because the view
			// object keeps its field. Each channel gets the current contents, which may be an
			// empty string.
			shareViewListener.onShareTencent(editText.getText().toString());
		}
	}

	@Click(R.id.to_sina)
	public void onSinaClick() {
		onCloseClick();

		if (shareViewListener != null) {
			shareViewListener.onShareSina(editText.getText().toString());
		}
	}

	@Click(R.id.to_pyc)
	public void onPycClick() {
		onCloseClick();

		if (shareViewListener != null) {
			shareViewListener.onShareWeiXinPyc(editText.getText().toString());
		}
	}
	
	@Click(R.id.to_wx)
	public void onWeixinClick() {
		onCloseClick();

		if (shareViewListener != null) {
			shareViewListener.onShareWeiXin(editText.getText().toString());
		}
	}

	/**
	 * 设置要分享的内容
	 * 
	 * @param resid
	 */
	public void setText(int resid) {
		// resid is taken as a string resource id, and an unknown id throws
		// Resources.NotFoundException.
		editText.setText(resid);
	}

	public PopupWindow getPopupWindow() {
		return window;
	}

	public void setWindow(PopupWindow window) {
		this.window = window;
	}

	/**
	 * This is the listener type from ShareLayoutView, so one implementation can serve both share
	 * panels.
	 */
	ShareLayoutView.IShareViewListener shareViewListener = null;

	public ShareLayoutView.IShareViewListener getShareViewListener() {
		return shareViewListener;
	}

	public void setShareViewListener(ShareLayoutView.IShareViewListener shareViewListener) {
		this.shareViewListener = shareViewListener;
	}

}
