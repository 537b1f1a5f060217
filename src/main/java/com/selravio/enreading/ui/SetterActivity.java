/*
 * Drives the settings screen: a push on/off switch, Sina Weibo and QQ binding labels, logout, and
 * entry points to about, feedback and a share popup. After the views are bound, init restores the
 * push switch from the "openstat" preference and calls checkLogin. checkLogin reloads the Tencent
 * instance and the Weibo token, then repaints the logout row and both binding labels. Each handler
 * that changes login or binding state calls checkLogin again to refresh the screen. loadLogin
 * sends a third-party login to the server on a background thread and hands the result to its
 * UI-thread overload. Share choices come back from the popup through the onShare methods.
 */
package com.selravio.enreading.ui;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selravio.enreading.R;
import com.selravio.enreading.component.PBind;
import com.selravio.enreading.component.ShareLayoutView;
import com.selravio.enreading.model.UserInfoList;
import com.selravio.enreading.net.RClient;
import com.selravio.enreading.ui.base.BaseShareActivity;
import com.selravio.enreading.ui.base.ILoginListener;
import com.selravio.enreading.utils.Constants;
import com.selravio.enreading.utils.ShareUtils;
import com.selravio.enreading.utils.UserKeeper;
import com.selravio.enreading.utils.Utils;
import com.selravio.enreading.weiboapi.AccessTokenKeeper;
import com.baidu.android.pushservice.PushManager;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.tauth.Tencent;
import com.umeng.fb.FeedbackAgent;

@EActivity(R.layout.setter)
public class SetterActivity extends BaseShareActivity implements PBind.IBindListener,
		ILoginListener, ShareLayoutView.IShareViewListener {

	@ViewById
	TextView setter_login = null;
	@ViewById
	TextView sina_right = null;
	@ViewById
	TextView qq_right = null;
	@ViewById
	ImageView tuisong_right = null;

	/**
	 * Both fields are set by checkLogin, which init calls. onSinaClick, onQQClick and
	 * onLogoutClick use them, so they depend on checkLogin having run first.
	 */
	Tencent mTencent = null;
	Oauth2AccessToken token = null;

	@AfterViews
	public void init() {
		// Any non-null stored value means push is off, not only "close". onTuisongClick stores
		// "close" to turn push off and null to turn it on.
		String stat = ShareUtils.get("openstat");
		if (stat != null) { // 关闭推送
			// The tag on tuisong_right mirrors the preference: null means on and "close" means
			// off. onTuisongClick reads the tag, not the preference.
			tuisong_right.setTag("close");
			tuisong_right.setImageResource(R.drawable.selete_off2x);
		} else { // 开启推送
			tuisong_right.setTag(null);
			tuisong_right.setImageResource(R.drawable.selete_on2x);
		}
		checkLogin();
	}

	public void checkLogin() {
		// A new Tencent instance is made on each refresh. The later logout calls use the most
		// recent one.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		token = AccessTokenKeeper.readAccessToken(this);
		String uid = UserKeeper.getUid();
		// An empty uid counts as logged out, the same as null. The logout row shows only for a
		// logged-in user.
		if (uid != null && uid.length() > 0) {
			setter_login.setVisibility(View.VISIBLE);
		} else {
			setter_login.setVisibility(View.GONE);
		}

		// The Weibo state comes from whether the stored token's session is valid. The QQ state
		// below comes only from whether the "qq" preference is set.
		if (token.isSessionValid()) {
			// 绑定
			sina_right.setText(R.string.setter_binding);
			sina_right.setTextColor(getResources().getColor(
					R.color.color_999999));
		} else { // 未绑定
			sina_right.setText(R.string.setter_unbind);
			sina_right.setTextColor(getResources().getColor(
					R.color.color_2087e8));
		}

		if (ShareUtils.get("qq") != null) { // 已绑定
			qq_right.setText(R.string.setter_binding);
			qq_right.setTextColor(getResources().getColor(R.color.color_999999));
		} else { // 未绑定
			qq_right.setText(R.string.setter_unbind);
			qq_right.setTextColor(getResources().getColor(R.color.color_2087e8));
		}
	}

	@Click(R.id.tuisong_right)
	public void onTuisongClick() {
		// The tag and the "openstat" preference are always changed together so that init and this
		// handler agree after a restart.
		if (tuisong_right.getTag() == null) { // 关闭推送
			tuisong_right.setTag("close");
			ShareUtils.set("openstat", "close");
			tuisong_right.setImageResource(R.drawable.selete_off2x);
			PushManager.stopWork(this);
			Log.i("test", "关闭推送");
		} else {
			tuisong_right.setTag(null);
			ShareUtils.set("openstat", null);
			tuisong_right.setImageResource(R.drawable.selete_on2x);
			// Turning push back on passes the application context and the "api_key" value read
			// through Utils.getMetaValue.
			PushManager.startWork(getApplicationContext(),
					0,
					Utils.getMetaValue(this, "api_key"));
			Log.i("test", "开启推送");
		}

	}

	// 关于我们
	@Click(R.id.about_right)
	public void onAboutClick() {
		UIHelper.toAbout(this);
	}

	// 推荐给好友
	@Click(R.id.recommend_right)
	public void onRecommendClick() {
		// The view is inflated with no parent, so the popup sets its own size below: full width,
		// content height.
		ShareLayoutView shareLayoutView = (ShareLayoutView) LayoutInflater
				.from(this).inflate(R.layout.share_layout2, null);
		PopupWindow mPop = new PopupWindow(this);
		mPop.setContentView(shareLayoutView);
		mPop.setHeight(LayoutParams.WRAP_CONTENT);
		mPop.setWidth(LayoutParams.MATCH_PARENT);
		// PopupWindow is given a background drawable, here fully transparent, and made focusable
		// so a touch outside it or the back key can close it.
		mPop.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
				R.color.color_00000000)));
		mPop.setFocusable(true);
		// setter_login serves only as the anchor that supplies the window. Gravity.BOTTOM with
		// zero offsets places the popup at the bottom of the screen.
		mPop.showAtLocation(setter_login, Gravity.BOTTOM, 0, 0);
		// The view receives its popup and this activity as listener. The target the user picks
		// arrives in one of the onShare methods below.
		shareLayoutView.setWindow(mPop);
		shareLayoutView.setShareViewListener(this);
	}

	@Click(R.id.read_remind_right)
	public void onReadRemindClick() {
	}

	// 友盟反馈
	@Click(R.id.scoring_right)
	public void onFeedbackClick() {
		FeedbackAgent agent = new FeedbackAgent(this);
		agent.startFeedbackActivity();
	}

	// 微博绑定
	@Click(R.id.sina_right)
	public void onSinaClick() {
		// When the current account logged in through Sina, that binding is the login itself, so
		// the tap does nothing.
		if (Constants.SINA.equals(UserKeeper.getBindType())) {
			return;
		}

		// A valid token means the account is bound. A tap then unbinds it by clearing the stored
		// token and repainting; otherwise the base class starts binding.
		if (token.isSessionValid()) {
			AccessTokenKeeper.clear(this);
			checkLogin();
		} else {
			bindSinaLogin(this);
		}
	}

	/**
	 * This runs off the UI thread. It sends the current uid, the third-party token, its uid, its
	 * expiry and the login type to the server, then passes the result to the UiThread overload.
	 */
	@Background
	public void loadLogin(Dialog dialog, Oauth2AccessToken mAccessToken,
			String token, String tokenuid, String expirestime, String type) {
		RClient client = new RClient();
		UserInfoList userInfoList = client.loadLoginInfo(this,
				UserKeeper.getUid(), token, type, tokenuid, expirestime);
		loadLogin(dialog, userInfoList, type);
	}

	@UiThread
	public void loadLogin(Dialog dialog, UserInfoList userInfoList, String type) {
		// A null dialog counts as failure whatever the server returned. On success, the user info
		// is stored under the login type, push is started and the labels are repainted.
		// cancelLoading runs on every path.
		if (dialog != null) {
			if (userInfoList.isSuc()) {
				UserKeeper.set(userInfoList, type);
				Utils.startPush(this);
				checkLogin();
				showMessage(R.string.login_success);
			} else {
				showMessage(R.string.login_fail);
			}
		} else {
			showMessage(R.string.login_fail);
		}
		cancelLoading(dialog);
	}

	@Click(R.id.header_back_btn)
	public void onBackClick() {
		back();
	}

	// 腾讯绑定
	@Click(R.id.qq_right)
	public void onQQClick() {

		// This is the same guard as for Sina: when the account logged in through QQ, the QQ label
		// cannot unbind it.
		if (Constants.QQ.equals(UserKeeper.getBindType())) {
			return;
		}

		// QQ binding is tracked only by the "qq" preference. Unbinding therefore logs the Tencent
		// session out and clears that key before repainting.
		if (ShareUtils.get("qq") != null) {
			mTencent.logout(this);
			ShareUtils.set("qq", null);
			checkLogin();
		} else {
			bindTencentLogin(this);
		}
	}

	@Click(R.id.setter_login)
	public void onLogoutClick() {

		// Only the provider used to log in is signed out. A binding to the other provider is left
		// in place.
		if (Constants.QQ.equals(UserKeeper.getBindType())) {
			mTencent.logout(this);
			ShareUtils.set("qq", null);
		} else if (Constants.SINA.equals(UserKeeper.getBindType())) {
			AccessTokenKeeper.clear(this);
		}

		// User data is cleared before checkLogin, so the logout row is already hidden when the
		// screen closes.
		UserKeeper.clear();
		checkLogin();
		showMessage(R.string.load_setter_logout_sus);
		// RESULT_FIRST_USER tells the caller, which started this with request 0, that the user logged out.
		setResult(RESULT_FIRST_USER);
		back();
	}

	@Override
	public void onSuccess() {
		// Called once a binding completes; the repaint flips the matching label to bound.
		checkLogin();
		showMessage(R.string.binding_success);
	}

	@Override
	public void onBindSina() {
		bindSinaLogin(this);
	}

	@Override
	public void onBindTencent() {
		bindTencentLogin(this);
	}

	@Override
	public void onBindWeiXin() {

	}

	@Override
	public void onShareSina(String content) {
		// These are app-level shares: all four targets use one fixed link, whereas
		// ShareAndScoreActivity links a specific record.
		shareSina(content, "http://app.example");

	}

	@Override
	public void onShareTencent(String content) {
		shareTencent(content, "http://app.example");

	}

	@Override
	public void onShareWeiXin(String content) {
		shareWeiXin(content, "http://app.example");

	}

	@Override
	public void onShareWeiXinPyc(String content) {
		shareWeiXinPyc(content, "http://app.example");

	}

}
