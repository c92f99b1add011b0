package com.lorvabex.YGDailyFoods;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lorvabex.DataManager.DataManagerApp;
import com.lorvabex.YGDailyFoodsTools.Network;
import com.lorvabex.YGDailyFoodsTools.RequestHead;
import com.lorvabex.stubs.ContentServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs each test against the content server stand-in on a free port, with the app's server setting
 * pointed at it and the app's static state as at a fresh start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/** An address where nothing answers. */
	static final String DEAD_SERVER = "http://localhost:9/";

	static ContentServer server;

	Application app;

	@Before
	public void startServerAndResetApp() {
		if (server == null) {
			server = ContentServer.start(0);
		}
		RequestHead.SERVER_URL = server.url();
		RequestHead.VERSION_ID = "1.0.0";
		RequestHead.IS_FIRST = 0;
		RequestHead.SEETING_HOUR = "";
		RequestHead.SEETING_MINUTE = "";
		RequestHead.SETTINGTIME_OK = true;
		RequestHead.NowChoose = true;
		RequestHead.access_token = "";
		RequestHead.expires_in = "";
		RequestHead.qq_oauth_token = "";
		RequestHead.qq_oauth_secret = "";
		DataManagerApp.newsAllCount = 0;
		app = RuntimeEnvironment.getApplication();
		// An app for SDK 10 holds the permissions of its manifest from its install on.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		((DataManagerApp) app).setCityId("99999999");
		((DataManagerApp) app).setNetworkErrorMap();
	}

	/** Replies still on their way reach this test's screens, not the next test's. */
	@After
	public void awaitPendingReplies() {
		await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(thread -> {
			for (StackTraceElement frame : thread.getStackTrace()) {
				if (frame.getClassName().startsWith(Network.class.getName())) {
					return true;
				}
			}
			return false;
		}));
	}

	/** The phone's only network, WIFI, loses its connection. */
	void disconnectWifi() {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.DISCONNECTED);
		shadowOf(connectivity).setActiveNetworkInfo(wifi);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
	}

	/** Runs the main thread's queue until the condition holds, while replies arrive on other threads. */
	static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			SystemClock.sleep(20);
		}
	}

	/** Waits for the next activity the given one starts. */
	static Intent awaitStarted(Activity activity) {
		Intent[] started = new Intent[1];
		await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	static void awaitToast(String text) {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A finger put down on the view and lifted again. */
	static void tap(View view) {
		press(view, MotionEvent.ACTION_DOWN);
		press(view, MotionEvent.ACTION_UP);
	}

	static void press(View view, int action) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, 1, 1, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The drawable resource a view's background was last set from. */
	static int background(View view) {
		Drawable drawable = view.getBackground();
		return shadowOf(drawable).getCreatedFromResId();
	}
}
