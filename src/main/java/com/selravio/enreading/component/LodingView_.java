/*
 * Concrete subclass of LodingView used for construction. It runs the after-inflation hook once and
 * offers a factory for building the view in code. LodingView declares no bound views, so the hook
 * is empty.
 */
package com.selravio.enreading.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

public final class LodingView_
    extends LodingView
{

    /**
     * Makes sure the hook runs only once, even if onFinishInflate is called more than once.
     */
    private boolean mAlreadyInflated_ = false;
    private Context context_;

    public LodingView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity _activity = ((Activity) context_);
        }
    }

    private void afterSetContentView_() {
    }

    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    /**
     * For views built in code rather than from XML. It calls onFinishInflate by hand so the same
     * one-time hook runs.
     */
    public static LodingView build(Context context, AttributeSet attrs) {
        LodingView_ instance = new LodingView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }
}
