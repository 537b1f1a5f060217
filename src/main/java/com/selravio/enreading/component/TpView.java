/*
 * A popup that inflates the word-lookup layout, shows it at full width below the anchor view and
 * starts a lookup for the given keyword. loadKeyword reruns the lookup inside the same popup, and
 * the back image dismisses it.
 */
package com.selravio.enreading.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.selravio.enreading.R;

public class TpView extends PopupWindow {

	private TpLinView contentView = null;

	ImageView back = null;

	View.OnClickListener onBackClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	public TpView(Context context, View view, String keyword) {

		super(context);

		// The root of pt_view must be a TpLinView, or this cast throws; init only runs off the
		// caller's thread if that root is a TpLinView_.
		contentView = (TpLinView) LayoutInflater.from(context).inflate(R.layout.pt_view, null);
		setContentView(contentView);

		back = (ImageView) contentView.findViewById(R.id.back);
		back.setOnClickListener(onBackClick);

		setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.color_00000000)));

		setHeight(LayoutParams.WRAP_CONTENT);
		setWidth(LayoutParams.FILL_PARENT);
		// Not focusable, so the window underneath keeps key focus while the popup is shown.
		setFocusable(false);

		showAsDropDown(view);

		// Called after the popup is shown; on TpLinView_ init is posted, so the header fills in
		// after the popup is already on screen.
		loadKeyword(keyword);
	}

	/**
	 * 更新
	 * @param keyword
	 */
	public void loadKeyword(String keyword) {
		contentView.init(keyword);
	}
}
