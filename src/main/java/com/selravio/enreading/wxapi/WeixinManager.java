/*
 * Routes text-and-link shares to WeChat, either to a chat session or to the timeline. A single
 * lazily created instance owns one registered IWXAPI handle, which is reused by every share call.
 * Each public share method first runs initWX, which checks the network, whether WeChat is
 * installed and, for scene flag 2, the WeChat API version. Only when all checks pass does it hand
 * the content to WXEntryActivity, which does the actual send. The thumbnail is given either as a
 * Bitmap or as a String, and an optional invoke string is passed through unchanged.
 */
package com.selravio.enreading.wxapi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.selravio.enreading.EreadApp;
import com.selravio.enreading.R;
import com.selravio.enreading.utils.NetworkUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeixinManager {
      
    // Minimum WeChat API version that supports sharing to the timeline
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    /**
     * The same id is used both to create and to register the API handle.
     */
    private static final String API_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Shared by the share methods and isWXAppInstalled.
     */
    private IWXAPI wxapi;
    
    /**
     * The holder class is initialised only on the first getInstance call, so the WeChat handle is
     * not created before then; JVM class initialisation runs this once even under concurrent
     * calls.
     */
    private static class SingletonHolder{
        private static WeixinManager instance = new WeixinManager();
    }
    
    public static WeixinManager getInstance() {
        return SingletonHolder.instance;
    }
    
    protected WeixinManager() {
        // Uses the application context rather than a caller's context, so the handle does not hold
        // on to any activity.
        wxapi = WXAPIFactory.createWXAPI(EreadApp.getAppContext(), API_ID);
        wxapi.registerApp(API_ID);
    }

    /**
     * Timeline variants pass 2 as the seventh argument to WXEntryActivity, while session variants
     * pass 1; the version gate in initWX keys off sceneFlag, not this constant.
     */
    public void shareToWXTimeline(String title, String des, String url, Bitmap thumbBmp, int sceneFlag,Context context) {
        if (initWX(sceneFlag, context)) {
            WXEntryActivity.actionWXEntryActivity(context, sceneFlag, thumbBmp, url, title, des, 2, null);
        }
    }

    /**
     * Same as the Bitmap variant, but the thumbnail is a String, here named dest.
     */
    public void shareToWXTimeline(String title, String des, String url, String dest , int sceneFlag,Context context) {
        if (initWX(sceneFlag, context)) {
            WXEntryActivity.actionWXEntryActivity(context, sceneFlag,dest, url, title, des, 2, null);
        }
    }
    
    /**
     * The invokeStr is forwarded unchanged; the other overloads pass null instead.
     */
    public void shareToWXTimeline(String title, String des, String url, String dest ,int sceneFlag,Context context,String invokeStr) {
        if (initWX(sceneFlag, context)) {
            WXEntryActivity.actionWXEntryActivity(context, sceneFlag,dest, url, title, des, 2, invokeStr);
        }
    }

    public void shareToWXSession(String title, String des, String url, Bitmap thumbBmp, int sceneFlag,Context context) {
        
        if (initWX(sceneFlag, context)) {
            WXEntryActivity.actionWXEntryActivity(context, sceneFlag, thumbBmp, url, title, des, 1, null);
        }
    }

    public void shareToWXSession(String title, String des, String url, String dest , int sceneFlag,Context context) {
        if (initWX(sceneFlag, context)) {
            WXEntryActivity.actionWXEntryActivity(context, sceneFlag, dest, url, title, des, 1, null);
        }
    }
    
    public void shareToWXSession(String title, String des, String url, String dest, int sceneFlag,Context context,String invokeStr) {
        if (initWX(sceneFlag, context)) {
            WXEntryActivity.actionWXEntryActivity(context, sceneFlag, dest, url, title, des, 1, invokeStr);
        }
    }

    // Checks network, WeChat installation and, for timeline sharing, the WeChat version
    private boolean initWX(int sceneFlag,Context context) {
    	boolean isok = false;
        // Checks run in order and stop at the first failure, each showing a toast and leaving isok
        // false.
        if (!NetworkUtil.isNetworkAvailable(EreadApp.getAppContext())) {
            String tip = EreadApp.getAppContext().getString(R.string.action_settings);
            Toast.makeText(EreadApp.getAppContext(), tip, Toast.LENGTH_SHORT).show();
        } else if (!wxapi.isWXAppInstalled()) {
        	Toast.makeText(EreadApp.getAppContext(), "未安装微信", Toast.LENGTH_SHORT).show();
        	// After the toast, opens the WeChat website in a browser so the user can install it.
        	Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse("http://weixin.qq.com");
			intent.setData(content_url);
			// If no activity can handle the view intent, the exception is printed and the method
			// still returns false.
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
        } else if (sceneFlag == 2 && wxapi.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {
            Toast.makeText(EreadApp.getAppContext(), "版本太低不支持分享到朋友圈！", Toast.LENGTH_SHORT).show(); 
        }else {
        	isok = true;
        }
        return isok;
    }
    
    /**
     * Reports whether WeChat is present without the network check or toasts that initWX performs.
     */
    public boolean isWXAppInstalled() {
        return wxapi.isWXAppInstalled();
    }
}
