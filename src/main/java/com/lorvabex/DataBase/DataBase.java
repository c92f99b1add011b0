/*
 * Wraps one SQLite database of five tables (news history, favorites, search results, search tags
 * and recommendations) behind a shared SQLiteDatabase handle and the nested SQLiteOpenHelper
 * YGLifeDAO. Call open() before any other method, because the others use the helper or the handle
 * that it sets. Some query and delete methods fetch the writable database again from the helper
 * before they run, while the rest reuse the handle stored by open(). YGLifeDAO.onCreate builds the
 * schema, upgrades to version 3 or 4 reuse the outer createTable, and deleteAll drops and rebuilds
 * every table.
 */
package com.lorvabex.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBase {

	/**
	 * Shared handle, set by open() and reassigned by several methods to the helper's writable
	 * database.
	 */
	private SQLiteDatabase sqLiteDatabase;
	/**
	 * Null until open() runs; deleteAll checks for that, and the other methods that use it assume
	 * open() came first.
	 */
	private YGLifeDAO ygLifeDao;

	private Context context;

	public DataBase(Context context) {
		this.context = context;
	}

	/**
	 * Builds a new helper on every call, but replaces the handle only when none exists or the old
	 * one is closed, so repeated calls keep an open handle.
	 */
	public void open() {
		ygLifeDao = new YGLifeDAO(context);
		if (sqLiteDatabase == null || !sqLiteDatabase.isOpen()) {
			sqLiteDatabase = ygLifeDao.getWritableDatabase();
		}

	}

	public void close() {
		sqLiteDatabase.close();
	}

	/**
	 * Returns false instead of throwing when open() was never called.
	 */
	public boolean isOpen() {
		return (sqLiteDatabase != null) ? sqLiteDatabase.isOpen() : false;
	}

	/**
	 * Does nothing before open(); after it, drops and recreates all five tables, so every stored
	 * row is lost.
	 */
	public void deleteAll() {
		if (ygLifeDao != null) {
			ygLifeDao.deleteAll(sqLiteDatabase);
		}
	}

	public void beginTransaction() {
		sqLiteDatabase.beginTransaction();
	}

	/**
	 * Always marks the transaction successful before ending it, so every change made since
	 * beginTransaction is committed and nothing here rolls back.
	 */
	public void endTransaction() {
		sqLiteDatabase.setTransactionSuccessful();
		sqLiteDatabase.endTransaction();
	}

	/**
	 * Returns tb_news rows whose news_date equals the argument exactly, highest news_id first.
	 * news_id is a text column, so the order is by string, e.g. "9" comes before "10".
	 */
	public Cursor getTodayNews(String news_date) {

		// getWritableDatabase returns the helper's open database or reopens it, so this query
		// works even after close().
		sqLiteDatabase = ygLifeDao.getWritableDatabase();
		String selection = TableInfo.NEWS_DATE + "= ?";
		String orderBy = TableInfo.NEWS_ID + " desc";
		Cursor cursor = sqLiteDatabase.query(TableInfo.TB_NEWS, null, selection, new String[] { String.valueOf(news_date) }, null, null, orderBy);
		return cursor;
	}

	// values is the already quoted value list of one row
	public void saveNews(String values) {
		// The value list is wrapped in one opening and one closing quote, so callers join the nine
		// values with ',' in the column order listed here; for example, a','b becomes ('a','b').
		// INSERT OR IGNORE skips a row whose news_id is already stored, because that column is
		// UNIQUE.
		String sql = "INSERT OR IGNORE INTO " + TableInfo.TB_NEWS + "(" + TableInfo.NEWS_AUTHOR + "," + TableInfo.NEWS_BIGICONURL + "," + TableInfo.NEWS_BRIEF + "," + TableInfo.NEWS_DATE + ","
				+ TableInfo.NEWS_DETAILURL + "," + TableInfo.NEWS_SMALLICONURL + "," + TableInfo.NEWS_ID + "," + TableInfo.NEWS_TAGS + "," + TableInfo.NEWS_TITLS + ") values('" + values + "');";
		sqLiteDatabase.execSQL(sql);
	}

	/**
	 * Uses the same column order and quoting as saveNews, but writes to tb_recommend; a repeated
	 * news_id is skipped.
	 */
	public void saveRecommend(String value) {

		String sql = "INSERT OR IGNORE INTO " + TableInfo.TB_RECOMMEND + "(" + TableInfo.NEWS_AUTHOR + "," + TableInfo.NEWS_BIGICONURL + "," + TableInfo.NEWS_BRIEF + "," + TableInfo.NEWS_DATE + ","
				+ TableInfo.NEWS_DETAILURL + "," + TableInfo.NEWS_SMALLICONURL + "," + TableInfo.NEWS_ID + "," + TableInfo.NEWS_TAGS + "," + TableInfo.NEWS_TITLS + ") values('" + value + "');";
		sqLiteDatabase.execSQL(sql);
	}

	/**
	 * Every recommend row, with no filter and no ORDER BY.
	 */
	public Cursor getAllRecommend() {
		return sqLiteDatabase.query(TableInfo.TB_RECOMMEND, null, null, null, null, null, null);
	}

	/**
	 * Empties tb_recommend but keeps the table, unlike deleteAll, which drops it.
	 */
	public void deleteRecommend() {
		String sql = "delete from " + TableInfo.TB_RECOMMEND;
		sqLiteDatabase.execSQL(sql);
	}

	/**
	 * Every tb_news row whatever its date, highest news_id first by text order.
	 */
	public Cursor getAllHistoryList() {
		String orderBy = TableInfo.NEWS_ID + " desc";
		return sqLiteDatabase.query(TableInfo.TB_NEWS, null, null, null, null, null, orderBy);
	}

	
	/**
	 * Stores one search result in tb_search, using the same quoted value list and duplicate
	 * skipping as saveNews.
	 */
	public void saveSearch(String values) {
		String sql = "INSERT OR IGNORE INTO " + TableInfo.TB_SEARCH + "(" + TableInfo.NEWS_AUTHOR + "," + TableInfo.NEWS_BIGICONURL + "," + TableInfo.NEWS_BRIEF + "," + TableInfo.NEWS_DATE + ","
		+ TableInfo.NEWS_DETAILURL + "," + TableInfo.NEWS_SMALLICONURL + "," + TableInfo.NEWS_ID + "," + TableInfo.NEWS_TAGS + "," + TableInfo.NEWS_TITLS + ") values('" + values + "');";
		sqLiteDatabase.execSQL(sql);
	}
	
	public Cursor getAllSearchList(){
		String orderBy = TableInfo.NEWS_ID + " desc";
		return sqLiteDatabase.query(TableInfo.TB_SEARCH, null, null, null, null, null, orderBy);
	}
	
	/**
	 * Empties tb_search and leaves the other tables alone.
	 */
	public void deleteAllSearch(){
		String sql = "delete from " + TableInfo.TB_SEARCH;
		sqLiteDatabase.execSQL(sql);
	}
	
	/**
	 * The ContentValues keys must be tb_search_tag column names. A repeated news_id breaks the
	 * UNIQUE rule, insert then returns -1 instead of throwing, and that result is dropped.
	 */
	public void saveSearchTag(ContentValues values){
		sqLiteDatabase.insert(TableInfo.TB_SEARCH_TAG, null, values);
	}
	

	public Cursor getSearchTag_1(){
		// The literal 0 is built into the SQL as "news_tags = 0". A row with a NULL tag matches
		// neither this query nor getSearchTag_2.
		String selection = TableInfo.NEWS_TAGS + " = " + 0;
		String orderBy = TableInfo.NEWS_ID + " desc";
		return sqLiteDatabase.query(TableInfo.TB_SEARCH_TAG, null, selection, null, null, null, orderBy);
	}
	public Cursor getSearchTag_2(){
		// Returns the rows not returned by getSearchTag_1: those with a non-zero tag, ascending by
		// news_tags and, within one tag, descending by news_id.
		String selection = TableInfo.NEWS_TAGS + " != 0";
		String orderBy = TableInfo.NEWS_TAGS + ", " + TableInfo.NEWS_ID + " desc";
		return sqLiteDatabase.query(TableInfo.TB_SEARCH_TAG, null, selection, null, null, null, orderBy);
	}
	public Cursor getSearchTag(){
		// All tag rows, ascending by news_tags and then by news_id.
		String orderBy = TableInfo.NEWS_TAGS + ", " + TableInfo.NEWS_ID + " asc";
		return sqLiteDatabase.query(TableInfo.TB_SEARCH_TAG, null, null, null, null, null, orderBy);
	}
	
	/**
	 * Returns at most one row, since news_id is UNIQUE in tb_search.
	 */
	public Cursor getSearchNews(String news_id){
	
		String selection =  TableInfo.NEWS_ID + "= ?";
		return sqLiteDatabase.query(TableInfo.TB_SEARCH, null, selection, new String[] { String.valueOf(news_id) }, null, null, null);
	}
	
	/**
	 * Keeps only the tb_news rows whose news_date contains the argument anywhere. For example,
	 * "ab" keeps "xaby" and deletes "xy". In the argument, '%' and '_' act as LIKE wildcards.
	 */
	public void deleteHistoryNews(String date) {
		String sql = "delete from " + TableInfo.TB_NEWS + " where " + TableInfo.NEWS_DATE + " not like ?";
		sqLiteDatabase.execSQL(sql, new Object[] { "%" + date + "%" });
	}

	/**
	 * At most one row, since news_id is UNIQUE in tb_news.
	 */
	public Cursor getNews(String news_id){
		String selection = TableInfo.NEWS_ID + "= ?";
		return  sqLiteDatabase.query(TableInfo.TB_NEWS, null, selection, new String[] { String.valueOf(news_id) }, null, null, null);
	}
	

	/**
	 * tb_favorites has no UNIQUE column apart from _id, so the same favorites_id can be stored
	 * more than once.
	 */
	public void saveFavorite(ContentValues values) {
		sqLiteDatabase.insert(TableInfo.TB_FAVORITES, null, values);
	}

	/**
	 * Can return several rows for one id, for the reason given at saveFavorite.
	 */
	public Cursor getFavorite(String favoritesId) {
		sqLiteDatabase = ygLifeDao.getWritableDatabase();
		String selection = TableInfo.FAVORITES_ID + " = ?";
		Cursor cursor = sqLiteDatabase.query(TableInfo.TB_FAVORITES, null, selection, new String[] { String.valueOf(favoritesId) }, null, null, null);
		return cursor;
	}
	

	public Cursor getAllFavorite() {
		sqLiteDatabase = ygLifeDao.getWritableDatabase();
		Cursor cursor = sqLiteDatabase.query(TableInfo.TB_FAVORITES, null, null, null, null, null, null);
		return cursor;
	}

	/**
	 * Empties tb_favorites after fetching the handle again from the helper.
	 */
	public void deleteAllFavorite() {

		sqLiteDatabase = ygLifeDao.getWritableDatabase();
		String sql = "delete from " + TableInfo.TB_FAVORITES;
		sqLiteDatabase.execSQL(sql);
	}

	/**
	 * Deletes every favorite with this favorites_id in its own transaction, which is marked
	 * successful before it ends.
	 */
	public void deleteSubFavorite(String favoriteId) {
		sqLiteDatabase = ygLifeDao.getWritableDatabase();
		sqLiteDatabase.beginTransaction();
		String sql = "delete from " + TableInfo.TB_FAVORITES + " where " + TableInfo.FAVORITES_ID + " = ?";
		sqLiteDatabase.execSQL(sql, new Object[] { String.valueOf(favoriteId) });
		sqLiteDatabase.setTransactionSuccessful();
		sqLiteDatabase.endTransaction();
	}

	/**
	 * Same delete as deleteSubFavorite, but the int is put into the SQL in double quotes; for
	 * example, 7 gives favorites_id = "7".
	 */
	public void deleteFavorites(int favoritesId) {
		sqLiteDatabase = ygLifeDao.getWritableDatabase();
		sqLiteDatabase.beginTransaction();
		String sql = "delete from " + TableInfo.TB_FAVORITES + " where " + TableInfo.FAVORITES_ID + " = " + "\"" + favoritesId + "\"";
		sqLiteDatabase.execSQL(sql);
		sqLiteDatabase.setTransactionSuccessful();
		sqLiteDatabase.endTransaction();
	}

	/**
	 * Opens DB_NAME at DATABASRE_VERSION. The framework calls onCreate when the file is new and
	 * onUpgrade when the stored version is lower.
	 */
	class YGLifeDAO extends SQLiteOpenHelper {

		public YGLifeDAO(Context context) {

			super(context, TableInfo.DB_NAME, null, TableInfo.DATABASRE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {


			// An autoincrement _id plus nine text columns. news_id is UNIQUE, which is what lets
			// the INSERT OR IGNORE calls skip repeated items.
			String createTable = "Create table " + TableInfo.TB_NEWS + " (" + TableInfo.NEWSID + " integer primary key autoincrement, "
					+TableInfo.NEWS_AUTHOR + " text,"
					+TableInfo.NEWS_BIGICONURL + " text,"
					+TableInfo.NEWS_BRIEF + " text," 
					+TableInfo.NEWS_DATE + " text," 
					+TableInfo.NEWS_DETAILURL + " text," 
					+TableInfo.NEWS_SMALLICONURL + " text,"
					+TableInfo.NEWS_ID + " text UNIQUE,"
					+TableInfo.NEWS_TAGS + " text,"
					+TableInfo.NEWS_TITLS + " text )";

			db.execSQL(createTable);

			// favorites_id has no UNIQUE rule here. favorites_bigImagePath is created directly in
			// new databases, while older ones get it through onUpgrade.
			String faTableEx = "Create table " + TableInfo.TB_FAVORITES + " (" + TableInfo.FAVORITESID + " integer primary key autoincrement, " 
					+TableInfo.FAVORITES_AUTHOR + " text,"
					+TableInfo.FAVORITES_BRIEF + " text," 
					+TableInfo.FAVORITES_DATE + " text," 
					+TableInfo.FAVORITES_SMALLIMAGEPATH + " text,"
					+TableInfo.FAVORITES_BIGIMAGEPATH + " text,"
					+TableInfo.FAVORITES_ID + " text,"
					+TableInfo.FAVORITES_TAGS + " text,"
					+TableInfo.FAVORITES_TITLE + " text )";
		
			db.execSQL(faTableEx);
			
			
			
			// tb_search, tb_search_tag and tb_recommend below all copy the tb_news layout,
			// including the UNIQUE news_id.
			String searchTable = "Create table " + TableInfo.TB_SEARCH + " (" + TableInfo.NEWSID + " integer primary key autoincrement, "
					+TableInfo.NEWS_AUTHOR + " text,"
					+TableInfo.NEWS_BIGICONURL + " text,"
					+TableInfo.NEWS_BRIEF + " text," 
					+TableInfo.NEWS_DATE + " text," 
					+TableInfo.NEWS_DETAILURL + " text," 
					+TableInfo.NEWS_SMALLICONURL + " text,"
					+TableInfo.NEWS_ID + " text UNIQUE,"
					+TableInfo.NEWS_TAGS + " text,"
					+TableInfo.NEWS_TITLS + " text )";
			
			db.execSQL(searchTable);
			
			
			String recommend = "Create table " + TableInfo.TB_SEARCH_TAG + " (" + TableInfo.NEWSID + " integer primary key autoincrement, "
					+TableInfo.NEWS_AUTHOR + " text,"
					+TableInfo.NEWS_BIGICONURL + " text,"
					+TableInfo.NEWS_BRIEF + " text," 
					+TableInfo.NEWS_DATE + " text," 
					+TableInfo.NEWS_DETAILURL + " text," 
					+TableInfo.NEWS_SMALLICONURL + " text,"
					+TableInfo.NEWS_ID + " text UNIQUE,"
					+TableInfo.NEWS_TAGS + " text,"
					+TableInfo.NEWS_TITLS + " text )";
			db.execSQL(recommend);
			
			
			String recommeTeable = "Create table "
		
					+ TableInfo.TB_RECOMMEND + " (" + TableInfo.NEWSID + " integer primary key autoincrement, "
					+TableInfo.NEWS_AUTHOR + " text,"
					+TableInfo.NEWS_BIGICONURL + " text,"
					+TableInfo.NEWS_BRIEF + " text," 
					+TableInfo.NEWS_DATE + " text," 
					+TableInfo.NEWS_DETAILURL + " text," 
					+TableInfo.NEWS_SMALLICONURL + " text,"
					+TableInfo.NEWS_ID + " text UNIQUE,"
					+TableInfo.NEWS_TAGS + " text,"
					+TableInfo.NEWS_TITLS + " text )";
			
			db.execSQL(recommeTeable);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			 // A target of 3 creates the search, tag and recommend tables. Going from 3 to 4 only
			 // adds the big image column to favorites, and going to 4 from any other version does
			 // both; for example, 2 to 4 takes the last branch. Any other target version changes
			 // nothing.
			 if(newVersion>oldVersion){  
	              if(newVersion==3){  
	                     createTable(db);  
	              }else if(newVersion==4 && oldVersion==3){  
	                     String sql = "alter table "+TableInfo.TB_FAVORITES +" add COLUMN "+TableInfo.FAVORITES_BIGIMAGEPATH +" TEXT";  
	                     db.execSQL(sql);  
	              }else if(newVersion==4 && oldVersion!=3){  
	                     createTable(db);  
	                     String sql = "alter table "+TableInfo.TB_FAVORITES +" add COLUMN "+TableInfo.FAVORITES_BIGIMAGEPATH +" TEXT";  
	                     db.execSQL(sql);  
	              }  
	       }  

		}

		/**
		 * Drops all five tables, then runs onCreate so they exist again, empty; a null database is
		 * skipped.
		 */
		public void deleteAll(SQLiteDatabase db) {
			if (db != null) {
				for (String table : new String[] { TableInfo.TB_NEWS, TableInfo.TB_FAVORITES, TableInfo.TB_SEARCH, TableInfo.TB_SEARCH_TAG, TableInfo.TB_RECOMMEND }) {
					db.execSQL("drop table if exists " + table);
				}
				onCreate(db);
			}
		}
	}
	
	/**
	 * Creates tb_search, tb_search_tag and tb_recommend with the onCreate layout. There is no IF
	 * NOT EXISTS, so none of the three may exist yet.
	 */
	private void createTable(SQLiteDatabase db) {
		String searchTable = "Create table " + TableInfo.TB_SEARCH + " (" + TableInfo.NEWSID + " integer primary key autoincrement, "
				+TableInfo.NEWS_AUTHOR + " text,"
				+TableInfo.NEWS_BIGICONURL + " text,"
				+TableInfo.NEWS_BRIEF + " text," 
				+TableInfo.NEWS_DATE + " text," 
				+TableInfo.NEWS_DETAILURL + " text," 
				+TableInfo.NEWS_SMALLICONURL + " text,"
				+TableInfo.NEWS_ID + " text UNIQUE,"
				+TableInfo.NEWS_TAGS + " text,"
				+TableInfo.NEWS_TITLS + " text )";
		
		db.execSQL(searchTable);
		
		
		String recommend = "Create table " + TableInfo.TB_SEARCH_TAG + " (" + TableInfo.NEWSID + " integer primary key autoincrement, "
				+TableInfo.NEWS_AUTHOR + " text,"
				+TableInfo.NEWS_BIGICONURL + " text,"
				+TableInfo.NEWS_BRIEF + " text," 
				+TableInfo.NEWS_DATE + " text," 
				+TableInfo.NEWS_DETAILURL + " text," 
				+TableInfo.NEWS_SMALLICONURL + " text,"
				+TableInfo.NEWS_ID + " text UNIQUE,"
				+TableInfo.NEWS_TAGS + " text,"
				+TableInfo.NEWS_TITLS + " text )";
		db.execSQL(recommend);
		
		
		String recommeTeable = "Create table "
	
				+ TableInfo.TB_RECOMMEND + " (" + TableInfo.NEWSID + " integer primary key autoincrement, "
				+TableInfo.NEWS_AUTHOR + " text,"
				+TableInfo.NEWS_BIGICONURL + " text,"
				+TableInfo.NEWS_BRIEF + " text," 
				+TableInfo.NEWS_DATE + " text," 
				+TableInfo.NEWS_DETAILURL + " text," 
				+TableInfo.NEWS_SMALLICONURL + " text,"
				+TableInfo.NEWS_ID + " text UNIQUE,"
				+TableInfo.NEWS_TAGS + " text,"
				+TableInfo.NEWS_TITLS + " text )";
		
		db.execSQL(recommeTeable);
	}
}
