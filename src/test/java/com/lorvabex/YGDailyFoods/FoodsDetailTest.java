/*
 * Tests the dish detail screen against the test server. The first open fetches and shows the
 * detail and writes it to <id>.xml in the files directory, and a later open reads that file with
 * no server. The favourite button toggles a database row, and both share buttons start the right
 * activities. A reply head other than 00 shows the failure toast and writes nothing.
 */
package com.lorvabex.YGDailyFoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.lorvabex.DataBase.DataBase;
import com.lorvabex.YGDailyFoodsTools.RequestHead;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class FoodsDetailTest extends AppTestCase {

	/**
	 * Opens the detail the way the dish list would, with id, title and the list type.
	 */
	private FoodsDetail open(String id, String title) {
		Intent intent = new Intent(app, FoodsDetail.class);
		intent.putExtra("NEWSITEM_ID", id);
		intent.putExtra("NEWSTITLE", title);
		intent.putExtra("ACTIVITY_TYPE", RequestHead.TYPE_YGFOODSLIST);
		return Robolectric.buildActivity(FoodsDetail.class, intent).setup().get();
	}

	/**
	 * Null until the WebView has been given data through loadDataWithBaseURL.
	 */
	private static ShadowWebView.LoadDataWithBaseURL shown(FoodsDetail detail) {
		return shadowOf((WebView) detail.findViewById(R.id.news_detail_webview)).getLastLoadDataWithBaseURL();
	}

	/**
	 * Returns how many favourite rows hold the id and checks that any row found is 番茄牛腩, so it
	 * suits only that dish.
	 */
	private int favourites(String id) {
		DataBase dao = new DataBase(app);
		dao.open();
		Cursor cursor = dao.getFavorite(id);
		int count = cursor.getCount();
		if (count > 0) {
			cursor.moveToFirst();
			assertEquals("番茄牛腩", cursor.getString(cursor.getColumnIndexOrThrow("favorites_title")));
		}
		cursor.close();
		dao.close();
		return count;
	}

	@Test
	public void fetchesTheDetailOnceKeepsItInItsFileAndReadsItThenceNextTime() {
		FoodsDetail detail = open("100024", "番茄牛腩");
		await(() -> shown(detail) != null);
		assertTrue(shown(detail).data.startsWith("<h3>番茄牛腩</h3>"));
		assertEquals("text/html", shown(detail).mimeType);
		assertTrue(new File(app.getFilesDir(), "100024.xml").exists());

		// Every request now fails, so equal content can only come from the saved file, read during
		// setup since the test does not wait.
		RequestHead.SERVER_URL = DEAD_SERVER;
		FoodsDetail again = open("100024", "番茄牛腩");
		assertEquals(shown(detail).data, shown(again).data);
	}

	@Test
	public void keepsTheDishAsAFavouriteUntilPressedAgainAndSharesIt() {
		// Starts from the list so the detail gets the intent the list really builds; the list's
		// first row is 番茄牛腩, id 100024.
		YGFoodsList list = Robolectric.buildActivity(YGFoodsList.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.news_list_listview);
		await(() -> rows.getAdapter().getCount() > 1);
		rows.setSelection(0);
		// Selecting row 0 and waiting until it is first visible makes child 0 that row.
		await(() -> rows.getFirstVisiblePosition() == 0);
		tap(rows.getChildAt(0));
		FoodsDetail detail = Robolectric.buildActivity(FoodsDetail.class, awaitStarted(list)).setup().get();
		await(() -> shown(detail) != null);
		View favourite = detail.findViewById(R.id.title_ImageButton_favorite);

		// Each tap flips the favourite: first a row and the highlighted button, then no row and
		// the plain button.
		tap(favourite);
		assertEquals(1, favourites("100024"));
		assertEquals(R.drawable.btn_favorite_highlight_2x, background(favourite));
		awaitToast("成功添至“我的收藏”");
		tap(favourite);
		assertEquals(0, favourites("100024"));
		assertEquals(R.drawable.btn_favorite_2x, background(favourite));
		awaitToast("已取消收藏！");

		tap(detail.findViewById(R.id.news_detail_imagebutton_shareEmail));
		// The mail share starts a chooser, whose EXTRA_INTENT carries the ACTION_SEND intent.
		Intent mail = awaitStarted(detail).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("【番茄牛腩】，天天家常菜与你一起分享！", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("牛腩 500克"));

		tap(detail.findViewById(R.id.news_detail_imagebutton_shareWeibo));
		Intent share = awaitStarted(detail);
		assertEquals(Share.class.getName(), share.getComponent().getClassName());
		assertEquals("100024", share.getStringExtra("SHARE_ID"));
		assertTrue(share.getStringExtra("SHARE_INFO").contains("【番茄牛腩】"));
	}

	@Test
	public void aReplyWhoseHeadIsNot00IsReportedAsAFailure() {
		// The server answers this id with a reply whose head is not 00.
		FoodsDetail detail = open("100099", "");

		awaitToast("网络连接失败");
		assertNull(shown(detail));
		assertFalse(new File(app.getFilesDir(), "100099.xml").exists());
	}
}
