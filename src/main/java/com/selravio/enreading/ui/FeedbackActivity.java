/*
 * Shows a feedback screen holding a content field; the back button closes it, while init and the
 * submit click handler have empty bodies, so tapping submit does nothing.
 */
package com.selravio.enreading.ui;

import android.widget.EditText;

import com.selravio.enreading.R;
import com.selravio.enreading.ui.base.BaseActivity;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

/**
 * 意见反馈
 */
@EActivity(R.layout.feedback_layout)
public class FeedbackActivity extends BaseActivity {
	/**
	 * 反馈内容
	 */
	@ViewById
	EditText content = null;

	@AfterViews
	public void init() {
	}

	@Click(R.id.top_back)
	public void onBackClick() {
		back();
	}

	/**
	 * 提交反馈
	 */
	@Click(R.id.submit)
	public void onSubmitClick() {
	}
}
