/*
 * Checks DataBase against real SQLite files in the test app. A version-3 file gains the big image
 * column on open and keeps its favourites, and a single DataBase object can close, reopen, take
 * rows and delete them all.
 */
package com.lorvabex.YGDailyFoods;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorvabex.DataBase.DataBase;
import com.lorvabex.DataBase.TableInfo;

import java.io.File;

import org.junit.Test;

public class DataBaseTest extends AppTestCase {

	@Test
	public void upgradeFromVersion3KeepsTheFavouritesAndAddsTheBigImage() {
		// The old schema is written by hand before DataBase touches the file, so its open must
		// treat the file as an existing version-3 database.
		File file = app.getDatabasePath(TableInfo.DB_NAME);
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		String row = " (_id integer primary key autoincrement, news_author text,news_bigIconURL text,news_brief text,news_date text,"
				+ "news_detailurl text,news_smallIconURL text,news_id text UNIQUE,news_tags text,news_title text )";
		for (String table : new String[] { "tb_news", "tb_search", "tb_search_tag", "tb_recommend" }) {
			old.execSQL("Create table " + table + row);
		}
		// This table has no big image path column; saving one further down succeeds only if the
		// upgrade added it.
		old.execSQL("Create table tb_favorites (_id integer primary key autoincrement, favorites_author text,favorites_brief text,"
				+ "favorites_date text,favorites_smallImagePath text,favorites_id text,favorites_tags text,favorites_title text )");
		old.execSQL("insert into tb_favorites (favorites_id, favorites_title) values ('100024', '番茄牛腩')");
		// Marks the file as schema version 3 through SQLite's user_version.
		old.setVersion(3);
		old.close();

		DataBase dao = new DataBase(app);
		dao.open();
		ContentValues values = new ContentValues();
		values.put(TableInfo.FAVORITES_ID, "100023");
		values.put(TableInfo.FAVORITES_BIGIMAGEPATH, "b100023.png");
		dao.saveFavorite(values);
		Cursor kept = dao.getFavorite("100024");
		kept.moveToFirst();
		assertEquals("番茄牛腩", kept.getString(kept.getColumnIndexOrThrow(TableInfo.FAVORITES_TITLE)));
		kept.close();
		Cursor added = dao.getFavorite("100023");
		added.moveToFirst();
		assertEquals("b100023.png", added.getString(added.getColumnIndexOrThrow(TableInfo.FAVORITES_BIGIMAGEPATH)));
		added.close();
		dao.close();
	}

	@Test
	public void opensAgainAfterCloseAndDeletesAllRows() {
		DataBase dao = new DataBase(app);
		dao.open();
		dao.close();
		dao.open();
		// One news row as the nine joined values that DailyFoodsProtocol builds, with the detail
		// field empty.
		dao.saveNews("厨房','b.png','简介','2026-12-18','','s.png','100001','家常菜','番茄牛腩");
		ContentValues values = new ContentValues();
		values.put(TableInfo.FAVORITES_ID, "100001");
		dao.saveFavorite(values);

		// deleteAll must empty both the news history and the favourites.
		dao.deleteAll();
		Cursor news = dao.getAllHistoryList();
		assertEquals(0, news.getCount());
		news.close();
		Cursor favorites = dao.getAllFavorite();
		assertEquals(0, favorites.getCount());
		favorites.close();
		dao.close();
	}
}
