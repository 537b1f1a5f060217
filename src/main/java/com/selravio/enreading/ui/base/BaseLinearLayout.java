/*
 * LinearLayout base that gives custom views the same toast, loading-dialog and back helpers as the
 * activity bases, using the view's own context.
 */
package com.selravio.enreading.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selravio.enreading.R;
import com.selravio.enreading.component.LodingView;

public class BaseLinearLayout extends LinearLayout {

	/**
	 * The only constructor takes an AttributeSet, the form that layout inflation calls.
	 */
	public BaseLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showMessage(String content) {
		Toast.makeText(getContext(), content, Toast.LENGTH_SHORT).show();
	}

	public void showMessage(int content) {
		Toast.makeText(getContext(), content, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The dialog is built on getContext(), and showing a dialog needs an activity context, so this
	 * view should be inflated within an activity.
	 */
	public Dialog showLoading() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View v = inflater.inflate(R.layout.loading, null);// 得到加载view

		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局

		// 显示动画图片
		LodingView loadingView = (LodingView) v.findViewById(R.id.img);
		Dialog loadingdialog = new Dialog(getContext(), R.style.loading_dialog);// 创建自定义样式的Dialog
		loadingdialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		loadingdialog.show();// 显示
		loadingView.start();
		return loadingdialog;
	}

	public void cancelLoading(Dialog loadingdialog) {
		if (loadingdialog != null && loadingdialog.isShowing()) {
			loadingdialog.cancel();
		}
	}

	/**
	 * True only when the dialog is non-null and showing.
	 */
	public boolean isShow(Dialog loadingdialog) {
		if (loadingdialog != null && loadingdialog.isShowing()) {
			return true;
		}
		return false;

	}
	/**
	 * Casts the context to Activity, so it throws ClassCastException if the view was created with
	 * a non-activity context.
	 */
	public void back(){
		((Activity)getContext()).finish();
		((Activity)getContext()).overridePendingTransition(R.anim.left_right_left,
				R.anim.left_right_right);
	}
}
