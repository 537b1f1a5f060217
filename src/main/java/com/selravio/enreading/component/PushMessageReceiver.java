/*
 * Dispatches Baidu cloud push broadcasts by their action. A pass-through message is only logged. A
 * bind result that carries response_params starts a background upload that pairs the push user id
 * with the logged-in uid. A notification click opens either a reading page or the read list,
 * chosen by the click payload's "type" field. The only state shared between broadcasts is the uid
 * that UserKeeper holds when a bind result arrives.
 */
package com.selravio.enreading.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.selravio.enreading.model.MsgList;
import com.selravio.enreading.net.RClient;
import com.selravio.enreading.ui.ReadListActivity_;
import com.selravio.enreading.ui.UIHelper;
import com.selravio.enreading.utils.UserKeeper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收百度云推送广播：透传消息、绑定结果和通知点击
 */
public class PushMessageReceiver extends BroadcastReceiver {
    /**
     * TAG to Log
     */
    public static final String TAG = "test";

    /**
     * 使用广播方式接收云推送消息
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The three actions are tested in turn, and an action that matches none of them is
        // ignored.
        if (intent.getAction().equals(
                "com.baidu.android.pushservice.action.MESSAGE")) {
            // 获取消息内容
            String message = intent.getExtras().getString(
                    "message_string");
            Log.i(TAG, message);
        } else if (intent.getAction().equals(
                "com.baidu.android.pushservice.action.RECEIVE")) {

            // RECEIVE carries its payload as bytes under "content". When that extra is absent
            // nothing happens, and when present it is decoded with the platform default charset.
            if (intent.getByteArrayExtra("content") != null) {
                String content = new String(intent.getByteArrayExtra("content"));

                try {
                    JSONObject jsonContent = new JSONObject(content);
                    // isNull is true both for a missing key and for a JSON null value, so only a
                    // payload with a real response_params entry is treated as a bind result; any
                    // other payload is only logged.
                    if (!jsonContent.isNull("response_params")) {
                        submitUserId(context, jsonContent);
                        Log.i("test2", "提交 " + jsonContent);
                    } else {
                        Log.i("test2", "通知 " + content);
                    }
                } catch (JSONException e) {
                    // A malformed payload, or a missing response_params.user_id raised from
                    // submitUserId, ends here and is only printed.
                    e.printStackTrace();
                }
            }

        } else if (intent.getAction().equals("com.baidu.android.pushservice.action.notification.CLICK")) {
            // 获取消息内容
            String message = intent.getExtras().getString("extra_extra_custom_content");

            // 用户点击时对app的定位
            Log.i(TAG, "onMessage: " + message);
            // A click without custom content does nothing beyond the log line above.
            if (message != null) {
                try {
                    JSONObject object = new JSONObject(message);
                    String type = object.optString("type");
                    Log.i(TAG, "type " + type);

                    // optString returns "" for a missing type, so any payload other than type "1"
                    // opens the read list. For example, {"type":"1","rid":"42"} opens reading 42,
                    // while {"type":"2"} or {} opens ReadListActivity_.
                    if ("1".equals(type)) {//一般推送阅读消息
                        String rid = object.optString("rid");
                        UIHelper.toUReadInfo(context, rid);
                    } else {//进入收藏界面
                        Intent startReadListIntent = new Intent(context, ReadListActivity_.class);
                        // The receiver's context is not an Activity, so NEW_TASK is needed to
                        // start an activity from it.
                        startReadListIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(startReadListIntent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Reads response_params.user_id with getString, which throws rather than returning a missing
     * id. Only when UserKeeper reports a logged-in uid does it send the pairing, and it does so on
     * a new thread because onReceive runs on the main thread.
     */
    public void submitUserId(final Context context, JSONObject jsonContent) throws JSONException {
        final String userid = jsonContent.getJSONObject("response_params").getString("user_id");
        if (userid != null && UserKeeper.getUid() != null) {
            new Thread() {
                @Override
                public void run() {
                    RClient rClient = new RClient();
                    // The uid is read again inside the thread, so the value sent is whatever
                    // UserKeeper holds when the thread runs. The outcome is only logged.
                    MsgList msgList = rClient.onSetPush(context, UserKeeper.getUid(), userid);
                    Log.i("test", "msglist 登陆是否成功" + msgList.isSuc());
                }
            }.start();
        }
    }
}
