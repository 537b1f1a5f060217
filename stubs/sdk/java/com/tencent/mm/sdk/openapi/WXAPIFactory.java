// Stand-in for the WeChat SDK's WXAPIFactory: builds a local WeChat API. Instead of the WeChat
// app it answers each request at once, as WeChat would, by starting <package>.wxapi.WXEntryActivity
// with the response in the extras; handleIntent turns those extras back into the response. The
// sign-in code is "code-weixin-" + the enreading.account setting (default "local-user"). No call
// leaves the machine.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new LocalWXAPI(context);
	}

	private static class LocalWXAPI implements IWXAPI {
		private static final String EXTRA_TYPE = "_wxapi_command_type";
		private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
		private static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
		private static final String EXTRA_CODE = "_wxapi_sendauth_resp_token";

		private final Context context;

		LocalWXAPI(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			return true;
		}

		@Override
		public int getWXAppSupportAPI() {
			return 0x21020001;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			Intent intent = new Intent();
			intent.setClassName(context.getPackageName(),
					context.getPackageName() + ".wxapi.WXEntryActivity");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra(EXTRA_TYPE, req.getType());
			intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			intent.putExtra(EXTRA_TRANSACTION, req.transaction);
			if (req instanceof SendAuth.Req) {
				String account = System.getProperty("enreading.account", "local-user");
				intent.putExtra(EXTRA_CODE, "code-weixin-" + account);
			}
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			Bundle extras = intent == null ? null : intent.getExtras();
			if (extras == null || !extras.containsKey(EXTRA_TYPE)) {
				return false;
			}
			BaseResp resp;
			int type = extras.getInt(EXTRA_TYPE);
			if (type == ConstantsAPI.COMMAND_SENDAUTH) {
				SendAuth.Resp auth = new SendAuth.Resp();
				auth.code = extras.getString(EXTRA_CODE);
				resp = auth;
			} else if (type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
				resp = new SendMessageToWX.Resp();
			} else {
				return false;
			}
			resp.errCode = extras.getInt(EXTRA_ERR_CODE);
			resp.transaction = extras.getString(EXTRA_TRANSACTION);
			handler.onResp(resp);
			return true;
		}
	}
}
