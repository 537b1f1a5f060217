/*
 * Extends ReadViewF so its screen comes from the readview layout when the parent supplies no view,
 * and so its fields and listeners are bound only after that view exists. The lifecycle order
 * matters: onCreateView stores contentView_, the local findViewById searches only inside it, and
 * onViewCreated then binds every view field and ends by calling init(). Most overridden methods do
 * not run the parent body at once; they queue it, either on handler_ (three of them after fixed
 * delays) or on BackgroundExecutor, and log any RuntimeException instead of letting it escape.
 * Instances are made through builder().
 */
package com.selravio.enreading.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selravio.enreading.model.RecordList;
import com.selravio.enreading.model.UserInfoList;
import com.selravio.enreading.model.WeiXinToken;
import com.baidu.cyberplayer.core.BVideoView;
import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public final class ReadViewF_
    extends ReadViewF
{

    /**
     * Root view kept from onCreateView; it stays null until then, which makes findViewById return
     * null for every id.
     */
    private View contentView_;
    /**
     * Built with no Looper argument, so it posts to the looper of the thread that constructs the
     * fragment; the queued wrappers below run there, in the order they were posted.
     */
    private Handler handler_ = new Handler();

    private void init_(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ has an empty body, so the parent's onCreate sees no prior setup even though init_
        // runs first.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Assigns the parent's view fields from contentView_, attaches handlers to back, audio,
     * play_btn, root and long_read, and calls init() last so init sees every field already bound.
     */
    private void afterSetContentView_() {
        time_view = findViewById(com.selravio.enreading.R.id.time_view);
        // Each cast throws ClassCastException if the layout declares a different widget type under
        // that id.
        media_progress = ((SeekBar) findViewById(com.selravio.enreading.R.id.media_progress));
        en_ch = ((TextView) findViewById(com.selravio.enreading.R.id.en_ch));
        video_view = ((BVideoView) findViewById(com.selravio.enreading.R.id.video_view));
        long_read = findViewById(com.selravio.enreading.R.id.long_read);
        backgroud = ((ImageView) findViewById(com.selravio.enreading.R.id.backgroud));
        time_text = ((TextView) findViewById(com.selravio.enreading.R.id.time_text));
        en = ((TextView) findViewById(com.selravio.enreading.R.id.en));
        time_recording = ((ImageView) findViewById(com.selravio.enreading.R.id.time_recording));
        top = findViewById(com.selravio.enreading.R.id.top);
        play_btn = ((ImageView) findViewById(com.selravio.enreading.R.id.play_btn));
        {
            // Each block looks up its own view and attaches a listener only when it is found, so
            // an id missing from the layout is skipped and its field stays null.
            View view = findViewById(com.selravio.enreading.R.id.back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onBackClick();
                    }

                }
                );
            }
        }
        {
            View view = findViewById(com.selravio.enreading.R.id.audio);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onAudioClick();
                    }

                }
                );
            }
        }
        {
            // play_btn is already bound as a field above; this second lookup returns the same view
            // and gives it the click handler.
            View view = findViewById(com.selravio.enreading.R.id.play_btn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onPlay_btnClick();
                    }

                }
                );
            }
        }
        {
            View view = findViewById(com.selravio.enreading.R.id.root);
            if (view!= null) {
                view.setOnTouchListener(new View.OnTouchListener() {


                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        onRootClick(event);
                        // Returning true consumes every touch event, so the root view's own
                        // onTouchEvent never runs and all events of a gesture, from ACTION_DOWN to
                        // ACTION_UP, reach onRootClick.
                        return true;
                    }

                }
                );
            }
        }
        {
            View view = findViewById(com.selravio.enreading.R.id.long_read);
            if (view!= null) {
                view.setOnTouchListener(new View.OnTouchListener() {


                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        onReadLongTouch(event);
                        // Same as the root: onReadLongTouch receives the down, move and up events
                        // of each press, and long_read does no touch handling of its own.
                        return true;
                    }

                }
                );
            }
        }
        // Called only after all fields and listeners above are set.
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view wins; readview is inflated only when the parent returns null, and
        // attachToRoot is false because the fragment manager adds the view to container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(com.selravio.enreading.R.layout.readview, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs after the parent's onViewCreated, when contentView_ has already been set by
        // onCreateView.
        afterSetContentView_();
    }

    /**
     * Lookups made before onCreateView, or for ids outside this layout, return null.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    /**
     * The builder's constructor is private, so this method is the way to obtain one.
     */
    public static ReadViewF_ .FragmentBuilder_ builder() {
        return new ReadViewF_ .FragmentBuilder_();
    }

    @Override
    public void changeEnText(final int st, final int et) {
        // Returns at once; the parent's changeEnText runs later on handler_'s thread with the
        // captured st and et, after anything already queued there.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                // Every wrapper in this class uses this pattern: a RuntimeException from the
                // parent body is logged and swallowed, so the caller never sees it and later
                // queued work still runs.
                try {
                    ReadViewF_.super.changeEnText(st, et);
                } catch (RuntimeException e) {
                    Log.e("ReadViewF_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * One of three submitRecord overloads: this one and the (Dialog, UserInfoList, String) one are
     * queued on handler_, while the Dialog-only one runs on BackgroundExecutor.
     */
    @Override
    public void submitRecord(final RecordList recordList, final Dialog mdialog) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    ReadViewF_.super.submitRecord(recordList, mdialog);
                } catch (RuntimeException e) {
                    Log.e("ReadViewF_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void clearEnText() {
        // Queued on the same handler as changeEnText, so a clearEnText posted after a changeEnText
        // runs after it.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    ReadViewF_.super.clearEnText();
                } catch (RuntimeException e) {
                    Log.e("ReadViewF_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void setDefCover(final boolean isRecord) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    ReadViewF_.super.setDefCover(isRecord);
                } catch (RuntimeException e) {
                    Log.e("ReadViewF_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void submitRecord(final Dialog mdialog, final UserInfoList userInfoList, final String type) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    ReadViewF_.super.submitRecord(mdialog, userInfoList, type);
                } catch (RuntimeException e) {
                    Log.e("ReadViewF_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void submitToken(final WeiXinToken mWeiXinToken) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    ReadViewF_.super.submitToken(mWeiXinToken);
                } catch (RuntimeException e) {
                    Log.e("ReadViewF_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void changePro() {
        // The parent's changePro runs no sooner than 200 ms after this call; each call queues its
        // own run, so three calls within the delay give three runs.
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                try {
                    ReadViewF_.super.changePro();
                } catch (RuntimeException e) {
                    Log.e("ReadViewF_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        , 200);
    }

    @Override
    public void startRecord() {
        // The parent's startRecord has not run when this call returns; it fires about 500 ms later
        // on handler_'s thread.
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                try {
                    ReadViewF_.super.startRecord();
                } catch (RuntimeException e) {
                    Log.e("ReadViewF_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        , 500);
    }

    @Override
    public void setCompletion(final boolean isnext) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    ReadViewF_.super.setCompletion(isnext);
                } catch (RuntimeException e) {
                    Log.e("ReadViewF_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void setDelayClick() {
        // The longest of the three delays: if changePro, startRecord and setDelayClick are called
        // together, they run in that order, at about 200, 500 and 800 ms.
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                try {
                    ReadViewF_.super.setDelayClick();
                } catch (RuntimeException e) {
                    Log.e("ReadViewF_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        , 800);
    }

    @Override
    public void loadLogin(final Dialog mdialog, final Oauth2AccessToken mAccessToken, final String token, final String tokenuid, final String expirestime, final String type) {
        // Runs on a BackgroundExecutor thread instead of handler_, so it does not wait behind
        // queued handler work and may run at the same time as it.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    ReadViewF_.super.loadLogin(mdialog, mAccessToken, token, tokenuid, expirestime, type);
                } catch (RuntimeException e) {
                    Log.e("ReadViewF_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void submitRecord(final Dialog dialog) {
        // Unlike the other two submitRecord overloads, this one runs in the background.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    ReadViewF_.super.submitRecord(dialog);
                } catch (RuntimeException e) {
                    Log.e("ReadViewF_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void getWeiXinToken(final String code) {
        // Background as well, with the code string captured for the later run.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    ReadViewF_.super.getWeiXinToken(code);
                } catch (RuntimeException e) {
                    Log.e("ReadViewF_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Produces ReadViewF_ instances with an arguments Bundle; nothing here adds entries, so that
     * Bundle is always empty.
     */
    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * Each call creates a new fragment but hands every fragment from one builder the same
         * args_ Bundle object.
         */
        public ReadViewF build() {
            ReadViewF_ fragment_ = new ReadViewF_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
