/*
 * Tests the dish list YGFoodsList. It covers pages of 12 with a footer button for more, opening a
 * row's detail, and keeping or restoring the footer after returning to the screen or after a
 * refresh that follows an offline start. title() builds a row view straight from the adapter, so
 * rows that are not laid out can still be read.
 */
package com.lorvabex.YGDailyFoods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class YGFoodsListTest extends AppTestCase {

	private static String title(ListView list, int row) {
		View view = list.getAdapter().getView(row, null, list);
		return ((TextView) view.findViewById(R.id.news_adapter_textview_title)).getText().toString();
	}

	@Test
	public void pagesTwelveDishesAtATimeAndOpensARow() {
		YGFoodsList screen = Robolectric.buildActivity(YGFoodsList.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.news_list_listview);
		// 12 dishes plus the footer view make 13 adapter items.
		await(() -> list.getAdapter().getCount() == 12 + 1);
		View footer = screen.findViewById(R.id.footview_button);
		assertEquals(View.VISIBLE, ((View) footer.getParent()).getVisibility());
		assertEquals("番茄牛腩", title(list, 0));
		assertEquals("酸辣土豆丝", title(list, 11));

		int row = list.getFirstVisiblePosition(); // the host is not in touch mode: the list may scroll to the footer
		tap(list.getChildAt(0));
		Intent detail = awaitStarted(screen);
		assertEquals(FoodsDetail.class.getName(), detail.getComponent().getClassName());
		// Ids count down from 100024, so the row at visible position n opens 100024 - n; the first
		// row opens 100024.
		assertEquals(String.valueOf(100024 - row), detail.getStringExtra("NEWSITEM_ID"));
		assertEquals(title(list, row), detail.getStringExtra("NEWSTITLE"));

		tap(footer);
		// After the second page there are 24 items and no footer, so 24 is the whole list.
		await(() -> list.getAdapter().getCount() == 24);
		assertEquals(0, list.getFooterViewsCount());
		assertEquals("红烧肉", title(list, 23));
	}

	@Test
	public void keepsTheMoreFooterAfterTheHotWordsLoad() {
		ActivityController<YGFoodsList> screen = Robolectric.buildActivity(YGFoodsList.class).setup();
		ListView list = (ListView) screen.get().findViewById(R.id.news_list_listview);
		await(() -> list.getAdapter().getCount() == 12 + 1);
		// The search screen's hot words are loaded in a separate activity before the list returns
		// to the foreground.
		ViewGroup tags = (ViewGroup) Robolectric.buildActivity(SearchActivity.class).setup().get().findViewById(R.id.E01_linearlayout_tags);
		await(() -> tags.getChildCount() > 0);

		screen.pause().stop().restart().start().resume(); // back from a dish: 12 of 24 are still to come
		assertEquals(1, list.getFooterViewsCount());
	}

	@Test
	public void showsTheMoreFooterAgainOnceDishesArrive() {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is kept so it can be restored after disconnectWifi.
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		disconnectWifi();
		YGFoodsList screen = Robolectric.buildActivity(YGFoodsList.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.news_list_listview);
		assertEquals(0, list.getFooterViewsCount()); // offline with an empty store

		shadowOf(connectivity).setActiveNetworkInfo(online);
		// Once back online, the refresh menu item loads the first page, and the footer is shown
		// again.
		shadowOf(screen).clickMenuItem(Menu.FIRST + 2); // 刷新
		await(() -> list.getAdapter().getCount() == 12 + 1);
		View footer = (View) screen.findViewById(R.id.footview_button).getParent();
		assertEquals(View.VISIBLE, footer.getVisibility());
	}
}
