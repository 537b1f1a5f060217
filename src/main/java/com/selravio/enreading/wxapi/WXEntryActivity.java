package com.selravio.enreading.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.selravio.enreading.R;
import com.selravio.enreading.utils.Constants;
import com.selravio.enreading.utils.ImageUtils;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;

/**
 * WeChat's entry point. Started by WeixinManager with a share, it sends the share to WeChat;
 * WeChat answers here with the share result or with the code of a sign-in, and the screen then
 * finishes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Told the code of a WeChat sign-in.
	 */
	public interface ICodeListener {
		void onCode(String code);
	}

	private static final int THUMB_SIZE = 150;

	// The one login waiting for a sign-in code, cleared when the answer comes.
	private static ICodeListener codeListener = null;

	private IWXAPI api = null;

	public static void setCodeListener(ICodeListener listener) {
		codeListener = listener;
	}

	/**
	 * type is 1 for a chat, 2 for Moments. invokeStr, when not null, makes it an app message
	 * carrying invokeStr instead of a web page.
	 */
	public static void actionWXEntryActivity(Context ctx, int sceneFlag,
			Bitmap thumb, String url, String title, String des, int type,
			String invokeStr) {
		Intent intent = new Intent(ctx, WXEntryActivity.class);
		intent.putExtra("sceneFlag", sceneFlag);
		if (thumb != null) {
			Bitmap small = Bitmap.createScaledBitmap(thumb, THUMB_SIZE,
					THUMB_SIZE, true);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			small.compress(Bitmap.CompressFormat.JPEG, 85, out);
			intent.putExtra("thumb", out.toByteArray());
		}
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("des", des);
		intent.putExtra("type", type);
		intent.putExtra("invokeStr", invokeStr);
		ctx.startActivity(intent);
	}

	/**
	 * dest is an image file path, or an image URL whose picture is taken from the image cache.
	 */
	public static void actionWXEntryActivity(Context ctx, int sceneFlag,
			String dest, String url, String title, String des, int type,
			String invokeStr) {
		String path = dest;
		if (path != null && path.startsWith("http")) {
			path = ImageUtils.getDiskCachePath(dest);
		}
		Bitmap thumb = null;
		if (path != null) {
			thumb = BitmapFactory.decodeFile(path);
		}
		actionWXEntryActivity(ctx, sceneFlag, thumb, url, title, des, type,
				invokeStr);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, Constants.WEIXIN_APP_ID);
		if (!api.handleIntent(getIntent(), this)) {
			if (getIntent().getIntExtra("type", 0) == 0 || !sendShare()) {
				finish();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	private boolean sendShare() {
		Intent intent = getIntent();
		String invokeStr = intent.getStringExtra("invokeStr");
		WXMediaMessage.IMediaObject mediaObject;
		if (invokeStr != null) {
			WXAppExtendObject appObject = new WXAppExtendObject();
			appObject.extInfo = invokeStr;
			mediaObject = appObject;
		} else {
			mediaObject = new WXWebpageObject(intent.getStringExtra("url"));
		}
		WXMediaMessage msg = new WXMediaMessage(mediaObject);
		msg.title = intent.getStringExtra("title");
		msg.description = intent.getStringExtra("des");
		msg.thumbData = intent.getByteArrayExtra("thumb");

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		if (intent.getIntExtra("type", 1) == 2) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}
		return api.sendReq(req);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp) {
			ICodeListener listener = codeListener;
			codeListener = null;
			if (resp.errCode == BaseResp.ErrCode.ERR_OK && listener != null) {
				listener.onCode(((SendAuth.Resp) resp).code);
			}
		} else if (resp instanceof SendMessageToWX.Resp) {
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				Toast.makeText(this, R.string.share_success, Toast.LENGTH_SHORT).show();
			} else if (resp.errCode != BaseResp.ErrCode.ERR_USER_CANCEL) {
				Toast.makeText(this, R.string.share_fail, Toast.LENGTH_SHORT).show();
			}
		}
		finish();
	}
}
