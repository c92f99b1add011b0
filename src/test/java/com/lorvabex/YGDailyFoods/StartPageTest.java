package com.lorvabex.YGDailyFoods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.lorvabex.YGDailyFoodsTools.RequestHead;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartPageTest extends AppTestCase {

	@Test
	public void checksForUpgradeLogsInAndOpensTheTabs() {
		StartPage start = Robolectric.buildActivity(StartPage.class).setup().get();

		assertEquals(YGDailyFoodsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		Intent next = awaitStarted(start);
		assertEquals(Tab_Host.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void offersANewerVersionAndGoesOnToLoginWhenCancelled() {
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
		disconnectWifi();

		StartPage start = Robolectric.buildActivity(StartPage.class).setup().get();

		awaitToast("没有网络,请检查网络连接");
		assertEquals(Tab_Host.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}
}
