/*
 * Activity subclass of UserInfo that wires up the user-info screen: it reads launch extras into
 * fields, binds every view field and click handler once a layout is set, and moves some inherited
 * methods onto other threads. onCreate injects the extras before super.onCreate. setContentView
 * then triggers view binding and finally init(), so init sees both the extras and the views.
 * cancelAttention, addAttention and the two loadUserData overloads that take lists are posted to
 * handler_, while attention, loadUserDayData and the year/month loadUserData run on
 * BackgroundExecutor. IntentBuilder_ writes the same extra keys that injectExtras_ reads.
 */
package com.selravio.enreading.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selravio.enreading.R;
import com.selravio.enreading.model.MsgList;
import com.selravio.enreading.model.UserDayList;
import com.selravio.enreading.model.UserList;
import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.googlecode.androidannotations.api.SdkVersionHelper;

public final class UserInfo_
    extends UserInfo
{

    /**
     * Built during construction with no Looper argument, so it posts to the Looper of the thread
     * that constructs the activity; the posting overrides below use it to run UI work there from
     * any thread.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate so the fields already hold their values when
        // onCreate and later init() use them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Goes through the setContentView override below, which binds views and then calls init().
        setContentView(R.layout.userinfo);
    }

    private void init_(Bundle savedInstanceState) {
        injectExtras_();
    }

    /**
     * Looks up every view field after a layout is set; a view missing from the layout leaves its
     * field null, and each click listener is attached only if its view exists.
     */
    private void afterSetContentView_() {
        name = ((TextView) findViewById(R.id.name));
        read_page = ((TextView) findViewById(R.id.read_page));
        read_tian = ((TextView) findViewById(R.id.read_tian));
        scroll = findViewById(R.id.scroll);
        time = ((TextView) findViewById(R.id.time));
        next = ((ImageView) findViewById(R.id.next));
        notice = findViewById(R.id.notice);
        attention_page_view = findViewById(R.id.attention_page_view);
        image = ((ImageView) findViewById(R.id.image));
        left = findViewById(R.id.left);
        image_icon = ((ImageView) findViewById(R.id.image_icon));
        attention = findViewById(R.id.attention);
        setter = ((ImageView) findViewById(R.id.setter));
        star = ((TextView) findViewById(R.id.star));
        user_day = ((TextView) findViewById(R.id.user_day));
        fail_view = findViewById(R.id.fail_view);
        add_text = ((TextView) findViewById(R.id.add_text));
        fans_page_view = findViewById(R.id.fans_page_view);
        length_tx = ((TextView) findViewById(R.id.length_tx));
        attention_page = ((TextView) findViewById(R.id.attention_page));
        zheye = findViewById(R.id.zheye);
        line2 = findViewById(R.id.line2);
        year_day = ((TextView) findViewById(R.id.year_day));
        notice_news = ((ImageView) findViewById(R.id.notice_news));
        add_image = ((ImageView) findViewById(R.id.add_image));
        fans_page = ((TextView) findViewById(R.id.fans_page));
        line1 = findViewById(R.id.line1);
        read_page_view = findViewById(R.id.read_page_view);
        read_time = ((TextView) findViewById(R.id.read_time));
        grid_days = ((GridView) findViewById(R.id.grid_days));
        pre = ((ImageView) findViewById(R.id.pre));
        read = ((TextView) findViewById(R.id.read));
        right = findViewById(R.id.right);
        name_title = ((TextView) findViewById(R.id.name_title));
        month_day = ((TextView) findViewById(R.id.month_day));
        read_duan = findViewById(R.id.read_duan);
        record_time = ((TextView) findViewById(R.id.record_time));
        // One local is reused for each clickable view; each listener only forwards to the matching
        // inherited handler.
        View view = findViewById(R.id.back);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onBackClick();
                }

            }
            );
        }
        view = findViewById(R.id.setter);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSetterClick();
                }

            }
            );
        }
        view = findViewById(R.id.notice);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onNoticeClick();
                }

            }
            );
        }
        view = findViewById(R.id.read_page_view);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onReadPageClick();
                }

            }
            );
        }
        view = findViewById(R.id.fans_page_view);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onFansPageClick();
                }

            }
            );
        }
        view = findViewById(R.id.attention_page_view);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onAttentionPageClick();
                }

            }
            );
        }
        view = findViewById(R.id.attention);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onAttentionClick();
                }

            }
            );
        }
        // Runs last, after all view fields and listeners are in place.
        init();
    }

    @Override
    public void setContentView(int layoutResID) {
        // All three setContentView overloads rebind, so a layout set by any of them gets fresh
        // view fields and listeners.
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        afterSetContentView_();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before API level 5 the framework does not call onBackPressed, so a first, non-repeated
        // back press calls it here; the key still goes on to super afterwards.
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Entry point for opening this screen, e.g. intent(ctx).uid(someUid).length(3).start().
     */
    public static UserInfo_.IntentBuilder_ intent(Context context) {
        return new UserInfo_.IntentBuilder_(context);
    }

    /**
     * Unchecked cast: erasure means nothing is checked here; the check happens when the result is
     * assigned to the target field, which is inside the caller's try.
     */
    private <T >T cast_(Object object) {
        return ((T) object);
    }

    /**
     * Only keys present in the extras are copied; a value of the wrong type is logged and the
     * field keeps its current value, and with no extras at all nothing changes.
     */
    private void injectExtras_() {
        Intent intent_ = getIntent();
        Bundle extras_ = intent_.getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("uid")) {
                try {
                    uid = cast_(extras_.get("uid"));
                } catch (ClassCastException e) {
                    android.util.Log.e("UserInfo_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("length")) {
                try {
                    length = ((Integer) extras_.get("length"));
                } catch (ClassCastException e) {
                    android.util.Log.e("UserInfo_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("zhuye")) {
                try {
                    zhuye = ((Boolean) extras_.get("zhuye"));
                } catch (ClassCastException e) {
                    android.util.Log.e("UserInfo_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("readlength")) {
                try {
                    readlength = ((Integer) extras_.get("readlength"));
                } catch (ClassCastException e) {
                    android.util.Log.e("UserInfo_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replacement intent has its extras injected again, overwriting only the fields whose
        // keys it carries.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void cancelAttention(final MsgList msgList) {
        // Posting defers the inherited body to handler_'s thread, so a background caller can use
        // it; the call returns before the body runs.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                // A RuntimeException from the body is logged and swallowed so it cannot crash the
                // handler's thread; the other posted and background overrides below follow the
                // same pattern.
                try {
                    UserInfo_.super.cancelAttention(msgList);
                } catch (RuntimeException e) {
                    android.util.Log.e("UserInfo_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void addAttention(final MsgList msgList) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    UserInfo_.super.addAttention(msgList);
                } catch (RuntimeException e) {
                    android.util.Log.e("UserInfo_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void loadUserData(final Dialog dialog, final UserList userList, final UserDayList dayList) {
        // Same deferral as cancelAttention; the three-argument and two-argument overloads each
        // post their own runnable.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    UserInfo_.super.loadUserData(dialog, userList, dayList);
                } catch (RuntimeException e) {
                    android.util.Log.e("UserInfo_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void loadUserData(final Dialog loadingDialog, final UserDayList dayList) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    UserInfo_.super.loadUserData(loadingDialog, dayList);
                } catch (RuntimeException e) {
                    android.util.Log.e("UserInfo_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void attention(final boolean flag) {
        // Runs the inherited body on BackgroundExecutor, off the UI thread, so that body must not
        // touch views directly.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    UserInfo_.super.attention(flag);
                } catch (RuntimeException e) {
                    android.util.Log.e("UserInfo_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void loadUserDayData(final Dialog loadingDialog, final int year, final int month) {
        // Also queued on BackgroundExecutor, with year and month passed through unchanged.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    UserInfo_.super.loadUserDayData(loadingDialog, year, month);
                } catch (RuntimeException e) {
                    android.util.Log.e("UserInfo_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void loadUserData(final Dialog loadingDialog, final int year, final int month) {
        // Shares its name with the handler-posted loadUserData overloads, but this year/month form
        // runs in the background instead.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    UserInfo_.super.loadUserData(loadingDialog, year, month);
                } catch (RuntimeException e) {
                    android.util.Log.e("UserInfo_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 triggers onResultRefresh with the result code; any other code gets
        // only the super call.
        switch (requestCode) {
            case  0 :
                onResultRefresh(resultCode);
                break;
        }
    }


    /**
     * Fluent builder for an explicit intent to UserInfo_; each setter returns the builder so calls
     * chain.
     */
    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, UserInfo_.class);
        }

        public Intent get() {
            return intent_;
        }

        /**
         * setFlags replaces any flags already set rather than adding to them.
         */
        public UserInfo_.IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        /**
         * A result comes back only when the context is an Activity; from any other context the
         * screen still starts, but no result is delivered.
         */
        public void startForResult(int requestCode) {
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

        /**
         * The keys written here match those read by injectExtras_; a value of the wrong type is
         * logged and ignored there.
         */
        public UserInfo_.IntentBuilder_ uid(String uid) {
            intent_.putExtra("uid", uid);
            return this;
        }

        public UserInfo_.IntentBuilder_ length(int length) {
            intent_.putExtra("length", length);
            return this;
        }

        public UserInfo_.IntentBuilder_ zhuye(boolean zhuye) {
            intent_.putExtra("zhuye", zhuye);
            return this;
        }

        public UserInfo_.IntentBuilder_ readlength(int readlength) {
            intent_.putExtra("readlength", readlength);
            return this;
        }

    }

}
