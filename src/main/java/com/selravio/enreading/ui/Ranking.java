/*
 * Shows a three-tab leaderboard of users ranked by reading length, stars and days, with each tab a
 * pull-to-refresh list inside a ViewPager. init sets up the pager and then calls the delayed
 * onRefresh. onRefresh starts one background fetch, and loadRankList(RankList) fills all three
 * lists from it on the UI thread. A later pull on a single tab refetches the whole rank list in
 * the background and hands only that tab's ranking to showRankList. Page index, adapter type code
 * and RankList getter line up as 0 with getLength, 1 with getStar and 2 with getDays. The list
 * fields are shared state that the page adapter assigns.
 */
package com.selravio.enreading.ui;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selravio.enreading.R;
import com.selravio.enreading.component.AuthorListener;
import com.selravio.enreading.component.RankItemView;
import com.selravio.enreading.model.RankList;
import com.selravio.enreading.model.RankModel;
import com.selravio.enreading.net.RClient;
import com.selravio.enreading.ui.base.BaseActivity;
import com.selravio.enreading.utils.ImageUtils;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

@EActivity(R.layout.ranking)
public class Ranking extends BaseActivity {

	@ViewById
	ViewPager viewpager = null;
	@ViewById
	ImageView record_time = null;
	@ViewById
	ImageView star_len = null;
	@ViewById
	ImageView date_size = null;
	@ViewById
	TextView record_time_text = null;
	@ViewById
	TextView star_len_text = null;
	@ViewById
	TextView date_size_text = null;
	@ViewById
	View rankinglist_view = null;
	RankList rankList = null;

	RankPagerAdapter rankPagerAdapter = null;

	@AfterViews
	public void init() {
		// With only three pages, a limit of 3 keeps every page instantiated, so the lists
		// published by instantiateItem stay attached while the user switches tabs.
		viewpager.setOffscreenPageLimit(3);// 加载缓存
		// changeListener is a field initialized at construction, before this @AfterViews method
		// runs, so it is non-null here even though it is declared further down.
		viewpager.setOnPageChangeListener(changeListener);

		rankPagerAdapter = new RankPagerAdapter();
		viewpager.setAdapter(rankPagerAdapter);
		// Paints the first tab as selected to match the pager's starting page 0.
		changeListener.onPageSelected(0);
		// onRefresh dereferences readList, favList and daysList, which stay null until the pager
		// instantiates its pages; it runs 600 ms later on the UI thread.
		onRefresh();
	}

	/**
	 * Assigned by RankPagerAdapter.instantiateItem for pages 0, 1 and 2 respectively; null before
	 * then.
	 */
	PullToRefreshListView readList = null;
	PullToRefreshListView favList = null;
	PullToRefreshListView daysList = null;

	/**
	 * Shows the refreshing indicator on all three lists, then starts the background fetch;
	 * loadRankList(RankList) ends the indicators.
	 */
	@UiThread(delay = 600)
	public void onRefresh() {
		favList.setRefreshing();
		readList.setRefreshing();
		daysList.setRefreshing();
		loadRankList();
	}

	/**
	 * Runs off the UI thread because RClient performs the load; the result goes to the UI-thread
	 * overload below.
	 */
	@Background
	public void loadRankList() {
		RClient rClient = new RClient();
		RankList rankList = rClient.loadRankList(this);
		loadRankList(rankList);
	}

	/**
	 * On success, builds one adapter per tab from the same RankList and attaches a pull listener
	 * that later reloads only that tab. On failure, it toasts and keeps whatever adapters are
	 * already set. In both cases every list's refreshing state is ended, so the indicators started
	 * in onRefresh stop.
	 */
	@UiThread
	public void loadRankList(RankList rankList) {
		Log.i("test", "test -------------");
		if (rankList.isSuc()) {
			this.rankList = rankList;
			// Each listener captures its own final adapter, so a later pull refreshes that adapter
			// instance in place instead of replacing it.
			final RankAdapter readAdapter = new RankAdapter(this, 0,
					rankList.getLength());
			readList.setAdapter(readAdapter);
			readList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onRefresh(
						PullToRefreshBase<ListView> refreshView) {
					loadReadRankList(readAdapter);
				}
			});
			final RankAdapter favAdapter = new RankAdapter(this, 1,
					rankList.getStar());
			favList.setAdapter(favAdapter);
			favList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onRefresh(
						PullToRefreshBase<ListView> refreshView) {
					loadFavRankList(favAdapter);
				}
			});

			final RankAdapter daysAdapter = new RankAdapter(this, 2,
					rankList.getDays());
			daysList.setAdapter(daysAdapter);
			daysList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onRefresh(
						PullToRefreshBase<ListView> refreshView) {
					loadDaysRankList(daysAdapter);
				}
			});
		} else {
			rankList.toast(this, R.string.load_fail);
		}
		readList.onRefreshComplete();
		favList.onRefreshComplete();
		daysList.onRefreshComplete();
	}

	@Background
	public void loadReadRankList(RankAdapter readAdapter) {
		RClient rClient = new RClient();
		RankList rankList = rClient.loadRankList(this);
		// All three tabs share showRankList. Only the type code, the list getter and the target
		// list differ. A failed load passes null.
		showRankList(0, rankList.isSuc() ? rankList.getLength() : null,
				readAdapter, readList);
	}

	@Background
	public void loadFavRankList(RankAdapter favAdapter) {
		RClient rClient = new RClient();
		RankList rankList = rClient.loadRankList(this);
		showRankList(1, rankList.isSuc() ? rankList.getStar() : null,
				favAdapter, favList);
	}

	@Background
	public void loadDaysRankList(RankAdapter daysAdapter) {
		RClient rClient = new RClient();
		RankList rankList = rClient.loadRankList(this);
		showRankList(2, rankList.isSuc() ? rankList.getDays() : null,
				daysAdapter, daysList);
	}

	/**
	 * Runs on the UI thread because it mutates the adapter and list view. A non-null list replaces
	 * the adapter's data and rescales its bars, and null shows a failure message and keeps the old
	 * rows. The refresh indicator is ended in both cases.
	 */
	@UiThread
	public void showRankList(int type, List<RankModel> rankModels,
			RankAdapter adapter, PullToRefreshListView listView) {
		if (rankModels != null) {
			adapter.setRankAdapterList(type, rankModels);
			adapter.notifyDataSetChanged();
		} else {
			showMessage(R.string.load_fail);
		}
		listView.onRefreshComplete();
	}

	/**
	 * Tab buttons map to pager positions 0, 1 and 2; a page change then makes changeListener
	 * repaint the tab highlight.
	 */
	@Click(R.id.rank_record)
	public void onRankRecordClick() {
		viewpager.setCurrentItem(0);
	}

	@Click(R.id.rank_star)
	public void onRankStarClick() {
		viewpager.setCurrentItem(1);
	}

	@Click(R.id.rank_date)
	public void onRankDateClick() {
		viewpager.setCurrentItem(2);
	}

	ViewPager.OnPageChangeListener changeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// One tab is drawn with its "on" icon and color_2087e8 text, and the other two get
			// their plain icon and color_666666; positions outside 0 to 2 change nothing.
			switch (position) {
			case 0:
				record_time.setImageResource(R.drawable.ico_rank_record_on2x);
				record_time_text.setTextColor(getResources().getColor(
						R.color.color_2087e8));
				star_len.setImageResource(R.drawable.ico_like2x);
				star_len_text.setTextColor(getResources().getColor(
						R.color.color_666666));
				date_size.setImageResource(R.drawable.ico_rank_date2x);
				date_size_text.setTextColor(getResources().getColor(
						R.color.color_666666));
				break;
			case 1:
				record_time.setImageResource(R.drawable.ico_rank_record2x);
				record_time_text.setTextColor(getResources().getColor(
						R.color.color_666666));
				star_len.setImageResource(R.drawable.ico_like_s32x);
				star_len_text.setTextColor(getResources().getColor(
						R.color.color_2087e8));
				date_size.setImageResource(R.drawable.ico_rank_date2x);
				date_size_text.setTextColor(getResources().getColor(
						R.color.color_666666));
				break;
			case 2:
				record_time.setImageResource(R.drawable.ico_rank_record2x);
				record_time_text.setTextColor(getResources().getColor(
						R.color.color_666666));
				star_len.setImageResource(R.drawable.ico_like2x);
				star_len_text.setTextColor(getResources().getColor(
						R.color.color_666666));
				date_size.setImageResource(R.drawable.ico_rank_date_on2x);
				date_size_text.setTextColor(getResources().getColor(
						R.color.color_2087e8));
				break;

			}
		}

		@Override
		public void onPageScrolled(int position, float offset, int offsetbit) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	};

	/**
	 * Supplies the three fixed pages. Each page inflates rank_item and publishes its list into the
	 * matching field, which the rest of the activity reads.
	 */
	public class RankPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		/**
		 * Inflates without a parent, adds the page to the pager at index arg1, and returns the
		 * page itself as the key that isViewFromObject compares by identity.
		 */
		@Override
		public Object instantiateItem(View collection, int arg1) {
			View page = LayoutInflater.from(Ranking.this).inflate(
					R.layout.rank_item, null);
			PullToRefreshListView list = (PullToRefreshListView) page
					.findViewById(R.id.list);
			if (arg1 == 0) {
				readList = list;
			} else if (arg1 == 1) {
				favList = list;
			} else if (arg1 == 2) {
				daysList = list;
			}
			((ViewPager) collection).addView(page, arg1);
			return page;
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		/**
		 * No state is saved, so restoreState has nothing to read.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

	}

	@Click(R.id.back)
	public void backClick() {
		back();
	}

	/**
	 * Binds one tab's ranking rows; type selects which RankModel field (length, star or days)
	 * drives the label and the bar length.
	 */
	public class RankAdapter extends BaseAdapter {

		LayoutInflater inflater = null;
		/**
		 * Rank badge backgrounds run from black through lighter greys; rows past the eleventh
		 * reuse the last shade.
		 */
		int[] colors = { R.color.color_000000, R.color.color_191919,
				R.color.color_333333, R.color.color_4c4c4c, R.color.color_666666,
				R.color.color_7f7f7f, R.color.color_999999,
				R.color.color_a6a6a6, R.color.color_b2b2b2,
				R.color.color_bfbfbf, R.color.color_c7c7c7 };

		private List<RankModel> rankModels = null;
		int type = 0;
		/**
		 * maxValue is the scale divisor for the bars. If the first entry is 300 and a row has 150, that
		 * bar length is 0.5.
		 */
		double maxValue = 0;

		public RankAdapter(Context context, int type,
				List<RankModel> rankModels) {
			inflater = LayoutInflater.from(context);
			setRankAdapterList(type, rankModels);
		}

		/**
		 * Can be called again to replace the data, after which the caller must call
		 * notifyDataSetChanged. An empty list keeps the previous maxValue. Values are parsed as
		 * integers, so a non-numeric string throws NumberFormatException.
		 */
		public void setRankAdapterList(int type, List<RankModel> rankModels) {
			this.type = type;
			this.rankModels = rankModels;
			// the first entry holds the largest value, used to scale the bars
			if (rankModels.isEmpty()) {
				return;
			}
			if (type == 0) {
				maxValue = Integer.parseInt(rankModels.get(0).getLength());
			} else if (type == 1) {
				maxValue = Integer.parseInt(rankModels.get(0).getStar());
			} else if (type == 2) {
				maxValue = Integer.parseInt(rankModels.get(0).getDays());
			}
		}

		@Override
		public int getCount() {
			// rankModels must be non-null; setRankAdapterList already calls isEmpty on it.
			return rankModels.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			// Reuses a recycled row when one is given, and every widget below is set again on each
			// call so nothing carries over from the recycled row.
			if (view == null) {
				view = inflater.inflate(R.layout.ranking_item, null);
			}

			TextView author_ico = (TextView) view
					.findViewById(R.id.author_icon);
			// Position 0 gets color_000000; position 10 and beyond, e.g. 15, get colors[10], which
			// is color_c7c7c7.
			if (position >= colors.length) {
				author_ico.setBackgroundResource(colors[colors.length - 1]);
			} else {
				author_ico.setBackgroundResource(colors[position]);
			}

			RankModel rankModel = rankModels.get(position);
			// The badge shows the 1-based rank.
			author_ico.setText(String.valueOf(position + 1));
			ImageView author = (ImageView) view.findViewById(R.id.author);
			TextView name = (TextView) view.findViewById(R.id.name);
			TextView time = (TextView) view.findViewById(R.id.time);
			View line = view.findViewById(R.id.line);
			// Sets the divider drawable's alpha to 100 out of 255 on every bind.
			line.getBackground().setAlpha(100);
			RankItemView backgroud = (RankItemView) view
					.findViewById(R.id.backgroud);

			name.setText(rankModel.getUsername());
			name.setTextColor(getResources().getColor(R.color.color_000000));
			ImageView star = (ImageView) view.findViewById(R.id.star);
			ImageUtils.display(author, rankModel.getAvatar());
			Log.i("test", "test ");
			if (type == 0) {
				star.setVisibility(View.GONE);
				// Seconds become minutes and seconds: 125 gives "2'5''", while 45 has zero whole
				// minutes and gives just "45''".
				int seconds = Integer.parseInt(rankModel.getLength());
				time.setText((seconds / 60 == 0 ? "" : seconds / 60 + "'") + seconds % 60
						+ "''");
				// Bar length is this row's value over the first row's value, e.g. 150 / 300 = 0.5;
				// maxValue is a double, so this is not integer division.
				backgroud.setLen(Integer.parseInt(rankModel.getLength()) / maxValue);
			} else if (type == 1) {
				star.setVisibility(View.VISIBLE);
				time.setText(rankModel.getStar());
				backgroud.setLen(Integer.parseInt(rankModel.getStar()) / maxValue);
			} else if (type == 2) {
				star.setVisibility(View.GONE);
				time.setText(rankModel.getDays() + "天");
				backgroud.setLen(Integer.parseInt(rankModel.getDays()) / maxValue);
			}
			// Tapping a row hands this user's id to AuthorListener.
			view.setOnClickListener(new AuthorListener(Ranking.this, rankModel
					.getUserid()));
			return view;
		}
	}
}
