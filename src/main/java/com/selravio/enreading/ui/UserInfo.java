/*
 * Shows one user's profile page: name, avatar, record, fan and follow counts, a follow toggle, a
 * reading progress bar and a month calendar that marks days that have entries. After the views are
 * bound, init sizes the grid, takes today's date and calls loadWeek, then loadUserData fetches
 * user info and the month's days on a background thread and hands both to its UI-thread overload,
 * which fills the views and calls setDays to build the adapter and month buttons. The prev/next
 * buttons store a pending month, loadUserDayData fetches it, and the two-argument UI overload
 * commits it and refreshes the grid. The follow button runs attention in the background, then
 * addAttention or cancelAttention on the UI thread. DaysAdapter reads the shared fields
 * userDayList, dayOfWeek, prevDaysCountOfMonth and day, so loadWeek must run before the grid is
 * redrawn.
 */
package com.selravio.enreading.ui;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selravio.enreading.R;
import com.selravio.enreading.model.MsgList;
import com.selravio.enreading.model.UserDayList;
import com.selravio.enreading.model.UserList;
import com.selravio.enreading.net.RClient;
import com.selravio.enreading.ui.base.BaseFragmentActivity;
import com.selravio.enreading.utils.ImageUtils;
import com.selravio.enreading.utils.ShareUtils;
import com.selravio.enreading.utils.UserKeeper;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.OnActivityResult;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@EActivity(R.layout.userinfo)
public class UserInfo extends BaseFragmentActivity {
	@ViewById
	ImageView image = null;
	@ViewById
	TextView time = null;
	@ViewById
	TextView record_time = null;
	@ViewById
	TextView name = null;
	@ViewById
	ImageView image_icon = null;
	@ViewById
	TextView name_title = null;
	@ViewById
	ImageView add_image = null;
	@ViewById
	TextView add_text = null;

	/**
	 * Id of the profile shown; init calls uid.equals on it, so the intent must supply it.
	 */
	@Extra
	public String uid = null;
	/**
	 * Shows the zheye overlay in setDays only when length is also above zero.
	 */
	@Extra
	public boolean zhuye = false;
	@ViewById
	View left = null;
	@ViewById
	View right = null;
	@ViewById
	View scroll = null;
	@ViewById
	ImageView setter = null;
	/**
	 * Total used as the progress bar's full width; zero also hides setter and notice and changes
	 * the title format.
	 */
	@Extra
	int length = 0;
	/**
	 * Amount already read, compared against length in setDays to pick one of three bar layouts.
	 */
	@Extra
	int readlength = 0;

	@ViewById
	TextView read = null;
	/**
	 * Set only after a successful full load; setDays, onReadPageClick and the month-reload failure
	 * path all dereference it.
	 */
	UserList list = null;

	/**
	 * Shown year and 1-based month (1 to 12), plus today's day of month, which marks the
	 * highlighted cell in every month shown.
	 */
	int year = 0;
	int month = 0;
	int day = 0;

	/**
	 * Filled by loadWeek; dayOfWeek is the Calendar weekday (SUNDAY = 1 to SATURDAY = 7) of the
	 * previous month's last day, and the adapter uses it as the count of leading previous-month
	 * cells.
	 */
	int daysCountOfMonth = 0;
	int prevDaysCountOfMonth = 0;
	int dayOfWeek = 0;

	@ViewById
	TextView year_day = null;
	@ViewById
	TextView month_day = null;
	@ViewById
	View zheye = null;
	@ViewById
	View read_duan = null;
	@ViewById
	TextView read_tian = null;
	@ViewById
	ImageView pre = null;
	@ViewById
	ImageView next = null;
	@ViewById
	TextView user_day = null;
	@ViewById
	GridView grid_days = null;
	@ViewById
	TextView star = null;
	@ViewById
	TextView length_tx = null;
	@ViewById
	TextView read_time = null;
	@ViewById
	View read_page_view = null;
	@ViewById
	View fans_page_view = null;
	@ViewById
	View attention_page_view = null;
	@ViewById
	View line1 = null;
	@ViewById
	View line2 = null;
	@ViewById
	TextView read_page = null;
	@ViewById
	TextView fans_page = null;
	@ViewById
	TextView attention_page = null;
	@ViewById
	View attention = null;

	@ViewById
	View notice = null;
	@ViewById
	ImageView notice_news = null;

	@ViewById
	View fail_view = null;

	/**
	 * DaysAdapter draws nothing into its cells while this is null.
	 */
	private UserDayList userDayList = null;

	DaysAdapter daysAdapter = null;

	boolean isFollowing = false;

	/**
	 * Default-locale formats; init parses their output as ints to get today's year, month and day.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy");

	SimpleDateFormat sdfmm = new SimpleDateFormat("MM");

	SimpleDateFormat sdfday = new SimpleDateFormat("dd");

	/**
	 * One seventh of the grid width, used as both width and height of a day cell.
	 */
	int cellWidth = 0;

	/**
	 * Passed to setResult in finish.
	 */
	int resultCode = -100;

	String attentionState = null;

	@AfterViews
	public void init() {
		// Hidden until the first successful load makes it visible.
		scroll.setVisibility(View.GONE);
		// The follow button is hidden on the user's own profile and when no one is logged in.
		if (uid.equals(UserKeeper.getUid()) || UserKeeper.getUid() == null)
			attention.setVisibility(View.GONE);
		else
			attention.setVisibility(View.VISIBLE);
		// A stored 0 means there are unseen notices; onNoticeClick writes 1 back, and 1 is also
		// the default when nothing is stored.
		if (ShareUtils.get("mid_state", 1) == 0) {
			notice_news.setImageResource(R.drawable.ico_notice_new2x);
		}
		// Alphas are out of 255: 102 is 40%, 76 about 30%, 153 60%.
		read_page_view.getBackground().setAlpha(102);
		fans_page_view.getBackground().setAlpha(102);
		attention_page_view.getBackground().setAlpha(102);
		line1.getBackground().setAlpha(76);
		line2.getBackground().setAlpha(76);
		attention.getBackground().setAlpha(153);
		// Example: a 1080 px screen with p_15 = 45 gives gwidth 990 and cellWidth 141; the grid is
		// then 141*6 + 70 = 916 px tall: six day rows and a half-height weekday header row.
		int gwidth = getResources().getDisplayMetrics().widthPixels
				- getResources().getDimensionPixelSize(R.dimen.p_15) * 2;
		cellWidth = gwidth / 7;
		grid_days.setLayoutParams(new LinearLayout.LayoutParams(gwidth + 8, cellWidth * 6 + cellWidth / 2));
		year = Integer.parseInt(sdf.format(new Date()));
		month = Integer.parseInt(sdfmm.format(new Date()));
		day = Integer.parseInt(sdfday.format(new Date()));
		loadWeek(year, month, 1);
		// The dialog is passed through so the UI callback can cancel it; that callback ignores
		// everything if the dialog is null.
		Dialog dialog = showLoading();
		loadUserData(dialog, year, month);
		if (length == 0) {
			setter.setVisibility(View.GONE);
			notice.setVisibility(View.GONE);
		}
	}

	/**
	 * Only year and month matter; the day argument is not read.
	 */
	public void loadWeek(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		// start from the first day so switching months does not roll over
		calendar.set(Calendar.DATE, 1);
		calendar.set(Calendar.YEAR, year);
		// Calendar months start at 0, so month - 2 is the previous month. For January this is -1,
		// which lenient Calendar rolls back to December of the year before. prevDaysCountOfMonth
		// holds the previous month's length, used for the leading grey cells.
		calendar.set(Calendar.MONTH, month - 2);
		prevDaysCountOfMonth = calendar.getActualMaximum(Calendar.DATE);
		calendar.set(Calendar.MONTH, month - 1);
		daysCountOfMonth = calendar.getActualMaximum(Calendar.DATE);
		// Date 0 rolls back to the last day of the previous month, whose weekday gives the number
		// of grey leading cells.
		calendar.set(Calendar.DATE, 0);
		dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
	}

	@Click(R.id.notice)
	public void onNoticeClick() {
		UIHelper.toNoticeList(this, uid);
		// Clears the unseen-notice flag that init checks.
		ShareUtils.set("mid_state", 1);
		notice_news.setImageResource(R.drawable.ico_notice2x);

	}

	@Click(R.id.read_page)
	public void onReadPageClick() {
		Log.i("test", "uid2 " + uid);
		// Needs list from a successful load, because the username is read from it.
		UIHelper.toRecordList(this, list.getResult().getUsername(), uid);
	}

	@Click(R.id.fans_page)
	public void onFansPageClick() {
		UIHelper.toFansList(this, uid);
	}

	@Click(R.id.attention_page)
	public void onAttentionPageClick() {
		UIHelper.toAttentionList(this, uid);
	}

	/**
	 * Runs off the UI thread; the two requests run one after the other, and login_uid may be null
	 * when no one is logged in.
	 */
	@Background
	public void loadUserData(Dialog dialog, int year, int month) {
		RClient rClient = new RClient();
		String login_uid = UserKeeper.getUid();

		UserList userList = rClient.loadUserInfo(this, uid, year, month, "0", login_uid);
		UserDayList userDayList = rClient.loadUserDaysInfo(this, uid, year, month);
		// The overload with data arguments is @UiThread, so this call is posted to the main
		// thread.
		loadUserData(dialog, userList, userDayList);
	}

	@UiThread
	public void loadUserData(Dialog dialog, UserList list, UserDayList userDayList) {
		if (dialog != null) {
			cancelLoading(dialog);
			// Both responses must succeed; if either fails only fail_view and a toast are shown,
			// and the fields keep their old values.
			if (list.isSuc() && userDayList.isSuc()) {
				this.list = list;
				this.userDayList = userDayList;
				name.setText(list.getResult().getUsername());
				read_page.setText(list.getResult().getRecords());
				fans_page.setText(list.getFollowers());
				attention_page.setText(list.getFriends());
				// The server reports an existing follow as the string "1".
				isFollowing = "1".equals(list.getIsfriend());
				if (isFollowing) {
					add_image.setVisibility(View.GONE);
					add_text.setText(R.string.unattention);
				} else {
					add_image.setVisibility(View.VISIBLE);
					add_text.setText(R.string.attention);
				}

				if (length == 0) {
					// For a zero length the title is the username followed by the user_page string
					// minus its first character.
					name_title.setText(list.getResult().getUsername() + getString(R.string.user_page).substring(1));
				} else {
					name_title.setText(getString(R.string.user_page));
				}

				if (list.getResult().getAvatar() != null && list.getResult().getAvatar().length() > 0)
					ImageUtils.display(image_icon, list.getResult().getAvatar());
				setDays();
				scroll.setVisibility(View.VISIBLE);
			} else {
				fail_view.setVisibility(View.VISIBLE);
				list.toast(this, R.string.load_info_fail);
			}
		}
	}

	@Click(R.id.attention)
	public void onAttentionClick() {
		attention(isFollowing);
		// Stays disabled until the add or cancel callback re-enables it, so only one follow
		// request runs at a time. isFollowing is passed by value as it was at click time.
		attention.setEnabled(false);
	}

	@Background
	public void attention(boolean flag) {
		RClient client = new RClient();
		MsgList msgList;
		if (flag) {
			msgList = client.cancelAttention(this, UserKeeper.getUid(), uid);
			cancelAttention(msgList);
		} else {
			msgList = client.addAttention(this, UserKeeper.getUid(), uid);
			addAttention(msgList);
		}
	}

	@UiThread
	public void cancelAttention(MsgList msgList) {
		// On failure isFollowing and the button look stay as they were; either way the button is
		// enabled again.
		if (msgList.isSuc()) {
			isFollowing = false;
			add_image.setVisibility(View.VISIBLE);
			add_text.setText(R.string.attention);
			showMessage(R.string.attention_cancel_suss);
		} else {
			showMessage(R.string.attention_cancel_fail);
		}
		attention.setEnabled(true);
	}

	@UiThread
	public void addAttention(MsgList msgList) {
		// On success the "+" image is hidden and the label switches to unfollow, matching what
		// loadUserData shows for "1".
		if (msgList.isSuc()) {
			isFollowing = true;
			add_image.setVisibility(View.GONE);
			add_text.setText(R.string.unattention);
			showMessage(R.string.attention_add_suss);
		} else {
			showMessage(R.string.attention_add_fail);
		}
		attention.setEnabled(true);
	}

	/**
	 * Runs after each successful full load; the month buttons are wired here, so month navigation
	 * is possible only after the first success.
	 */
	public void setDays() {
		daysAdapter = new DaysAdapter(this, cellWidth);
		grid_days.setAdapter(daysAdapter);
		pre.setOnClickListener(onPreClickListener);
		next.setOnClickListener(onNextClickListener);
		year_day.setText(String.valueOf(year));
		month_day.setText(month + "月");

		if (zhuye && length > 0) {
			zheye.setVisibility(View.VISIBLE);
		} else {
			zheye.setVisibility(View.GONE);
		}

		int readHeight = getResources().getDimensionPixelSize(R.dimen.p_50);
		// Three layouts: nothing read gives a full right bar, partial reading splits the width,
		// and readlength at or above length gives a full left bar.
		if (readlength == 0) {
			left.setLayoutParams(new LinearLayout.LayoutParams(0, readHeight));
			right.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					readHeight));
			right.setBackgroundResource(R.drawable.user_page_corners_right2);
			read_time.setText(String.valueOf(length - readlength));
		} else if (readlength < length) {
			int readwidth = getWindow().getWindowManager().getDefaultDisplay().getWidth()
					- getResources().getDimensionPixelSize(R.dimen.p_15);
			// Division happens first, so the result truncates: width 1035, length 10 and
			// readlength 3 give 103 * 3 = 309, and right gets 1035 - 309 - 45 = 681.
			int size = readwidth / length * readlength;
			left.setLayoutParams(new LinearLayout.LayoutParams(size, readHeight));
			right.setLayoutParams(new LinearLayout.LayoutParams(readwidth - size
					- getResources().getDimensionPixelSize(R.dimen.p_15), readHeight));
			left.setBackgroundResource(R.drawable.user_page_corners_left);
			right.setBackgroundResource(R.drawable.user_page_corners_right);
			read_time.setText(String.valueOf(length - readlength));
		} else {
			read_tian.setText(R.string.rread_tian);
			right.setLayoutParams(new LinearLayout.LayoutParams(0, readHeight));
			left.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					readHeight));
			left.setBackgroundResource(R.drawable.user_page_corners_left2);
			read_time.setText(String.valueOf(readlength));
		}
		zheye.setOnClickListener(onBackClick);
		// lengths must be a numeric string. The star view shows 0 for 0, len / 60 above 60 (150
		// gives 2) and 1 for 1 to 60; length_tx shows the star value.
		int len = Integer.parseInt(list.getResult().getLengths());
		star.setText(len == 0 ? String.valueOf(0) : String.valueOf(len > 60 ? len / 60 : 1));
		length_tx.setText(list.getResult().getStar());
		user_day.setText(list.getResult().getDays());
	}

	@Background
	public void loadUserDayData(Dialog dialog, int year, int month) {
		RClient rClient = new RClient();
		UserDayList userDayList = rClient.loadUserDaysInfo(this, uid, year, month);
		loadUserData(dialog, userDayList);
	}

	/**
	 * Lays out 49 cells: a weekday header row (positions 0 to 6) and six week rows of seven.
	 */
	public class DaysAdapter extends BaseAdapter {

		Context context = null;
		int height = 0;
		String[] days = null;

		public DaysAdapter(Context context, int cellWidth) {
			super();
			this.context = context;
			height = cellWidth;
			// Indexed by positions 0 to 6, so the array needs at least seven names.
			days = context.getResources().getStringArray(R.array.days);
		}

		@Override
		public int getCount() {
			return 49;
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
		public View getView(int position, View view, ViewGroup parent) {
			// Views are reused, so each branch resets text, colours, background and check
			// visibility.
			if (view == null)
				view = LayoutInflater.from(context).inflate(R.layout.days_layout, null);
			if (userDayList != null) {
				ImageView dagou = (ImageView) view.findViewById(R.id.dagou);
				if (position > 6) {
					view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
					TextView textView = (TextView) view.findViewById(R.id.days_num);
					// pc runs 1 to 42. With dayOfWeek 3 and a 30-day previous month, pc 1 to 3
					// show 28, 29 and 30, and pc 4 is day 1.
					int pc = position - 6;
					// Past the server's maxday, cells continue into the next month from 1, grey.
					if (pc - dayOfWeek > Integer.parseInt(userDayList.getMaxday())) {
						textView.setText(String.valueOf(pc - Integer.parseInt(userDayList.getMaxday()) - dayOfWeek));
						textView.setTextColor(context.getResources().getColor(R.color.color_999999));
						view.setBackgroundResource(R.color.color_ebebeb);
					} else if (pc <= dayOfWeek) {
						textView.setText(String.valueOf(prevDaysCountOfMonth - (dayOfWeek - pc)));
						textView.setTextColor(context.getResources().getColor(R.color.color_999999));
						view.setBackgroundResource(R.color.color_ebebeb);
					} else {
						int d = pc - dayOfWeek;
						textView.setText(String.valueOf(d));
						textView.setTextColor(context.getResources().getColor(R.color.color_333333));
						// Only the cell whose number equals today's day gets the highlight colour.
						if (d != day) {
							view.setBackgroundResource(R.color.color_ebebeb);
						} else {
							view.setBackgroundResource(R.color.color_cde0ea);
						}
					}
					if (userDayList.getResult() != null && userDayList.getResult().size() >= 1){
						for (int i = 0; i < userDayList.getResult().size(); i++) {							
							// Entries are matched as strings against the unpadded day number, so
							// "5" matches but "05" does not.
							if (userDayList.getResult().get(i).getDay().equals(String.valueOf(pc - dayOfWeek))){
								dagou.setVisibility(View.VISIBLE);
								break;
							}
							else
								dagou.setVisibility(View.INVISIBLE);
							}
						} else 
							dagou.setVisibility(View.INVISIBLE);
				} else {
					// Header cells are half the height of day cells, matching the extra half row
					// in init's grid height.
					AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height / 2);
					view.setLayoutParams(params);
					TextView textView = (TextView) view.findViewById(R.id.days_num);
					LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					params2.setMargins(0, 0, 0, 0);
					textView.setLayoutParams(params2);
					textView.setTextColor(context.getResources().getColor(R.color.color_ffffff));
					textView.setText(days[position]);
					textView.setGravity(Gravity.CENTER);
					view.setBackgroundResource(R.color.color_838383);
					dagou.setVisibility(View.GONE);
				}
			}
			return view;
		}

	}

	View.OnClickListener onBackClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Delegates to the @Click handler of the same name, so zheye acts like the back
			// button.
			onBackClick();
		}
	};

	int pendingYear = 0;
	int pendingMonth = 0;
	/**
	 * The pending month goes into pendingYear/pendingMonth and is copied to year/month only
	 * after a successful load, so a failed request keeps the shown month. Two quick clicks both
	 * start from the unchanged month and request the same page.
	 */
	View.OnClickListener onPreClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// January steps back to December of the previous year.
			if (month == 1) {
				pendingYear = year - 1;
				pendingMonth = 12;
			} else {
				pendingMonth = month - 1;
				pendingYear = year;
			}
			Dialog dialog = showLoading();
			loadUserDayData(dialog, pendingYear, pendingMonth);
		}
	};

	View.OnClickListener onNextClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// December steps forward to January of the next year.
			if (month == 12) {
				pendingYear = year + 1;
				pendingMonth = 1;
			} else {
				pendingMonth = month + 1;
				pendingYear = year;
			}
			Dialog dialog = showLoading();
			loadUserDayData(dialog, pendingYear, pendingMonth);
		}
	};

	@UiThread
	public void loadUserData(Dialog dialog, UserDayList userDayList) {
		if (dialog != null) {
			cancelLoading(dialog);
			if (userDayList.isSuc()) {
				this.userDayList = userDayList;
				if (daysAdapter != null) {
					year = pendingYear;
					month = pendingMonth;
					loadWeek(year, month, 1);
					year_day.setText(String.valueOf(year));
					month_day.setText(month + "月");
					daysAdapter.notifyDataSetChanged();
				}
			} else {
				// On failure year, month and the grid stay as they were.
				list.toast(this, R.string.load_fail);
			}
		}
	}

	@Click(R.id.image_back)
	public void onBackClick() {
		back();
	}

	@Click(R.id.setter)
	public void onSetterClick() {
		UIHelper.toRSetter(this);
	}

	@OnActivityResult(0)
	public void onResultRefresh(int resultCode) {
		// RESULT_FIRST_USER from the settings screen (request 0) closes this page too.
		if (resultCode == RESULT_FIRST_USER) {
			back();
		}
	}

	/**
	 * Every close, including back(), reports resultCode to the caller.
	 */
	@Override
	public void finish() {
		setResult(resultCode);
		super.finish();
	}

}
