/*
 * Panel with three binding buttons. Each button first dismisses the popup window holding the
 * panel, if one was set, and then tells the bind listener, if one was set. The @ViewById fields
 * and @Click handlers are wired by PBind_ after inflation, and setpLeft depends on that.
 */
package com.selravio.enreading.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.selravio.enreading.R;
import com.selravio.enreading.ui.base.BaseLinearLayout;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EView;
import com.googlecode.androidannotations.annotations.ViewById;

@EView
public class PBind extends BaseLinearLayout {
	public interface IBindListener {
		public void onBindSina();

		public void onBindWeiXin();

		public void onBindTencent();
	}

	private int pLeft = 0;
	/**
	 * Null until PBind_ binds it after inflation.
	 */
	@ViewById
	ImageView array = null;
	@ViewById
	LinearLayout top = null;

	private IBindListener bindListener = null;
	/**
	 * Set by the owner so that each button click also closes the popup.
	 */
	PopupWindow window = null;
	public PBind(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Click(R.id.weixin_logo)
	public void onWeiXinClick() {
		if(window != null)
			window.dismiss();
		if (bindListener != null)
			bindListener.onBindWeiXin();
	}

	@Click(R.id.sina_weibo)
	public void onSinaClick() {
		if(window != null)
			window.dismiss();
		if (bindListener != null)
			bindListener.onBindSina();
	}
 
	@Click(R.id.qq_space)
	public void onQQClick() {
		if(window != null)
			window.dismiss();
		if (bindListener != null)
			bindListener.onBindTencent();
	}

	public PopupWindow getPopupWindow() {
		return window;
	}

	public void setWindow(PopupWindow window) {
		this.window = window;
	}
	/**
	 * top must already be bound, or this throws. The new params assume the parent of top is a
	 * RelativeLayout. For example, setpLeft(40, 300) makes top 300 px wide with a 40 px left
	 * margin.
	 */
	public void setpLeft(int _pLeft, int width) {
		pLeft = _pLeft;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				width, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(_pLeft, 0, 0, 0);
		top.setLayoutParams(layoutParams);
	}
	public IBindListener getBindListener() {
		return bindListener;
	}

	public void setBindListener(IBindListener bindListener) {
		this.bindListener = bindListener;
	}
}
