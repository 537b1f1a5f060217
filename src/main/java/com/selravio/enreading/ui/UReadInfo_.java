/*
 * Sets up the reading-info screen around its parent UReadInfo by filling fields from intent
 * extras, binding views and click handlers, and choosing the thread each parent method runs on.
 * onCreate reads the extras model, flag and rid before the parent's onCreate runs. It then sets
 * the layout, and the overridden setContentView finds views, attaches listeners and calls init().
 * Overloads that take result objects such as MsgList or CommentList are posted to handler_, while
 * overloads that take ids or strings run the parent's body on BackgroundExecutor. IntentBuilder_
 * writes the same extra keys that injectExtras_ reads.
 */
package com.selravio.enreading.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selravio.enreading.R;
import com.selravio.enreading.model.CommentList;
import com.selravio.enreading.model.CommentMsgList;
import com.selravio.enreading.model.MsgList;
import com.selravio.enreading.model.RecordInfoList;
import com.selravio.enreading.model.SubmitScoreList;
import com.selravio.enreading.model.UserInfoDeleteList;
import com.selravio.enreading.model.VideoModel;
import com.googlecode.androidannotations.api.BackgroundExecutor;

 public final class UReadInfo_
    extends UReadInfo
{

    /**
     * Handler() with no arguments binds to the Looper of the thread building the object, which for
     * an Activity is the main thread, so every runnable posted here runs on the UI thread in
     * posting order.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are injected before super.onCreate so that model, flag and rid already hold their
        // launch values when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // This goes through the overridden setContentView below, so it also binds every view field
        // and listener and ends by calling init().
        setContentView(R.layout.ureadinfo);
    }

    private void init_(Bundle savedInstanceState) {
        injectExtras_();
    }

    /**
     * Runs after every setContentView overload. findViewById returns null for an id absent from
     * the layout, and each listener block checks for null so a missing view just gets no handler.
     * The casts to ListView, EditText, ImageView and TextView throw ClassCastException if the
     * layout uses another type for that id. The fav and comment views get listeners but are not
     * kept in fields.
     */
    private void afterSetContentView_() {
        fail_view = findViewById(R.id.fail_view);
        userlist = ((ListView) findViewById(R.id.userlist));
        ureadinfo_view = findViewById(R.id.ureadinfo_view);
        line_ = findViewById(R.id.line_);
        edittext = ((EditText) findViewById(R.id.edittext));
        back = findViewById(R.id.back);
        meread = findViewById(R.id.meread);
        share = ((ImageView) findViewById(R.id.share));
        comment_rootview = findViewById(R.id.comment_rootview);
        send = ((TextView) findViewById(R.id.send));
        comment_view = findViewById(R.id.comment_view);
        image_fav = ((ImageView) findViewById(R.id.image_fav));
        {
            View view = findViewById(R.id.meread);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onTorecordClick();
                    }

                }
                );
            }
        }
        {
            View view = findViewById(R.id.back);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onBackClick();
                    }

                }
                );
            }
        }
        {
            View view = findViewById(R.id.share);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onShareClick();
                    }

                }
                );
            }
        }
        {
            View view = findViewById(R.id.comment_rootview);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        commentRootViewClick();
                    }

                }
                );
            }
        }
        {
            View view = findViewById(R.id.fav);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onFavClick();
                    }

                }
                );
            }
        }
        {
            View view = findViewById(R.id.send);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onSendClick();
                    }

                }
                );
            }
        }
        {
            View view = findViewById(R.id.comment);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onCommentClick();
                    }

                }
                );
            }
        }
        // init() comes last so the parent can rely on every field above being assigned and every
        // listener attached. A second setContentView call would rebind everything and run init()
        // again.
        init();
    }

    /**
     * All three setContentView overloads share one rule: the superclass inflates or sets the view
     * first, and only then is the hierarchy searched, since findViewById before that would return
     * null.
     */
    @Override
    public void setContentView(int layoutResID) {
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

    public static UReadInfo_.IntentBuilder_ intent(Context context) {
        return new UReadInfo_.IntentBuilder_(context);
    }

    /**
     * The unchecked cast itself checks nothing. With T inferred from the target field, the real
     * type check happens at the assignment, which sits inside the try blocks of injectExtras_, so
     * a wrong type is caught there.
     */
    @SuppressWarnings("unchecked")
    private<T >T cast_(Object object) {
        return ((T) object);
    }

    /**
     * With no extras Bundle, nothing changes. Each key is read only if present, so an absent key
     * or a value of the wrong type leaves that field at whatever it held before, and for the wrong
     * type an error is logged.
     */
    private void injectExtras_() {
        Intent intent_ = getIntent();
        Bundle extras_ = intent_.getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("model")) {
                try {
                    model = cast_(extras_.get("model"));
                } catch (ClassCastException e) {
                    Log.e("UReadInfo_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("flag")) {
                try {
                    // Matches IntentBuilder_.flag, which stores a boolean that comes back from the
                    // Bundle boxed as Boolean.
                    flag = ((Boolean) extras_.get("flag"));
                } catch (ClassCastException e) {
                    Log.e("UReadInfo_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("rid")) {
                try {
                    rid = cast_(extras_.get("rid"));
                } catch (ClassCastException e) {
                    Log.e("UReadInfo_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
        }
    }

    /**
     * Replacing the intent re-reads the extras, so model, flag and rid follow the new intent. Keys
     * missing from it keep their earlier values instead of being reset.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Returns at once and runs the parent's addComent(MsgList) later on the main thread, so view
     * updates inside it run on the UI thread. A RuntimeException is logged and swallowed, and the
     * caller never sees it.
     */
    @Override
    public void addComent(final MsgList msgList) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    UReadInfo_.super.addComent(msgList);
                } catch (RuntimeException e) {
                    Log.e("UReadInfo_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Same main-thread hand-off for the comment-delete result. The dialog and list are captured as
     * final fields of the runnable until it runs.
     */
    @Override
    public void onDeleteComment(final Dialog dialog, final CommentMsgList msgList) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    UReadInfo_.super.onDeleteComment(dialog, msgList);
                } catch (RuntimeException e) {
                    Log.e("UReadInfo_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Main-thread hand-off for the score-delete result, and the same pattern follows for
     * loadRecordInfo and submitScore with result objects.
     */
    @Override
    public void deleteScore(final Dialog dialog, final SubmitScoreList submitScoreList, final String star, final String uid) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    UReadInfo_.super.deleteScore(dialog, submitScoreList, star, uid);
                } catch (RuntimeException e) {
                    Log.e("UReadInfo_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Each call queues a separate run of the parent's changePro 20 ms later on the main thread.
     * Nothing cancels an earlier post, so three quick calls give three runs.
     */
    @Override
    public void changePro() {
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                try {
                    UReadInfo_.super.changePro();
                } catch (RuntimeException e) {
                    Log.e("UReadInfo_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        , 20L);
    }

    @Override
    public void loadRecordInfo(final Dialog dialog, final RecordInfoList recordInfoList) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    UReadInfo_.super.loadRecordInfo(dialog, recordInfoList);
                } catch (RuntimeException e) {
                    Log.e("UReadInfo_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void submitScore(final Dialog dialog, final SubmitScoreList submitScoreList, final String star, final String username) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    UReadInfo_.super.submitScore(dialog, submitScoreList, star, username);
                } catch (RuntimeException e) {
                    Log.e("UReadInfo_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Posts the next-page comment result to the main thread, the same way as
     * loadComment(CommentList) below.
     */
    @Override
    public void loadNextComment(final CommentList commentList) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    UReadInfo_.super.loadNextComment(commentList);
                } catch (RuntimeException e) {
                    Log.e("UReadInfo_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void loadComment(final CommentList commentList) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    UReadInfo_.super.loadComment(commentList);
                } catch (RuntimeException e) {
                    Log.e("UReadInfo_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Delays the parent's count_read by 800 ms on the main thread. As with changePro, repeated
     * calls each schedule their own run.
     */
    @Override
    public void count_read() {
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                try {
                    UReadInfo_.super.count_read();
                } catch (RuntimeException e) {
                    Log.e("UReadInfo_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        , 800L);
    }

    /**
     * Main-thread hand-off for the video-delete result.
     */
    @Override
    public void loadDeleteVideo(final Dialog dialog, final UserInfoDeleteList deleteList) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    UReadInfo_.super.loadDeleteVideo(dialog, deleteList);
                } catch (RuntimeException e) {
                    Log.e("UReadInfo_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * From here on the overloads take plain ids or strings and run the parent's body off the main
     * thread through BackgroundExecutor. Those bodies must not touch views directly, and only
     * RuntimeException is caught, so an Error still propagates on the worker thread.
     */
    @Override
    public void loadComment() {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    UReadInfo_.super.loadComment();
                } catch (RuntimeException e) {
                    Log.e("UReadInfo_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * The rid parameter shadows the field rid inside this method, so the value passed in is used,
     * not the one from the intent extras.
     */
    @Override
    public void submitScore(final Dialog dialog, final String rid, final String star, final String uid, final String username) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    UReadInfo_.super.submitScore(dialog, rid, star, uid, username);
                } catch (RuntimeException e) {
                    Log.e("UReadInfo_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Loads record info for id in the background. The dialog is passed along unchanged to the
     * parent's method.
     */
    @Override
    public void loadRecordInfo(final Dialog dialog, final String id) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    UReadInfo_.super.loadRecordInfo(dialog, id);
                } catch (RuntimeException e) {
                    Log.e("UReadInfo_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Background delete of one comment, keyed by uid, rid and commentId together.
     */
    @Override
    public void onDeleteComment(final Dialog dialog, final String uid, final String rid, final String commentId) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    UReadInfo_.super.onDeleteComment(dialog, uid, rid, commentId);
                } catch (RuntimeException e) {
                    Log.e("UReadInfo_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Background video delete. Only the dialog is passed, so any id the parent needs must come
     * from its own fields.
     */
    @Override
    public void loadDeleteVideo(final Dialog dialog) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    UReadInfo_.super.loadDeleteVideo(dialog);
                } catch (RuntimeException e) {
                    Log.e("UReadInfo_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Background comment load for cid, separate from the no-argument loadComment above.
     */
    @Override
    public void loadComment(final String cid) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    UReadInfo_.super.loadComment(cid);
                } catch (RuntimeException e) {
                    Log.e("UReadInfo_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Background score delete, the counterpart of the five-argument submitScore.
     */
    @Override
    public void deleteScore(final Dialog dialog, final String rid, final String star, final String uid, final String username) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    UReadInfo_.super.deleteScore(dialog, rid, star, uid, username);
                } catch (RuntimeException e) {
                    Log.e("UReadInfo_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Background comment post of content for rid. The call returns before the request is done.
     */
    @Override
    public void addComent(final String rid, final String content) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    UReadInfo_.super.addComent(rid, content);
                } catch (RuntimeException e) {
                    Log.e("UReadInfo_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * The superclass always handles the result first. Only requestCode 0 is routed, and onResult
     * receives just resultCode, so the data Intent is ignored here. Any other code gets no extra
     * handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case  0 :
                onResult(resultCode);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the launch Intent for this screen with fluent setters whose extra keys, model, flag
     * and rid, match what injectExtras_ reads.
     */
    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            // The explicit target is UReadInfo_, so the extras-reading onCreate above is the one
            // that runs at launch.
            intent_ = new Intent(context, UReadInfo_.class);
        }

        public Intent get() {
            return intent_;
        }

        /**
         * setFlags replaces every flag already on the intent rather than adding to them.
         */
        public UReadInfo_.IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        /**
         * Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
         * context, so such callers should set it through flags first.
         */
        public void start() {
            context_.startActivity(intent_);
        }

        /**
         * With a non-Activity context the requestCode is dropped and the screen is started
         * normally, so no result comes back to the caller.
         */
        public void startForResult(int requestCode) {
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

        /**
         * Stored under "model", which injectExtras_ casts back to the type of the model field.
         */
        public UReadInfo_.IntentBuilder_ model(VideoModel model) {
            intent_.putExtra("model", model);
            return this;
        }

        /**
         * Stored under "flag" as a boolean and read back through a Boolean cast.
         */
        public UReadInfo_.IntentBuilder_ flag(boolean flag) {
            intent_.putExtra("flag", flag);
            return this;
        }

        /**
         * Stored under "rid" and cast back to the field's type on launch.
         */
        public UReadInfo_.IntentBuilder_ rid(String rid) {
            intent_.putExtra("rid", rid);
            return this;
        }

    }

}
