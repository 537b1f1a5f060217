/*
 * Shows one user's recordings as a pull-to-refresh list grouped by day, and plays a recording's
 * audio when its author area is tapped. Each load fetches records on a background thread from the
 * given begin id and hands the result to a UI-thread overload. That overload keeps the raw results
 * in userRecordList and rebuilds the flat models list, in which a date header row comes before
 * each day's records. The adapter reads only models. Pulling from the start reloads from "0".
 * Pulling from the end appends the page after the last held id. One shared MediaPlayer, together
 * with animView and playingId, tracks the single recording that is playing.
 */
package com.selravio.enreading.ui;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selravio.enreading.R;
import com.selravio.enreading.component.SoundAnimView;
import com.selravio.enreading.model.UserRecordList;
import com.selravio.enreading.model.UserRecordsModel;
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
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.OnActivityResult;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@EActivity(R.layout.recordlist)
public class RecordList extends BaseActivity {
	/**
	 * Raw records from the last full load, plus any pages appended to it; paging takes its last id
	 * as the next begin id.
	 */
	UserRecordList userRecordList = null;
	@ViewById
	PullToRefreshListView userlist = null;
	@Extra
	String uid = null;
	@Extra
	String title = null;
	@ViewById
	TextView name_title = null;
	MediaPlayer player = null;
	RunRankAdapter rankAdapter = null;
	/**
	 * Flat rows shared with the adapter: header rows of type 0 carrying a day label, and record
	 * rows carrying a VideoModel.
	 */
	List<UserRecordsModel> models = new ArrayList<UserRecordsModel>();
	/**
	 * Direction of the latest pull, written by the pull-event listener and read by the refresh
	 * listener to choose between reload and next page.
	 */
	private PullToRefreshBase.Mode mMode = null;
	boolean isfirst = true;
	SoundAnimView animView = null;
	/**
	 * Id of the record last started, so a second tap on that record stops it instead of restarting
	 * it.
	 */
	String playingId = null;

	@AfterViews
	public void init() {
		Log.i("test", "uid " + uid + " " + UserKeeper.getUid());
		// A matching uid shows the own-records title; otherwise the extra title is prefixed to the
		// shared suffix string.
		if (uid.equals(UserKeeper.getUid())) {
			name_title.setText(R.string.my_record);
		} else {
			name_title.setText(title + getResources().getString(R.string.who_record));
		}
		 // Paging from the end is offered once a first page has loaded.
		 userlist.setMode(Mode.PULL_FROM_START);
		 // The refresh callback does not say which end was pulled, so the direction is captured
		 // here first.
		 userlist.setOnPullEventListener(new OnPullEventListener<ListView>() {
		 @Override
		 public void onPullEvent(PullToRefreshBase<ListView> refreshView, State state, Mode direction) {
		 mMode = direction;
		 }
		 });

		userlist.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (mMode == Mode.PULL_FROM_START) {
					loadUserListData("0");
				} else if(mMode == Mode.PULL_FROM_END){
					// This runs only in BOTH mode, which is set after a load that returned rows,
					// so userRecordList holds a non-empty result here.
					loadNextUserListData(userRecordList.getResult().get(userRecordList.getResult().size() - 1).getId()) ;
				}
				
			}
		});
		// Runs after the 600 ms UI-thread delay declared on refreshRecordList, and shows the
		// refreshing state before the first fetch.
		refreshRecordList();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@UiThread(delay = 600)
	public void refreshRecordList() {
		userlist.setRefreshing();
		loadUserListData("0");
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Click(R.id.back_btn)
	public void onBackClick() {
		back();
	}

	@Background
	public void loadUserListData(String begin_id) {
		RClient rClient = new RClient();
		UserRecordList userRecordList = rClient.loadUserRecordInfo(this, uid, begin_id);
		loadUserListData(userRecordList);
	}

	@Background
	public void loadNextUserListData(String begin_id) {
		RClient rClient = new RClient();
		UserRecordList userRecordList = rClient.loadUserRecordInfo(this, uid, begin_id);
		loadNextUserListData(userRecordList);
	}

	@UiThread
	public void loadNextUserListData(UserRecordList userRecordList) {
		if (userRecordList.isSuc()) {
			if (userRecordList.getResult() == null || userRecordList.getResult().size() < 1) {
				userlist.onRefreshComplete();
				userlist.setMode(Mode.PULL_FROM_START);
				return;
			} else
				this.userRecordList.getResult().addAll(userRecordList.getResult());
			{
				// This block is not part of the else, but the empty-page branch returns first, so
				// it runs only after a non-empty page has been appended.
				List<VideoModel> model = this.userRecordList.getResult();
				VideoModel defModel = null;
				models.clear();
				// Only the first record's header can read "today"; later headers are added only
				// when the day differs from the previous record. Example: days A, A, B give the
				// rows header A, record, record, header B, record.
				for (VideoModel ml : model) {
					if (defModel == null) {
						UserRecordsModel userRecordsModel = new UserRecordsModel();
						userRecordsModel.setType(0);
						if (isSameDay(ml.getCreatetime(), new Date()))
							userRecordsModel.setTime(getResources().getString(R.string.today));
						else
							userRecordsModel.setTime(formatDay(ml.getCreatetime()));
						models.add(userRecordsModel);
						userRecordsModel = new UserRecordsModel();
						userRecordsModel.setModel(ml);
						models.add(userRecordsModel);
						defModel = ml;
						continue;
					}
					if (isSameDay(ml.getCreatetime(), defModel.getCreatetime())) {
					} else {
						UserRecordsModel userRecordsModel = new UserRecordsModel();
						userRecordsModel.setType(0);
						userRecordsModel.setTime(formatDay(ml.getCreatetime()));
						models.add(userRecordsModel);
					}
					UserRecordsModel userRecordsModel = new UserRecordsModel();
					userRecordsModel.setModel(ml);
					models.add(userRecordsModel);
					defModel = ml;
				}
				// Reuses the adapter built by the last full load, which reads the rebuilt models.
				rankAdapter.notifyDataSetChanged();
			}
		} else {
			userRecordList.toast(this, R.string.load_user_info_list_fail);
		}
		userlist.onRefreshComplete();
	}

	@UiThread
	public void loadUserListData(UserRecordList userRecordList) {
		if (userRecordList.isSuc()) {
			// The held list is replaced before the emptiness check, so failed paging never mixes
			// into a fresh reload.
			this.userRecordList = userRecordList;
			if (this.userRecordList.getResult() == null || this.userRecordList.getResult().size() < 1) {
				userlist.onRefreshComplete();
				// The held list is replaced before this check, so an empty reload also leaves
				// nothing to page from, and the rows shown before are cleared.
				userlist.setMode(Mode.PULL_FROM_START);
				models.clear();
				if (rankAdapter != null)
					rankAdapter.notifyDataSetChanged();
				showMessage(R.string.no_data);
				return;
			}
			List<VideoModel> model = userRecordList.getResult();
			VideoModel defModel = null;
			models.clear();
			// Same grouping as for paging, applied to the freshly loaded list.
			for (VideoModel ml : model) {
				if (defModel == null) {
					UserRecordsModel userRecordsModel = new UserRecordsModel();
					userRecordsModel.setType(0);
					if (isSameDay(ml.getCreatetime(), new Date()))
						userRecordsModel.setTime(getResources().getString(R.string.today));
					else
						userRecordsModel.setTime(formatDay(ml.getCreatetime()));
					models.add(userRecordsModel);
					userRecordsModel = new UserRecordsModel();
					userRecordsModel.setModel(ml);
					models.add(userRecordsModel);
					defModel = ml;
					continue;
				}
				if (isSameDay(ml.getCreatetime(), defModel.getCreatetime())) {
				} else {
					UserRecordsModel userRecordsModel = new UserRecordsModel();
					userRecordsModel.setType(0);
					userRecordsModel.setTime(formatDay(ml.getCreatetime()));
					models.add(userRecordsModel);
				}
				UserRecordsModel userRecordsModel = new UserRecordsModel();
				userRecordsModel.setModel(ml);
				models.add(userRecordsModel);
				defModel = ml;
			}
			// A new adapter is created on each full reload, and paging then refreshes this one.
			rankAdapter = new RunRankAdapter(this);
			userlist.setAdapter(rankAdapter);
			if (models != null && models.size() > 0) {
				// Paging from the end is enabled only once rows exist.
				userlist.setMode(Mode.BOTH);
			} else {
				showMessage(R.string.no_data);
			}
		} else {
			userRecordList.toast(this, R.string.load_user_info_list_fail);
		}
		userlist.onRefreshComplete();
	}

	/**
	 * Both strings are parsed with a day-only pattern, so any time text after the date is ignored.
	 * An unparsable value logs the error and counts as a different day.
	 */
	public boolean isSameDay(String stime, String etime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date sdate = null;
		Date edate = null;
		try {
			sdate = sdf.parse(stime);
			edate = sdf.parse(etime);
			if (sdate.compareTo(edate) == 0) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The Date is formatted and parsed back, which drops its time of day before the comparison
	 * with the record's day.
	 */
	public boolean isSameDay(String stime, Date etime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date sdate = null;
		Date edate = null;
		try {
			sdate = sdf.parse(stime);
			String day = sdf.format(etime);
			edate = sdf.parse(day);
			if (sdate.compareTo(edate) == 0) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Rewrites a dash-separated date as a dot-separated one, for example year-month-day becomes
	 * year.month.day. It returns null when the input cannot be parsed.
	 */
	public String formatDay(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy.MM.dd");
		Date sdate = null;
		String edate = null;
		try {
			sdate = sdf.parse(time);
			edate = sdf1.format(sdate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return edate;
	}

	/**
	 * Binds models to two row layouts: date headers and record items.
	 */
	public class RunRankAdapter extends BaseAdapter {
		LayoutInflater inflater;
		ArrayList<HashMap<String, Object>> ls;
		TextView tex;
		Context mContext = null;
		LinearLayout linearLayout = null;
		final int VIEW_TYPE = 3;
		final int TYPE_HEADER = 0;
		final int TYPE_RECORD = 1;

		public RunRankAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return models.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			UserRecordsModel mls = models.get(position);
			// Only rows with type 0 are headers; every other type is drawn as a record.
			return mls.getType() == TYPE_HEADER ? TYPE_HEADER : TYPE_RECORD;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final UserRecordsModel mls = models.get(position);
			final VideoModel model = mls.getModel();
			int type = getItemViewType(position);
			// A recycled view comes from a row of the same view type, so the tag cast below
			// matches the holder created here.
			if (convertView == null) {
				inflater = LayoutInflater.from(mContext);
				switch (type) {
				case TYPE_HEADER:
					convertView = inflater.inflate(R.layout.user_list_tag_list, parent, false);
					ViewHolder1 holder1 = new ViewHolder1();
					holder1.dateText = (TextView) convertView.findViewById(R.id.tag);
					convertView.setTag(holder1);
					break;
				case TYPE_RECORD:
					convertView = inflater.inflate(R.layout.user_list_item, parent, false);
					ViewHolder2 holder2 = new ViewHolder2();
					holder2.title = (TextView) convertView.findViewById(R.id.title);
					holder2.star_text = (TextView) convertView.findViewById(R.id.star_text);
					holder2.follow_text = (TextView) convertView.findViewById(R.id.follow_text);
					holder2.image = (ImageView) convertView.findViewById(R.id.image);
					holder2.animView = (SoundAnimView)convertView.findViewById(R.id.play_view);
					holder2.author_view = convertView.findViewById(R.id.author_view);
					convertView.setTag(holder2);
					break;
				}
			}
			switch (type) {
			case TYPE_HEADER:
				ViewHolder1 holder1 = (ViewHolder1) convertView.getTag();
				holder1.dateText.setText(mls.getTime());
				break;
			case TYPE_RECORD:
				ViewHolder2 holder2 = (ViewHolder2) convertView.getTag();
				// A record row never has a null model here, because record rows are only built
				// through setModel.
				holder2.title.setText(model.getEnText() + " ");
				holder2.star_text.setText(model.getStar());
				holder2.follow_text.setText(model.getFollow());
				ImageUtils.display(holder2.image , model.getPic());
				// Listeners are rebuilt on every bind so that a recycled row acts on its current
				// record, not on an earlier one.
				convertView.setOnClickListener(new OnRecordListItemClick(model));
				holder2.animView.setAnimResource(R.anim.play_sound_anim, R.drawable.play_voice2x);
				// The author area starts playback and hands over this row's animation view so it
				// can be stopped later.
				holder2.author_view.setOnClickListener(new onPlayClick(model, holder2.animView));
				break;
			}
			return convertView;
		}

		public class ViewHolder2 {
			SoundAnimView animView = null;
			View author_view = null;
			TextView title = null;
			TextView star_text = null;
			ImageView image = null;
			TextView follow_text = null;
		}

		public class ViewHolder1 {
			TextView dateText = null;
		}
	}

	/**
	 * Opens a record's detail page: the owner's own view when the list belongs to the signed-in
	 * user, the other-user view otherwise.
	 */
	public class OnRecordListItemClick implements OnClickListener {
		VideoModel model = null;

		public OnRecordListItemClick(VideoModel model) {
			this.model = model;
		}

		@Override
		public void onClick(View v) {
			if (model != null) {
				Log.i("test", " uid " + UserKeeper.getUid() + " " + uid + " " + (UserKeeper.getUid() == uid));
				if (uid.equals(UserKeeper.getUid())) {
					UIHelper.toUserReadInfo(RecordList.this, model);
				} else {
					UIHelper.toUReadInfo(RecordList.this, model);
				}
			}
		}

	}
	
	/**
	 * A screen started with request code 0 that returns RESULT_OK triggers a reload from the first
	 * page, with the refreshing state shown.
	 */
	@OnActivityResult(0x00)
	public void onResultRefresh(int resultCode) {
		Log.i("test" , "test" + resultCode) ;
		if(resultCode == Activity.RESULT_OK){
			userlist.setRefreshing();
			loadUserListData("0");
		}
	}
	
	@Override
	protected void onDestroy() {
		// Playback ends with the screen.
		if (player != null) {
			player.release();
			player = null;
		}
		super.onDestroy();
	}

	/**
	 * When playback ends, the player is released and its row animation stopped. playingId is left
	 * set, but with no player the next tap on that record plays it again.
	 */
	MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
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
	};

	/**
	 * Toggles playback for one record. A tap first stops any current audio, and ends there if that
	 * audio was this record's.
	 */
	public class onPlayClick implements OnClickListener {
		private VideoModel model = null;
		private SoundAnimView play = null;

		public onPlayClick(VideoModel model, SoundAnimView play) {
			this.model = model;
			this.play = play;
		}

		@Override
		public void onClick(View v) {
			if (model != null) {
				// Stop whatever is playing; clicking the record that is playing only stops it
				if (player != null) {
					player.stop();
					player.release();
					player = null;
					if (animView != null) {
						animView.stopAnim();
						animView = null;
					}
					if(model.getId().equals(playingId)){
						// Clearing playingId lets the next click on this record play it again.
						playingId = null ;
						return ;
					}
				}
				// The animation view is stored before playback starts so that completion, or the
				// next tap, can stop it.
				if(play != null)
					play.startAnim();
				animView = play;
				playingId = model.getId();
				// The returned player is kept so that it can be stopped, released on destroy, or
				// cleared on completion.
				player = PlayUtils.play(model.getRecordfile());
				player.setOnCompletionListener(completionListener);
			}
		}
	}
}
