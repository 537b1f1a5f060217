/*
 * Shows one user's recordings in a pull-to-refresh list, fetching pages in the background and
 * applying them on the UI thread. The pull listener remembers which end was dragged, and the
 * refresh listener uses it: a pull from the start reloads from begin id "0", and a pull from the
 * end appends the page after the last loaded item's id. A non-empty first page replaces
 * userRecordList and the adapter and enables pulling from both ends, while any empty page limits
 * pulling to the start. Rows share player, animView and playingId, so only one recording plays at
 * a time, and tapping the playing row again stops it.
 */
package com.selravio.enreading.ui;

import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selravio.enreading.R;
import com.selravio.enreading.component.AuthorListener;
import com.selravio.enreading.component.SoundAnimView;
import com.selravio.enreading.component.StreamDrawable;
import com.selravio.enreading.model.UserRecordList;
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
import java.util.Date;

@EActivity(R.layout.friendrecordlist)
public class FriendRecordList extends BaseActivity {

    /**
     * The list the adapter reads. A first-page load replaces it and each later page is appended to
     * it.
     */
    UserRecordList userRecordList = null;
    @ViewById
    PullToRefreshListView userlist = null;
    /**
     * The user whose recordings are requested, passed to every loadFriendRecordInfo call.
     */
    @Extra
    String uid = null;
    @Extra
    String title = null;
    @ViewById
    TextView name_title = null;

    RlistAdapter rlistAdapter = null;
    /**
     * One player shared by all rows. It is non-null from a play tap until playback completes,
     * another tap stops it, or the activity is destroyed.
     */
    MediaPlayer player = null;

    // 是下拉还是加载更多
    private Mode mMode = null;
    /**
     * The row animation tied to the current player; it is stopped and cleared whenever that player
     * is dropped.
     */
    SoundAnimView animView = null;

    /**
     * Id of the model last started, which lets a tap on the same row act as a stop.
     */
    String playingId = null;

    @AfterViews
    public void init() {
        // Paging from the end is offered once a first page has loaded.
        userlist.setMode(Mode.PULL_FROM_START);
        // Stores the direction of each pull so onRefresh can tell a reload from a load-more.
        userlist.setOnPullEventListener(new OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(
                    PullToRefreshBase<ListView> refreshView, State state,
                    Mode direction) {
                mMode = direction;
            }
        });
        userlist.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // For a pull from the end, the id of the last loaded item becomes the begin id: if
                // it is "57", the next request passes "57".
                if (mMode == Mode.PULL_FROM_START) {
                    loadFirstUserListData();
                } else if (mMode == Mode.PULL_FROM_END) {
                    loadNextUserListData(userRecordList.getResult()
                            .get(userRecordList.getResult().size() - 1)
                            .getId());
                }
            }
        });
        loadUserList();
    }


    @Click(R.id.btn_back)
    public void onBackClick() {
        back();
    }


    /**
     * Runs on the UI thread after a 500 ms delay, showing the refresh indicator before the
     * first-page fetch starts.
     */
    @UiThread(delay = 500)
    public void loadUserList() {
        userlist.setRefreshing(true);
        loadFirstUserListData();
    }

    /**
     * Always requests from begin id "0" off the main thread, then hands the result to
     * loadUserListData on the UI thread.
     */
    @Background
    public void loadFirstUserListData() {
        RClient rClient = new RClient();
        UserRecordList userRecordList = rClient.loadFriendRecordInfo(this, uid, "0");
        loadUserListData(userRecordList);
    }

    /**
     * This String overload fetches; the UserRecordList overload of the same name applies the
     * result on the UI thread.
     */
    @Background
    public void loadNextUserListData(String begin_id) {
        RClient rClient = new RClient();
        UserRecordList userRecordList = rClient.loadFriendRecordInfo(this, uid, begin_id);
        loadNextUserListData(userRecordList);
    }

    @UiThread
    public void loadNextUserListData(UserRecordList userRecordList) {
        // Every path ends with onRefreshComplete so the indicator stops. An empty page ends paging
        // by allowing only pulls from the start, and a failure shows a toast.
        if (userRecordList.isSuc()) {
            if (userRecordList.getResult() == null
                    || userRecordList.getResult().size() < 1) {
                userlist.onRefreshComplete();
                userlist.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                return;
            }

            // Needs this.userRecordList from an earlier first page; pulling from the end is only
            // enabled once such a page has been set.
            this.userRecordList.getResult().addAll(userRecordList.getResult());
            rlistAdapter.notifyDataSetChanged();
        } else {
            userRecordList.toast(this, R.string.load_fail);
        }
        userlist.onRefreshComplete();
    }

    @UiThread
    public void loadUserListData(UserRecordList userRecordList) {
        if (userRecordList.isSuc()) {
            if (userRecordList.getResult() == null
                    || userRecordList.getResult().size() < 1) {
                userlist.onRefreshComplete();
                userlist.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                return;
            }
            // Paging from the end becomes available only after a non-empty first page.
            userlist.setMode(PullToRefreshBase.Mode.BOTH);
            this.userRecordList = userRecordList;
            // A fresh adapter on every reload, bound to the newly assigned list.
            rlistAdapter = new RlistAdapter();
            userlist.setAdapter(rlistAdapter);
        } else {
            userRecordList.toast(this, R.string.load_fail);
        }
        userlist.onRefreshComplete();
    }

    /**
     * Binds each VideoModel of the activity's current userRecordList to an excavate_item row. The
     * count follows the list's current size, so appended pages show after notifyDataSetChanged.
     */
    public class RlistAdapter extends BaseAdapter {
        LayoutInflater inflater = null;
        int cornerRadius = 0;
        int margin = 0;

        private StreamDrawable def = null;

        public RlistAdapter() {
            inflater = LayoutInflater.from(getApplicationContext());
            cornerRadius = FriendRecordList.this.getResources()
                    .getDimensionPixelSize(R.dimen.p_50);
            // margin is still 0 here, as nothing sets it before this line.
            def = new StreamDrawable(BitmapFactory.decodeResource(FriendRecordList.this.getResources(), R.drawable.backgroud), cornerRadius, margin);
        }

        @Override
        public int getCount() {
            return userRecordList.getResult().size();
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
            // A new row is inflated only when there is no recycled view. Every text and listener
            // below is set again on each call, so a recycled row carries no data from its previous
            // item.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.excavate_item, null);
            }
            ImageView view = (ImageView) convertView.findViewById(R.id.image);
            TextView title = (TextView) convertView.findViewById(R.id.title);

            VideoModel model = userRecordList.getResult().get(position);
            TextView star_text = (TextView) convertView
                    .findViewById(R.id.star_text);

            TextView follow_text = (TextView) convertView
                    .findViewById(R.id.follow_text);

            TextView time = (TextView) convertView.findViewById(R.id.time);

            ImageView image_auther = (ImageView) convertView
                    .findViewById(R.id.image_auther);

            star_text.setText(model.getStar());
            follow_text.setText(model.getFollow());
            // Shows only the first ten characters of the creation time string.
            time.setText(model.getCreatetime().substring(0, 10));

            Log.i("test","model.getAvatar() " + model.getAvatar());
            ImageUtils.display(image_auther, model.getAvatar());
            ImageUtils.display(view, model.getPic());
            title.setText(model.getEnText());

            // A row tap opens the record's detail screen, and an avatar tap goes to the author
            // through AuthorListener.
            convertView.setOnClickListener(new onRecordItem(model));
            image_auther.setOnClickListener(new AuthorListener(FriendRecordList.this, model.getUserid()));


            View image = convertView.findViewById(R.id.rela_image);
            SoundAnimView play = (SoundAnimView) convertView.findViewById(R.id.play_view);
            // The animation and its resting image are reset on each bind, because recycled views
            // are reused.
            play.setAnimResource(R.anim.play_sound_anim, R.drawable.play_voice2x);
            image.setOnClickListener(new onPlayClick(model, play));
            return convertView;
        }
    }

    /**
     * Toggles playback of one model's record file through the activity's shared player and
     * animation state.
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
                // Any running playback is stopped and released first, along with its animation. If
                // the tapped item is the one playing, that stop is the whole action.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                    if (animView != null) {
                        animView.stopAnim();
                        animView = null;
                    }
                    if (model.getId().equals(playingId)) {
                        playingId = null;
                        return;
                    }
                }

                if (play != null) {
                    play.startAnim();
                }

                animView = play;

                playingId = model.getId();
                // The completion listener clears the shared player and animation when the audio
                // ends.
                player = PlayUtils.play(model.getRecordfile());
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
     * Releases the player and stops the animation when a recording ends. playingId is kept, but
     * because player is now null the same-id check is skipped, so a later tap on that row plays it
     * again.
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
     * Parses both strings as yyyy-MM-dd and returns true only for the same day. Text after the
     * date, such as a time, is ignored by parse, and a parse failure prints the stack trace and
     * returns false.
     */
    public boolean isSameDay(String stime, String etime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date sdate;
        try {
            sdate = sdf.parse(stime);
            Date edate = sdf.parse(etime);
            if (sdate.compareTo(edate) == 0) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Formats the Date and parses it back, which drops its time of day before the comparison.
     */
    public boolean isSameDay(String stime, Date etime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date sdate;
        try {
            sdate = sdf.parse(stime);
            String edate = sdf.format(etime);
            if (sdate.compareTo(sdf.parse(edate)) == 0) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Rewrites a dash-separated date with dots; returns null if parsing fails.
     */
    public String formatDay(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy.MM.dd");

        Date sdate;
        String sdate2 = null;
        try {
            sdate = sdf.parse(time);
            sdate2 = sdf1.format(sdate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sdate2;
    }

    /**
     * A result for request code 0 with RESULT_OK reloads the list from the first page.
     */
    @OnActivityResult(0)
    public void onResultRefresh(int resultCode) {
        if (resultCode == RESULT_OK) {
            loadUserList();
        }
    }

    /**
     * Opens the user's own record screen when the model's userid matches the logged-in uid, and
     * the other-user screen otherwise.
     */
    public class onRecordItem implements OnClickListener {
        VideoModel model = null;

        public onRecordItem(VideoModel model) {
            this.model = model;
        }

        @Override
        public void onClick(View v) {
            if (model.getUserid().equals(UserKeeper.getUid())) {
                UIHelper.toUserReadInfo(FriendRecordList.this, model);
            } else {
                UIHelper.toUReadInfo(FriendRecordList.this, model);
            }
        }

    }
}
