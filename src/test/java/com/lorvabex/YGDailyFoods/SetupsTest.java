/*
 * Tests the settings screen Setups. It covers recommended apps fetched at most once a day by the
 * stored recommend_date, clearing cached files, and the reminder switch and time picker that write
 * the settingTime preferences and start YGDailyFoodsService. It also covers the about page and
 * binding or unbinding two microblog accounts, whose tokens live in their own preference files.
 * The Tencent flow is driven by hand: Setups starts the authorize page for a result, the test
 * makes the page's WebView client see the callback address, then hands the page's result back to
 * Setups.
 */
package com.lorvabex.YGDailyFoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lorvabex.YGDailyFoodsTools.RequestHead;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SetupsTest extends AppTestCase {

	@Test
	public void recommendedAppsFillTheGridOnceADayAndOpenTheirDownload() {
		Setups setups = Robolectric.buildActivity(Setups.class).setup().get();
		GridView grid = setups.findViewById(R.id.GridView_gridview);
		// Four laid-out grid items mean the recommended apps have arrived.
		await(() -> grid.getChildCount() == 4);
		View first = grid.getChildAt(0);
		assertEquals("天天烘焙", ((TextView) first.findViewById(R.id.recommend_textview)).getText().toString());
		// Tapping an item's frame starts an ACTION_VIEW intent with that app's download address as
		// its data.
		tap(first.findViewById(R.id.recommend_framelayout));
		Intent open = shadowOf(setups).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://download.example/android/TianTianHongBei.apk", open.getDataString());

		// Offline, a fetch would say so at once.
		disconnectWifi();
		// On the same day the grid is refilled from stored apps without a fetch. So even offline
		// no toast appears and the adapter still has 4 items.
		Setups sameDay = Robolectric.buildActivity(Setups.class).setup().get();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(4, sameDay.gridview_adapter.getCount());

		// An old recommend_date makes the screen treat today as a new day and fetch again.
		// Offline, that shows the no-network toast while the grid keeps the 4 stored apps.
		prefs("recommend_date").edit().putString("recommend_date", "2000.0.1").commit();
		Setups nextDay = Robolectric.buildActivity(Setups.class).setup().get();
		assertEquals("没有网络,请检查网络连接", ShadowToast.getTextOfLatestToast());
		assertEquals(4, nextDay.gridview_adapter.getCount());
	}

	@Test
	public void aFailedFetchSaysSo() {
		RequestHead.SERVER_URL = DEAD_SERVER;
		Setups setups = Robolectric.buildActivity(Setups.class).setup().get();
		awaitToast("网络连接失败");
		// On a failed fetch the progress dialog is dismissed and nothing is added to the adapter.
		assertFalse(setups.progressDialog.isShowing());
		assertEquals(0, setups.gridview_adapter.getCount());
	}

	@Test
	public void clearingTheCacheDeletesTheStoredFiles() {
		Setups setups = Robolectric.buildActivity(Setups.class).setup().get();
		// The four icon files are written as the images arrive. Clearing the cache removes every
		// file in the app's files directory, so fileList is empty afterwards.
		await(() -> Arrays.asList(app.fileList()).containsAll(Arrays.asList("a300001.png", "a300002.png", "a300003.png", "a300004.png")));
		tap(setups.findViewById(R.id.setting_LinearLayout_clear));
		assertEquals("成功清除缓存！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, app.fileList().length);
	}

	@Test
	public void theSwitchAndTheTimePickerSaveTheTimeAndStartTheService() {
		Setups setups = Robolectric.buildActivity(Setups.class).setup().get();
		View slip = setups.findViewById(R.id.setting_MySlipButton);
		View timeRow = setups.findViewById(R.id.setting_linearlayout_settingtime);
		SharedPreferences time = prefs("settingTime");

		tap(slip); // a touch on its left half switches it off
		// Switching off writes false and hides the row for choosing the time.
		assertFalse(time.getBoolean("SETTINGTIME_OK", true));
		assertEquals(View.GONE, timeRow.getVisibility());

		// A press followed by a release at x = 99, on the right side, switches it back on. The
		// obtain arguments are downTime 0, eventTime 0, ACTION_UP, x 99, y 1, meta state 0.
		press(slip, MotionEvent.ACTION_DOWN);
		MotionEvent right = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 99, 1, 0);
		slip.dispatchTouchEvent(right);
		assertTrue(time.getBoolean("SETTINGTIME_OK", false));
		// Switching on stores the hour and minute as two-digit strings, here 11 and 30.
		assertEquals("11", time.getString("KEY_HOUR", ""));
		assertEquals("30", time.getString("KEY_MINUTE", ""));
		assertEquals(View.VISIBLE, timeRow.getVisibility());
		// serviceStarted drains the queue of started services, so each check sees only the
		// services started since the previous check.
		assertTrue(serviceStarted());

		tap(timeRow);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		TimePicker picker = dialog.findViewById(R.id.timePicker1);
		// Hour 7 and minute 5 are saved zero-padded as "07" and "05" and shown as "07:05". This
		// takes effect only after the positive button is clicked and the looper has idled.
		picker.setCurrentHour(7);
		picker.setCurrentMinute(5);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("07", time.getString("KEY_HOUR", ""));
		assertEquals("05", time.getString("KEY_MINUTE", ""));
		assertEquals("07:05", ((TextView) setups.findViewById(R.id.setting_textView_receivingTime)).getText().toString());
		assertTrue(serviceStarted());
	}

	@Test
	public void theSwitchRowTogglesTheReminderToo() {
		Setups setups = Robolectric.buildActivity(Setups.class).setup().get();
		View row = setups.findViewById(R.id.setting_linearlayout_onOrOff_time);
		View timeRow = setups.findViewById(R.id.setting_linearlayout_settingtime);
		View receivingTime = setups.findViewById(R.id.setting_textView_receivingTime);

		// The whole switch row toggles as well. Turning off changes the row's background and
		// starts no service; turning on restores the background, shows both time views and starts
		// the service.
		tap(row);
		assertFalse(prefs("settingTime").getBoolean("SETTINGTIME_OK", true));
		assertEquals(View.GONE, timeRow.getVisibility());
		assertEquals(R.drawable.setups_cell_panel_time_2x, background(row));
		assertFalse(serviceStarted());

		tap(row);
		assertTrue(prefs("settingTime").getBoolean("SETTINGTIME_OK", false));
		assertEquals(View.VISIBLE, timeRow.getVisibility());
		assertEquals(View.VISIBLE, receivingTime.getVisibility());
		assertEquals(R.drawable.setups_cell_2x, background(row));
		assertTrue(serviceStarted());
	}

	@Test
	public void aboutShowsTheVersion() {
		Setups setups = Robolectric.buildActivity(Setups.class).setup().get();
		tap(setups.findViewById(R.id.setting_linearlayout_about));
		Intent about = shadowOf(setups).getNextStartedActivity();
		Aboutus aboutus = Robolectric.buildActivity(Aboutus.class, about).setup().get();
		// The version label is checked on Aboutus, built from the intent the about row started.
		assertEquals("V 1.0", ((TextView) aboutus.findViewById(R.id.about_textview_version)).getText().toString());
	}

	@Test
	public void sinaBindsAndUnbinds() {
		Setups setups = Robolectric.buildActivity(Setups.class).setup().get();
		View sina = setups.findViewById(R.id.setting_linearlayout_sina);
		TextView state = setups.findViewById(R.id.setting_TextView_bindingSinaText);
		assertEquals("绑定", state.getText().toString());

		// Sina binding finishes on the tap itself and stores a non-empty access_token in
		// oauth_verifier. The second tap unbinds and removes the key entirely.
		tap(sina);
		assertFalse(prefs("oauth_verifier").getString("access_token", "").isEmpty());
		assertEquals("解除绑定", state.getText().toString());

		tap(sina);
		assertEquals("成功取消绑定", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs("oauth_verifier").contains("access_token"));
		assertEquals("绑定", state.getText().toString());
	}

	@Test
	public void tencentBindsThroughItsPageAndUnbinds() {
		Setups setups = Robolectric.buildActivity(Setups.class).setup().get();
		View qq = setups.findViewById(R.id.setting_linearlayout_QQ);
		TextView state = setups.findViewById(R.id.setting_TextView_bindingQQText);

		IntentForResult started = openTencentPage(setups);
		assertFalse(reachPage(started, "?oauth_token=t").isFinishing()); // no verifier yet
		// Once the callback query carries oauth_verifier, the page finishes and stores a non-empty
		// qq_oauth_token.
		QQOAuthV1AuthorizeWebView page = reachPage(started, "?oauth_token=t&oauth_verifier=123456");
		assertTrue(page.isFinishing());
		assertFalse(prefs("qq_oauth_verifier").getString("qq_oauth_token", "").isEmpty());
		// Robolectric does not return a finished activity's result by itself. receiveResult passes
		// the page's result code and intent to Setups, which shows the success toast and switches
		// the label to unbind.
		shadowOf(setups).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals("解除绑定", state.getText().toString());

		tap(qq);
		assertFalse(prefs("qq_oauth_verifier").contains("qq_oauth_token"));
		assertEquals("绑定", state.getText().toString());
	}

	@Test
	public void aFailedTencentTokenRequestOpensNoPage() {
		// The key is static, so it is restored in finally; otherwise it would stay null for tests
		// run later in the same process.
		String key = RequestHead.QQ_oauthConsumeKey;
		RequestHead.QQ_oauthConsumeKey = null; // the token request fails
		try {
			Setups setups = Robolectric.buildActivity(Setups.class).setup().get();
			tap(setups.findViewById(R.id.setting_linearlayout_QQ));
			// A failed token request starts no authorize page and shows the failure toast.
			assertNull(shadowOf(setups).getNextStartedActivityForResult());
			assertEquals("绑定失败！", ShadowToast.getTextOfLatestToast());
		} finally {
			RequestHead.QQ_oauthConsumeKey = key;
		}
	}

	private static IntentForResult openTencentPage(Setups setups) {
		tap(setups.findViewById(R.id.setting_linearlayout_QQ));
		IntentForResult started = shadowOf(setups).getNextStartedActivityForResult();
		assertEquals(QQOAuthV1AuthorizeWebView.class.getName(), started.intent.getComponent().getClassName());
		// Request code 1 is the one Setups expects back when the page's result is delivered.
		assertEquals(1, started.requestCode);
		return started;
	}

	/** Opens the authorize page and lets it reach the callback address with the given query. */
	private static QQOAuthV1AuthorizeWebView reachPage(IntentForResult started, String query) {
		QQOAuthV1AuthorizeWebView page = Robolectric.buildActivity(QQOAuthV1AuthorizeWebView.class, started.intent).setup().get();
		WebView web = page.findViewById(R.id.OAuth_webview_webview);
		// Calling onPageStarted with the callback address plus the query imitates the redirect
		// without loading anything. The client's handling of that URL decides whether the page
		// finishes.
		shadowOf(web).getWebViewClient().onPageStarted(web, RequestHead.QQ_oauthCallback + query, null);
		return page;
	}

	/** Whether the reminder service was among the services started since the last call. */
	private boolean serviceStarted() {
		boolean found = false;
		// The loop runs until getNextStartedService returns null, so the queue is always emptied.
		// Intents without a component are skipped, and any one match makes the result true.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			found |= i.getComponent() != null && i.getComponent().getClassName().equals(YGDailyFoodsService.class.getName());
		}
		return found;
	}

	private SharedPreferences prefs(String name) {
		return app.getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}
