/*
 * Loads the list of users who follow a given user and lets the signed-in viewer follow or unfollow
 * any of them. init opens a loading dialog and starts a background request carrying the target uid
 * and the viewer's uid; the result returns through a UI-thread overload that stores it in
 * attentionList. The adapter and the click listener both read that shared list. A button click
 * sends an add or cancel request in the background, and the result handler updates the isfriend
 * flag and, if the row still shows that item, its button.
 */
package com.selravio.enreading.ui;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selravio.enreading.R;
import com.selravio.enreading.component.AuthorListener;
import com.selravio.enreading.component.UImageView;
import com.selravio.enreading.model.AttentionList;
import com.selravio.enreading.model.AttentionModel;
import com.selravio.enreading.model.MsgList;
import com.selravio.enreading.net.RClient;
import com.selravio.enreading.ui.base.BaseActivity;
import com.selravio.enreading.utils.ImageUtils;
import com.selravio.enreading.utils.UserKeeper;
import com.selravio.enreading.utils.Utils;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;

/**
 * 粉丝列表
 */
@EActivity(R.layout.fanslist)
public class FansActivity extends BaseActivity {
	/**
	 * 用户列表视图
	 */
	@ViewById
	ListView userlist = null;

	/**
	 * 用户id
	 */
	@Extra
	String uid = null;

	/**
	 * 用户列表
	 */
	AttentionList attentionList = null;

	/**
	 * 列表适配器
	 */
	FansListAdapter fansListAdapter = null;

	/**
	 * 加载失败提示
	 */
	@ViewById
	View fail = null;

	/**
	 * Runs after the annotated views are bound; the dialog from showLoading is passed along so the
	 * result handler can close it.
	 */
	@AfterViews
	public void init() {
		Dialog dialog = showLoading();
		loadFansList(dialog, uid);
	}

	/**
	 * 联网获取粉丝列表
	 * 
	 * @param dialog
	 * @param uid
	 */
	@Background
	public void loadFansList(Dialog dialog, String uid) {
		RClient client = new RClient();
		// When no viewer uid is stored, an empty string is sent in its place rather than null.
		AttentionList result = client.onFanslist(this, uid,
				UserKeeper.getUid() == null ? "" : UserKeeper.getUid());
		// Passing an AttentionList selects the @UiThread overload, moving the result back onto the
		// main thread.
		loadFansList(dialog, result);
	}

	/**
	 * 粉丝列表
	 * 
	 * @param attentionList
	 */
	@UiThread
	public void loadFansList(Dialog dialog, AttentionList attentionList) {
		// Nothing is applied unless isShow(dialog) is true; in that case the response is simply
		// discarded.
		if (isShow(dialog)) {
			cancelLoading(dialog);
			if (attentionList.isSuc()) {
				// Assigned before the adapter is built, since getCount, getView and the click
				// listener all read this list.
				this.attentionList = attentionList;
				fansListAdapter = new FansListAdapter(this);
				// 设置适配器
				this.userlist.setAdapter(fansListAdapter);
				// A null or empty result on success still shows the fail view, with a message of
				// its own.
				if (attentionList.getResult() == null
						|| attentionList.getResult().size() < 1) {
					// 没有结果
					fail.setVisibility(View.VISIBLE);
					showMessage(R.string.no_fans_fail);
				}
			} else {
				// 显示失败
				showMessage(R.string.load_fail);
				fail.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Click(R.id.top_back)
	public void onBackClick() {
		back();
	}

	/**
	 * 关注或取消关注
	 * 
	 * @param isAttention 是否已关注，已关注则取消关注
	 */
	@Background
	public void attention(boolean isAttention,FansListAdapter.AttentionViewModel viewModel,String fid) {
		RClient client = new RClient();
		Log.i("test", "uid " + fid + " " + UserKeeper.getUid());
		// True means the row is currently followed, so a cancel is sent; false sends an add. Each
		// response is handled on the UI thread.
		if (isAttention) {
			MsgList msgList = client.cancelAttention(this, UserKeeper.getUid(),
					fid);
			cancelAttention(msgList,viewModel);
		} else {
			MsgList msgList = client.addAttention(this, UserKeeper.getUid(),
					fid);
			addAttention(msgList,viewModel);
		}
	}

	/**
	 * 取消关注结果
	 * 
	 * @param msgList
	 * @param viewModel
	 */
	@UiThread
	public void cancelAttention(MsgList msgList,FansListAdapter.AttentionViewModel viewModel) {
		if (msgList.isSuc()) {// 取消关注成功
			// The flag is saved first so the data is right even if the row's view now shows a
			// different position.
			attentionList.getResult().get(viewModel.position).setIsfriend("0");
			// Recycled rows get a new tag in getView; a response for position 5 reaching a view
			// now tagged "20" returns here, skipping the view update, the message and setEnabled.
			if(viewModel.position != Integer.parseInt(viewModel.view.getTag().toString())){
				return;
			}
			viewModel.addimage.setVisibility(View.VISIBLE);
			viewModel.addtext.setText(R.string.attention);
			showMessage(R.string.attention_cancel_suss);
			viewModel.view.setBackgroundResource(R.drawable.attention_count);
		} else {
			showMessage(R.string.attention_cancel_fail);
		}
		viewModel.view.setEnabled(true);
	}

	/**
	 * 添加关注结果
	 * 
	 * @param msgList
	 * @param viewModel
	 */
	@UiThread
	public void addAttention(MsgList msgList,FansListAdapter.AttentionViewModel viewModel) {
		if (msgList.isSuc()) {// 添加关注成功
			attentionList.getResult().get(viewModel.position).setIsfriend("1");
			// The same recycled-row check; since "1" is already stored, the followed style appears
			// when getView binds that row again.
			if(viewModel.position != Integer.parseInt(viewModel.view.getTag().toString())){
				Log.i("test", "不相等");
				return;
			}
			viewModel.addimage.setVisibility(View.GONE);
			viewModel.addtext.setText(R.string.zzattention);
			viewModel.view.setBackgroundResource(R.drawable.attention_count2);
			showMessage(R.string.attention_add_suss);
		} else {
			showMessage(R.string.attention_add_fail);
		}
		viewModel.view.setEnabled(true);
	}

	/**
	 * 粉丝列表适配器
	 */
	public class FansListAdapter extends BaseAdapter {
		/**
		 * 视图工厂
		 */
		LayoutInflater inflater = null;

		public FansListAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return attentionList.getResult() == null ? 0 : attentionList.getResult().size();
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
				convertView = inflater.inflate(R.layout.attention_layout, null);
			}
			UImageView imageView = (UImageView) convertView
					.findViewById(R.id.author);
			TextView title = (TextView) convertView.findViewById(R.id.name);
			View add = convertView.findViewById(R.id.attention);

			ImageView add_image = (ImageView) convertView
					.findViewById(R.id.add_image);

			TextView add_text = (TextView) convertView
					.findViewById(R.id.add_text);

			AttentionModel model = attentionList.getResult().get(position);

			// Each bind creates a new view model and listener, tying the listener to the position
			// just bound.
			AttentionViewModel viewModel = new AttentionViewModel();
			viewModel.addimage = add_image;
			viewModel.addtext = add_text;
			viewModel.view = add;
			viewModel.position = position;

			add.setOnClickListener(new AttentionClickListener(viewModel));

			// The tag holds the position currently drawn in this view, which the result handlers
			// check against the view model.
			add.setTag(String.valueOf(position));
			// 显示头像
			ImageUtils.display(imageView, model.getAvatar());

			title.setText(model.getUsername());

			convertView.setOnClickListener(new AuthorListener(
					FansActivity.this, model.getUserid()));

			if (model.getIsfriend().equals("2") || !Utils.isLogin()) {//自己或未登录，不显示
				viewModel.view.setVisibility(View.GONE);
			} else {
				viewModel.view.setVisibility(View.VISIBLE);
				// Every value but "0" is drawn as followed, so "1" from addAttention shows the
				// followed text and background and hides the add icon.
				if (!model.getIsfriend().equals("0")) {// 已关注
					viewModel.addimage.setVisibility(View.GONE);
					viewModel.addtext.setText(R.string.zzattention);
					viewModel.view
							.setBackgroundResource(R.drawable.attention_count2);
				} else {
					viewModel.addimage.setVisibility(View.VISIBLE);
					viewModel.addtext.setText(R.string.attention);
					viewModel.view
							.setBackgroundResource(R.drawable.attention_count);
				}
			}
			return convertView;
		}

		public class AttentionViewModel {
			public View view = null;
			public ImageView addimage = null;
			public TextView addtext = null;
			public int position = -1;
		}
	}

	public class AttentionClickListener implements View.OnClickListener {
		FansListAdapter.AttentionViewModel viewModel = null;

		public AttentionClickListener(FansListAdapter.AttentionViewModel viewModel) {
			this.viewModel = viewModel;
		}

		@Override
		public void onClick(View v) {
			// The model is read when the click happens, so the latest flag from an earlier
			// response decides between add and cancel.
			AttentionModel attentionModel = attentionList.getResult().get(viewModel.position);
			Log.i("test", "test " + attentionModel.getIsfriend() + " " + attentionModel.getIsfriend().equals("0") + " " + attentionModel.getUserid());
			if(attentionModel.getIsfriend().equals("0")){
				//关注
				attention(false,viewModel,attentionModel.getUserid());
			}else{
				attention(true,viewModel,attentionModel.getUserid());
			}
		}
	}
}
