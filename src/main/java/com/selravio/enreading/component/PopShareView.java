/*
 * Popup that shows the share panel below an anchor view. It inflates the layout as a ShareLinView
 * and gives that view the share listener and the text resource. It also passes the popup itself,
 * so the view can dismiss it. The popup is focusable and is shown as soon as it is built.
 */
package com.selravio.enreading.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.selravio.enreading.R;

public class PopShareView extends PopupWindow  {
	Context context = null;
	public PopShareView(Activity context, View parent, ShareLayoutView.IShareViewListener shareViewListener, int textResId) {
		super(context);
		this.context = context;

		// The root of share_layout must be a ShareLinView, or this cast fails.
		ShareLinView view = (ShareLinView) LayoutInflater.from(context).inflate(
				R.layout.share_layout, null);
		view.setShareViewListener(shareViewListener);
		view.setText(textResId);
		// Lets the panel close this popup after handling a choice.
		view.setWindow(this);
		this.setContentView(view);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setBackgroundDrawable(new ColorDrawable(context.getResources()
				.getColor(R.color.color_00000000)));
		// Being focusable, together with the background set above, lets the popup take input and
		// be dismissed with Back.
		this.setFocusable(true);
		this.showAsDropDown(parent,0, 0);
	}
	 
}
