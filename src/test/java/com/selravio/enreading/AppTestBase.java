package com.selravio.enreading;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import backend.Backend;

import com.sun.net.httpserver.HttpServer;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.selravio.enreading.model.UserInfoList;
import com.selravio.enreading.net.RClient;
import com.selravio.enreading.ui.ReadListActivity_;
import com.selravio.enreading.ui.UIHelper;
import com.selravio.enreading.ui.UserInfo_;
import com.selravio.enreading.utils.Constants;
import com.selravio.enreading.utils.UserKeeper;

/**
 * Runs the app under Robolectric against the in-process backend. AndroidAnnotations' background
 * work goes through a counting executor so that {@link #settle()} can wait for it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static Backend backend;
	private static final AtomicInteger running = new AtomicInteger();
	private static final ExecutorService pool = Executors.newCachedThreadPool();
	private static final Map<String, String> answers = new HashMap<String, String>();
	private static HttpServer proxy;

	@BeforeClass
	public static void startBackend() {
		backend = Backend.start(0);
		System.setProperty("enreading.server", backend.baseUrl());
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	@Before
	public void countBackgroundWork() {
		BackgroundExecutor.setExecutor(task -> {
			running.incrementAndGet();
			pool.execute(() -> {
				try {
					task.run();
				} finally {
					running.decrementAndGet();
				}
			});
		});
	}

	@After
	public void backToTheBackend() {
		if (proxy != null)
			proxy.stop(0);
		proxy = null;
		answers.clear();
		System.setProperty("enreading.server", backend.baseUrl());
	}

	/**
	 * From now on in this test, a request whose path and query start with request (such as
	 * "/api/get_friends") is answered with body, as a failing server or one that leaves a field
	 * out would answer; every other request goes on to the backend.
	 */
	protected static void answer(String request, String body) throws IOException {
		answers.put(request, body);
		if (proxy != null)
			return;
		proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		proxy.createContext("/", ex -> {
			byte[] in = ex.getRequestBody().readAllBytes(), out = null;
			int code = 200;
			for (Map.Entry<String, String> a : answers.entrySet())
				if (ex.getRequestURI().toString().startsWith(a.getKey()))
					out = a.getValue().getBytes(StandardCharsets.UTF_8);
			if (out == null) {
				HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + ex.getRequestURI()).openConnection();
				c.setRequestMethod(ex.getRequestMethod());
				if (in.length > 0) {
					c.setRequestProperty("Content-Type", ex.getRequestHeaders().getFirst("Content-Type"));
					c.setDoOutput(true);
					c.getOutputStream().write(in);
				}
				code = c.getResponseCode();
				InputStream from = code >= 400 ? c.getErrorStream() : c.getInputStream();
				out = from == null ? new byte[0] : from.readAllBytes();
			}
			ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		proxy.setExecutor(pool);
		proxy.start();
		System.setProperty("enreading.server", "http://127.0.0.1:" + proxy.getAddress().getPort());
	}

	/** uid's page as the app opens it for another screen (UIHelper.toUserinfo). */
	protected static UserInfo_ userPage(String uid, int length) {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		UIHelper.toUserinfo(host, uid, 0, length);
		return open(host, UserInfo_.class);
	}

	/** Lets file play for ms under the media shadow; the list fills with the players made from now on. */
	protected static List<ShadowMediaPlayer> players(String file, int ms) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(ms, 0));
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((p, shadow) -> players.add(shadow));
		return players;
	}

	/** Leaves a screen for good, as the system does after back. */
	protected static void destroy(Activity a) {
		ReflectionHelpers.callInstanceMethod(a, "performDestroy");
	}

	/** Lets background work finish and runs what it posts, advancing the clock by at most ms. */
	protected static void settle(long ms) {
		long end = System.currentTimeMillis() + 10000;
		for (long spent = 0; spent < ms || running.get() > 0;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			spent += 50;
			sleep(5);
			if (System.currentTimeMillis() > end)
				throw new AssertionError("background work did not finish");
		}
		shadowOf(Looper.getMainLooper()).idle();
		if (running.get() > 0)
			settle(0);
	}

	/** Logs in through the server as the app's login chain does, and returns the new uid. */
	protected static String login(String account) {
		UserInfoList user = new RClient().loadLoginInfo(EreadApp.getAppContext(), null,
				"token-" + account, Constants.SINA, account, "86400");
		UserKeeper.set(user, Constants.SINA);
		return user.getUid();
	}

	/** The push id the server holds for uid once the push receiver's own thread has sent it. */
	protected static String pushid(String uid) throws Exception {
		Field users = Backend.class.getDeclaredField("users");
		users.setAccessible(true);
		Object user = ((Map<?, ?>) users.get(backend)).get(Integer.valueOf(uid));
		Field pushid = user.getClass().getDeclaredField("pushid");
		pushid.setAccessible(true);
		for (int i = 0; i < 100 && pushid.get(user) == null; i++)
			sleep(50);
		return (String) pushid.get(user);
	}

	protected static void settle() {
		settle(0);
	}

	protected static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Starts the app at the splash and lets it pass to the reading list. */
	protected static ReadListActivity_ openList() {
		MainActivity_ splash = Robolectric.buildActivity(MainActivity_.class).setup().get();
		settle(2100);
		ReadListActivity_ list = open(splash, ReadListActivity_.class);
		assertEquals(true, splash.isFinishing());
		return list;
	}

	/** Builds the screen that from started last, as the app goes there. */
	protected static <T extends Activity> T open(Activity from, Class<T> type) {
		return open(from, type, 0);
	}

	protected static <T extends Activity> T open(Activity from, Class<T> type, long ms) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		T a = Robolectric.buildActivity(type, next).setup().get();
		settle(ms);
		return a;
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A pull-down gesture on a pull-to-refresh list. */
	protected static void pull(View list) {
		long t = SystemClock.uptimeMillis();
		float[] ys = { 10, 40, 80, 400 };
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
		for (int i = 1; i < ys.length; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 50, ys[i], 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, ys[ys.length - 1], 0));
	}
}
