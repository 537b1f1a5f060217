/*
 * Shows the reader recordings for the item whose "vid" arrives in the fragment arguments, and
 * plays them on tap. init reads vid and starts loadReadinglist, which fetches through RClient off
 * the UI thread and passes the result to the UI-thread overload; that overload puts the current
 * user's own entry first, or a not-started header row when a logged-in user has none, then
 * attaches ReadListAdapter. All rows share one MediaPlayer: selectItem and selectedView mark the
 * playing row, PlayListener swaps or toggles the player, and CompletionListener and onDestroy
 * release it.
 */
package com.selravio.enreading.ui;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selravio.enreading.R;
import com.selravio.enreading.model.ReadingList;
import com.selravio.enreading.model.RecordInfoFollowerModel;
import com.selravio.enreading.net.RClient;
import com.selravio.enreading.ui.base.BaseFragment;
import com.selravio.enreading.utils.ImageUtils;
import com.selravio.enreading.utils.PlayUtils;
import com.selravio.enreading.utils.UserKeeper;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;

@EFragment(R.layout.readlist_f)
public class ReadingListF extends BaseFragment {

	@ViewById
	ListView listview = null;

	ReadListAdapter listAdapter = null;

	private String vid = null;

	ReadingList readingList = null;

	/**
	 * True when the loaded list has no user entry (null or empty); set on each successful load.
	 */
	public boolean isShowUser = false;

	/**
	 * The single player shared by all rows; null before the first tap and after completion or
	 * onDestroy.
	 */
	MediaPlayer player = null;

	/**
	 * Starts playback as soon as a player finishes preparing; PlayListener attaches it to each new
	 * player.
	 */
	MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			mp.start();
		}
	};

	@AfterViews
	public void init() {
		// Expects the fragment to have arguments; a missing "vid" key leaves vid null, and that
		// null is passed on to RClient.
		vid = getArguments().getString("vid");
		loadReadinglist();
	}

	IOpenListener iOpenListener = null;

	@Background
	public void loadReadinglist() {
		RClient rClient = new RClient();
		// Runs on a background thread; this local shadows the field, which only the UI-thread
		// overload sets.
		ReadingList readingList = rClient.loadReadingList(getActivity(), vid, UserKeeper.getUid());
		loadReadinglist(readingList);
	}

	@UiThread
	public void loadReadinglist(ReadingList readingList) {
		// On a failed result nothing changes: no header and no adapter, so the list stays empty.
		if (readingList.isSuc()) {
			this.readingList = readingList;
			isShowUser = readingList.getUser() == null || readingList.getUser().size() <= 0;
			// Header case: logged in (uid non-null) with no own entry; a logged-out user with no
			// entry gets no header, and a user with an entry takes the next branch.
			if (UserKeeper.getUid() != null && (readingList.getUser() == null || readingList.getUser().size() < 1)) {// 用户未录制！
				// Reuses the row layout but recolours it and hides star and play, so the header
				// differs from follower rows.
				View item = LayoutInflater.from(getActivity()).inflate(R.layout.readlist_f_item_type1, null);
				ImageView image = (ImageView) item.findViewById(R.id.image);
				TextView name = (TextView) item.findViewById(R.id.name);
				ImageView star = (ImageView) item.findViewById(R.id.star);
				View image_btn = item.findViewById(R.id.image_btn);
				ImageView play = (ImageView) item.findViewById(R.id.play_ico);
				ImageView readview = (ImageView) item.findViewById(R.id.readview);
				TextView content = (TextView) item.findViewById(R.id.content);
				name.setText(UserKeeper.getUsername());
				name.setTextColor(getResources().getColor(R.color.color_d9d9d9));
				content.setText("还没开始读");
				content.setTextColor(getResources().getColor(R.color.color_dbdbdb));
				star.setVisibility(View.GONE);
				image_btn.setBackgroundResource(R.color.color_993737);
				readview.setImageResource(R.drawable.ico_record_tips2x);
				item.setBackgroundResource(R.color.color_868686);
				ImageUtils.display(image, UserKeeper.getAvatar());
				play.setVisibility(View.GONE);
				// The avatar does nothing on tap; only image_btn reacts, through CloseListener.
				image.setOnClickListener(null);
				image_btn.setOnClickListener(new CloseListener());
				// Added before setAdapter below, which older ListView versions require for header
				// views.
				listview.addHeaderView(item);
			} else if (readingList.getUser() != null && readingList.getUser().size() > 0) {
				// The user's first entry goes to index 0 of the follower list, so it shows as the
				// top row; followers [A, B] with user [U] become [U, A, B].
				readingList.getFollower().add(0, readingList.getUser().get(0));
			}
			// Created anew on every successful load and reads the readingList field set above.
			listAdapter = new ReadListAdapter();
			listview.setAdapter(listAdapter);
		}
	}

	@Override
	public void onDestroy() {
		// Playback ends with the menu.
		if (player != null) {
			player.release();
			player = null;
		}
		super.onDestroy();
	}

	public class ReadListAdapter extends BaseAdapter {

		LayoutInflater inflater = null;

		public ReadListAdapter() {
			inflater = LayoutInflater.from(getActivity());
		}

		@Override
		public int getCount() {
			int i = 0;
			// A null follower list counts as zero rows.
			if (readingList.getFollower() != null) i += readingList.getFollower().size();
			Log.i("test", "readingList  num " + i);
			return i;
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
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.readlist_f_item_type1, null);
			}
			// Every property is set below on each bind, because a recycled convertView may still
			// carry another row's icons and listeners.
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			ImageView star = (ImageView) convertView.findViewById(R.id.star);
			View image_btn = convertView.findViewById(R.id.image_btn);
			ImageView play = (ImageView) convertView.findViewById(R.id.play_ico);
			ImageView readview = (ImageView) convertView.findViewById(R.id.readview);
			TextView content = (TextView) convertView.findViewById(R.id.content);
			RecordInfoFollowerModel followerModel = readingList.getFollower().get(position);

			name.setText(followerModel.getUsername());
			content.setText(followerModel.getStar());
			star.setVisibility(View.VISIBLE);
			image_btn.setBackgroundColor(Color.TRANSPARENT);
			readview.setImageResource(R.drawable.ico_go2x);
			convertView.setBackgroundResource(R.color.color_383838);
			play.setVisibility(View.VISIBLE);
			ImageUtils.display(image, followerModel.getAvatar());
			// Stores the position as a string, which CompletionListener reads back to check
			// whether this view still shows the playing row.
			play.setTag(position + "");
			image.setOnClickListener(new PlayListener(followerModel, play, position));
			image_btn.setOnClickListener(new RecordListener(followerModel));

			// Only the row whose position equals selectItem shows the stop icon; selectItem -1
			// means no row.
			if (position == selectItem) play.setImageResource(R.drawable.btn_stop2x);
			else play.setImageResource(R.drawable.btn_play2x);
			return convertView;
		}

	}
	/**
	 * Adapter position of the row whose recording is loaded; -1 when none.
	 */
	public int selectItem = -1;

	public class PlayListener implements View.OnClickListener {

		RecordInfoFollowerModel followerModel = null;
		ImageView view = null;
		int index = 0;

		public PlayListener(RecordInfoFollowerModel followerModel, ImageView view, int postion) {
			this.followerModel = followerModel;
			this.view = view;
			this.index = postion;
		}

		@Override
		public void onClick(View v) {
			Log.i("test", "test " + selectItem + " " + index);
			// Same row tapped again: the icon follows the state before the toggle below, so a
			// playing player gets the play icon as it is paused, and a paused one gets the stop
			// icon as it resumes.
			if (selectItem == index) {
				if (player != null && player.isPlaying()) view.setImageResource(R.drawable.btn_play2x);
				else view.setImageResource(R.drawable.btn_stop2x);
			} else {
				// Another row was tapped: it gets the stop icon and the previously selected row
				// gets its play icon back.
				view.setImageResource(R.drawable.btn_stop2x);
				if (selectedView != null) {
					selectedView.setImageResource(R.drawable.btn_play2x);
				}
				Log.i("test", "test---------------" + (selectedView != null) + " " + selectItem + " " + index);
			}

			// Another row tapped: the old player is stopped and released before the new one is
			// created, so only one plays.
			if (selectItem != index) {
				if (player != null) {
					Log.i("test", "已经在播放");
					player.pause();
					player.stop();
					player.reset();
					player.setOnCompletionListener(null);
					player.release();
					player = null;
				}
				// The new player comes from PlayUtils.playRecorder for this row's record file; the
				// shared listener starts it once prepared, and a per-row CompletionListener resets
				// the icon when it ends.
				player = PlayUtils.playRecorder(followerModel.getRecordfile());
				player.setOnPreparedListener(onPreparedListener);
				player.setOnCompletionListener(new CompletionListener(view));
				// The selection moves only after the new player exists.
				selectItem = index;
				selectedView = view;
				Log.i("test", "test " + selectItem);
			} else if (player != null) {
				if (player.isPlaying()) player.pause();
				else player.start();
			}
		}

	}

	/**
	 * Play icon of the selected row, kept so a tap on another row can reset it.
	 */
	ImageView selectedView = null;

	public class CompletionListener implements MediaPlayer.OnCompletionListener {

		ImageView imageView = null;

		public CompletionListener(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			// Releases the finished player and clears the selection, so the next tap on any row,
			// the same one included, creates a new player.
			if (player != null) {
				player.reset();
				player.release();
				player = null;
			}
			Log.i("test", "oncom " + imageView.getTag() + " " + selectItem);
			// Resets the icon only if this view still shows the selected row: if row 2 finishes
			// after its view was recycled to show row 7, the tag reads 7 and the icon is left
			// alone.
			if (Integer.parseInt(imageView.getTag().toString()) == selectItem) {
				imageView.setImageResource(R.drawable.btn_play2x);
			}
			selectItem = -1;
			selectedView = null;
		}
	}

	/**
	 * Attached to the header's image_btn; calls open() on the listener set through
	 * setiOpenListener, and does nothing when none is set.
	 */
	public class CloseListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (iOpenListener != null) iOpenListener.open();
		}

	}

	public IOpenListener getiOpenListener() {
		return iOpenListener;
	}

	public void setiOpenListener(IOpenListener iOpenListener) {
		this.iOpenListener = iOpenListener;
	}

	public class RecordListener implements View.OnClickListener {

		RecordInfoFollowerModel followerModel = null;

		public RecordListener(RecordInfoFollowerModel followerModel) {
			this.followerModel = followerModel;
		}

		@Override
		public void onClick(View v) {

			// Opens UIHelper.toUReadInfo with the follower model captured for this row.
			UIHelper.toUReadInfo(getActivity(), followerModel);

		}

	}
}
