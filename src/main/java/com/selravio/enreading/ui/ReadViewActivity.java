/*
 * Reading screen: the reading fragment is the main content, and a reading-list fragment for the
 * same video sits in a right-side sliding menu. The model, bid and isCloss extras pass straight
 * through to the reading fragment, and the list gets the model's id as "vid". Both fragments call
 * back through IOpenListener to show or toggle the menu. OK and FIRST_USER results are relayed to
 * the caller with the model's id, then the screen closes.
 */
package com.selravio.enreading.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selravio.enreading.R;
import com.selravio.enreading.model.VideoModel;
import com.selravio.enreading.ui.base.BaseSlideActivity;

/**
 * 听读界面
 */
public class ReadViewActivity extends BaseSlideActivity implements IOpenListener {
	VideoModel model = null;
	String bid = "0";
	boolean isCloss = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// The model is required; its id feeds both fragments and the relayed result.
		model = (VideoModel) extras.getSerializable("model");
		bid = extras.getString("bid");
		isCloss = extras.getBoolean("isCloss");
		// 菜单在右侧
		getSlidingMenu().setMode(1);
		
		// 全屏滑动
		getSlidingMenu().setTouchModeAbove(1);

		ReadViewF readViewF = new ReadViewF_();
		Bundle bundle = new Bundle();
		bundle.putSerializable("model", model);
		bundle.putString("bid", bid);
		bundle.putBoolean("isCloss", isCloss);
		readViewF.setArguments(bundle);
		readViewF.setiOpenListener(this);
		setContentView(R.layout.content_frame);
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.content_frame, readViewF).commit();

		ReadingListF readingListF = new ReadingListF_();
		Bundle args = new Bundle();
		args.putString("vid", model.getId());
		readingListF.setArguments(args);
		readingListF.setiOpenListener(this);

		// customize the SlidingMenu
		getSlidingMenu().setSecondaryMenu(R.layout.menu_frame_two);
		getSlidingMenu().setSecondaryShadowDrawable(R.drawable.shadowright);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame_two, readingListF).commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every request code is handled the same way; only the result code matters.
		onResult(resultCode);
	}

	public void onResult(int resultcode) {
		// ReadListActivity.onResult reads the "id" extra; other result codes leave this screen
		// open.
		if (resultcode == Activity.RESULT_OK) {
			Intent intent = new Intent();
			intent.putExtra("id", model.getId());
			setResult(Activity.RESULT_OK, intent);
			back();
		} else if (resultcode == Activity.RESULT_FIRST_USER) {
			Intent intent = new Intent();
			intent.putExtra("id", model.getId());
			setResult(Activity.RESULT_FIRST_USER, intent);
			back();
		}
	}

	@Override
	public void close() {
		// Both callbacks act on the sliding menu; close shows it and open toggles it.
		getSlidingMenu().showMenu();
	}

	@Override
	public void open() {
		getSlidingMenu().toggle();
	}

}
