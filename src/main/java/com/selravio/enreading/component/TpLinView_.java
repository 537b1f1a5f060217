/*
 * A subclass of TpLinView that provides the threading and view binding asked for by its
 * annotations. init and the display form of loadTranslation are posted to a Handler, and the fetch
 * form runs on BackgroundExecutor. list and loading are looked up by id when inflation finishes.
 * Each wrapper catches any RuntimeException from the real method and logs it.
 */
package com.selravio.enreading.component;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ListView;

import com.selravio.enreading.R;
import com.selravio.enreading.model.TranslationList;
import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class TpLinView_ extends TpLinView {

  private Context context_;
  /**
   * build calls onFinishInflate by hand, and this flag stops a repeated call from binding the
   * fields again.
   */
  private boolean mAlreadyInflated_ = false;

  public TpLinView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  private void init_() {
    context_ = getContext();
    if (context_ instanceof Activity) {
    }
  }

  private void afterSetContentView_() {
    // findViewById returns null when these ids are missing from the children, and init would then
    // fail when it touches list or loading.
    list = ((ListView) findViewById(R.id.list));
    loading = ((LodingView) findViewById(R.id.loading));
  }

  @Override
  public void onFinishInflate() {
    if (!mAlreadyInflated_) {
      mAlreadyInflated_ = true;
      afterSetContentView_();
    }
    super.onFinishInflate();
  }

  /**
   * Creates an instance outside layout inflation and runs the binding step directly.
   */
  public static TpLinView build(Context context, AttributeSet attrs) {
    TpLinView_ instance = new TpLinView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  /**
   * This Handler is created during construction, so it posts to the Looper of the thread that
   * builds the view, normally the UI thread.
   */
  private Handler handler_ = new Handler();

  @Override
  public void loadTranslation(final TranslationList translationList, final String keyword) {
    // Posting defers the display until the current message finishes, even when the caller is
    // already on the UI thread.
    handler_.post(new Runnable() {

      @Override
      public void run() {
        try {
          TpLinView_.super.loadTranslation(translationList, keyword);
        } catch (RuntimeException e) {
          Log.e("TpLinView_", "A runtime exception was thrown while executing code in a runnable", e);
        }
      }
    }
    );
  }

  @Override
  public void init(final String keyword) {
    // init is deferred as well, so code that reads the header fields right after calling init
    // still sees the old state.
    handler_.post(new Runnable() {

      @Override
      public void run() {
        try {
          TpLinView_.super.init(keyword);
        } catch (RuntimeException e) {
          Log.e("TpLinView_", "A runtime exception was thrown while executing code in a runnable", e);
        }
      }
    }
    );
  }

  @Override
  public void loadTranslation(final String keyword) {
    // The fetch runs on an executor thread, and its call to loadTranslation(list, keyword)
    // dispatches to the override above, which returns to the UI thread. If the fetch throws, the
    // exception is logged here and nothing is posted.
    BackgroundExecutor.execute(new Runnable() {

      @Override
      public void run() {
        try {
          TpLinView_.super.loadTranslation(keyword);
        } catch (RuntimeException e) {
          Log.e("TpLinView_", "A runtime exception was thrown while executing code in a runnable", e);
        }
      }
    }
    );
  }
}
