/*
 * A word-lookup panel. init builds a header showing the keyword with hidden pronunciation buttons
 * and starts a translation fetch off the UI thread. The result is posted back, and if it still
 * belongs to the current keyword it fills in the two phonetic lines, reveals the play buttons and
 * lists the parts of speech with their meanings. The play buttons stream text-to-speech audio of
 * the keyword through MediaPlayer. The keyword and translationList fields are shared by the
 * background fetch, the UI-thread display and the adapter. The @Background and @UiThread methods
 * only change thread when they are called on TpLinView_.
 */
package com.selravio.enreading.component;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selravio.enreading.R;
import com.selravio.enreading.model.MeansModel;
import com.selravio.enreading.model.TranslationList;
import com.selravio.enreading.net.RClient;
import com.selravio.enreading.utils.PlayUtils;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EView;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;

@EView
public class TpLinView extends RelativeLayout {

	@ViewById
	ListView list = null;
	@ViewById
	LodingView loading = null;

	/**
	 * A new adapter is created on each successful load, and it reads the translationList field
	 * each time it is asked for rows.
	 */
	TpAdapter tpAdapter = null;
	TranslationList translationList = null;
	/**
	 * The current keyword. init sets it, and loadTranslation compares against it to drop results
	 * that are out of date.
	 */
	private String keyword = null;
	
	private ImageView play_y = null;
	private ImageView play_m = null;
	private TextView text_y = null;
	private TextView text_m = null;
	
	/**
	 * Kept so that the next init can remove the previous header before adding a new one, which
	 * stops headers from piling up across lookups.
	 */
	private View header = null;

	View.OnClickListener onPlayYClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Speaks the keyword using the lan=uk query parameter. The keyword is URL-encoded so
			// that spaces and symbols survive, and it is read from the field at click time, so the
			// latest init value is spoken.
			String path = String.format("http://tts.baidu.com/text2audio?lan=uk&pid=101&ie=UTF-8&text=%s&spd=2", Uri.encode(keyword));
			MediaPlayer player = PlayUtils.playRecorder(path);
			// Each click gets its own player, which is released once playback completes.
			player.setOnPreparedListener(onPreparedListener);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.start();
		}
	};

	View.OnClickListener onPlayMClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Same as the handler above except for the lan=en parameter, and it is attached to the
			// play_m button.
			String path = String.format("http://tts.baidu.com/text2audio?lan=en&pid=101&ie=UTF-8&text=%s&spd=2", Uri.encode(keyword));
			MediaPlayer player = PlayUtils.playRecorder(path);
			player.setOnPreparedListener(onPreparedListener);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.start();
		}
	};

	/**
	 * Starts playback once asynchronous preparation finishes; both play buttons share this
	 * listener.
	 */
	MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) {
			mp.start();
		}
	};

	public TpLinView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Rebuilds the header for a new keyword. The header is added before any adapter is set, as
	 * older ListView versions require, and the empty TpDefAdapter keeps only the header showing
	 * until results arrive. It then starts the fetch and the loading indicator.
	 */
	@UiThread
	public void init(String keyword) {
		this.keyword = keyword;

		if (header != null) {
			list.removeHeaderView(header);
		}

		header = LayoutInflater.from(getContext()).inflate(R.layout.pt_view_header, null);
		TextView title = (TextView) header.findViewById(R.id.title);

		title.setText(keyword);

		play_y = (ImageView) header.findViewById(R.id.play_y);
		play_y.setOnClickListener(onPlayYClick);

		play_m = (ImageView) header.findViewById(R.id.play_m);
		play_m.setOnClickListener(onPlayMClick);

		text_y = (TextView) header.findViewById(R.id.title_y);
		text_m = (TextView) header.findViewById(R.id.title_m);

		// The play buttons stay hidden until a load succeeds, so after a failed load they remain
		// hidden.
		play_m.setVisibility(View.INVISIBLE);
		play_y.setVisibility(View.INVISIBLE);

		list.addHeaderView(header);
		list.setAdapter(new TpDefAdapter());
		list.setDividerHeight(0);

		// On TpLinView_, the result is posted to the UI thread and runs only after this method
		// returns, so loading.start below always comes before the loading.stop in the display
		// step.
		loadTranslation(keyword);

		loading.setType(LodingView.WHITE);
		loading.start();
	}

	/**
	 * 加载释义列表
	 * 
	 * @param keyword
	 */
	@Background
	public void loadTranslation(String keyword) {
		// Runs on a background thread when called on TpLinView_. The keyword it was given is
		// passed along so the display step can check it against the current one.
		RClient rClient = new RClient();
		TranslationList translationList = rClient.loadTranslationList(getContext(), keyword);

		loadTranslation(translationList, keyword);
	}

	/**
	 * 显示
	 * 
	 * @param translationList
	 * @param keyword
	 */
	@UiThread
	public void loadTranslation(TranslationList translationList, String keyword) {
		// 结果只在关键字未变时显示
		if (this.keyword != keyword) {
			// Reached when a later init has replaced the keyword. The comparison is by reference,
			// so it passes only for the same String object that init stored, and the loading
			// indicator is left to the newer request.
			return;
		}
		loading.stop();

		// Only the first element of the result list is used, both for the phonetics and for the
		// rows; a failed load shows the load_tp_fail toast instead.
		if (translationList.isSuc()) {
			this.translationList = translationList;

			text_y.setText(String.format(getResources().getString(R.string.fy_y), translationList.getResult().get(0).getPh_en()));
			text_m.setText(String.format(getResources().getString(R.string.fy_m), translationList.getResult().get(0).getPh_am()));

			play_m.setVisibility(View.VISIBLE);
			play_y.setVisibility(View.VISIBLE);

			// translationList has to be assigned before this adapter is created, because getCount
			// and getView read the field.
			tpAdapter = new TpAdapter(getContext());
			list.setAdapter(tpAdapter);
		} else {
			translationList.toast(getContext(), R.string.load_tp_fail);
		}
	}

	/**
	 * A placeholder adapter with no rows, so the list shows only its header while loading.
	 */
	public class TpDefAdapter extends BaseAdapter {

		@Override
		public int getCount() {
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
			return null;
		}
	}

	/**
	 * Shows one row per part of speech from the first result.
	 */
	public class TpAdapter extends BaseAdapter {
		LayoutInflater inflater = null;

		public TpAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return translationList.getResult().get(0).getParts().size();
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
				convertView = inflater.inflate(R.layout.pt_view_item, null);
			}

			// Each row shows the part followed by its meanings joined with no separator. For
			// example, part "n." with meanings ["book;", "volume;"] gives "n.book;volume;".
			MeansModel model = translationList.getResult().get(0).getParts().get(position);

			TextView contentText = (TextView) convertView.findViewById(R.id.content);

			String content = model.getPart();
			if (model != null) {
				for (String k : model.getMeans()) {
					content += k;
				}
			}

			contentText.setText(content);

			return convertView;
		}
	}
}
