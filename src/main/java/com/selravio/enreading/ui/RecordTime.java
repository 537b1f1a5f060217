/*
 * Shows three pull-to-refresh lists of recorded readings in a three-page ViewPager, and plays a
 * record's audio when its image is tapped. init installs the pager, then onRefresh starts one
 * combined load that fills all three lists. After that, each pull reloads only its own list: a
 * background fetch, then a UI-thread update of the same adapter. The list fields personList,
 * readList and newList are set only when the pager instantiates its pages, and every loader
 * depends on them. One MediaPlayer and one animated view are shared by all rows, and playingId
 * marks the record last started.
 */
package com.selravio.enreading.ui;

import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selravio.enreading.R;
import com.selravio.enreading.component.AuthorListener;
import com.selravio.enreading.component.SoundAnimView;
import com.selravio.enreading.component.StreamDrawable;
import com.selravio.enreading.model.RecordTimeList;
import com.selravio.enreading.model.VideoList;
import com.selravio.enreading.model.VideoModel;
import com.selravio.enreading.net.RClient;
import com.selravio.enreading.ui.base.BaseActivity;
import com.selravio.enreading.utils.ImageUtils;
import com.selravio.enreading.utils.PlayUtils;
import com.selravio.enreading.utils.UserKeeper;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * The annotated methods get their threading and click wiring from the subclass RecordTime_, which
 * inflates this layout, so the screen is started as RecordTime_ (see its intent builder).
 */
@EActivity(R.layout.recordtime_layout)
public class RecordTime extends BaseActivity {

	@ViewById
	ViewPager viewpager = null;
	/**
	 * At most one of title0, title1 and title2 is visible, matching the selected page.
	 */
	@ViewById
	View title0 = null;
	@ViewById
	View title1 = null;
	@ViewById
	View title2 = null;
	@ViewById
	View recordlist_view = null;
	/**
	 * Shown when the combined load fails; nothing in this class hides it again.
	 */
	@ViewById
	View fail_view = null;
	RecordTimeAdapter recordTimeAdapter = null;

	/**
	 * Set by RecordTimeAdapter.instantiateItem for pages 0, 1 and 2 and null until then; page 0
	 * holds the star list, page 1 the follow list, page 2 the time list.
	 */
	PullToRefreshListView personList = null;
	PullToRefreshListView readList = null;
	PullToRefreshListView newList = null;

	/**
	 * The single player for the screen; non-null only while a record plays, and released by the
	 * next play tap, by completion or by onPause.
	 */
	MediaPlayer player = null;
	boolean isfirst = true;

	
	@AfterViews
	public void init() {
		viewpager.setOnPageChangeListener(changeListener);
		// With only three pages, a limit of 3 keeps every created page alive, so destroyItem is
		// not reached for a list the fields above still point to.
		viewpager.setOffscreenPageLimit(3);
		recordTimeAdapter = new RecordTimeAdapter();
		viewpager.setAdapter(recordTimeAdapter);
		// Selecting page 0 by hand applies its title state at start-up, because the listener does
		// not fire for the initial page.
		changeListener.onPageSelected(0);
		// Runs 600 ms later on the UI thread (see RecordTime_), by which time the pager is
		// expected to have created all three lists.
		onRefresh();
	}

	ViewPager.OnPageChangeListener changeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			// Index 0 to 2 shows the matching title and hides the other two; any other index
			// leaves visibility unchanged.
			switch (arg0) {
			case 0:
				title0.setVisibility(View.VISIBLE);
				title1.setVisibility(View.GONE);
				title2.setVisibility(View.GONE);
				break;
			case 1:
				title0.setVisibility(View.GONE);
				title1.setVisibility(View.VISIBLE);
				title2.setVisibility(View.GONE);
				break;
			case 2:
				title0.setVisibility(View.GONE);
				title1.setVisibility(View.GONE);
				title2.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	public class RecordTimeAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Each call inflates a fresh page and stores its list in the field for that position,
			// so a page created again replaces the earlier reference.
			View view = LayoutInflater.from(RecordTime.this).inflate(
					R.layout.rank_item, null);
			PullToRefreshListView list = (PullToRefreshListView) view
					.findViewById(R.id.list);
			if (position == 0) {
				personList = list;
			} else if (position == 1) {
				readList = list;
			} else if (position == 2) {
				newList = list;
			}
			Log.i("test", "test ---------------");
			((ViewPager) container).addView(view, position);
			return view;
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}
	}

	@UiThread(delay = 600)
	public void onRefresh() {
		// All three indicators start before the single combined fetch;
		// loadListData(RecordTimeList) stops all three.
		personList.setRefreshing();
		readList.setRefreshing();
		newList.setRefreshing();
		loadListData();

	}

	@Override
	public void onPause() {
		super.onPause();
		// Playback stops when the screen leaves the foreground; playingId is not cleared, so a
		// later tap finds no player and starts playback again.
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		if (animView != null) {
			animView.stopAnim();
			animView = null;
		}
	}

	@Click(R.id.more_star)
	public void onMoreStarClick() {
		viewpager.setCurrentItem(0);
	}

	@Click(R.id.more_read)
	public void onMoreReadClick() {
		viewpager.setCurrentItem(1);
	}

	@Click(R.id.more_new)
	public void onMoreNewClick() {
		viewpager.setCurrentItem(2);
	}

	@Background
	public void loadListData() {
		// Runs on a background thread; one request returns the contents of all three lists, which
		// go to the UI-thread overload.
		RClient rClient = new RClient();
		RecordTimeList recordTimeList = rClient.loadRecordTimeList(this);
		loadListData(recordTimeList);

	}

	@UiThread
	public void loadListData(RecordTimeList recordTimeList) {
		// Indicators stop before the result is checked, so they end whether the load succeeded or
		// not.
		personList.onRefreshComplete();
		readList.onRefreshComplete();
		newList.onRefreshComplete();
		// On success, each list gets a new adapter over its part of the result and a pull listener
		// that reloads just that list. Each listener captures its own adapter, so later reloads
		// replace that adapter's data instead of making a new one. On failure, no adapters or pull
		// listeners are installed.
		if (recordTimeList.isSuc()) {
			final RlistAdapter personAdapter = new RlistAdapter(
					recordTimeList.getStar());
			personList.setAdapter(personAdapter);
			personList
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
						@Override
						public void onRefresh(
								PullToRefreshBase<ListView> refreshView) {
							loadStarRecordList(personAdapter);
						}
					});
			final RlistAdapter readAdapter = new RlistAdapter(
					recordTimeList.getFollow());
			readList.setAdapter(readAdapter);
			readList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					loadFollowRecordList(readAdapter);
				}
			});
			final RlistAdapter newAdapter = new RlistAdapter(
					recordTimeList.getTime());
			newList.setAdapter(newAdapter);
			newList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					loadNewRecordList(newAdapter);
				}
			});
		} else {
			fail_view.setVisibility(View.VISIBLE);
			recordTimeList.toast(this, R.string.load_fail);
		}
	}

	@Background
	public void loadStarRecordList(RlistAdapter adapter) {
		// Fetches only the star list off the UI thread, then hands the result to loadRecordList
		// with the list whose indicator must stop; the follow and new loaders below do the same
		// for their lists.
		RClient rClient = new RClient();
		VideoList videoList = rClient.loadRecordbystarList(this);
		Log.i("test", "videolist " + (videoList.getResult() == null ? 0 : videoList.getResult().size()));
		loadRecordList(adapter, videoList, personList);
	}

	@Background
	public void loadFollowRecordList(RlistAdapter adapter) {
		RClient rClient = new RClient();
		VideoList videoList = rClient.loadRecordbyfollowList(this);
		Log.i("test", "videolist " + (videoList.getResult() == null ? 0 : videoList.getResult().size()));
		loadRecordList(adapter, videoList, readList);
	}

	@Background
	public void loadNewRecordList(RlistAdapter adapter) {
		RClient rClient = new RClient();
		VideoList videoList = rClient.loadRecordbynewList(this);
		Log.i("test", "videolist " + (videoList.getResult() == null ? 0 : videoList.getResult().size()));
		loadRecordList(adapter, videoList, newList);
	}

	@UiThread
	public void loadRecordList(RlistAdapter adapter, VideoList videoList,
			PullToRefreshListView refreshListView) {
		// The indicator stops first; on failure the adapter keeps the rows it already had.
		refreshListView.onRefreshComplete();
		if (videoList.isSuc()) {
			adapter.setAdapterVideoList(videoList.getResult());
		} else {
			showMessage(R.string.refresh_fail);
		}
	}

	/**
	 * Backs one list with VideoModel rows; videoList must not be null, because getCount calls
	 * size() on it, and setAdapterVideoList replaces it as a whole.
	 */
	public class RlistAdapter extends BaseAdapter {
		LayoutInflater inflater = null;
		int cornerRadius = 0;
		int margin = 0;
		private StreamDrawable def = null;
		List<VideoModel> videoList = null;

		public RlistAdapter(List<VideoModel> videoList) {
			inflater = LayoutInflater.from(getApplicationContext());
			this.videoList = videoList;
			{
				// cornerRadius and margin are used only to build def.
				cornerRadius = getResources().getDimensionPixelSize(
						R.dimen.p_50);
				margin = 0;
				def = new StreamDrawable(BitmapFactory.decodeResource(
						getResources(), R.drawable.backgroud), cornerRadius,
						margin);
			}
		}

		public void setAdapterVideoList(List<VideoModel> videoList) {
			this.videoList = videoList;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return videoList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, but every view and click listener is bound again on each call, so
			// a reused row never keeps the previous row's model.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.excavate_item, null);
			}
			ImageView view = (ImageView) convertView.findViewById(R.id.image);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			VideoModel model = videoList.get(position);
			TextView star_text = (TextView) convertView
					.findViewById(R.id.star_text);
			TextView follow_text = (TextView) convertView
					.findViewById(R.id.follow_text);
			TextView time = (TextView) convertView.findViewById(R.id.time);
			ImageView image_auther = (ImageView) convertView
					.findViewById(R.id.image_auther);
			star_text.setText(model.getStar());
			follow_text.setText(model.getFollow());
			// Keeps the first ten characters of the creation time; the string must have at least
			// ten characters or substring throws.
			time.setText(model.getCreatetime().substring(0, 10));
			ImageUtils.display(image_auther, model.getAvatar());
			ImageUtils.display(view, model.getPic());
			title.setText(model.getEnText());
			// A tap on the row opens the record's details, on the avatar its author, and on the
			// image area toggles playback.
			convertView.setOnClickListener(new onRecordItem(model));
			image_auther.setOnClickListener(new AuthorListener(RecordTime.this, model.getUserid()));
			View image=convertView.findViewById(R.id.rela_image);
			SoundAnimView play=(SoundAnimView) convertView.findViewById(R.id.play_view);
			play.setAnimResource(R.anim.play_sound_anim,
					R.drawable.play_voice2x);
			image.setOnClickListener(new onPlayClick(model, play));
			return convertView;
		}
	}
	/**
	 * Chooses the detail screen by comparing the record's user id with UserKeeper.getUid(): a
	 * match opens toUserReadInfo, anything else toUReadInfo.
	 */
	public class onRecordItem implements View.OnClickListener {
		VideoModel model = null;

		public onRecordItem(VideoModel model) {
			this.model = model;
		}
		@Override
		public void onClick(View v) {
			if (model.getUserid().equals(UserKeeper.getUid())) {
				UIHelper.toUserReadInfo(RecordTime.this, model);
			} else {
				UIHelper.toUReadInfo(RecordTime.this, model);
			}
		}
	}
	/**
	 * The row animation that belongs to the current player; it is stopped and cleared together
	 * with it.
	 */
	SoundAnimView animView=null;
	public class onPlayClick implements View.OnClickListener {
		private VideoModel model = null;
		private SoundAnimView play = null;

		public onPlayClick(VideoModel model,SoundAnimView play) {
			this.model = model;
			this.play=play;
		}

		@Override
		public void onClick(View v) {
			// Trace: tap A starts A; tap B stops A and starts B; tap B again stops B, clears
			// playingId and returns. A running player is stopped first, and playback ends there
			// only when the tapped id equals playingId.
			if (model != null) {
				if (player != null) {
					player.stop();
					player.release();
					player = null;
					if(animView!=null){
						animView.stopAnim();
						animView=null;
					}
					// Tapping the record that is already playing only stops it
					if (model.getId().equals(playingId)) {
						playingId = null;
						return;
					}

				}
				if(play!=null){
					play.startAnim();
				}
				animView=play;
				playingId = model.getId();
				// The listener is set directly on the returned player, so PlayUtils.play is relied
				// on to return one; completionListener releases it when the audio ends.
				player = PlayUtils.play(model.getRecordfile());
				player.setOnCompletionListener(completionListener);
			}
		}
	}
	/**
	 * Id of the record last started; the next tap compares against it to choose stop-only or
	 * stop-then-play.
	 */
	String playingId=null;
	/**
	 * Releases the player and stops the animation once playback ends. playingId is left unchanged.
	 */
	MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer arg0) {
			if (player != null) {
				player.stop();
				player.release();
				player = null;
			}
			if(animView!=null){
				animView.stopAnim();
				animView=null;
			}
		}
	};
	/**
	 * Logs the call and keeps the default behaviour; onWindowStartingActionMode below does the
	 * same.
	 */
	@Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
        Log.i("test", "onWindowAttributesChanged");
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        Log.i("test", "onWindowStartingActionMode");
        return super.onWindowStartingActionMode(callback);
    }
    /**
     * RecordTime_ binds this to the back view; back() comes from BaseActivity.
     */
    @Click(R.id.back)
    public void onBackClick(){
        back();
    }
}
