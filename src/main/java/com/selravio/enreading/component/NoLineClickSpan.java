/*
 * Clickable text span drawn without an underline. It sends each click, with the text and owner
 * code stored at construction, to its listener.
 */
package com.selravio.enreading.component;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class NoLineClickSpan extends ClickableSpan {
	public interface IOnTextClickListener {
		public void onTextClick(View widget, String text, long ownerCode);
	}

	private String text;
	private long ownerCode;
	private IOnTextClickListener listener;

	public NoLineClickSpan(IOnTextClickListener listener, String text, long ownerCode) {
		super();
		this.text = text;
		this.ownerCode = ownerCode;
		this.listener = listener;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// super is not called, so the link color is not applied either, and the span keeps the
		// text's normal paint apart from the underline.
		ds.setUnderlineText(false);
	}

	@Override
	public void onClick(View widget) {
		// listener must be non-null, or the click throws.
		listener.onTextClick(widget, text, ownerCode);
	}
};
