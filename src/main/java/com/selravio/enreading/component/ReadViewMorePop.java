/*
 * A popup menu with delete and stress entries. The constructor inflates, styles and at once shows
 * it below the anchor view, then wires each entry to dismiss the popup and notify the listener.
 * The listener can be set after construction because the click handlers read the field only when a
 * click happens.
 */
package com.selravio.enreading.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selravio.enreading.R;

/**
 * 更多菜单
 * 
 * 
 */
public class ReadViewMorePop extends PopupWindow {
	/**
	 * Callback for the two menu entries, each called after the popup has already been dismissed.
	 */
	public interface IReadMoreListener {
		/**
		 * 删除收藏
		 */
		void toDelete();

		/**
		 * 加压
		 */
		void toStress();
	}

	/**
	 * May stay null, in which case a click only dismisses the popup.
	 */
	IReadMoreListener readMoreListener = null;

	public IReadMoreListener getReadMoreListener() {
		return readMoreListener;
	}

	public void setReadMoreListener(IReadMoreListener readMoreListener) {
		this.readMoreListener = readMoreListener;
	}

	public ReadViewMorePop(Context context, View currView) {
		super(context);

		View view = LayoutInflater.from(context).inflate(R.layout.readinfo_more, null);
		this.setContentView(view);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setWidth(LayoutParams.WRAP_CONTENT);
		// A background drawable, here fully transparent, lets a focusable popup be closed by an
		// outside touch or the back key on platform versions that need one for that.
		this.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.color_00000000)));
		this.setFocusable(true); // true 要获取到事件

		// It is shown before the click listeners are attached. Clicks cannot be handled before
		// this constructor returns, since both run on the UI thread.
		showAsDropDown(currView, getWidth(), 0);

		TextView delete = (TextView) view.findViewById(R.id.delete);
		TextView stress = (TextView) view.findViewById(R.id.stress);

		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (readMoreListener != null) {
					readMoreListener.toDelete();
				}
			}
		});

		stress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (readMoreListener != null) {
					readMoreListener.toStress();
				}
			}
		});
	}
}
