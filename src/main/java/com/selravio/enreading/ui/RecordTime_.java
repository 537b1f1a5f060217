/*
 * RecordTime is started as this subclass, which inflates the layout, looks up the annotated views,
 * binds their click handlers and calls init. Every setContentView overload triggers that lookup,
 * and onCreate calls one, so init runs during onCreate. Background methods go to
 * BackgroundExecutor, UI-thread methods are posted to a main-thread Handler, and onRefresh is
 * posted after 600 ms. Each wrapper catches a RuntimeException from the RecordTime method, logs it
 * and does not rethrow it.
 */
package com.selravio.enreading.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.selravio.enreading.R;
import com.selravio.enreading.model.RecordTimeList;
import com.selravio.enreading.model.VideoList;
import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public final class RecordTime_ extends RecordTime {

	/**
	 * Created while the activity is constructed on the main thread, so every posted runnable runs
	 * on the UI thread.
	 */
	private Handler handler_ = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate returns before setContentView, so the base class setup is done before the
		// views are looked up and init runs.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recordtime_layout);
	}

	private void init_(Bundle savedInstanceState) {
	}

	/**
	 * Assigns each view field, attaches click handlers only to views the layout contains, and
	 * calls init last so the fields are set before init uses them.
	 */
	private void afterSetContentView_() {
		title1 = ((View) findViewById(R.id.title1));
		fail_view = ((View) findViewById(R.id.fail_view));
		recordlist_view = ((View) findViewById(R.id.recordlist_view));
		title0 = ((View) findViewById(R.id.title0));
		viewpager = ((ViewPager) findViewById(R.id.viewpager));
		title2 = ((View) findViewById(R.id.title2));
		{
			View view = findViewById(R.id.more_new);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						RecordTime_.this.onMoreNewClick();
					}
				});
			}
		}
		{
			View view = findViewById(R.id.more_read);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						RecordTime_.this.onMoreReadClick();
					}
				});
			}
		}
		{
			View view = findViewById(R.id.back);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						RecordTime_.this.onBackClick();
					}
				});
			}
		}
		{
			View view = findViewById(R.id.more_star);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						RecordTime_.this.onMoreStarClick();
					}
				});
			}
		}
		init();
	}

	@Override
	public void setContentView(int layoutResID) {
		// Each overload ends in afterSetContentView_, so a second setContentView call would look
		// up the views and run init again.
		super.setContentView(layoutResID);
		afterSetContentView_();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		afterSetContentView_();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		afterSetContentView_();
	}

	public static IntentBuilder_ intent(Context context) {
		return new IntentBuilder_(context);
	}

	@Override
	public void onRefresh() {
		// The 600 ms delay matches @UiThread(delay = 600) on RecordTime.onRefresh; the call then
		// runs on the main thread.
		handler_.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					RecordTime_.super.onRefresh();
				} catch (final RuntimeException e) {
					Log.e("RecordTime_",
							"A runtime exception was thrown while executing code in a runnable",
							e);
				}
			}
		}, 600);
	}

	@Override
	public void loadRecordList(final RecordTime.RlistAdapter adapter,
			final VideoList videoList,
			final PullToRefreshListView refreshListView) {
		// The call is posted even from the main thread, so it runs after the current message has
		// finished.
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					RecordTime_.super.loadRecordList(adapter, videoList,
							refreshListView);
				} catch (final RuntimeException e) {
					Log.e("RecordTime_",
							"A runtime exception was thrown while executing code in a runnable",
							e);
				}
			}
		});
	}

	@Override
	public void loadListData(final RecordTimeList recordTimeList) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					RecordTime_.super.loadListData(recordTimeList);
				} catch (final RuntimeException e) {
					Log.e("RecordTime_",
							"A runtime exception was thrown while executing code in a runnable",
							e);
				}
			}
		});
	}

	@Override
	public void loadListData() {
		// If RecordTime.loadListData throws here, the exception is only logged, the UI-thread
		// overload is never reached, and the refresh indicators keep running.
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					RecordTime_.super.loadListData();
				} catch (final RuntimeException e) {
					Log.e("RecordTime_",
							"A runtime exception was thrown while executing code in a runnable",
							e);
				}
			}
		});
	}

	@Override
	public void loadNewRecordList(final RecordTime.RlistAdapter adapter) {
		// Same pattern for the three single-list loaders; the captured adapter is passed through
		// unchanged.
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					RecordTime_.super.loadNewRecordList(adapter);
				} catch (final RuntimeException e) {
					Log.e("RecordTime_",
							"A runtime exception was thrown while executing code in a runnable",
							e);
				}
			}
		});
	}

	@Override
	public void loadStarRecordList(final RecordTime.RlistAdapter adapter) {
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					RecordTime_.super.loadStarRecordList(adapter);
				} catch (final RuntimeException e) {
					Log.e("RecordTime_",
							"A runtime exception was thrown while executing code in a runnable",
							e);
				}
			}
		});
	}

	@Override
	public void loadFollowRecordList(final RecordTime.RlistAdapter adapter) {
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					RecordTime_.super.loadFollowRecordList(adapter);
				} catch (final RuntimeException e) {
					Log.e("RecordTime_",
							"A runtime exception was thrown while executing code in a runnable",
							e);
				}
			}
		});
	}

	/**
	 * Builds an Intent aimed at RecordTime_; flags replaces any earlier flags through setFlags.
	 */
	public static class IntentBuilder_ {

		private Context context_;
		private final Intent intent_;

		public IntentBuilder_(Context context) {
			context_ = context;
			intent_ = new Intent(context, RecordTime_.class);
		}

		public Intent get() {
			return intent_;
		}

		public IntentBuilder_ flags(int flags) {
			intent_.setFlags(flags);
			return this;
		}

		public void start() {
			context_.startActivity(intent_);
		}

		public void startForResult(int requestCode) {
			// With a context that is not an Activity, the intent is started normally, so no result
			// comes back for requestCode.
			if (context_ instanceof Activity) {
				((Activity) context_).startActivityForResult(intent_,
						requestCode);
			} else {
				context_.startActivity(intent_);
			}
		}

	}

}
