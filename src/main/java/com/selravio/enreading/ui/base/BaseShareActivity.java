package com.selravio.enreading.ui.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.selravio.enreading.R;
import com.selravio.enreading.model.UserInfoList;
import com.selravio.enreading.model.WeiXinToken;
import com.selravio.enreading.net.RClient;
import com.selravio.enreading.utils.Constants;
import com.selravio.enreading.utils.ShareUtils;
import com.selravio.enreading.utils.UserKeeper;
import com.selravio.enreading.utils.Utils;
import com.selravio.enreading.weiboapi.AccessTokenKeeper;
import com.selravio.enreading.weiboapi.WeiboConstants;
import com.selravio.enreading.wxapi.WXEntryActivity;
import com.selravio.enreading.wxapi.WeixinManager;
import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * BaseActivity with login, bind and share through Weibo, QQ and WeChat. A login signs in with the
 * service, then loadLogin sends the service's token to the server and stores the user.
 */
public class BaseShareActivity extends BaseActivity {

	/**
	 * The screen waiting for the running login or bind. loadLogin tells it on success.
	 */
	private ILoginListener mLoginListener = null;
	private SsoHandler mSsoHandler = null;
	private Tencent mTencent = null;

	// 微博登录
	public void bindSina(ILoginListener listener) {
		mLoginListener = listener;
		authorizeSina(new WeiboAuthListener() {
			@Override
			public void onComplete(Bundle values) {
				Oauth2AccessToken accessToken = Oauth2AccessToken
						.parseAccessToken(values);
				if (accessToken.isSessionValid()) {
					// The stored token is what Settings shows as the Weibo binding.
					AccessTokenKeeper.writeAccessToken(BaseShareActivity.this,
							accessToken);
					loadLogin(showLoading(), accessToken, accessToken.getToken(),
							accessToken.getUid(), values.getString("expires_in"),
							Constants.SINA);
				} else {
					showMessage(R.string.login_fail);
				}
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onWeiboException(WeiboException e) {
				showMessage(R.string.login_fail);
			}
		});
	}

	// 腾讯登录
	public void bindTencent(ILoginListener listener) {
		mLoginListener = listener;
		mTencent = Tencent.createInstance(Constants.QQ_APP_ID, this);
		mTencent.login(this, "all", new IUiListener() {
			@Override
			public void onComplete(Object response) {
				JSONObject values = (JSONObject) response;
				String openid = values.optString("openid");
				// A stored "qq" is what Settings shows as the QQ binding.
				ShareUtils.set("qq", openid);
				loadLogin(showLoading(), null, values.optString("access_token"),
						openid, values.optString("expires_in"), Constants.QQ);
			}

			@Override
			public void onError(UiError e) {
				showMessage(R.string.login_fail);
			}

			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * Every caller passes true (a login); the flag has no other use.
	 */
	public void weiXinLogin(ILoginListener listener, boolean isLogin) {
		mLoginListener = listener;
		IWXAPI api = WXAPIFactory.createWXAPI(this, Constants.WEIXIN_APP_ID);
		api.registerApp(Constants.WEIXIN_APP_ID);
		// WeChat answers through WXEntryActivity, which hands the code on to here.
		WXEntryActivity.setCodeListener(new WXEntryActivity.ICodeListener() {
			@Override
			public void onCode(final String code) {
				final Dialog dialog = showLoading();
				BackgroundExecutor.execute(new Runnable() {
					@Override
					public void run() {
						WeiXinToken token = new RClient().getWeiXinToken(
								BaseShareActivity.this, Constants.WEIXIN_APP_ID,
								Constants.WEIXIN_SECRET, code);
						if (token.isSuc()) {
							loadLogin(dialog, null, token.getAccess_token(),
									token.getOpenid(), token.getExpires_in(),
									Constants.WEIXIN);
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									cancelLoading(dialog);
									showMessage(R.string.login_fail);
								}
							});
						}
					}
				});
			}
		});
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "enreading";
		api.sendReq(req);
	}

	// 设置中绑定微博
	public void bindSinaLogin(ILoginListener listener) {
		bindSina(listener);
	}

	// 设置中绑定腾讯
	public void bindTencentLogin(ILoginListener listener) {
		bindTencent(listener);
	}

	/**
	 * Sends the service's token to the server off the UI thread. The dialog is shown by the caller
	 * and closed here. Subclasses may replace this step (SetterActivity does).
	 */
	public void loadLogin(final Dialog dialog, Oauth2AccessToken accessToken,
			final String token, final String tokenuid,
			final String expirestime, final String type) {
		final ILoginListener listener = mLoginListener;
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final UserInfoList userInfoList = new RClient().loadLoginInfo(
						BaseShareActivity.this, UserKeeper.getUid(), token, type,
						tokenuid, expirestime);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						cancelLoading(dialog);
						if (userInfoList.isSuc()) {
							UserKeeper.set(userInfoList, type);
							Utils.startPush(BaseShareActivity.this);
							if (listener != null) {
								listener.onSuccess();
							}
							showMessage(R.string.login_success);
						} else {
							showMessage(R.string.login_fail);
						}
					}
				});
			}
		});
	}

	// 分享到微博
	public void shareSina(String content, String url) {
		final String status = content + " " + url;
		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(this);
		if (accessToken.isSessionValid()) {
			updateSina(accessToken, status);
			return;
		}
		// Not signed in to Weibo yet: sign in first, then post.
		authorizeSina(new WeiboAuthListener() {
			@Override
			public void onComplete(Bundle values) {
				Oauth2AccessToken accessToken = Oauth2AccessToken
						.parseAccessToken(values);
				if (accessToken.isSessionValid()) {
					AccessTokenKeeper.writeAccessToken(BaseShareActivity.this,
							accessToken);
					updateSina(accessToken, status);
				} else {
					showShareResult(false);
				}
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onWeiboException(WeiboException e) {
				showShareResult(false);
			}
		});
	}

	// 分享到QQ
	public void shareTencent(String content, String url) {
		shareTencent(content, url, null);
	}

	public void shareTencent(String content, String url, String imageUrl) {
		mTencent = Tencent.createInstance(Constants.QQ_APP_ID, this);
		Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,
				QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		params.putString(QQShare.SHARE_TO_QQ_TITLE, getString(R.string.app_name));
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, content);
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
		if (imageUrl != null) {
			params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
		}
		mTencent.shareToQQ(this, params, new IUiListener() {
			@Override
			public void onComplete(Object response) {
				showShareResult(true);
			}

			@Override
			public void onError(UiError e) {
				showShareResult(false);
			}

			@Override
			public void onCancel() {
			}
		});
	}

	// 分享给微信好友
	public void shareWeiXin(String content, String url) {
		WeixinManager.getInstance().shareToWXSession(
				getString(R.string.app_name), content, url, (String) null, 1,
				this);
	}

	// 分享到微信朋友圈 (Moments show only the title)
	public void shareWeiXinPyc(String content, String url) {
		shareWeiXinPyc(content, url, null);
	}

	public void shareWeiXinPyc(String content, String url, String imageUrl) {
		WeixinManager.getInstance().shareToWXTimeline(content, content, url,
				imageUrl, 2, this);
	}

	/**
	 * Shares the record to a WeChat chat as an app message. The record id travels as the
	 * message's extInfo.
	 */
	public void shareWeiXinApp(String content, String id, String imageUrl) {
		WeixinManager.getInstance().shareToWXSession(
				getString(R.string.app_name), content, null, imageUrl, 1, this,
				id);
	}

	private void authorizeSina(WeiboAuthListener listener) {
		WeiboAuth weiboAuth = new WeiboAuth(this, WeiboConstants.APP_KEY,
				WeiboConstants.REDIRECT_URL, WeiboConstants.SCOPE);
		mSsoHandler = new SsoHandler(this, weiboAuth);
		mSsoHandler.authorize(listener);
	}

	private void updateSina(Oauth2AccessToken accessToken, String status) {
		new StatusesAPI(accessToken).update(status, null, null,
				new RequestListener() {
					@Override
					public void onComplete(String response) {
						showShareResult(true);
					}

					@Override
					public void onWeiboException(WeiboException e) {
						showShareResult(false);
					}
				});
	}

	/**
	 * The SDKs may answer on their own threads, so the toast is posted to the UI thread.
	 */
	private void showShareResult(final boolean suc) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showMessage(suc ? R.string.share_success : R.string.share_fail);
			}
		});
	}

	/**
	 * Single sign-on screens of the SDKs answer here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		if (mTencent != null) {
			mTencent.onActivityResult(requestCode, resultCode, data);
		}
	}
}
