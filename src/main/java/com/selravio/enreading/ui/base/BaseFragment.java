/*
 * Fragment base that provides the same toast, loading-dialog and back helpers as the activity
 * bases, all resolved through the host activity.
 */
package com.selravio.enreading.ui.base;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selravio.enreading.R;
import com.selravio.enreading.component.LodingView;

public class BaseFragment extends Fragment {

	/**
	 * Uses getActivity(), so call only while the fragment is attached; the dialog is already
	 * showing when returned.
	 */
	public Dialog showLoading() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View v = inflater.inflate(R.layout.loading, null);// 得到加载view

		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局

		// 显示动画图片
		LodingView loadingView = (LodingView) v.findViewById(R.id.img);
		Dialog loadingdialog = new Dialog(getActivity(), R.style.loading_dialog);// 创建自定义样式的Dialog
		loadingdialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		loadingdialog.show();// 显示
		loadingView.start();
		return loadingdialog;
	}

	/**
	 * Does nothing for a null or already hidden dialog, so repeated calls are harmless.
	 */
	public void cancelLoading(Dialog loadingdialog) {
		if (loadingdialog != null && loadingdialog.isShowing()) {
			loadingdialog.cancel();
		}
	}

	public void showMessage(String content) {
		Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
	}

	public void showMessage(int content) {
		Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
	}

	public boolean isShow(Dialog loadingdialog) {
		if (loadingdialog != null && loadingdialog.isShowing()) {
			return true;
		}
		return false;

	}

	/**
	 * Finishes the whole host activity, not just this fragment, and plays the slide-out animation.
	 */
	public void back() {
		getActivity().finish();
		getActivity().overridePendingTransition(R.anim.left_right_left,
				R.anim.left_right_right);
	}

}
