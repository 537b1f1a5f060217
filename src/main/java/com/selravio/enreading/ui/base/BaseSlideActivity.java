package com.selravio.enreading.ui.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.selravio.enreading.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * FragmentActivity whose content sits in a sliding menu. The menu exists right after onCreate, so
 * subclasses can set it up before calling setContentView. It does not extend BaseFragmentActivity:
 * that class's static close() would clash with ReadViewActivity's close().
 */
public class BaseSlideActivity extends FragmentActivity {

	private SlidingMenu mSlidingMenu = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
	}

	/**
	 * The layout goes into the menu as its content, and the menu becomes the window's content.
	 */
	@Override
	public void setContentView(int layoutResID) {
		View content = LayoutInflater.from(this).inflate(layoutResID, null);
		mSlidingMenu.setContent(content);
		super.setContentView(mSlidingMenu);
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	public void back() {
		finish();
		overridePendingTransition(R.anim.left_right_left,
				R.anim.left_right_right);
	}
}
