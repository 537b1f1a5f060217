/*
 * Shows the day's list of reading videos, hides those whose ids are stored as already read, and
 * shows a completion view once the read count reaches the list size. loadList takes the list from
 * a per-user cache file when the stored date is today, or otherwise loads it from the server on a
 * background thread and binds it on the UI thread. Per-user state lives in ShareUtils under keys
 * prefixed with the uid: "time", "content_count", "content_count_day", "length_count" and
 * "contentpk". onResult counts each finished reading, records its id, and then refreshes the list,
 * opens the next item, or shows completion and reports the date. When logged out, the header
 * buttons open a login popup, and onSuccess reloads the list if the user changed.
 */
package com.selravio.enreading.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selravio.enreading.R;
import com.selravio.enreading.component.PBind;
import com.selravio.enreading.component.StreamDrawable;
import com.selravio.enreading.model.VideoList;
import com.selravio.enreading.model.VideoModel;
import com.selravio.enreading.net.RClient;
import com.selravio.enreading.ui.base.BaseShareActivity;
import com.selravio.enreading.ui.base.ILoginListener;
import com.selravio.enreading.utils.FileHelper;
import com.selravio.enreading.utils.ImageUtils;
import com.selravio.enreading.utils.ShareUtils;
import com.selravio.enreading.utils.UserKeeper;
import com.selravio.enreading.utils.Utils;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.OnActivityResult;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//录音听原文页面
@EActivity(R.layout.rlist)
public class ReadListActivity extends BaseShareActivity implements
		PBind.IBindListener, ILoginListener {

	ImageView logo = null;
	// 用户信息
	@ViewById
	ImageView userinfo = null;
	// 好友
	@ViewById
	ImageView found = null;
	// 排名
	@ViewById
	ImageView ranking = null;
	// 更多
	@ViewById
	ImageView more = null;

	// 录音听原文列表
	@ViewById
	ListView rlist = null;

	// 视频列表
	VideoList videoList = null;
	/**
	 * Rebuilt each time a list is shown; onResult and getNextVideo read the current instance.
	 */
	RlistAdapter adapter = null;

	@ViewById
	View read_complete = null;

	@Extra
	String f = null;

	/**
	 * Uid the shown list was loaded for; onResume and onSuccess compare it with the current uid to
	 * decide whether to reload.
	 */
	String uid = "";

	@AfterViews
	public void init() {
		// Update checks are allowed on any network, not only Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		// Captured before loadList, because loadList builds the cache file path from this field.
		uid = UserKeeper.getUid();
		loadList();
	}

	@Override
	public void onResume() {
		super.onResume();
		loadLogin();
		// Reloads only when the logged-in user differs from the one the list was loaded for.
		if (uid != UserKeeper.getUid()) {
			uid = UserKeeper.getUid();
			loadList();
		}

	}

	public void loadLogin() {
		// Logged in shows the avatar and the friends button; logged out shows the default icon
		// with no background and hides friends.
		if (UserKeeper.getUid() != null) {
			ImageUtils.display(userinfo, UserKeeper.getAvatar());
			userinfo.setBackgroundResource(R.drawable.rlist_image_view);
			found.setVisibility(View.VISIBLE);
		} else {
			userinfo.setImageResource(R.drawable.ico_profile2x);
			userinfo.setBackgroundColor(Color.TRANSPARENT);
			found.setVisibility(View.GONE);
		}
	}

	// 在子线程中加载数据
	@Background
	public void loadListData(Dialog dialog) {
		// A logged-out user is sent as an empty uid, not null.
		String uid = UserKeeper.getUid();
		if (uid == null)
			uid = "";
		// Runs on the background thread; the result is handed to the UI-thread overload below.
		VideoList videoList = new RClient().loadList(this, uid);
		loadListData(videoList, dialog);
	}

	// 在主线程中显示数据
	@UiThread
	public void loadListData(VideoList videoList, Dialog dialog) {
		// Acts only when given a dialog; both callers pass the one from showLoading, which is
		// dismissed first.
		if (dialog != null) {
			cancelLoading(dialog);
			if (videoList.isSuc()) {
				this.videoList = videoList;
				adapter = new RlistAdapter();
				rlist.setAdapter(adapter);
				read_complete.setVisibility(View.GONE);
				rlist.setVisibility(View.VISIBLE);
				// Same day: content_count is folded into content_count_day and reset, e.g. day 3
				// and count 2 become day 5 and count 0, and read ids are kept.
				String time = ShareUtils.get(UserKeeper.getUid() + "time");
				if (time != null && time.equals(Utils.getDate())) {
					int dayCount = ShareUtils.get(UserKeeper.getUid()
							+ "content_count_day", 0);
					ShareUtils.set(UserKeeper.getUid() + "content_count_day",
							ShareUtils.get(UserKeeper.getUid()
									+ "content_count", 0)
									+ dayCount);
					ShareUtils.set(UserKeeper.getUid() + "content_count", 0);
				} else {
					// New day: all counters are reset, the date is stored, the list size is saved
					// as length_count and the read ids are cleared.
					ShareUtils.set(UserKeeper.getUid() + "time",
							Utils.getDate());
					ShareUtils.set(UserKeeper.getUid() + "content_count", 0);
					ShareUtils.set(UserKeeper.getUid() + "content_count_day", 0);
					ShareUtils.set(UserKeeper.getUid() + "length_count",
							videoList.getResult().size());
					ShareUtils.set(UserKeeper.getUid() + "contentpk", "");
					adapter.notifyDataSetChanged();
				}

			} else {
				videoList.toast(this, R.string.load_fail);
			}
		}
	}

	/**
	 * Cache path: counters are left untouched, and the adapter filters out ids already read.
	 */
	public void showListData(VideoList videoList) {
		this.videoList = videoList;
		adapter = new RlistAdapter();
		rlist.setAdapter(adapter);
	}

	// 文件列表项目点击事件
	public void onRlistItemClick(VideoModel model) {
		UIHelper.toReadView(this, model);
	}

	// 更多信息
	@Click(R.id.more)
	public void onMoreClick() {
		UIHelper.toRecordTimeInfo(this);
	}

	@Click(R.id.ranking)
	public void onRankingClick() {
		UIHelper.toRanking(this);
	}

	// 好友列表
	@Click(R.id.found)
	public void onFoundClick() {
		String uid = UserKeeper.getUid();
		if (uid != null) {
			UIHelper.toFriendRecordList(this, uid);
		} else {
			// Logged out: a login popup drops down under the button, and the PBind view gets the
			// button's left edge minus the p_20 dimension plus the button's width.
			PBind view = (PBind) LayoutInflater.from(this).inflate(
					R.layout.login, null);
			view.setpLeft(found.getLeft()
					- getResources().getDimensionPixelSize(R.dimen.p_20), found
					.getRight() - found.getLeft());
			view.setBindListener(this);
			PopupWindow pw = new PopupWindow(this);
			pw.setContentView(view);
			pw.setHeight(LayoutParams.WRAP_CONTENT);
			pw.setWidth(LayoutParams.MATCH_PARENT);
			pw.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
					R.color.color_00000000)));
			// Focusable with a background set, so a back press or a touch outside can dismiss it.
			pw.setFocusable(true);
			pw.showAsDropDown(found, 0, 0);
			// The view receives its window after showing so it can dismiss the popup.
			view.setWindow(pw);
		}
	}

	// 用户信息
	@Click(R.id.userinfo)
	public void onUserinfoClick() {
		String uid = UserKeeper.getUid();
		if (uid != null) {
			// Passes the day's total read (content_count plus content_count_day) and the list
			// size, or 0 when no list is loaded yet.
			UIHelper.toUserinfo(
					this,
					uid,
					ShareUtils.get(UserKeeper.getUid() + "content_count", 0)
							+ ShareUtils.get(UserKeeper.getUid()
									+ "content_count_day", 0), videoList == null ? 0 : videoList
					.getResult().size());

		} else {
			PBind view = (PBind) LayoutInflater.from(this).inflate(
					R.layout.login, null);
			view.setpLeft(userinfo.getLeft()
					- getResources().getDimensionPixelSize(R.dimen.p_20),
					userinfo.getRight() - userinfo.getLeft());
			view.setBindListener(this);
			PopupWindow pw = new PopupWindow(this);
			pw.setContentView(view);
			pw.setHeight(LayoutParams.WRAP_CONTENT);
			pw.setWidth(LayoutParams.MATCH_PARENT);
			pw.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
					R.color.color_00000000)));
			pw.setFocusable(true);
			pw.showAsDropDown(userinfo, 0, 0);
			view.setWindow(pw);
		}
	}

	@Click(R.id.go_read)
	// 返回听读
	public void onGoReadClick() {
		// Always reloads from the network, whatever the cached date.
		Dialog dialog = showLoading();
		loadListData(dialog);
	}

	@Click(R.id.look)
	// 查看记录
	public void onLookClick() {
		UIHelper.toRecordTimeInfo(this);
	}

	/**
	 * Shows the entries of the activity's videoList minus those whose ids are stored in contentpk,
	 * in their original order; videoList must be set before construction.
	 */
	public class RlistAdapter extends BaseAdapter {
		LayoutInflater inflater = null;
		int cornerRadius = 0;
		int margin = 0;
		private StreamDrawable def = null;
		List<String> pks = null;
		List<VideoModel> models = new ArrayList<VideoModel>();

		public RlistAdapter() {
			inflater = LayoutInflater.from(getApplicationContext());
			cornerRadius = getResources().getDimensionPixelSize(R.dimen.p_50);
			// Corner radius comes from the p_50 dimension; margin is still 0 here.
			def = new StreamDrawable(BitmapFactory.decodeResource(
					getResources(), R.drawable.backgroud), cornerRadius, margin);

			pks = getReadPks();

			models = duplicateRemoval();
		}

		public List<VideoModel> getModels() {
			return models;
		}

		public void setModels(List<VideoModel> models) {
			this.models = models;
		}

		/**
		 * 获取读过数据的pk
		 * 
		 * @return
		 */
		public List<String> getReadPks() {
			// Comma-separated id list; null or empty storage gives an empty list.
			String cpk = ShareUtils.get(UserKeeper.getUid() + "contentpk");
			List<String> pks = new ArrayList<String>();
			if (cpk != null && cpk.length() > 0) {
				String[] parts = cpk.split(",");
				for (String pk : parts) {
					pks.add(pk);
				}
				return pks;
			}
			return pks;
		}

		/**
		 * 去掉已读过的条目
		 * 
		 * @return
		 */
		public List<VideoModel> duplicateRemoval() {
			List<VideoModel> models = new ArrayList<VideoModel>();
			// Linear contains per item; list order is preserved.
			for (VideoModel model : videoList.getResult()) {
				if (!pks.contains(model.getId())) {
					models.add(model);
				}
			}

			return models;
		}

		@Override
		public void notifyDataSetChanged() {
			// Re-reads storage so ids appended by onResult drop out before the views refresh.
			pks = getReadPks();
			models = duplicateRemoval();
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return models.size();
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
			// Rows are recycled; the click listener is re-set on every bind so it targets the
			// current model.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.rlist_item, null);
			}

			ImageView view = (ImageView) convertView.findViewById(R.id.image);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			TextView content = (TextView) convertView.findViewById(R.id.content);

			final VideoModel model = models.get(position);

			ImageUtils.display(view, model.getPic());
			title.setText(model.getEnText());
			content.setText(model.getCnSubtitle());

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onRlistItemClick(model);
				}
			});

			return convertView;
		}

	}

	@OnActivityResult(0)
	public void onResult(int resultcode, Intent data) {
		// ReadViewActivity returns OK or FIRST_USER with the item's id; FIRST_USER additionally
		// opens the next item here.
		if (resultcode == Activity.RESULT_OK
				|| resultcode == Activity.RESULT_FIRST_USER) {

			int readCount = ShareUtils.get(UserKeeper.getUid() + "content_count",
					0);
			// Count goes up by one, and the id is appended, e.g. "a,b" plus "c" gives "a,b,c".
			ShareUtils.set(UserKeeper.getUid() + "content_count", readCount + 1);

			String cpk = ShareUtils.get(UserKeeper.getUid() + "contentpk");
			if (cpk != null) {
				cpk = cpk + "," + data.getStringExtra("id");
			} else {
				cpk = data.getStringExtra("id");
			}
			ShareUtils.set(UserKeeper.getUid() + "contentpk", cpk);
			Log.i("test", "videoList.getResult() "
					+ (videoList.getResult() == null));
			if (videoList.getResult() != null) {
				// Completion when the new count reaches the list size, e.g. 4 already read in a
				// list of 5 gives 5 >= 5, which hides the list.
				if ((readCount + 1) >= videoList.getResult().size()) {
					rlist.setVisibility(View.GONE);
					read_complete.setVisibility(View.VISIBLE);
					loadUpdateDate();
				} else {
					if (resultcode == Activity.RESULT_OK) {
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else if (resultcode == Activity.RESULT_FIRST_USER) {
						// getNextVideo must run before notifyDataSetChanged, because that call drops
						// the just-read id from the adapter's models and the successor lookup
						// would then fail.
						VideoModel nextModel = getNextVideo(data
								.getStringExtra("id"));
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						if (nextModel != null) {
							UIHelper.toReadView(this, nextModel);
						}
					}
				}
			}
		}
	}

	/**
	 * Runs in the background; sends the stored date with hyphens removed, and only when both uid
	 * and date exist.
	 */
	@Background
	public void loadUpdateDate() {
		RClient rClient = new RClient();
		String uid = UserKeeper.getUid();
		String time = ShareUtils.get(UserKeeper.getUid() + "time");
		if (time != null && uid != null) {
			rClient.onUpdateDate(this, uid, time.replace("-", ""));
			Log.i("test", "time " + time);
		}

	}

	/**
	 * Returns the model after id in the adapter's filtered list. If id is last or absent, it wraps
	 * to the first model, or the second when the first is id. Examples: [a,b,c] with c gives a;
	 * [a,b] with a gives b; [a] with a gives null.
	 */
	public VideoModel getNextVideo(String id) {
		List<VideoModel> models = adapter.getModels();
		Iterator<VideoModel> iterator = models.iterator();
		VideoModel nextModel = null;
		boolean idFound = false;
		while (iterator.hasNext()) {
			VideoModel model = iterator.next();
			if (idFound) {
				nextModel = model;
				break;
			}
			if (model.getId().equals(id)) {
				idFound = true;
			}
		}
		// 如果加载的是最后一条，则取第一条数据
		if (nextModel == null && models.size() > 1) {
			nextModel = models.get(0);
			if (nextModel.getId().equals(id)) {
				nextModel = models.get(1);
			}
		}
		return nextModel;
	}

	/**
	 * The three bind callbacks come from the login popup and delegate to the base share activity.
	 */
	@Override
	public void onBindSina() {
		bindSina(this);
	}

	@Override
	public void onBindTencent() {
		bindTencent(this);
	}

	@Override
	public void onBindWeiXin() {
		weiXinLogin(this, true);
	}

	/**
	 * After login from the popup, the header is refreshed and the list is reloaded if the user
	 * changed.
	 */
	@Override
	public void onSuccess() {
		loadLogin();
		Log.i("test", "uid2 " + uid + " " + UserKeeper.getUid());
		if (uid != UserKeeper.getUid()) {
			uid = UserKeeper.getUid();
			loadList();
		}
	}

	public void loadList() {
		String date = ShareUtils.get(UserKeeper.getUid() + "time");
		String today = Utils.getDate();
		Dialog dialog;
		// A missing or older stored date means a network load; only today's date allows the cache.
		if (!today.equals(date)) {
			dialog = showLoading();
			loadListData(dialog);
		} else {
			String path;
			// Each user gets a separate cache file; a null uid uses the bare name.
			if (uid != null) {
				path = uid + "rlist_file.dat";
			} else {
				path = "rlist_file.dat";
			}

			String content = FileHelper.get(path, FileHelper.CACHE);
			VideoList videoList = VideoList.parse(content);
			int readCount = ShareUtils.get(UserKeeper.getUid() + "content_count", 0);
			// An empty or unparseable cache also falls back to the network.
			if (content != null && content.length() >= 1 && videoList.isSuc()) {
				if (videoList.isSuc() && readCount < videoList.getResult().size()) {
					read_complete.setVisibility(View.GONE);
					rlist.setVisibility(View.VISIBLE);
					showListData(videoList);

				} else if (readCount >= videoList.getResult().size()) {
					read_complete.setVisibility(View.VISIBLE);
					rlist.setVisibility(View.GONE);
					this.videoList = videoList;
					loadUpdateDate();
				}
			} else {
				dialog = showLoading();
				loadListData(dialog);
			}
		}
	}
}
