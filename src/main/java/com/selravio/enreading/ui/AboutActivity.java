/*
 * Shows the app's version on the about screen and closes the screen when the top back button is
 * tapped.
 */
package com.selravio.enreading.ui;

import android.widget.TextView;

import com.selravio.enreading.R;
import com.selravio.enreading.ui.base.BaseActivity;
import com.selravio.enreading.utils.Utils;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

/**
 * 关于应用
 */
@EActivity(R.layout.about_layout)
public class AboutActivity extends BaseActivity {
	/**
	 * 版本号
	 */
	@ViewById
	TextView about_version = null;

	@AfterViews
	public void init() {
		// 获取应用的版本号
		String version = Utils.getVersion(this);
		// The version string from Utils.getVersion gets a "V" prefix, so a version of 2.1 is shown
		// as V2.1.
		about_version.setText("V" + version);
	}
	
	
	@Click(R.id.top_back)
	public void onBackClick() {
		back();
	}
}
