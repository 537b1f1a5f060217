/*
 * Shows a user's notices in a list, fetching the first page on a background thread and adding
 * further pages when the list footer is tapped. init sets up the footer and starts a first load
 * with the last stored notice id. The loadNotice pair that takes a Dialog replaces noticeList and
 * the adapter, while the pair without one appends to noticeList and refreshes the adapter. The
 * adapter reads noticeList directly and picks one of four row layouts from each notice's type.
 * Recording rows play audio through one shared player, animView and currpath, so only one clip
 * plays at a time and a second tap on the same clip stops it.
 */
package com.selravio.enreading.ui;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selravio.enreading.R;
import com.selravio.enreading.component.ListScrollFooter;
import com.selravio.enreading.component.SoundAnimView;
import com.selravio.enreading.model.NoticeList;
import com.selravio.enreading.model.NoticeModel;
import com.selravio.enreading.net.RClient;
import com.selravio.enreading.ui.base.BaseActivity;
import com.selravio.enreading.utils.ImageUtils;
import com.selravio.enreading.utils.PlayUtils;
import com.selravio.enreading.utils.ShareUtils;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.HashMap;

@EActivity(R.layout.noticelist)
public class NoticeActivity extends BaseActivity {
	@ViewById
	ListView userlist = null; // 通知列表
	@Extra
	String uid = null; // 用户编号
	/**
	 * Backing data shared with the adapter and the footer click, neither of which checks it for
	 * null; it is set only by a successful first-page load.
	 */
	NoticeList noticeList = null;
	NoticeListAdapter noticeListAdapter = null;
	MediaPlayer player = null;

	ListScrollFooter listScrollFooter = null; // 滚动加载事件方法

	@ViewById
	View fail = null; // 无通知时显示的布局

	/**
	 * Prevents overlapping requests for more notices; set by the footer click and cleared when the
	 * appended result arrives on the UI thread, on success or failure.
	 */
	boolean isLoad = false;
	// 滚动加载更多
	ListScrollFooter.IListScrollFooter scrollFooter = new ListScrollFooter.IListScrollFooter() {

		@Override
		public void onScrollFooter() {

		}
	};

	// 加载更多View的点击事件
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!isLoad) {
				isLoad = true;
				// Requests with p "2" and the id of the currently last notice, so the next page
				// continues from the end of the loaded list; this needs noticeList to hold at
				// least one entry.
				loadNotice(uid, "2", noticeList.getResult()
						.get(noticeList.getResult().size() - 1).getId());
			}
		}
	};

	@AfterViews
	public void init() {
		View footView = LayoutInflater.from(this).inflate(
				R.layout.noticelist_footer_loading, null);
		((TextView) footView.findViewById(R.id.footer_tx))
				.setText(R.string.notice_before);
		footView.setOnClickListener(onClickListener);
		// The footer wraps the list's scroll events, while loading further notices goes through
		// onClickListener on the footer view.
		listScrollFooter = new ListScrollFooter(this, scrollFooter, userlist,
				footView);
		userlist.setOnScrollListener(listScrollFooter);
		// Scroll loading stays off until a non-empty first page arrives in loadNotice(Dialog,
		// NoticeList).
		listScrollFooter.setScroll(false);
		// Id of the first notice from the last non-empty load, stored below; "0" when none has
		// been stored.
		String mid = ShareUtils.get("mid", "0");
		
		Dialog m = showLoading();
		loadNotice(m, uid, "1", mid);

	}

	@Click(R.id.head_back)
	public void onBackClick() {
		back();
	}

	@Click(R.id.reload)
	public void onReloadClick() {
		Dialog m = showLoading();
		// Reload sends "0" as mid instead of the stored id.
		loadNotice(m, uid, "1", "0");
	}

	/**
	 * Runs on a background thread, so the blocking network call stays off the UI thread; the
	 * result is handed to the UI-thread overload together with the dialog.
	 */
	@Background
	public void loadNotice(Dialog m, String uid, String p, String mid) {
		RClient c = new RClient();
		NoticeList result = c.onNoticeList(this, uid, p, mid);
		loadNotice(m, result);
	}

	@UiThread
	public void loadNotice(Dialog m, NoticeList list) {
		// If isShow reports the dialog as gone, the result is dropped and the screen is left
		// unchanged.
		if (isShow(m)) {
			cancelLoading(m);
			if (list.isSuc()) {
				noticeList = list;
				// A new adapter is set on every successful first load, so the list is rebuilt from
				// the fresh noticeList.
				noticeListAdapter = new NoticeListAdapter(this);
				userlist.setAdapter(noticeListAdapter);
				if (list.getResult() == null || list.getResult().size() < 1) {
					fail.setVisibility(View.VISIBLE);
					showMessage(R.string.no_notice_data);
				} else {
					fail.setVisibility(View.GONE);
					listScrollFooter.setScroll(true);

					// Remembers the first notice's id as the mid that init sends next time.
					ShareUtils.set("mid", list.getResult().get(0).getId());
				}

			} else {
				showMessage(R.string.load_fail);
			}

		}
	}

	/**
	 * Fetches a further page without a dialog; it always ends in loadNotice(NoticeList), which
	 * resets isLoad.
	 */
	@Background
	public void loadNotice(String uid, String p, String mid) {
		RClient c = new RClient();
		NoticeList result = c.onNoticeList(this, uid, p, mid);
		loadNotice(result);
	}

	@UiThread
	public void loadNotice(NoticeList list) {
		if (list.isSuc()) {
			if (list.getResult() != null) {
				// Appends in place to the same list the adapter reads, so notifyDataSetChanged
				// below is enough to show the new rows.
				noticeList.getResult().addAll(list.getResult());
			}

			if (list.getResult() == null || list.getResult().size() < 1) {
				// An empty page turns off further checks by the scroll footer.
				listScrollFooter.setCheck(false);
			}
			if (noticeListAdapter != null) {
				noticeListAdapter.notifyDataSetChanged();
			}

		} else {
			showMessage(R.string.load_fail);
		}

		isLoad = false;
	}

	// 适配器
	public class NoticeListAdapter extends BaseAdapter {
		ArrayList<HashMap<String, Object>> ls;
		LayoutInflater inflater;
		TextView tex;
		LinearLayout linearLayout = null;
		/**
		 * Must match the four layouts built in getView, since getItemViewType maps type strings 1
		 * to 4 onto 0 to 3.
		 */
		final int VIEW_TYPE_COUNT = 4;

		Context mContext;

		public NoticeListAdapter(Context context) {
			this.mContext = context;
		}

		@Override
		public int getCount() {
			return noticeList.getResult() == null ? 0 : noticeList.getResult().size();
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
			return VIEW_TYPE_COUNT;
		}

		@Override
		public int getItemViewType(int position) {
			NoticeModel mls = noticeList.getResult().get(position);
			// For example, type "3" selects view type 2, the comment layout; a non-numeric type
			// throws NumberFormatException.
			return Integer.parseInt(mls.getType()) - 1;// 0->3
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final NoticeModel mls = noticeList.getResult().get(position);
			int type = getItemViewType(position);
			// Layouts and holders are created only when no recycled view is given; because
			// recycling keeps views of the same view type, the tag casts below match the layout.
			if (convertView == null) {
				inflater = LayoutInflater.from(mContext);
				switch (type) {
				case 0:
					convertView = inflater.inflate(R.layout.notice_attention,
							parent, false);

					ViewHolder1 holder1 = new ViewHolder1();
					holder1.author = (ImageView) convertView
							.findViewById(R.id.author);
					holder1.name = (TextView) convertView
							.findViewById(R.id.name);
					holder1.time = (TextView) convertView
							.findViewById(R.id.time);
					holder1.text = (TextView) convertView
							.findViewById(R.id.text);
					convertView.setTag(holder1);
					break;
				case 1:
					convertView = inflater.inflate(R.layout.notice_score,
							parent, false);
					ViewHolder2 holder2 = new ViewHolder2();

					holder2.author = (ImageView) convertView
							.findViewById(R.id.author);
					holder2.name = (TextView) convertView
							.findViewById(R.id.name);
					holder2.time = (TextView) convertView
							.findViewById(R.id.time);
					holder2.text = (TextView) convertView
							.findViewById(R.id.text);

					// Only the first star view is looked up; slots 1 to 4 of stars stay null.
					holder2.stars[0] = (ImageView) convertView
							.findViewById(R.id.start_1);

					convertView.setTag(holder2);
					break;
				case 2:
					convertView = inflater.inflate(R.layout.notice_comment,
							parent, false);
					ViewHolder3 holder3 = new ViewHolder3();
					holder3.author = (ImageView) convertView
							.findViewById(R.id.author);
					holder3.name = (TextView) convertView
							.findViewById(R.id.name);
					holder3.time = (TextView) convertView
							.findViewById(R.id.time);
					holder3.text = (TextView) convertView
							.findViewById(R.id.text);
					holder3.comment = (TextView) convertView
							.findViewById(R.id.comment);

					convertView.setTag(holder3);
					break;
				case 3:
					convertView = inflater.inflate(R.layout.notice_record,
							parent, false);
					ViewHolder4 holder4 = new ViewHolder4();
					holder4.author = (ImageView) convertView
							.findViewById(R.id.author);
					holder4.name = (TextView) convertView
							.findViewById(R.id.name);
					holder4.time = (TextView) convertView
							.findViewById(R.id.time);
					holder4.text = (TextView) convertView
							.findViewById(R.id.text);
					holder4.record = convertView
							.findViewById(R.id.read);
					holder4.animView = (SoundAnimView) convertView
							.findViewById(R.id.play);
					holder4.time_len = (TextView) convertView
							.findViewById(R.id.time_len);
					convertView.setTag(holder4);
					break;
				}
			}

			// Binds the current notice on every call, whether the view is new or recycled.
			switch (type) {
			case 0:
				final ViewHolder1 mHolder1 = (ViewHolder1) convertView.getTag();

				mHolder1.name.setText(mls.getFrom_name());
				mHolder1.time.setText(getCreateDate(mls.getCreatetime()));

				mHolder1.text.setText(R.string.attention_me);

				ImageUtils.display(mHolder1.author, mls.getFrom_avatar());

				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});

				break;
			case 1:
				ViewHolder2 mHolder2 = (ViewHolder2) convertView.getTag();
				mHolder2.name.setText(mls.getFrom_name());
				mHolder2.time.setText(getCreateDate(mls.getCreatetime()));
				mHolder2.text.setText(mls.getEntext());
				ImageUtils.display(mHolder2.author, mls.getFrom_avatar());

				convertView.setOnClickListener(new onInfoClick(mls
						.getTo_userid()));
				break;
			case 2:
				ViewHolder3 mHolder3 = (ViewHolder3) convertView.getTag();
				mHolder3.name.setText(mls.getFrom_name());
				mHolder3.time.setText(getCreateDate(mls.getCreatetime()));
				mHolder3.text.setText(mls.getEntext());
				mHolder3.comment.setText(mls.getValue());

				ImageUtils.display(mHolder3.author, mls.getFrom_avatar());
				convertView.setOnClickListener(new onInfoClick(mls
						.getTo_userid()));
				break;
			case 3:
				ViewHolder4 mHolder4 = (ViewHolder4) convertView.getTag();
				mHolder4.name.setText(mls.getFrom_name());
				mHolder4.time.setText(getCreateDate(mls.getCreatetime()));
				mHolder4.text.setText(mls.getEntext());
				ImageUtils.display(mHolder4.author, mls.getFrom_avatar());

				mHolder4.animView.setAnimResource(R.anim.sound_anim,
						R.drawable.playing_s32x);

				// value 格式为 "录音路径|时长"
				int s = mls.getValue().indexOf("|");

				// Everything after the first "|" is the duration text, e.g. "a.amr|12" shows "12";
				// with no "|", indexOf gives -1, so the whole value is shown here and substring(0,
				// -1) below throws.
				mHolder4.time_len
						.setText(mls.getValue().substring(s + 1));

				// A new onPlayClick is attached on each bind, so a recycled row plays the path of
				// the notice it now shows.
				mHolder4.record.setOnClickListener(new onPlayClick(mls
						.getValue().substring(0, s), mHolder4.animView));

				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
				break;
			}

			return convertView;
		}

		// 根据创建时间获取日期
		public String getCreateDate(String content) {
			// Keeps the first ten characters and turns dashes into dots, e.g. a value starting
			// "YYYY-MM-DD" becomes "YYYY.MM.DD"; input shorter than ten characters throws
			// StringIndexOutOfBoundsException.
			content = content.substring(0, 10).replace("-", ".");
			return content;
		}

		public class ViewHolder1 {
			ImageView author;
			TextView name;
			TextView time;
			TextView text;

		}

		public class ViewHolder2 {
			ImageView author;
			TextView name;
			TextView time;
			TextView text;
			ImageView[] stars = new ImageView[5];
		}

		public class ViewHolder3 {
			ImageView author;
			TextView name;
			TextView time;
			TextView text;
			TextView comment;
		}

		public class ViewHolder4 {
			ImageView author;
			TextView name;
			TextView time;
			TextView text;
			TextView time_len = null;
			View record = null;

			SoundAnimView animView = null;
		}

	}
	
	public class onInfoClick implements View.OnClickListener {
		String rid = null;

		public onInfoClick(String rid) {
			this.rid = rid;
		}

		@Override
		public void onClick(View v) {

		}

	}

	/**
	 * Plays one recording per tap through the activity's shared player, animView and currpath,
	 * rather than keeping its own player.
	 */
	public class onPlayClick implements View.OnClickListener {

		private String path = null;
		private SoundAnimView play = null;

		public onPlayClick(String path, SoundAnimView p) {
			this.path = path;
			this.play = p;

		}

		@Override
		public void onClick(View v) {
			if (path != null) {
				// A clip that is already playing is stopped and released first, so at most one
				// player exists at a time.
				if (player != null) {
					player.stop();
					player.release();
					player = null;
					if (animView != null) {
						animView.stopAnim();
						animView = null;
					}
					// 再次点击正在播放的录音时只停止播放
					if (path.equals(currpath)) {
						playingId = null;
						return;
					}
				}
				// The tapped row's animation starts before playback and is stored in animView, so
				// completion or the next tap can stop it.
				if (play != null) {
					play.startAnim();
				}
				animView = play;
				currpath = path;
				player = PlayUtils.play(path);
				// completionListener clears player and animView when the clip ends, so the next
				// tap starts fresh.
				player.setOnCompletionListener(completionListener);
			}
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
	 * Shared by every player started from a row; it resets the same fields as a stopping tap,
	 * except currpath.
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
	 * Playback state read and written by onPlayClick and completionListener; currpath lets a
	 * second tap on the clip now playing act as stop.
	 */
	SoundAnimView animView = null;
	String playingId = null;
	String currpath = null;
}
