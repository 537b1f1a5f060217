// Stand-in for jfeinstein's SlidingMenu library: a FrameLayout holding the screen's content and a
// right-hand (secondary) menu pane over it. The pane, inflated by setSecondaryMenu, is GONE until
// showMenu()/toggle() shows it; it then covers the right ~85% of the width, with the shadow drawable
// as a narrow strip at its left edge, and a tap on the uncovered content strip closes it.
// showContent() hides it. Mode and touch mode are ignored (no swipe to open).
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SlidingMenu extends FrameLayout {
	private final FrameLayout contentFrame;
	private final LinearLayout menuPane;
	private final View shadow;
	private final FrameLayout menuFrame;

	public SlidingMenu(Context context) {
		super(context);
		contentFrame = new FrameLayout(context);
		addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		menuPane = new LinearLayout(context);
		menuPane.setOrientation(LinearLayout.HORIZONTAL);
		menuPane.setVisibility(View.GONE);
		View uncovered = new View(context);
		uncovered.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showContent();
			}
		});
		menuPane.addView(uncovered, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT, 15));
		shadow = new View(context);
		menuPane.addView(shadow, new LinearLayout.LayoutParams(
				(int) (10 * getResources().getDisplayMetrics().density),
				LinearLayout.LayoutParams.MATCH_PARENT));
		menuFrame = new FrameLayout(context);
		menuFrame.setClickable(true);
		menuPane.addView(menuFrame, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT, 85));
		addView(menuPane, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public void setContent(View view) {
		contentFrame.removeAllViews();
		contentFrame.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int touchModeAbove) {
	}

	public void setSecondaryMenu(int layoutRes) {
		menuFrame.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, menuFrame, true);
	}

	public void setSecondaryShadowDrawable(int resId) {
		shadow.setBackgroundResource(resId);
	}

	public void showMenu() {
		menuPane.setVisibility(View.VISIBLE);
	}

	public void showContent() {
		menuPane.setVisibility(View.GONE);
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	public boolean isMenuShowing() {
		return menuPane.getVisibility() == View.VISIBLE;
	}
}
