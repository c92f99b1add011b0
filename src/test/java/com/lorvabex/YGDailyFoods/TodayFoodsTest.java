/*
 * Tests the today's dishes screen. Three dishes fill a gallery, and the selected one sets the
 * title, brief, tags and page dots. The screen opens a dish's detail, shares it, and reuses stored
 * dishes on a later visit.
 */
package com.lorvabex.YGDailyFoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Gallery;
import android.widget.TextView;

import com.lorvabex.YGDailyFoodsTools.RequestHead;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class TodayFoodsTest extends AppTestCase {

	private static String text(TodayFoods today, int id) {
		return ((TextView) today.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTodaysThreeDishesOpensOneAndSharesIt() {
		TodayFoods today = Robolectric.buildActivity(TodayFoods.class).setup().get();
		Gallery gallery = (Gallery) today.findViewById(R.id.dailyfoods_Gallery01);
		await(() -> gallery.getCount() == 3);
		assertEquals("番茄牛腩", text(today, R.id.dailyfoods_TextView_title));

		// Selecting position 2 shows the third dish. Dot 3 then uses point_1 and dot 1 uses point.
		gallery.setSelection(2);
		await(() -> "西湖醋鱼".equals(text(today, R.id.dailyfoods_TextView_title)));
		assertEquals("鱼肉鲜嫩，糖醋汁酸甜适口的杭州传统名菜。", text(today, R.id.dailyfoods_TextView_brief));
		assertEquals("浙菜 鱼 酸甜", text(today, R.id.dailyfoods_TextView_tags));
		assertEquals(R.drawable.point, background(today.findViewById(R.id.dailyfoods_ImageView_point_1)));
		assertEquals(R.drawable.point_1, background(today.findViewById(R.id.dailyfoods_ImageView_point_3)));

		// The click passes position 1, so the detail opened is the second dish, 100023. Sharing
		// uses the selected third dish, 100022.
		gallery.performItemClick(gallery.getSelectedView(), 1, 1);
		Intent detail = awaitStarted(today);
		assertEquals(FoodsDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("100023", detail.getStringExtra("NEWSITEM_ID"));

		tap(today.findViewById(R.id.dailyfoods_Button_share));
		Intent share = awaitStarted(today);
		assertEquals(Share.class.getName(), share.getComponent().getClassName());
		assertEquals("100022", share.getStringExtra("SHARE_ID"));
		assertTrue(share.getStringExtra("SHARE_INFO").contains("【西湖醋鱼】"));

		// With today's dishes stored, a new screen shows them without a request.
		RequestHead.SERVER_URL = DEAD_SERVER;
		// An unchanged count of shown dialogs means no loading dialog opened. With the server
		// dead, that shows the stored dishes were used.
		int dialogs = ShadowDialog.getShownDialogs().size();
		TodayFoods again = Robolectric.buildActivity(TodayFoods.class).setup().get();
		assertEquals(3, ((Gallery) again.findViewById(R.id.dailyfoods_Gallery01)).getCount());
		assertEquals("番茄牛腩", text(again, R.id.dailyfoods_TextView_title));
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void aServerThatDoesNotAnswerIsReportedAsAFailure() {
		// With nothing stored and no answer from the server, the gallery stays empty after the
		// failure toast.
		RequestHead.SERVER_URL = DEAD_SERVER;
		TodayFoods today = Robolectric.buildActivity(TodayFoods.class).setup().get();

		awaitToast("网络连接失败");
		assertEquals(0, ((Gallery) today.findViewById(R.id.dailyfoods_Gallery01)).getCount());
	}
}
