/*
 * Shows one reading record: a header with the reader's avatar, texts, recording playback and rows
 * of follower and stargazer avatars, with a paged comment list below it. Each network call is an
 * AndroidAnnotations @Background method that passes its result to a @UiThread overload of the same
 * name. That overload updates the views and the shared fields recordInfoList and commentList. init
 * starts loadRecordInfo, whose success builds the header once, sizes the avatar rows, installs the
 * adapter and loads the first comment page; reaching the list end fetches later pages. Playback
 * state lives in player and completionListener, which every play control shares.
 */
package com.selravio.enreading.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.selravio.enreading.R;
import com.selravio.enreading.component.AuthorListener;
import com.selravio.enreading.component.HoloCircularProgressBar;
import com.selravio.enreading.component.ListScrollFooter;
import com.selravio.enreading.component.LodingView;
import com.selravio.enreading.component.PBind;
import com.selravio.enreading.component.PopShareView;
import com.selravio.enreading.component.ShareLayoutView;
import com.selravio.enreading.component.SoundAnimView;
import com.selravio.enreading.component.UImageView;
import com.selravio.enreading.model.CommentList;
import com.selravio.enreading.model.CommentModel;
import com.selravio.enreading.model.CommentMsgList;
import com.selravio.enreading.model.MsgList;
import com.selravio.enreading.model.RecordInfoFollowerModel;
import com.selravio.enreading.model.RecordInfoList;
import com.selravio.enreading.model.RecordInfoStaredModel;
import com.selravio.enreading.model.SubmitScoreList;
import com.selravio.enreading.model.UserInfoDeleteList;
import com.selravio.enreading.model.VideoModel;
import com.selravio.enreading.net.RClient;
import com.selravio.enreading.ui.base.BaseShareActivity;
import com.selravio.enreading.ui.base.ILoginListener;
import com.selravio.enreading.utils.ImageUtils;
import com.selravio.enreading.utils.PlayUtils;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 用户阅读信息
 */
@EActivity(R.layout.ureadinfo)
public class UReadInfo extends BaseShareActivity implements ILoginListener,
		PBind.IBindListener, ShareLayoutView.IShareViewListener {

	public enum PLAY_STAT {
		STOP_PLAY, PLAY, NO_PLAY
	}

	/**
	 * When false, the header shows the delete control, hides follow_click and uses other follow
	 * text, and init hides meread and line_; it also picks the share text.
	 */
	@Extra
	boolean flag = true;

	/**
	 * When supplied, its id replaces the rid extra in init.
	 */
	@Extra
	VideoModel model = null;
	/**
	 * Record id used by every request, share link and comment deletion on this screen.
	 */
	@Extra
	String rid = null;

	@ViewById
	ImageView share = null;

	@ViewById
	ListView userlist = null;

	@ViewById
	View comment_view = null;

	@ViewById
	View back = null;

	@ViewById
	View comment_rootview = null;

	@ViewById
	EditText edittext = null;

	/**
	 * Ring in the header that shows how far the header recording has played; changePro drives it.
	 */
	HoloCircularProgressBar radial_view = null;
	/**
	 * Its tag is a guard: while the tag is non-null, onScrollFooter starts no request.
	 */
	TextView footerText = null;
	View footer = null;

	/**
	 * Scroll listener on userlist that calls scrollFooter; setScroll(true) marks a page request as
	 * in flight and setScroll(false) clears the mark.
	 */
	ListScrollFooter listScrollFooter = null;

	/**
	 * Comments the adapter shows; the first page replaces this object and later pages are appended
	 * to its result list.
	 */
	CommentList commentList = null;

	@ViewById
	TextView send = null;

	/**
	 * Star toggle. Its tag is null while the user has not starred and "true" once starred, and
	 * onFavClick reads it to choose between adding and removing.
	 */
	@ViewById
	ImageView image_fav = null;
	@ViewById
	View ureadinfo_view = null;

	@ViewById
	View fail_view = null;

	@ViewById
	View meread = null;
	@ViewById
	View line_ = null;

	/**
	 * Spinner in the header that takes the play button's place while the header recording
	 * prepares.
	 */
	LodingView loading = null;

	View follws_array = null;
	View follws_num = null;
	View stars_array = null;
	View stars_num = null;
	/**
	 * Number of avatars that fit in one row. It stays 0 until count_read measures it, and
	 * updateFollow and updateStar use it as their cap.
	 */
	int author_num = 0;

	/**
	 * Last successfully loaded record; submitScore and deleteScore edit its stared list and star
	 * count in place rather than reloading.
	 */
	RecordInfoList recordInfoList = null;

	UImageView author = null;
	TextView title = null;
	TextView readTime = null;

	ImageView del = null;
	SoundAnimView play = null;
	TextView en = null;
	TextView cn = null;

	ImageView backgroud = null;
	TextView follws = null;
	TextView stars = null;
	View follwsView = null;
	View starsView = null;
	View backgroud_image = null;

	/**
	 * Inflated on the first successful load only; the null check keeps a reload from adding a
	 * second list header.
	 */
	View header = null;
	LinearLayout fans_item = null;
	LinearLayout follow_item = null;

	View unfollowview = null;
	View unfollow_click = null;
	TextView comment_num = null;
	TextView comment_click = null;
	TextView follow_click = null;

	RecordReadAdapter recordReadAdapter = null;
	public PLAY_STAT playStat = PLAY_STAT.NO_PLAY;

	/**
	 * The single active MediaPlayer shared by all play controls; null when nothing plays.
	 */
	MediaPlayer player = null;
	/**
	 * Non-null while a playback started by PlayRecord is active; calling it resets the UI of the
	 * control that started that playback.
	 */
	PlayerCompletionListener completionListener = null;

	/**
	 * Loads the next comment page when the list reaches its footer, using the id of the last
	 * loaded comment as the cursor.
	 */
	ListScrollFooter.IListScrollFooter scrollFooter = new ListScrollFooter.IListScrollFooter() {

		@Override
		public void onScrollFooter() {
			Log.i("test", "test 滑动到底部了");
			if (footerText.getTag() != null) {
				return;
			}
			// With no first page loaded there is no last id to page from.
			if (commentList == null || commentList.getResult() == null) {
				return;
			}
			// Marked in flight before the request; loadNextComment clears the mark.
			listScrollFooter.setScroll(true);
			String cid = commentList.getResult()
					.get(commentList.getResult().size() - 1).getId();
			loadComment(cid);

		}
	};

	/**
	 * Hides the content and the share button until the record arrives, then loads it behind a
	 * loading dialog that the UI half cancels.
	 */
	@AfterViews
	public void init() {
		ureadinfo_view.setVisibility(View.GONE);
		share.setVisibility(View.GONE);
		Dialog dialog = showLoading();
		userlist.setHeaderDividersEnabled(false);
		// An id from the passed model takes precedence over the rid extra.
		if (model != null) {
			rid = model.getId();
		}

		if (!flag) {

			// 去播放 发布等的隐藏
			meread.setVisibility(View.GONE);
			line_.setVisibility(View.GONE);

		}

		Log.i("test", "rid " + rid);

		loadRecordInfo(dialog, rid);

	}

	/**
	 * Posts the comment under the current uid on a worker thread and hands the server reply to the
	 * UI overload.
	 */
	@Background
	public void addComent(String rid, String content) {
		RClient client = new RClient();
		MsgList msgList = client.onAddCommentList(this, UserKeeper.getUid(),
				rid, content);
		addComent(msgList);
	}

	/**
	 * On success, reloads the first comment page so the new comment and the updated count appear.
	 */
	@UiThread
	public void addComent(MsgList msgList) {
		if (msgList.isSuc()) {
			showMessage(R.string.comment_succ);
			footerText.setText(R.string.loading);
			loadComment();
		} else {
			showMessage(R.string.comment_fail);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Releases the player when the activity leaves the foreground so playback does not
		// continue in the background. The playback then ends as a finished one does: the icon or
		// ring is reset, and the header's loader gives way to its play button.
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		if (completionListener != null) {
			loading.stop();
			play.setVisibility(View.VISIBLE);
			completionListener.onCompletion(null);
		}
	}

	/**
	 * Fetches the record on a worker thread; the UI overload builds or refreshes the header from
	 * the result.
	 */
	@Background
	public void loadRecordInfo(Dialog dialog, String rid) {
		RClient rClient = new RClient();
		RecordInfoList recordInfoList = rClient.loadRecordInfo(this, rid);
		loadRecordInfo(dialog, recordInfoList);
	}

	/**
	 * Shows the set star and sets the tag that onFavClick reads.
	 */
	public void checkFav() {
		image_fav.setImageResource(R.drawable.ico_liked_s12x);
		image_fav.setTag("true");
	}

	/**
	 * Without a uid, shows the login popup at the bottom, offset by p_50, and returns. Otherwise
	 * the tag decides the action: null submits a star and non-null removes it, both with score "1"
	 * behind a loading dialog.
	 */
	@Click(R.id.image_fav)
	public void onFavClick() {
		if (UserKeeper.getUid() == null || UserKeeper.getUid().length() < 1) {
			PBind pBind = (PBind) LayoutInflater.from(this).inflate(
					R.layout.login, null);
			pBind.setpLeft(0, 0);
			pBind.setBindListener(this);
			PopupWindow popupWindow = new PopupWindow(this);
			popupWindow.setContentView(pBind);
			popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow.setBackgroundDrawable(new ColorDrawable(getResources()
					.getColor(R.color.color_00000000)));
			popupWindow.setFocusable(true);
			popupWindow.showAtLocation(send, Gravity.BOTTOM, 0,
					getResources().getDimensionPixelSize(R.dimen.p_50));
			pBind.setWindow(popupWindow);
			return;
		}

		if (image_fav.getTag() == null) {

			Dialog dialog = showLoading();
			submitScore(dialog, rid, "1", UserKeeper.getUid(),
					UserKeeper.getUsername());
		} else {
			Dialog dialog = showLoading();
			deleteScore(dialog, rid, "1", UserKeeper.getUid(),
					UserKeeper.getUsername());
		}

	}

	/**
	 * Opens the reading screen for this record with the loaded record data.
	 */
	@Click(R.id.follow_click)
	public void onTorecordClick() {
		UIHelper.toRecordReadView(this, recordInfoList, rid);
	}

	/**
	 * Requires login in the same way as onFavClick, then opens the comment input over the page
	 * with empty text, focus and the keyboard shown.
	 */
	@Click(R.id.comment_click)
	public void onCommentClick() {
		if (UserKeeper.getUid() == null || UserKeeper.getUid().length() < 1) {
			PBind pBind = (PBind) LayoutInflater.from(this).inflate(
					R.layout.login, null);
			pBind.setpLeft(0, 0);
			pBind.setBindListener(this);
			PopupWindow popupWindow = new PopupWindow(this);
			popupWindow.setContentView(pBind);
			popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow.setBackgroundDrawable(new ColorDrawable(getResources()
					.getColor(R.color.color_00000000)));
			popupWindow.setFocusable(true);
			popupWindow.showAtLocation(send, Gravity.BOTTOM, 0,
					getResources().getDimensionPixelSize(R.dimen.p_50));
			pBind.setWindow(popupWindow);
			return;
		}

		comment_rootview.setVisibility(View.VISIBLE);
		edittext.setText("");
		edittext.requestFocus();
		Utils.show(this, edittext);
	}

	/**
	 * Requires login, then rejects empty input. It sends the comment in the background and closes
	 * the input at once, without waiting for the reply.
	 */
	@Click(R.id.send)
	public void onSendClick() {
		if (UserKeeper.getUid() == null || UserKeeper.getUid().length() < 1) {
			PBind pBind = (PBind) LayoutInflater.from(this).inflate(
					R.layout.login, null);
			pBind.setpLeft(0, 0);
			pBind.setBindListener(this);
			PopupWindow popupWindow = new PopupWindow(this);
			popupWindow.setContentView(pBind);
			popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow.setBackgroundDrawable(new ColorDrawable(getResources()
					.getColor(R.color.color_00000000)));
			popupWindow.setFocusable(true);
			popupWindow.showAtLocation(send, Gravity.BOTTOM, 0,
					getResources().getDimensionPixelSize(R.dimen.p_50));
			pBind.setWindow(popupWindow);
			return;
		}

		String content = edittext.getText().toString();
		if (content == null || content.length() <= 0) {
			// Empty input only shows a prompt and leaves the input open.
			showMessage(R.string.input_comment);
			return;
		}
		addComent(rid, content);
		edittext.setText("");
		comment_rootview.setVisibility(View.GONE);
		Utils.hide(this, edittext);
	}

	/**
	 * Tapping outside the input discards the typed text and closes it.
	 */
	@Click(R.id.comment_rootview)
	public void commentRootViewClick() {
		edittext.setText("");
		comment_rootview.setVisibility(View.GONE);
		Utils.hide(this, edittext);
	}

	@Click(R.id.share)
	public void onShareClick() {
		// The flag only chooses which share text the popup gets.
		if (flag) {
			new PopShareView(this, back, this, R.string.share_user_content);
		} else {
			new PopShareView(this, back, this, R.string.share_read_content);
		}
	}

	/**
	 * Shows the dialog on the UI thread before the background delete starts; the UI half cancels
	 * it.
	 */
	public void toDelete() {
		Dialog dialog = showLoading();
		loadDeleteVideo(dialog);
	}

	@Background
	public void loadDeleteVideo(Dialog dialog) {
		RClient client = new RClient();
		UserInfoDeleteList deleteList = client.onDeleteVideo(this,
				UserKeeper.getUid(), rid);
		loadDeleteVideo(dialog, deleteList);

	}

	/**
	 * On success, sets RESULT_OK so the screen that started this one can react, then closes this
	 * screen.
	 */
	@UiThread
	public void loadDeleteVideo(Dialog dialog, UserInfoDeleteList deleteList) {
		cancelLoading(dialog);
		if (deleteList.isSuc()) {
			deleteList.toast(this, R.string.load_delete_suc);
			setResult(RESULT_OK);
			back();
		} else {
			deleteList.toast(this, R.string.load_delete_fail);
		}
	}

	/**
	 * Does nothing unless a dialog was passed. On success it builds the header once, fills it from
	 * the record, and loads the first comment page. On failure it shows fail_view and a toast.
	 */
	@UiThread
	public void loadRecordInfo(Dialog dialog, RecordInfoList recordInfoList) {
		if (dialog != null) {
			cancelLoading(dialog);
			if (recordInfoList.isSuc()) {
				if (header == null) {
					header = LayoutInflater.from(this).inflate(
							R.layout.user_info_header, null);
					// The header is added before setAdapter further down, because older ListView
					// versions accept header views only before an adapter is set.
					userlist.addHeaderView(header);
					author = (UImageView) header.findViewById(R.id.author);
					title = (TextView) header.findViewById(R.id.title);
					readTime = (TextView) header.findViewById(R.id.content);
					del = (ImageView) header.findViewById(R.id.del);
					play = (SoundAnimView) header.findViewById(R.id.play);
					play.setAnimResource(R.drawable.play_sound_anim,
							R.drawable.ico_play2x);
					en = (TextView) header.findViewById(R.id.en);
					cn = (TextView) header.findViewById(R.id.cn);
					backgroud = (ImageView) header
							.findViewById(R.id.image_backgroud);
					follws = (TextView) header.findViewById(R.id.follws_num);
					stars = (TextView) header.findViewById(R.id.stars_num);
					follwsView = header.findViewById(R.id.follow);
					starsView = header.findViewById(R.id.star);
					radial_view = (HoloCircularProgressBar) header
							.findViewById(R.id.radial_view);
					backgroud_image = header
							.findViewById(R.id.backgroud_image);
					// An alpha of 102 out of 255 leaves the overlay about 40 percent opaque.
					backgroud_image.getBackground().setAlpha(102);

					radial_view.setMarkerEnabled(false);
					radial_view.setThumbEnabled(false);

					radial_view
							.setProgressBackgroundColor(getResources().getColor(
									R.color.color_ffffff));
					radial_view.setProgressColor(getResources().getColor(
							R.color.color_90ba44));

					// The arrow and the number both open the full lists.
					follws_array = header.findViewById(R.id.follws_array);
					follws_num = header.findViewById(R.id.follws_num);
					follws_array.setOnClickListener(followsClick);
					follws_num.setOnClickListener(followsClick);
					stars_array = header.findViewById(R.id.stars_array);
					stars_num = header.findViewById(R.id.stars_num);
					stars_array.setOnClickListener(starsClick);
					stars_num.setOnClickListener(starsClick);

					TextView follow_text = (TextView) header
							.findViewById(R.id.unfollow_read_text);
					follow_click = (TextView) header
							.findViewById(R.id.unfollow_read_click);
					comment_num = (TextView) header
							.findViewById(R.id.comment_num);
					comment_click = (TextView) header
							.findViewById(R.id.comment_click);
					follow_click.setOnClickListener(recordClick);
					comment_click.setOnClickListener(commentClick);
					unfollowview = header.findViewById(R.id.unfollowview);
					unfollowview.setOnClickListener(unfollowviewClick);

					fans_item = (LinearLayout) header
							.findViewById(R.id.fans_item);
					follow_item = (LinearLayout) header
							.findViewById(R.id.follow_item);

					if (!flag) {
						follow_click.setVisibility(View.GONE);
						follow_text.setText(R.string.unfollow_read_2);
					}
					loading = (LodingView) header.findViewById(R.id.loading);
					// The spinner stays hidden until playback starts, and the comment count reads
					// as loading until the first page arrives.
					loading.setVisibility(View.GONE);
					comment_num.setText(R.string.loading);
					comment_click.setVisibility(View.GONE);

				}
				this.recordInfoList = recordInfoList;
				title.setText(recordInfoList.getResult().getUsername());

				// createtime must hold a date and a time separated by a space, or the read of
				// dateStr[1] throws. The date is shown with dots in place of hyphens, and the time
				// is cut to its first five characters, hours and minutes.
				String[] dateStr = recordInfoList.getResult().getCreatetime()
						.split(" ");

				readTime.setText("读于 " + dateStr[0].replaceAll("-", ".") + " "
						+ dateStr[1].substring(0, 5));
				// Rebinding on every load points the play button at the current recording file.
				play.setOnClickListener(new PlayRecord(recordInfoList
						.getResult().getRecordfile(), play));
				del.setOnClickListener(onDelClick);
				follws.setText(recordInfoList.getResult().getFollow());
				en.setText(recordInfoList.getResult().getEnText());
				cn.setText(recordInfoList.getResult().getCnSubtitle());
				author.setOnClickListener(new AuthorListener(this,
						recordInfoList.getResult().getUserid()));
				ImageUtils.display(author, recordInfoList.getResult()
						.getAvatar());
				ImageUtils.displayBoxBlurFilterImage(backgroud, recordInfoList
						.getResult().getPic());

				// The star is shown as set only if the logged-in user appears among the
				// stargazers. A record sent without the list gets an empty one, which a star adds to.
				List<RecordInfoStaredModel> stared = this.recordInfoList
						.getStared();
				if (stared == null) {
					stared = new ArrayList<RecordInfoStaredModel>();
					this.recordInfoList.setStared(stared);
				}
				boolean notStarred = true;
				for (RecordInfoStaredModel staredModel : stared) {
					if (staredModel.getUserid().equals(UserKeeper.getUid())) {
						notStarred = false;
						break;
					}
				}

				if (!notStarred) {
					checkFav();
				}

				if (flag) {
					del.setVisibility(View.GONE);
				} else {
					del.setVisibility(View.VISIBLE);
				}
				List<RecordInfoFollowerModel> follower = this.recordInfoList
						.getFollower();
				// These visibilities are set first; updateInfo sets them again once author_num is
				// known.
				if (follower == null || follower.size() < 1) {
					unfollowview.setVisibility(View.VISIBLE);
				}

				if (stared == null || stared.size() < 1) {
					starsView.setVisibility(View.GONE);
				}

				// The avatar rows can only be measured after layout, so the first load measures in
				// count_read after a delay, and later loads reuse the stored count.
				if (author_num == 0) {

					count_read();
				} else {
					updateInfo();
				}

				// The footer and its scroll listener are created once; reloads keep them.
				if (footer == null) {
					footer = LayoutInflater.from(this).inflate(
							R.layout.list_footer_loading, null);
					footerText = (TextView) footer.findViewById(R.id.footer_tx);
					footerText.setText(R.string.loading);
					listScrollFooter = new ListScrollFooter(this,
							scrollFooter, userlist, footer);
					userlist.setOnScrollListener(listScrollFooter);
				}

				recordReadAdapter = new RecordReadAdapter();
				userlist.setAdapter(recordReadAdapter);
				ureadinfo_view.setVisibility(View.VISIBLE);
				share.setVisibility(View.VISIBLE);
				// Clears the in-flight mark before the first comment request.
				listScrollFooter.setScroll(false);
				loadComment();
			} else {
				fail_view.setVisibility(View.VISIBLE);
				recordInfoList.toast(this, R.string.load_userinfo_fail);
			}
		}

	}

	/**
	 * Waits 800 ms on the UI thread so follow_item has a width, then divides that width by one
	 * avatar slot, p_50 plus the p_10 margin. For example, a 600 px row with 100 + 20 px slots
	 * holds 600 / 120 = 5 avatars; integer division drops a partial slot.
	 */
	@UiThread(delay = 800)
	public void count_read() {
		int picWidth = getResources().getDimensionPixelSize(R.dimen.p_50)
				+ getResources().getDimensionPixelSize(R.dimen.p_10);
		int width = follow_item.getWidth();
		author_num = width / picWidth;
		updateInfo();
	}

	/**
	 * Shows either the follower row or the empty placeholder. The stargazer row appears only when
	 * at least one user starred.
	 */
	public void updateInfo() {
		List<RecordInfoFollowerModel> follower = recordInfoList.getFollower();
		List<RecordInfoStaredModel> stared = recordInfoList.getStared();
		if (follower != null && follower.size() > 0) {
			follwsView.setVisibility(View.VISIBLE);
			unfollowview.setVisibility(View.GONE);
			updateFollow(follower);
		} else {
			unfollowview.setVisibility(View.VISIBLE);
		}
		if (stared != null && stared.size() >= 1) {
			starsView.setVisibility(View.VISIBLE);
			updateStar(stared, recordInfoList.getResult().getStar());
		} else {
			starsView.setVisibility(View.GONE);
		}
	}

	/**
	 * Rebuilds the follower row: removes the old icons and adds up to author_num new ones, each
	 * with a p_10 left margin. Tapping an icon plays that follower's recording and animates that
	 * icon. The count text shows all followers, so 8 followers with author_num 5 gives 5 icons and
	 * the text "8".
	 */
	public void updateFollow(List<RecordInfoFollowerModel> follower) {
		follow_item.removeAllViews();
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		int allSize = follower.size();
		int iconSize = allSize < author_num ? allSize : author_num;
		for (int i = 0; i < iconSize; i++) {
			View convertView = layoutInflater.inflate(
					R.layout.follow_item_author, null);
			UImageView author = (UImageView) convertView
					.findViewById(R.id.follw_image);
			SoundAnimView playIcon = (SoundAnimView) convertView
					.findViewById(R.id.follw_anim_image);
			RecordInfoFollowerModel rmodel = follower.get(i);
			ImageUtils.display(author, rmodel.getAvatar());
			playIcon.setAnimResource(R.drawable.play_sound_anim,
					R.drawable.playing_s1_32x);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(
					getResources().getDimensionPixelSize(R.dimen.p_10), 0, 0,
					0);
			convertView.setOnClickListener(new PlayRecord(rmodel.getRecordfile(), playIcon));
			follow_item.addView(convertView, layoutParams);
		}
		follws.setText(String.valueOf(allSize));
	}

	
	/**
	 * Polls playback every 20 ms on the UI thread by calling itself, and stops once player is null
	 * or not playing. toPro works out to position / duration, so 3000 ms into a 12000 ms recording
	 * gives 0.25. A lower new value keeps the previous one, so the ring never runs backwards.
	 */
	@UiThread(delay=20)
	public void changePro(){
		if(player == null){ 
			Log.i("test", "结束了");
			return;
		}
		if(!player.isPlaying()){
			Log.i("test", "结束了");
			return;
		}
		
		// Restores the green color, because completion turns the ring white.
		if(radial_view.getProgressColor() != getResources().getColor(R.color.color_90ba44)){
			radial_view.setProgressColor(getResources().getColor(R.color.color_90ba44));
		}
		
		
		
		int duration = player.getDuration();
		int cDuration = player.getCurrentPosition();
		
		
		Log.i("test", "text " + cDuration+" "+duration+" "+(cDuration * 1.0f/ duration));
		float lastpro = radial_view.getProgress();
		float toPro = (cDuration * 0.1f / duration) * 10;
		radial_view.setProgress(toPro >= lastpro ? toPro : lastpro);
		
		
		if(cDuration <= duration){
			changePro();
		}else{
			Log.i("test", "结束了");
		}
	}
	
	/**
	 * Sets the star total text and rebuilds the stargazer row, capped at author_num, with each
	 * avatar opening that user. The arrow and number show only when some stargazers do not fit: 7
	 * with a cap of 5 gives 5 icons plus the arrow. INVISIBLE keeps their space when hidden.
	 */
	public void updateStar(List<RecordInfoStaredModel> stared, String starNum) {
		stars.setText(starNum);
		fans_item.removeAllViews();
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		int allSize = stared.size();
		int iconSize = allSize < author_num ? allSize : author_num;
		
		for (int i = 0; i < iconSize; i++) {
			View convertView = layoutInflater.inflate(
					R.layout.fans_item_author, null);
			UImageView author = (UImageView) convertView
					.findViewById(R.id.star_image);
			RecordInfoStaredModel rmodel = stared.get(i);
			ImageUtils.display(author, rmodel.getAvatar());
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(
					getResources().getDimensionPixelSize(R.dimen.p_10), 0, 0,
					0);
			convertView.setOnClickListener(new AuthorListener(this,rmodel.getUserid() ));
			fans_item.addView(convertView, params);
		}
		if(allSize > iconSize){
			stars_array.setVisibility(View.VISIBLE);
			stars_num.setVisibility(View.VISIBLE);
		}else{
			stars_array.setVisibility(View.INVISIBLE);
			stars_num.setVisibility(View.INVISIBLE);
		}
		
	}

	/**
	 * Adapter over commentList's result; the count is 0 while no page has loaded or the page is
	 * empty.
	 */
	public class RecordReadAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (commentList != null && commentList.getResult() != null
					&& commentList.getResult().size() > 0) {
				return commentList.getResult().size();
			}
			return 0;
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
			// Recycled rows are reused, so each field below is set again for the row's comment.
			if (convertView == null) {
				convertView = LayoutInflater.from(UReadInfo.this).inflate(
						R.layout.recordread_item, null);
			}
			UImageView author = (UImageView) convertView
					.findViewById(R.id.image_icon);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			TextView time = (TextView) convertView.findViewById(R.id.time);
			TextView content = (TextView) convertView
					.findViewById(R.id.content);
			TextView delete = (TextView) convertView.findViewById(R.id.delete);

			CommentModel model = commentList.getResult().get(position);
			// The delete control is hidden for others' comments when flag is true, and always
			// shown on the current user's own comments.
			if (flag) {
				delete.setVisibility(View.GONE);
			}
			if (model.getFrom_userid().equals(UserKeeper.getUid())) {
				delete.setVisibility(View.VISIBLE);
			}
			ImageUtils.display(author, model.getFrom_avatar());
			title.setText(model.getFrom_name());
			// Shows only the first ten characters of createtime, the date, with hyphens replaced
			// by dots.
			time.setText(model.getCreatetime().substring(0, 10).replace("-", "."));
			delete.setOnClickListener(new OnDeleteCommentInfoListener(model
					.getFrom_userid(), rid, model.getId()));
			content.setText(model.getComment());
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});

			return convertView;
		}
	}

	/**
	 * Requests the first page with "0" in the cursor position, where later pages pass the last
	 * comment's id.
	 */
	@Background
	public void loadComment() {
		RClient rClient = new RClient();
		CommentList commentList = rClient.onGetCommentList(this, "1", rid, "0");
		loadComment(commentList);
	}

	/**
	 * On success, replaces commentList and refreshes the list. An empty page passes false to
	 * setCheck and blanks the footer. On failure, shows the no-comments text and the comment
	 * button. In every case the in-flight mark and the footer tag are cleared at the end, so
	 * scrolling can load again.
	 */
	@UiThread
	public void loadComment(CommentList commentList) {
		if (commentList.isSuc()) {
			this.commentList = commentList;
			recordReadAdapter.notifyDataSetChanged();
			if (commentList.getResult() == null
					|| commentList.getResult().size() < 1) {
				listScrollFooter.setCheck(false);

			}
			if (commentList.getResult() == null
					|| commentList.getResult().size() < 1) {
				listScrollFooter.setScroll(true);
				footerText.setText("");
				footerText.setTag("true");
			}
			checkCommentNum(this.commentList);
		} else {
			comment_num.setText(R.string.un_comment);
			comment_click.setVisibility(View.VISIBLE);
		}
		listScrollFooter.setScroll(false);
		footerText.setTag(null);
	}

	/**
	 * Counts only the loaded comments, so the number grows as pages arrive. For example, 3
	 * comments give "3" followed by the comment_num string in black; none gives un_comment plus
	 * the comment button.
	 */
	public void checkCommentNum(CommentList commentList) {
		if (commentList.getResult() != null && commentList.getResult().size() > 0) {

			comment_num.setText(new StringBuilder().append(
					commentList.getResult().size()).append(
					getResources().getString(R.string.comment_num)).toString());
			comment_num.setTextColor(getResources()
					.getColor(R.color.color_000000));
			comment_click.setVisibility(View.GONE);
		} else {
			comment_num.setText(R.string.un_comment);
			comment_click.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fetches the page after the comment with id cid and hands it to loadNextComment.
	 */
	@Background
	public void loadComment(String cid) {
		RClient rClient = new RClient();
		CommentList commentList = rClient.onGetCommentList(this, "0", rid, cid);
		loadNextComment(commentList);

	}

	@UiThread
	public void loadNextComment(CommentList commentList) {
		if (commentList.isSuc()) {
			// Appends to the current list, so the first page must have loaded successfully before
			// this runs. A page without a list adds nothing.
			if (commentList.getResult() != null)
				this.commentList.getResult().addAll(commentList.getResult());
			recordReadAdapter.notifyDataSetChanged();
			// An empty page passes false to setCheck, since there is nothing further to fetch.
			if (commentList.getResult() == null
					|| commentList.getResult().size() < 1) {
				listScrollFooter.setCheck(false);

			}
			checkCommentNum(this.commentList);
		}
		listScrollFooter.setScroll(false);

	}

	@Click(R.id.back)
	public void onBackClick() {
		back();
	}

	/**
	 * Sends the star for uid on rid; score and username are only carried on to the UI half.
	 */
	@Background
	public void submitScore(Dialog dialog, String rid, String score,
			String uid, String username) {
		RClient rClient = new RClient();
		SubmitScoreList submitScoreList = rClient.loadSubmitScoreInfo(this,
				uid, rid);
		submitScore(dialog, submitScoreList, score, username);
	}

	/**
	 * Removes the star for uid on rid, then passes uid on so the UI half can find that user's
	 * entry.
	 */
	@Background
	public void deleteScore(Dialog dialog, String rid, String score,
			String uid, String username) {
		RClient rClient = new RClient();
		SubmitScoreList submitScoreList = rClient.loadDeleteScoreInfo(this,
				uid, rid);
		deleteScore(dialog, submitScoreList, score, uid);
	}

	/**
	 * On success, drops the user's entry from stared and subtracts score from the star text, so
	 * "5" minus "1" gives "4". It then redraws or hides the stargazer row and resets the icon and
	 * tag. The star text must be an integer string for the parse to succeed.
	 */
	@UiThread
	public void deleteScore(Dialog dialog, SubmitScoreList submitScoreList,
			String score, String uid) {
		if (dialog != null) {
			cancelLoading(dialog);
			if (submitScoreList.isSuc()) {
				List<RecordInfoStaredModel> stared = recordInfoList.getStared();
				RecordInfoStaredModel ownStar = null;
				for (int i = 0; i < stared.size(); i++) {
					RecordInfoStaredModel staredModel = stared.get(i);
					if (staredModel.getUserid().equals(uid)) {
						ownStar = staredModel;
						break;
					}
				}
				// Removes the current user's entry locally instead of reloading. If the user is
				// not found, ownStar stays null.
				stared.remove(ownStar);
				recordInfoList.getResult().setStar(
						String.valueOf(Integer.parseInt(recordInfoList
								.getResult().getStar())
								- Integer.parseInt(score)));
				if (stared != null && stared.size() >= 1) {
					starsView.setVisibility(View.VISIBLE);
					updateStar(stared, recordInfoList.getResult().getStar());
				} else {
					starsView.setVisibility(View.GONE);
				}
				image_fav.setImageResource(R.drawable.ico_like_s12x);
				image_fav.setTag(null);
			} else {
				submitScoreList.toast(this, R.string.load_delete_score_fail);
			}
		}
	}

	/**
	 * On success, appends an entry built from UserKeeper and adds score to the star text, so "4"
	 * plus "1" gives "5". It then redraws the row and marks the icon as set. stared is non-null
	 * here because loadRecordInfo replaces a missing list with an empty one.
	 */
	@UiThread
	public void submitScore(Dialog dialog, SubmitScoreList submitScoreList,
			String score, String username) {
		if (dialog != null) {
			cancelLoading(dialog);
			if (submitScoreList.isSuc()) {
				RecordInfoStaredModel model = new RecordInfoStaredModel();
				model.setUserid(UserKeeper.getUid());
				model.setAvatar(UserKeeper.getAvatar());
				model.setStar(score);
				model.setUsername(UserKeeper.getUsername());
				List<RecordInfoStaredModel> stared = recordInfoList.getStared();
				stared.add(model);
				recordInfoList.getResult().setStar(
						String.valueOf(Integer.parseInt(recordInfoList
								.getResult().getStar())
								+ Integer.parseInt(score)));
				starsView.setVisibility(View.VISIBLE);
				updateStar(stared, recordInfoList.getResult().getStar());
				image_fav.setImageResource(R.drawable.ico_liked_s12x);
				image_fav.setTag("true");
			} else {
				submitScoreList.toast(this, R.string.load_score_fail);
			}
		}
	}

	/**
	 * Button handler of the comment-delete dialog. Type 1, used for the positive button, deletes
	 * the comment behind a loading dialog; type 0 only dismisses the dialog.
	 */
	public class onDeleteCommentItemListener implements DialogInterface.OnClickListener {

		int type = 0;
		String uid = null;
		String rid = null;
		String commentId = null;

		public onDeleteCommentItemListener(int type, String uid, String rid,
				String commentId) {
			this.type = type;
			this.uid = uid;
			this.rid = rid;
			this.commentId = commentId;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (dialog != null) {
				dialog.dismiss();
			}
			if (type == 1) {
				Dialog dialog1 = showLoading();
				onDeleteComment(dialog1, uid, rid, commentId);
			}
		}
	}

	/**
	 * Deletes the comment on a worker thread using the ids captured for its row.
	 */
	@Background
	public void onDeleteComment(Dialog dialog, String uid, String rid,
			String commentId) {
		RClient rClient = new RClient();
		CommentMsgList model = rClient.loadDeleteCommentInfo(this, uid, rid,
				commentId);
		onDeleteComment(dialog, model);
	}

	/**
	 * On success, reloads the first comment page so the deleted comment and the old count
	 * disappear.
	 */
	@UiThread
	public void onDeleteComment(Dialog dialog, CommentMsgList model) {
		cancelLoading(dialog);
		if (model.isSuc()) {
			showMessage(R.string.delete_comment_suc);
			footerText.setText(R.string.loading);
			loadComment();
		} else {
			showMessage(R.string.delete_comment_fail);
		}
	}

	/**
	 * Stores the player returned by PlayUtils.play as the shared player, without attaching prepare
	 * or completion listeners.
	 */
	public void playRecord(String path) {

		this.player = PlayUtils.play(path);

	}

	/**
	 * Handles results for request code 0. RESULT_OK reloads the record under a new dialog; the
	 * existing header is refilled rather than rebuilt.
	 */
	@OnActivityResult(0)
	public void onResult(int result) {
		if (result == RESULT_OK) {
			Dialog dialog = showLoading();
			loadRecordInfo(dialog, rid);
		}
	}

	@Override
	public void onSuccess() {
		Toast.makeText(this, R.string.binding_success, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onBindSina() {
		bindSina(this);
	}

	@Override
	public void onBindTencent() {
		bindTencent(this);
	}

	/**
	 * The share link is built from rid.
	 */
	@Override
	public void onShareSina(String content) {
		shareSina(content, "http://reading.example/view?rid=" + rid);

	}

	/**
	 * Also uses the record picture, so the record must have loaded.
	 */
	@Override
	public void onShareTencent(String content) {
		shareTencent(content, "http://reading.example/view?rid=" + rid,
				recordInfoList.getResult().getPic());

	}

	/**
	 * Passes the rid itself rather than a link, together with the record picture.
	 */
	@Override
	public void onShareWeiXin(String content) {
		shareWeiXinApp(content, rid, this.recordInfoList.getResult().getPic());
	}

	@Override
	public void onShareWeiXinPyc(String content) {
		shareWeiXinPyc(content, "http://reading.example/view?rid=" + rid,
				this.recordInfoList.getResult().getPic());
	}

	@Override
	public void onBindWeiXin() {
		weiXinLogin(this, true);
	}

	/**
	 * Click handler for any play control, either the header button or a follower icon, holding
	 * that control's recording path. A click first ends any active playback through its completion
	 * listener, then starts a new player, so only one recording plays at a time.
	 */
	class PlayRecord implements View.OnClickListener {
		String path = null;

		SoundAnimView play_record = null;

		public PlayRecord(String path, SoundAnimView play_record) {
			this.path = path;
			this.play_record = play_record;

		}

		@Override
		public void onClick(View v) {
			// Ending playback through completionListener resets the previous control's animation
			// or ring. The listener gets null because player was just cleared.
			if (player != null) {
				if (completionListener != null) {

					if (player != null) {
						player.stop();
						player.release();
						player = null;
					}

					if (completionListener != null) {
						completionListener.onCompletion(player);
						completionListener = null;
					}
				}

			}
			// Follower icons start animating immediately; the header button is swapped for the
			// spinner until the recording is prepared.
			if (play_record != null) {
				if (play != play_record) {
					play_record.startAnim();
				}
			}

			if (play == play_record) {
				radial_view.setProgress(0);
				play_record.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);
				loading.start();
			}
			// The prepared listener starts playback. The stored completion listener lets onPause
			// and the next click end this playback.
			player = PlayUtils.playRecorder(path);
			player.setOnPreparedListener(new OnPrepared(play_record));

			completionListener = new PlayerCompletionListener(play_record);
			player.setOnCompletionListener(completionListener);

		}
	}

	/**
	 * Ends a playback whether the MediaPlayer finished or onPause or a new click cut it short, so
	 * mp may be null and is not read. For a follower icon it stops the animation. It releases the
	 * shared player and clears completionListener, and for the header button it shows the play
	 * icon and sets the ring to a fixed progress in white.
	 */
	public class PlayerCompletionListener implements
			MediaPlayer.OnCompletionListener {
		SoundAnimView play_record = null;

		public PlayerCompletionListener(SoundAnimView play_record) {
			this.play_record = play_record;
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			if (play_record != null) {
				if (play != play_record) {
					play_record.stopAnim();
				}
			}

			if (player != null) {
				player.stop();
				player.release();
				player = null;
			}
			completionListener = null;

			if (play == play_record) {
				radial_view.setProgress(10);
				play_record.setImageResource(R.drawable.ico_play_s12x);
				radial_view.setProgressColor(getResources().getColor(
						R.color.color_ffffff));
			}
		}
	}

	/**
	 * Starts playback once prepared. For the header button it replaces the spinner with the button
	 * and starts changePro polling the ring.
	 */
	public class OnPrepared implements MediaPlayer.OnPreparedListener {

		SoundAnimView play_record = null;

		public OnPrepared(SoundAnimView play_record) {
			this.play_record = play_record;
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			mp.start();
			if (play == play_record) {
				loading.stop();
				loading.setVisibility(View.GONE);
				play_record.setVisibility(View.VISIBLE);
				play_record.setImageResource(R.drawable.uread_count);
				changePro();
			}
		}
	}

	/**
	 * Asks for confirmation before deleting the whole record; only the positive button goes on to
	 * toDelete.
	 */
	View.OnClickListener onDelClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			new AlertDialog.Builder(UReadInfo.this)
					.setTitle(R.string.delete_title)
					.setMessage(R.string.delete_content)
					.setPositiveButton(R.string.delete_ok,
							new OnDeleteVideoListener(1))
					.setNegativeButton(R.string.delete_cancen,
							new OnDeleteVideoListener(0)).show();
		}
	};

	/**
	 * Button handler of the record-delete dialog; type 1 deletes the record and type 0 only
	 * dismisses the dialog.
	 */
	public class OnDeleteVideoListener implements DialogInterface.OnClickListener {

		int type = 0;

		public OnDeleteVideoListener(int type) {
			this.type = type;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (dialog != null) {
				dialog.dismiss();
			}
			if (type == 1) {

				toDelete();
			}
		}
	}

	/**
	 * Opens a confirmation dialog for one comment, with the author, record and comment ids
	 * captured when its row was bound.
	 */
	public class OnDeleteCommentInfoListener implements View.OnClickListener {

		String uid = null;
		String rid = null;
		String commentId = null;

		public OnDeleteCommentInfoListener(String uid, String rid,
				String commentId) {
			this.uid = uid;
			this.rid = rid;
			this.commentId = commentId;
		}

		@Override
		public void onClick(View v) {
			new AlertDialog.Builder(UReadInfo.this)
					.setTitle(R.string.delete_comment_title)
					.setMessage(R.string.delete_comment_content)
					.setPositiveButton(
							R.string.delete_ok,
							new onDeleteCommentItemListener(1, uid, rid,
									commentId))
					.setNegativeButton(
							R.string.delete_cancen,
							new onDeleteCommentItemListener(0, uid, rid,
									commentId)).show();
		}
	}

	View.OnClickListener unfollowviewClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};

	/**
	 * Same action as tapping follow_click.
	 */
	View.OnClickListener recordClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onTorecordClick();
		}
	};
	/**
	 * Same login check and comment input as onCommentClick.
	 */
	View.OnClickListener commentClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onCommentClick();
		}
	};

	/**
	 * Opens the full list of followers of the loaded record.
	 */
	View.OnClickListener followsClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			UIHelper.toReadRecordList(UReadInfo.this, recordInfoList.getFollower());
		}
	};
	/**
	 * Opens the full list of users who starred the loaded record.
	 */
	View.OnClickListener starsClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			UIHelper.toPraiseList(UReadInfo.this, recordInfoList.getStared());
		}
	};
}
