/*
 * Tests the launch screen StartPage. It starts YGDailyFoodsService, checks for a newer version,
 * and then opens Tab_Host, including when the upgrade is declined and when there is no connection.
 */
package com.lorvabex.YGDailyFoods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.lorvabex.YGDailyFoodsTools.RequestHead;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartPageTest extends AppTestCase {

	@Test
	public void checksForUpgradeLogsInAndOpensTheTabs() {
		StartPage start = Robolectric.buildActivity(StartPage.class).setup().get();

		// The service has already been started by the time setup returns, before any reply
		// arrives.
		assertEquals(YGDailyFoodsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		Intent next = awaitStarted(start);
		assertEquals(Tab_Host.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void offersANewerVersionAndGoesOnToLoginWhenCancelled() {
		// An older VERSION_ID makes the server's version count as newer, so the upgrade dialog
		// appears. Its negative button lets the launch go on to the tabs.
		RequestHead.VERSION_ID = "0.9.0";
		StartPage start = Robolectric.buildActivity(StartPage.class).setup().get();

		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否升级软件？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		assertEquals(Tab_Host.class.getName(), awaitStarted(start).getComponent().getClassName());
	}

	@Test
	public void withoutAConnectionSaysSoAndOpensTheTabs() {
		// With WiFi disconnected, the toast is shown and the tabs open without any waiting for a
		// reply.
		disconnectWifi();

		StartPage start = Robolectric.buildActivity(StartPage.class).setup().get();

		awaitToast("没有网络,请检查网络连接");
		assertEquals(Tab_Host.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withNoNetworkAtAllSaysSo() {
		// A null active network is the other offline case, and it gives the same toast.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		Robolectric.buildActivity(StartPage.class).setup();

		awaitToast("没有网络,请检查网络连接");
	}
}
