/*
 * Exercises the favourites grid and its editor, with rows written straight into the database. An
 * empty list toasts and opens nothing, while stored rows show in the order they were kept. A
 * tapped row opens FoodsDetail as a favourite, and a tap in the editor deletes that row, which the
 * list drops when it resumes.
 */
package com.lorvabex.YGDailyFoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.lorvabex.DataBase.DataBase;
import com.lorvabex.DataBase.TableInfo;
import com.lorvabex.YGDailyFoodsTools.RequestHead;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class FavoriteFoodsTest extends AppTestCase {

	@Test
	public void listsTheFavouritesOpensOneAndTheEditor() {
		FavoriteFoods empty = Robolectric.buildActivity(FavoriteFoods.class).setup().get();
		assertEquals("收藏夹为空", ShadowToast.getTextOfLatestToast());
		assertEquals(0, grid(empty).getChildCount());
		// An empty list does not open the editor.
		tap(empty.findViewById(R.id.title_ImageButton_favorite));
		assertNull(shadowOf(empty).getNextStartedActivity());

		// Rows must exist before the activity is set up, since it reads them then; they show in
		// the order kept.
		keep("100024", "番茄牛腩");
		keep("100023", "韭菜炒鸡蛋");
		FavoriteFoods favourites = Robolectric.buildActivity(FavoriteFoods.class).setup().get();
		GridView grid = grid(favourites);
		assertEquals(2, grid.getChildCount());
		assertEquals("番茄牛腩", title(grid.getChildAt(0)));
		assertEquals("韭菜炒鸡蛋", title(grid.getChildAt(1)));

		// Position 1 is the second kept row, so the detail opens for 韭菜炒鸡蛋 with the
		// favourite-detail type.
		grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
		Intent open = shadowOf(favourites).getNextStartedActivity();
		assertEquals(FoodsDetail.class.getName(), open.getComponent().getClassName());
		assertEquals(RequestHead.TYPE_FAVORITEDETAIL, open.getIntExtra("ACTIVITY_TYPE", -1));
		assertEquals("韭菜炒鸡蛋", open.getStringExtra("NEWSTITLE"));
		// A detail opened from favourites shows its favourite button highlighted from the start.
		FoodsDetail detail = Robolectric.buildActivity(FoodsDetail.class, open).setup().get();
		assertEquals(R.drawable.btn_favorite_highlight_2x, background(detail.findViewById(R.id.title_ImageButton_favorite)));
		WebView page = detail.findViewById(R.id.news_detail_webview);
		// The page content arrives later, so the test waits instead of asserting at once.
		await(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);

		tap(favourites.findViewById(R.id.title_ImageButton_favorite));
		assertEquals(Favorite_Edit.class.getName(), shadowOf(favourites).getNextStartedActivity().getComponent().getClassName());
		// Menu item 3 is the second way into the editor.
		shadowOf(favourites).clickMenuItem(3);
		assertEquals(Favorite_Edit.class.getName(), shadowOf(favourites).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void editingDeletesTheTappedFavourite() {
		keep("100024", "番茄牛腩");
		keep("100023", "韭菜炒鸡蛋");
		// The controller is kept so the list can be paused while editing and resumed afterwards,
		// as on a device.
		ActivityController<FavoriteFoods> favourites = Robolectric.buildActivity(FavoriteFoods.class).setup();
		tap(favourites.get().findViewById(R.id.title_ImageButton_favorite));
		Intent editing = shadowOf(favourites.get()).getNextStartedActivity();
		favourites.pause();
		Favorite_Edit edit = Robolectric.buildActivity(Favorite_Edit.class, editing).setup().get();
		GridView grid = grid(edit);
		assertEquals(2, grid.getChildCount());

		// A tap deletes at once: the grid shrinks to one child and the database keeps only 100023.
		grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
		assertEquals(1, grid(edit).getChildCount());
		DataBase dao = new DataBase(app);
		dao.open();
		Cursor left = dao.getAllFavorite();
		left.moveToFirst();
		assertEquals(1, left.getCount());
		assertEquals("100023", left.getString(left.getColumnIndexOrThrow(TableInfo.FAVORITES_ID)));
		left.close();
		dao.close();

		tap(edit.findViewById(R.id.title_ImageButton_favorite));
		assertTrue(edit.isFinishing());
		// On resume the list reloads and shows only the remaining dish.
		favourites.resume();
		assertEquals("韭菜炒鸡蛋", title(grid(favourites.get()).getChildAt(0)));
		assertEquals(1, grid(favourites.get()).getChildCount());
	}

	/**
	 * Writes one favourite with its id, its title and a small image path on the test server.
	 */
	private void keep(String id, String title) {
		ContentValues values = new ContentValues();
		values.put(TableInfo.FAVORITES_ID, id);
		values.put(TableInfo.FAVORITES_TITLE, title);
		values.put(TableInfo.FAVORITES_SMALLIMAGEPATH, server.url() + "img/s" + id + ".png");
		DataBase dao = new DataBase(app);
		dao.open();
		dao.saveFavorite(values);
		dao.close();
	}

	/**
	 * Idles the main looper first so that posted work and adapter changes reach the grid before
	 * its children are read.
	 */
	private static GridView grid(android.app.Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		return activity.findViewById(R.id.favoritefoods_gridview);
	}

	private static String title(View item) {
		return ((TextView) item.findViewById(R.id.favoritefoods_item_textview_name)).getText().toString();
	}
}
