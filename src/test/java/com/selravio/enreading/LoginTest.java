/*
 * Logs in through the PBind popup, opened from the reading list's user-info or friends button,
 * once for each of weibo, QQ and WeChat. Each login is checked for the same result: a uid in
 * UserKeeper with the right bind type, the username and avatar the server holds, and the friends
 * button shown. The weibo test also checks the per-user date mark and the list cache written after
 * login. The last test answers the login request with an empty object to follow the failure path.
 */
package com.selravio.enreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selravio.enreading.component.PBind;
import com.selravio.enreading.model.UserModel;
import com.selravio.enreading.net.RClient;
import com.selravio.enreading.ui.ReadListActivity_;
import com.selravio.enreading.utils.Constants;
import com.selravio.enreading.utils.FileHelper;
import com.selravio.enreading.utils.ShareUtils;
import com.selravio.enreading.utils.UserKeeper;
import com.selravio.enreading.utils.Utils;
import com.selravio.enreading.wxapi.WXEntryActivity;

/** Logging in from the reading list's PBind popup. */
public class LoginTest extends AppTestBase {

	@Test
	public void weiboLoginStoresTheServersUserAndReloadsTheListForHim() {
		ReadListActivity_ list = openList();
		assertNull(UserKeeper.getUid());
		assertEquals(View.GONE, list.findViewById(R.id.found).getVisibility());
		// Before login the list is cached under its plain name; after login the cache file name is
		// prefixed with the uid.
		assertNotNull(FileHelper.get("rlist_file.dat", FileHelper.CACHE));

		PopupWindow popup = popupOf(list, R.id.userinfo);
		popup.getContentView().findViewById(R.id.sina_weibo).performClick();
		// The popup closes as soon as a login button is tapped, before the login has settled.
		assertFalse(popup.isShowing());
		settle();
		String uid = assertLoggedInAs(list, Constants.SINA);
		assertEquals(Utils.getDate(), ShareUtils.get(uid + "time"));
		assertNotNull(FileHelper.get(uid + "rlist_file.dat", FileHelper.CACHE));
		assertTrue(((ListView) list.findViewById(R.id.rlist)).getAdapter().getCount() > 0);
	}

	@Test
	public void qqLoginFromTheFriendsButtonsPopup() {
		ReadListActivity_ list = openList();
		popupOf(list, R.id.found).getContentView().findViewById(R.id.qq_space).performClick();
		settle();
		assertLoggedInAs(list, Constants.QQ);
	}

	@Test
	public void weChatLoginComesBackThroughWXEntryActivity() {
		ReadListActivity_ list = openList();
		popupOf(list, R.id.userinfo).getContentView().findViewById(R.id.weixin_logo).performClick();
		Intent answer = shadowOf(list).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
		// The WeChat answer comes back as a start of WXEntryActivity. The screen is already
		// finishing once built, and the stored user appears only after settle.
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
		assertTrue(entry.isFinishing());
		settle();
		assertLoggedInAs(list, Constants.WEIXIN);
	}

	@Test
	public void aLoginAnswerWithoutItsResultFlagIsAFailedLogin() throws Exception {
		ReadListActivity_ list = openList();
		// {} has no result flag, so the app must treat it as a failed login: no uid is stored and
		// the login_fail toast shows.
		answer("/api/login", "{}");
		popupOf(list, R.id.userinfo).getContentView().findViewById(R.id.sina_weibo).performClick();
		settle();
		assertNull(UserKeeper.getUid());
		assertEquals(list.getString(R.string.login_fail), ShadowToast.getTextOfLatestToast());
	}

	private static PopupWindow popupOf(ReadListActivity_ list, int button) {
		list.findViewById(button).performClick();
		// The screen does not keep the popup, so the test takes the latest one the application
		// shadow has seen.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertTrue(popup.getContentView() instanceof PBind);
		return popup;
	}

	/** The stored user is the one the server knows, and the list's header shows it. */
	private static String assertLoggedInAs(ReadListActivity_ list, String type) {
		String uid = UserKeeper.getUid();
		assertNotNull(uid);
		assertEquals(type, UserKeeper.getBindType());
		// Asks the server for the uid's own page, with that uid as both viewer and viewed, to
		// compare against what UserKeeper stored.
		UserModel user = new RClient().loadUserInfo(list, uid, 0, 0, "0", uid).getResult();
		assertEquals(user.getUsername(), UserKeeper.getUsername());
		assertEquals(user.getAvatar(), UserKeeper.getAvatar());
		assertEquals(View.VISIBLE, list.findViewById(R.id.found).getVisibility());
		return uid;
	}
}
