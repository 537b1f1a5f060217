/*
 * Start-up screen that initializes the third-party SDKs, the default avatar bitmap and push, and
 * then moves to the list screen. The move happens either two seconds after the views are ready or
 * at once when the cover is touched. The isLeaving flag makes sure only the first of the two paths
 * opens the list and finishes. When a user id is stored, a background check compares the newest
 * notice id from the server with the stored "mid" and records the result in "mid_state".
 */
package com.selravio.enreading;

import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.MotionEvent;

import com.selravio.enreading.component.UImageView;
import com.selravio.enreading.model.MaxNoticeList;
import com.selravio.enreading.net.RClient;
import com.selravio.enreading.ui.UIHelper;
import com.selravio.enreading.ui.base.BaseActivity;
import com.selravio.enreading.utils.ShareUtils;
import com.selravio.enreading.utils.UserKeeper;
import com.selravio.enreading.utils.Utils;
import com.baidu.cyberplayer.core.BVideoView;
import com.buihha.audiorecorder.Mp3Recorder;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Touch;
import com.googlecode.androidannotations.annotations.UiThread;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

@EActivity(R.layout.activity_main)
public class MainActivity extends BaseActivity{
	/**
	 * Shared by toRList and onCoverTouch so the list screen is opened and this activity finished
	 * only once.
	 */
	boolean isLeaving = false;
 
	Tencent mTencent = null;
	@AfterViews
	public void init()
	{
		BVideoView.setAKSK("YOUR_BAIDU_AK", "YOUR_BAIDU_SK");
		IWXAPI api = WXAPIFactory.createWXAPI(this, null);
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		api.registerApp("YOUR_WECHAT_APP_ID");
		MobclickAgent.updateOnlineConfig(this);
		 
		// UImageView reads this static bitmap as its default face image.
		UImageView.defBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.face_default2x);
		Utils.startPush(this);
		// Because of @UiThread(delay=2000), this call returns at once, and the navigation runs on
		// the UI thread two seconds later.
		toRList();
		String uid = UserKeeper.getUid();
	 
		if(uid != null) {
			onCheckNotice(uid);
		}
	}
	/**
	 * Runs off the UI thread, so the network call does not block the screen. It only writes
	 * preferences.
	 */
	@Background
	public void onCheckNotice(String uid) {
		RClient rClient = new RClient();
		MaxNoticeList maxNoticeList = rClient.onMaxNoticeList(this, uid);
		if(maxNoticeList.isSuc()) {
			String mid = ShareUtils.get("mid", "0");
			// Both values must parse as integers, or parseInt throws. For example, server "12" and
			// stored "10" gives mid_state 0; server "10" and stored "10" gives 1.
			if(Integer.parseInt(maxNoticeList.getResult()) > Integer.parseInt(mid)) {
				ShareUtils.set("mid_state", 0);
			}
			else {
				ShareUtils.set("mid_state", 1);
			}
		}
		else {
			// A failed request is treated the same as "nothing newer".
			ShareUtils.set("mid_state", 1);
		}
		Log.i("test", "result "+maxNoticeList.getResult());
	}
	@UiThread(delay=2000)
	public void toRList()
	{
		if(isLeaving)
			return;
		isLeaving = true;
		
		UIHelper.toRList(this);
		finish();
	}
	
    @Touch(R.id.cover)
    public void onCoverTouch(MotionEvent event){
    	// Skips the navigation if the delayed toRList has already run.
    	if(isLeaving)
    		return;
		isLeaving = true;
    	
    	UIHelper.toRList(this);
        finish();
    }
	
	Mp3Recorder recorder = null;
}
