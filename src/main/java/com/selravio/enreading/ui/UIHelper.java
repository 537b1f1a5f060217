/*
 * Holds static navigation helpers. Each one builds an Intent for one screen, puts that screen's
 * extras under fixed string keys and starts it. Every Activity-based helper then applies the same
 * slide transition. The keys must match what the target reads: toUserScore uses soureurl, time, id
 * and model, the names of ShareAndScoreActivity's extra fields. Some helpers start for a result
 * with request code 0 so the caller is told how the screen ended; the others start without a
 * result. The toRecordReadView helper and the follower overload of toUReadInfo first copy a record
 * model into a new VideoModel, so the target receives the same model type as from other callers.
 */
package com.selravio.enreading.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.selravio.enreading.R;
import com.selravio.enreading.model.RecordInfoFollowerModel;
import com.selravio.enreading.model.RecordInfoList;
import com.selravio.enreading.model.RecordInfoStaredModel;
import com.selravio.enreading.model.VideoModel;

import java.io.Serializable;
import java.util.List;

public class UIHelper {

	/**
	 * readLength goes under the "readlength" key and length under "length"; "zhuye" is always sent
	 * as true.
	 */
	public static void toUserinfo(Activity activity, String uid,
			int readLength, int length) {
		Intent intent = new Intent(activity, UserInfo_.class);
		intent.putExtra("uid", uid);
		intent.putExtra("length", length);
		intent.putExtra("zhuye", true);
		intent.putExtra("readlength", readLength);
		// Every for-result launch uses request code 0. Callers tell outcomes apart by result code,
		// such as RESULT_FIRST_USER from a logout in SetterActivity or from "continue reading" in
		// ShareAndScoreActivity.
		activity.startActivityForResult(intent, 0);
		// overridePendingTransition must come right after the start call to affect this
		// transition. Every Activity-based helper below repeats this pair.
		activity.overridePendingTransition(R.anim.right_left_right,
				R.anim.right_left_left);
	}

	public static void toRanking(Activity activity) {
		Intent intent = new Intent(activity, Ranking_.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.right_left_right,
				R.anim.right_left_left);
	}

	/**
	 * 阅读模式--视频集合
	 * 
	 * @param activity
	 * @param model
	 */
	public static void toReadView(Activity activity, VideoModel model) {
		// The caller's VideoModel is passed as is. toRecordReadView below builds one instead.
		Intent intent = new Intent(activity, ReadViewActivity.class);
		intent.putExtra("model", model);
		activity.startActivityForResult(intent, 0);
		activity.overridePendingTransition(R.anim.right_left_right,
				R.anim.right_left_left);
	}

	/**
	 * 阅读模式--视频集合
	 * 
	 * @param activity
	 * @param model
	 * @param id
	 */
	public static void toRecordReadView(Activity activity,
			RecordInfoList model, String id) {
		Intent intent = new Intent(activity, ReadViewActivity.class);
		VideoModel videoModel = new VideoModel();
		// Each field is read from model.getResult(), so the record list must carry a result
		// object.
		videoModel.setId(model.getResult().getSvideoid());
		videoModel.setCnSubtitle(model.getResult().getCnSubtitle());
		videoModel.setEnSubtitle(model.getResult().getEnSubtitle());
		videoModel.setEnText(model.getResult().getEnText());
		videoModel.setPic(model.getResult().getPic());
		// Both the video URL and the m3u8 URL are taken from the record's m3u8 URL.
		videoModel.setVideoUrl(model.getResult().getVideoUrlOfm3u8());
		videoModel.setVideoUrlOfm3u8(model.getResult().getVideoUrlOfm3u8());
		intent.putExtra("model", videoModel);
		// Only this path adds "bid" (the record id passed in) and sets "isCloss" to true;
		// toReadView sends neither.
		intent.putExtra("bid", id);
		intent.putExtra("isCloss", true);
		activity.startActivityForResult(intent, 0);
		activity.overridePendingTransition(R.anim.right_left_right,
				R.anim.right_left_left);
	}

	/**
	 * 阅读跳转
	 * 
	 * @param activity
	 */
	public static void toRList(Activity activity) {
		Intent intent = new Intent(activity, ReadListActivity_.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.right_left_right,
				R.anim.right_left_left);
	}

	/**
	 * 设置界面 跳转
	 * 
	 * @param activity
	 */
	public static void toRSetter(final Activity activity) {
		Intent intent = new Intent(activity, SetterActivity_.class);
		// This is started for a result so the caller receives RESULT_FIRST_USER when the user logs
		// out there.
		activity.startActivityForResult(intent, 0);
		activity.overridePendingTransition(R.anim.right_left_right,
				R.anim.right_left_left);
	}

	public static void toUserScore(final Activity activity, String soureurl,
			String time, String id, VideoModel model) {
		Intent intent = new Intent(activity, ShareAndScoreActivity_.class);
		intent.putExtra("soureurl", soureurl);
		intent.putExtra("time", time);
		intent.putExtra("id", id);
		intent.putExtra("model", model);
		// The caller's result code distinguishes "done" (RESULT_OK) from "continue reading"
		// (RESULT_FIRST_USER) on ShareAndScoreActivity.
		activity.startActivityForResult(intent, 0);
		activity.overridePendingTransition(R.anim.right_left_right,
				R.anim.right_left_left);
	}

	/**
	 * 我自己的阅读里面传入的flag=false,
	 * 可以获取到videoModel中的信息,区别于其他模块可以直接传过去的videoModel的值
	 * 
	 * @param activity
	 * @param videoModel
	 * @param flag
	 */
	public static void toUReadInfo(Activity activity, VideoModel videoModel,
			boolean flag) {
		// flag is true from the two-argument overload and false from toUserReadInfo. Only these
		// three overloads start UReadInfo for a result.
		Intent intent = new Intent(activity, UReadInfo_.class);
		intent.putExtra("model", videoModel);
		intent.putExtra("flag", flag);
		activity.startActivityForResult(intent, 0);
		activity.overridePendingTransition(R.anim.right_left_right,
				R.anim.right_left_left);
	}

	/**
	 * 我自己的阅读,传入flag=false
	 * 
	 * @param activity
	 * @param videoModel
	 */
	public static void toUserReadInfo(Activity activity, VideoModel videoModel) {
		toUReadInfo(activity, videoModel, false);

	}

	public static void toUReadInfo(Activity activity, VideoModel videoModel) {
		toUReadInfo(activity, videoModel, true);
	}

	public static void toUReadInfo(Activity activity,
			RecordInfoFollowerModel followerModel) {
		Intent intent = new Intent(activity, UReadInfo_.class);
		// Twelve fields are copied one by one. Any field not listed keeps whatever a new
		// VideoModel holds, and no "flag" extra is sent on this path.
		VideoModel model = new VideoModel();
		model.setAvatar(followerModel.getAvatar());
		model.setBelongid(followerModel.getBelongid());
		model.setCnSubtitle(followerModel.getCnSubtitle());
		model.setCreatetime(followerModel.getCreatetime());
		model.setEnText(followerModel.getEnText());
		model.setId(followerModel.getId());
		model.setPic(followerModel.getPic());
		model.setRecordfile(followerModel.getRecordfile());
		model.setStar(followerModel.getStar());
		model.setSvideoid(followerModel.getSvideoid());
		model.setUsername(followerModel.getUsername());
		model.setVideoUrlOfm3u8(followerModel.getVideoUrlOfm3u8());
		intent.putExtra("model", model);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.right_left_right,
				R.anim.right_left_left);
	}

	public static void toUReadInfo(Activity activity, String rid) {
		Intent intent = new Intent(activity, UReadInfo_.class);
		// Only the record id travels here, with no model, so the target has just the id to work
		// from.
		intent.putExtra("rid", rid);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.right_left_right,
				R.anim.right_left_left);
	}

	/**
	 * This overload works from any Context: starting an activity from outside an activity requires
	 * FLAG_ACTIVITY_NEW_TASK. No transition is applied, since Context has no
	 * overridePendingTransition.
	 */
	public static void toUReadInfo(final Context context, String rid) {
		Intent intent = new Intent(context, UReadInfo_.class);
		intent.putExtra("rid", rid);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 录制时间
	 * 
	 * @param activity
	 */
	public static void toRecordTimeInfo(final Activity activity) {
		Intent intent = new Intent(activity, RecordTime_.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.right_left_right,
				R.anim.right_left_left);
	}

	/**
	 * 关于界面
	 * 
	 * @param activity
	 */
	public static void toAbout(final Activity activity) {
		Intent intent = new Intent(activity, AboutActivity_.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.right_left_right,
				R.anim.right_left_left);
	}

	/**
	 * 反馈界面
	 * 
	 * @param activity
	 */
	public static void toFeedBack(final Activity activity) {
		Intent intent = new Intent(activity, FeedbackActivity_.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.right_left_right,
				R.anim.right_left_left);
	}

	/**
	 * 跳转到音频集合界面
	 * 
	 * @param activity
	 * @param title
	 * @param uid
	 */
	public static void toRecordList(final Activity activity,
			final String title, final String uid) {
		Intent intent = new Intent(activity, RecordList_.class);
		// The title and uid go to RecordList_ as separate extras; uid selects whose recordings the
		// list is for.
		intent.putExtra("title", title);
		intent.putExtra("uid", uid);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.right_left_right,
				R.anim.right_left_left);
	}

	/**
	 * 跳转到自己朋友的录音列表
	 * 
	 * @param activity
	 * @param uid
	 */
	public static void toFriendRecordList(final Activity activity,
			final String uid) {
		Intent intent = new Intent(activity, FriendRecordList_.class);
		// Only the uid is sent. The fans, attention and notice helpers below follow the same
		// pattern, each to its own screen.
		intent.putExtra("uid", uid);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.right_left_right,
				R.anim.right_left_left);
	}

	/**
	 * 粉丝列表
	 * 
	 * @param activity
	 * @param uid
	 */
	public static void toFansList(final Activity activity, final String uid) {
		Intent intent = new Intent(activity, FansActivity_.class);
		intent.putExtra("uid", uid);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.right_left_right,
				R.anim.right_left_left);
	}

	/**
	 * 关注列表
	 * 
	 * @param activity
	 * @param uid
	 */
	public static void toAttentionList(final Activity activity, final String uid) {
		Intent intent = new Intent(activity, AttentionActivity_.class);
		intent.putExtra("uid", uid);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.right_left_right,
				R.anim.right_left_left);
	}

	/**
	 * 消息列表
	 * 
	 * @param activity
	 * @param uid
	 */
	public static void toNoticeList(final Activity activity, final String uid) {
		Intent intent = new Intent(activity, NoticeActivity_.class);
		intent.putExtra("uid", uid);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.right_left_right,
				R.anim.right_left_left);
	}

	/**
	 * 赞列表
	 * 
	 * @param activity
	 * @param infoStaredModels
	 */
	public static void toPraiseList(final Activity activity,
			List<RecordInfoStaredModel> infoStaredModels) {
		Intent intent = new Intent(activity, PraiseActivity_.class);
		// The cast makes putExtra take the Serializable overload. It succeeds at runtime only if
		// the concrete list and its elements are serializable, as ArrayList is.
		intent.putExtra("infoStaredModels", (Serializable) infoStaredModels);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.right_left_right,
				R.anim.right_left_left);
	}

	/**
	 * 录音列表
	 * 
	 * @param activity
	 * @param infoFollowerModels
	 */
	public static void toReadRecordList(final Activity activity,
			List<RecordInfoFollowerModel> infoFollowerModels) {
		Intent intent = new Intent(activity, ReadRecordActivity_.class);
		// The same Serializable cast and precondition as in toPraiseList apply to this follower
		// list.
		intent.putExtra("infoFollowerModels", (Serializable) infoFollowerModels);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.right_left_right,
				R.anim.right_left_left);
	}
}
