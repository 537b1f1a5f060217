/*
 * Concrete subclass of PBind that connects its annotated members after inflation. Once, before the
 * usual onFinishInflate, it looks up top and array by id. It also hooks the three button ids to
 * onSinaClick, onWeiXinClick and onQQClick. The static build creates the view in code and runs the
 * same step.
 */
package com.selravio.enreading.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selravio.enreading.R;

public final class PBind_ extends PBind
{

    /**
     * Prevents a second lookup and a second set of listeners if onFinishInflate runs again.
     */
    private boolean mAlreadyInflated_ = false;
    private Context context_;

    public PBind_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity _activity = ((Activity) context_);
        }
    }

    /**
     * A lookup that finds no view leaves the field null, and setpLeft would then fail on top.
     */
    private void afterSetContentView_() {
        top = ((LinearLayout) findViewById(R.id.top));
        array = ((ImageView) findViewById(R.id.array));
        {
            View view = findViewById(R.id.sina_weibo);
            // A button missing from the layout is skipped instead of failing.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    // Forwards to PBind, which dismisses the window and notifies the listener.
                    public void onClick(View view) {
                        PBind_.this.onSinaClick();
                    }

                });
            }
        }
        {
            View view = findViewById(R.id.weixin_logo);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        PBind_.this.onWeiXinClick();
                    }

                });
            }
        }
        {
            View view = findViewById(R.id.qq_space);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        PBind_.this.onQQClick();
                    }

                });
            }
        }
    }

    /**
     * Views are bound before super runs, so they are ready for anything that happens during or
     * after inflation.
     */
    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    /**
     * Used outside XML. It calls onFinishInflate by hand, so findViewById only finds children that
     * already exist at that point.
     */
    public static PBind build(Context context, AttributeSet attrs) {
        PBind_ instance = new PBind_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

}
