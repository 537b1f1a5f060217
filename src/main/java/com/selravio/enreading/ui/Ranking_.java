/*
 * Subclass that supplies the runtime behaviour behind Ranking's annotations. onCreate calls
 * setContentView, which looks up every @ViewById field and wires the four click targets before it
 * calls init, so the fields are bound first. Methods marked @UiThread are reposted through a
 * Handler created with the activity, and @Background ones are handed to BackgroundExecutor. Each
 * wrapper catches and logs any RuntimeException, so a failing queued task stops without crashing.
 * IntentBuilder_ builds the Intent that starts this subclass.
 */
package com.selravio.enreading.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selravio.enreading.R;
import com.selravio.enreading.model.RankList;
import com.selravio.enreading.model.RankModel;
import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public final class Ranking_
    extends Ranking
{

    /**
     * Created during construction on the main thread, so posted Runnables run on the main looper.
     */
    private Handler handler_ = new Handler();

    /**
     * init_ runs before super.onCreate; setContentView then triggers afterSetContentView_, which
     * ends in init().
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ranking);
    }

    private void init_(Bundle savedInstanceState) {
    }

    /**
     * Must run after the layout is set, because findViewById finds nothing before that. The null
     * checks skip any click target that is absent from the layout.
     */
    private void afterSetContentView_() {
        viewpager = ((ViewPager) findViewById(R.id.viewpager));
        star_len_text = ((TextView) findViewById(R.id.star_len_text));
        record_time_text = ((TextView) findViewById(R.id.record_time_text));
        star_len = ((ImageView) findViewById(R.id.star_len));
        date_size = ((ImageView) findViewById(R.id.date_size));
        record_time = ((ImageView) findViewById(R.id.record_time));
        rankinglist_view = findViewById(R.id.rankinglist_view);
        date_size_text = ((TextView) findViewById(R.id.date_size_text));
        View view = findViewById(R.id.back);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Ranking_.this.backClick();
                }

            }
            );
        }
        view = findViewById(R.id.rank_star);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Ranking_.this.onRankStarClick();
                }

            }
            );
        }
        view = findViewById(R.id.rank_date);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Ranking_.this.onRankDateClick();
                }

            }
            );
        }
        view = findViewById(R.id.rank_record);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Ranking_.this.onRankRecordClick();
                }

            }
            );
        }
        // Called last, after every field above is bound, since init uses viewpager and the tab
        // views through changeListener.onPageSelected(0).
        init();
    }

    /**
     * A convenience IntentBuilder for creating {@link Intent} instances to
     * view this activity.
     * @param context  The context used to start the activity.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    /**
     * All three setContentView overloads rebind the views, so calling any of them again rebinds
     * the fields and reruns init.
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

    /**
     * Implements the 600 ms delay: posts the original body to the main thread and returns
     * immediately.
     */
    @Override
    public void onRefresh() {
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                try {
                    Ranking_.super.onRefresh();
                } catch (RuntimeException e) {
                    Log.e("Ranking_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        , 600);
    }

    /**
     * Calls from the background thread land here and are queued to the main thread; the RankList
     * is captured as a final parameter for the Runnable.
     */
    @Override
    public void loadRankList(final RankList rankList) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    Ranking_.super.loadRankList(rankList);
                } catch (RuntimeException e) {
                    Log.e("Ranking_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    /**
     * Queues the original body to the main thread in the same way, capturing all four arguments as
     * final parameters.
     */
    @Override
    public void showRankList(final int type, final List<RankModel> rankModels, final RankAdapter adapter, final PullToRefreshListView listView) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    Ranking_.super.showRankList(type, rankModels, adapter, listView);
                } catch (RuntimeException e) {
                    Log.e("Ranking_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    /**
     * Runs the original body on BackgroundExecutor and returns at once; loadReadRankList and
     * loadDaysRankList below do the same.
     */
    @Override
    public void loadFavRankList(final RankAdapter favAdapter) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    Ranking_.super.loadFavRankList(favAdapter);
                } catch (RuntimeException e) {
                    Log.e("Ranking_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    /**
     * If RClient or the result throws a RuntimeException, it is logged here and the UI-thread
     * overload is never reached.
     */
    @Override
    public void loadRankList() {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    Ranking_.super.loadRankList();
                } catch (RuntimeException e) {
                    Log.e("Ranking_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void loadReadRankList(final RankAdapter readAdapter) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    Ranking_.super.loadReadRankList(readAdapter);
                } catch (RuntimeException e) {
                    Log.e("Ranking_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void loadDaysRankList(final RankAdapter daysAdapter) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    Ranking_.super.loadDaysRankList(daysAdapter);
                } catch (RuntimeException e) {
                    Log.e("Ranking_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    /**
     * Fluent builder around an Intent that targets Ranking_ rather than Ranking, so the view
     * binding and thread routing above run when the activity starts.
     */
    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, Ranking_.class);
        }

        public Intent get() {
            return intent_;
        }

        /**
         * setFlags replaces any flags set before; it does not add to them.
         */
        public IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        /**
         * Only an Activity can start another for a result; any other Context falls back to a plain
         * start, and no result is delivered.
         */
        public void startForResult(int requestCode) {
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

    }

}
