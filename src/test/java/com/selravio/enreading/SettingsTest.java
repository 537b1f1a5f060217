/*
 * Walks the settings screen, reached from the reading list through the user page, as a user logged
 * in with WeChat through RClient.loadLoginInfo and stored with UserKeeper. Each toggle is checked
 * on screen and in stored state: ShareUtils entries, the Weibo token from AccessTokenKeeper, and
 * the server mapping linked accounts to the same uid. Steps depend on order: QQ is linked after
 * Weibo, so the unlink checks find QQ as the login type. Logout ends the settings screen with
 * RESULT_FIRST_USER, which is replayed into the user page to close it too.
 */
package com.selravio.enreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.selravio.enreading.model.UserInfoList;
import com.selravio.enreading.net.RClient;
import com.selravio.enreading.ui.AboutActivity_;
import com.selravio.enreading.ui.FeedbackActivity_;
import com.selravio.enreading.ui.ReadListActivity_;
import com.selravio.enreading.ui.SetterActivity_;
import com.selravio.enreading.ui.UserInfo_;
import com.selravio.enreading.utils.Constants;
import com.selravio.enreading.utils.ShareUtils;
import com.selravio.enreading.utils.UserKeeper;
import com.selravio.enreading.weiboapi.AccessTokenKeeper;
import com.selravio.enreading.wxapi.WXEntryActivity;

/**
 * The user page's settings: push on/off, linking and
 * unlinking Weibo and QQ, recommending through WeChat, feedback, about, and logging out.
 */
public class SettingsTest extends AppTestBase {

	@Test
	public void settingsFromTheUserPage() throws Exception {
		Context ctx = EreadApp.getAppContext();
		// signed in with WeChat, so Weibo and QQ can be linked
		UserInfoList user = new RClient().loadLoginInfo(ctx, null, "token-weixin-set", Constants.WEIXIN, "weixin-set", "86400");
		UserKeeper.set(user, Constants.WEIXIN);
		ReadListActivity_ list = Robolectric.buildActivity(ReadListActivity_.class,
				new Intent(ctx, ReadListActivity_.class)).setup().get();
		settle();
		list.findViewById(R.id.userinfo).performClick();
		UserInfo_ page = open(list, UserInfo_.class);
		page.findViewById(R.id.setter).performClick();
		// peek leaves the intent queued for open(), and toSetter is kept so the logout result can
		// later be replayed with it.
		Intent toSetter = shadowOf(page).peekNextStartedActivity();
		SetterActivity_ setter = open(page, SetterActivity_.class);
		assertEquals(View.VISIBLE, setter.findViewById(R.id.setter_login).getVisibility());
		assertEquals(ctx.getString(R.string.setter_unbind), text(setter, R.id.sina_right));
		assertEquals(ctx.getString(R.string.setter_unbind), text(setter, R.id.qq_right));

		// push off, then on again
		View push = setter.findViewById(R.id.tuisong_right);
		push.performClick();
		// Push off stores "close" under openstat, and push on removes the key. The push id is
		// checked only after settling.
		assertEquals("close", ShareUtils.get("openstat"));
		push.performClick();
		assertNull(ShareUtils.get("openstat"));
		settle();
		assertEquals("local-push-user", pushid(user.getUid()));

		// link Weibo, then QQ: the server knows both accounts as this user
		setter.findViewById(R.id.sina_right).performClick();
		settle();
		assertEquals(ctx.getString(R.string.setter_binding), text(setter, R.id.sina_right));
		String weibo = AccessTokenKeeper.readAccessToken(ctx).getUid();
		// Logging in through Weibo with the token's uid must return the WeChat user's uid, which
		// shows the server linked the two accounts.
		assertEquals(user.getUid(), new RClient().loadLoginInfo(ctx, null, "t", Constants.SINA, weibo, "1").getUid());
		setter.findViewById(R.id.qq_right).performClick();
		settle();
		assertEquals(ctx.getString(R.string.setter_binding), text(setter, R.id.qq_right));
		assertEquals(user.getUid(), new RClient().loadLoginInfo(ctx, null, "t", Constants.QQ, ShareUtils.get("qq"), "1").getUid());
		// the last link made becomes the login type and stays; the other one unlinks
		setter.findViewById(R.id.qq_right).performClick();
		assertEquals(ctx.getString(R.string.setter_binding), text(setter, R.id.qq_right));
		setter.findViewById(R.id.sina_right).performClick();
		assertEquals(ctx.getString(R.string.setter_unbind), text(setter, R.id.sina_right));
		assertFalse(AccessTokenKeeper.readAccessToken(ctx).isSessionValid());
		setter.findViewById(R.id.sina_right).performClick();
		settle();
		setter.findViewById(R.id.qq_right).performClick();
		assertEquals(ctx.getString(R.string.setter_unbind), text(setter, R.id.qq_right));
		assertNull(ShareUtils.get("qq"));
		assertEquals(ctx.getString(R.string.setter_binding), text(setter, R.id.sina_right));

		// recommend: WeChat answers the share
		setter.findViewById(R.id.recommend_right).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.to_wx).performClick();
		// Choosing WeChat must also dismiss the popup.
		assertFalse(pop.isShowing());
		Intent share = shadowOf(setter).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
		// The recommend share is sent as type 1, with share_content_text as its description.
		assertEquals(1, share.getIntExtra("type", 0));
		assertEquals(ctx.getString(R.string.share_content_text), share.getStringExtra("des"));
		ActivityController<WXEntryActivity> wx = Robolectric.buildActivity(WXEntryActivity.class, share).setup();
		Intent answer = shadowOf(wx.get()).getNextStartedActivity();
		// The intent the entry screen starts is delivered back to the same screen through
		// newIntent, which raises the success toast and finishes it.
		wx.newIntent(answer);
		assertEquals(ctx.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
		assertTrue(wx.get().isFinishing());

		setter.findViewById(R.id.scoring_right).performClick();
		// scoring_right opens the feedback screen, not a rating screen; about shows version V1.0.
		assertTrue(open(setter, FeedbackActivity_.class).findViewById(R.id.content) != null);
		setter.findViewById(R.id.about_right).performClick();
		assertEquals("V1.0", text(open(setter, AboutActivity_.class), R.id.about_version));

		// log out: the user is forgotten and the user page closes too
		setter.findViewById(R.id.setter_login).performClick();
		// Logout clears the stored uid, and replaying RESULT_FIRST_USER with toSetter makes the
		// user page finish too.
		assertNull(UserKeeper.getUid());
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(setter).getResultCode());
		assertTrue(setter.isFinishing());
		shadowOf(page).receiveResult(toSetter, Activity.RESULT_FIRST_USER, null);
		assertTrue(page.isFinishing());
	}
}
