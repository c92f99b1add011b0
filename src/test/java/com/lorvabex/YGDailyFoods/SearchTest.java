/*
 * Tests the search tab. SearchActivity loads hot words from the server into a layout of
 * alternating category titles and word grids. A tapped word or a typed key starts YGSearchList
 * with the key and a result count, and that list pages further results through a footer button.
 * The helpers open the screen once the tags have arrived, flatten what is shown into one string,
 * and follow a search into its result screen.
 */
package com.lorvabex.YGDailyFoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvabex.DataBase.DataBase;
import com.lorvabex.DataBase.TableInfo;
import com.lorvabex.YGDailyFoodsTools.RequestHead;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTestCase {

	@Test
	public void hotWordsAndTypedKeysOpenTheResults() {
		SearchActivity search = open();
		// The format comes from shown(): each title, then its grid's words in brackets.
		assertEquals("热门搜索[红烧肉, 家常菜, 快手菜, 酸甜] 菜系[川菜, 粤菜, 湘菜, 东北菜] 食材[猪肉, 牛肉, 鸡蛋, 榴莲] ", shown(search));

		GridView hot = grid(search, 0);
		// Position 1 of the first grid is its second hot word.
		hot.performItemClick(hot.getChildAt(1), 1, 1);
		Intent found = awaitStarted(search);
		assertEquals(YGSearchList.class.getName(), found.getComponent().getClassName());
		// The count travels as a string extra; this key has 15 results in all.
		assertEquals("15", found.getStringExtra("count"));
		assertEquals("家常菜", found.getStringExtra("search_key"));

		YGSearchList beef = results(search, "牛肉");
		assertEquals("牛肉", ((TextView) beef.findViewById(R.id.title_textview)).getText().toString());
		assertEquals(3, rows(beef).getAdapter().getCount());

		// Blank input is rejected at once, so its toast is read without waiting. A key with no
		// results is only known after the request, so that toast is awaited.
		type(search, "  ");
		assertEquals("请输入搜索内容！", ShadowToast.getTextOfLatestToast());
		type(search, "榴莲");
		awaitToast("无搜索结果");
	}

	@Test
	public void moreBringsTheNextPageUntilAllAreShown() {
		YGSearchList list = results(open(), "家常菜");
		ListView rows = rows(list);
		// The first page holds 12 rows; the footer is subtracted out of the adapter count.
		assertEquals(12, rows.getAdapter().getCount() - rows.getFooterViewsCount());
		View more = list.findViewById(R.id.footview_button);
		assertEquals(View.VISIBLE, ((View) more.getParent()).getVisibility());

		// With SERVER_URL pointing at a dead address the next-page request fails. The footer and
		// the 12 rows stay, so the page can be retried.
		RequestHead.SERVER_URL = DEAD_SERVER;
		tap(more);
		awaitToast("加载失败");
		assertEquals(1, rows.getFooterViewsCount());
		assertEquals(12, rows.getAdapter().getCount() - 1);

		// Restoring the real address lets the retry add the last 3 rows (12 + 3 = 15) and drop the
		// footer once every row is shown.
		RequestHead.SERVER_URL = server.url();
		tap(more);
		await(() -> rows.getFooterViewsCount() == 0);
		assertEquals(15, rows.getAdapter().getCount());
	}

	@Test
	public void hotWordsGroupByCategoryInTheDatabaseOrder() {
		// A tag row is stored straight into the database with NEWS_TAGS "1,菜系". The expected text
		// puts it first within that category, ahead of the words the server sent.
		ContentValues word = new ContentValues();
		word.put(TableInfo.NEWS_ID, "199999");
		word.put(TableInfo.NEWS_TITLS, "鲁菜");
		word.put(TableInfo.NEWS_TAGS, "1,菜系");
		DataBase dao = new DataBase(app);
		dao.open();
		dao.saveSearchTag(word);
		dao.close();

		assertEquals("热门搜索[红烧肉, 家常菜, 快手菜, 酸甜] 菜系[鲁菜, 川菜, 粤菜, 湘菜, 东北菜] 食材[猪肉, 牛肉, 鸡蛋, 榴莲] ", shown(open()));
	}

	@Test
	public void withoutTheServerSaysSo() {
		// With no reachable server, the tags never load and the toast says so. A typed search then
		// reports no results and starts no result screen.
		RequestHead.SERVER_URL = DEAD_SERVER;
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		awaitToast("无推荐分类，请输入搜索内容");
		type(search, "家常菜");
		awaitToast("无搜索结果");
		assertNull(shadowOf(search).getNextStartedActivity());
	}

	private static SearchActivity open() {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		LinearLayout tags = search.findViewById(R.id.E01_linearlayout_tags);
		// Child views in the tags layout mean the hot words have arrived and been laid out.
		await(() -> tags.getChildCount() > 0);
		return search;
	}

	/** Each category's title, then the words its grid shows. */
	private static String shown(SearchActivity search) {
		// Children alternate: a title TextView, then its GridView. Words are read from the grid's
		// laid-out children, so only words with a view are counted.
		LinearLayout tags = search.findViewById(R.id.E01_linearlayout_tags);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < tags.getChildCount(); i++) {
			View child = tags.getChildAt(i);
			if (child instanceof GridView) {
				GridView grid = (GridView) child;
				text.append('[');
				for (int j = 0; j < grid.getChildCount(); j++) {
					TextView word = grid.getChildAt(j).findViewById(R.id.E01_gridview_adapter_textview);
					text.append(j == 0 ? "" : ", ").append(word.getText());
				}
				text.append("] ");
			} else {
				text.append(((TextView) child).getText());
			}
		}
		return text.toString();
	}

	private static GridView grid(SearchActivity search, int category) {
		// Category n's title sits at child 2n and its grid at 2n + 1, so category 0's grid is
		// child 1.
		return (GridView) ((LinearLayout) search.findViewById(R.id.E01_linearlayout_tags)).getChildAt(2 * category + 1);
	}

	private static void type(SearchActivity search, String key) {
		((EditText) search.findViewById(R.id.E01_editText_search)).setText(key);
		tap(search.findViewById(R.id.E01_button_search));
	}

	/** Searches for the key as typed and opens the result list the search starts. */
	private static YGSearchList results(SearchActivity search, String key) {
		type(search, key);
		Intent found = awaitStarted(search);
		// Robolectric only records the started intent. Building YGSearchList from it and idling
		// the looper runs the result screen with the extras the search passed.
		YGSearchList list = Robolectric.buildActivity(YGSearchList.class, found).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	private static ListView rows(YGSearchList list) {
		return list.findViewById(R.id.news_list_listview);
	}
}
