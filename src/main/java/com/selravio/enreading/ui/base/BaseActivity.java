/*
 * Base activity that keeps a static registry of live instances, reports lifecycle events to
 * MobclickAgent, and provides shared helpers for toasts, a loading dialog and a back exit with a
 * slide animation. Each instance joins baseList in onCreate and leaves it in onDestroy, and
 * close() finishes everything still listed.
 */
package com.selravio.enreading.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selravio.enreading.R;
import com.selravio.enreading.component.LodingView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends Activity {

	/**
	 * Shared by all instances of this class and its subclasses; it holds each activity from
	 * onCreate until onDestroy.
	 */
	public static List<Activity> baseList = new ArrayList<Activity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Error reporting is set up before super.onCreate runs.
		MobclickAgent.onError(this);
		super.onCreate(savedInstanceState);
		baseList.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		baseList.remove(this);
	}

	/**
	 * 关闭所有界面
	 */
	public static void close() {
		// Each activity is asked to finish and the list is emptied right away, so the later
		// onDestroy removals find nothing to remove.
		for (Activity activity : baseList) {
			activity.finish();

		}
		baseList.clear();
	}

	public void back() {
		finish();
		overridePendingTransition(R.anim.left_right_left,
				R.anim.left_right_right);
	}

	public void showMessage(String content) {
		Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
	}

	public void showMessage(int content) {
		Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is consumed on key release, so the default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	/**
	 * The dialog is already showing and its animation started when returned; keep the Dialog to
	 * pass to cancelLoading.
	 */
	public Dialog showLoading() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.loading, null);// 得到加载view

		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局

		// 显示动画图片
		LodingView loadingView = (LodingView) v.findViewById(R.id.img);
		Dialog loadingdialog = new Dialog(this, R.style.loading_dialog);// 创建自定义样式的Dialog
		loadingdialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		loadingdialog.show();// 显示
		loadingView.start();
		return loadingdialog;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Does nothing for a null or already hidden dialog, so it can be called more than once.
	 */
	public void cancelLoading(Dialog loadingdialog) {
		if (loadingdialog != null && loadingdialog.isShowing()) {
			loadingdialog.cancel();
		}
	}

	public boolean isShow(Dialog loadingdialog) {
		if (loadingdialog != null && loadingdialog.isShowing()) {
			return true;
		}
		return false;

	}

}
