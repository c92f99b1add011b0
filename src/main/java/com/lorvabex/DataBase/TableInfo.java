/*
 * Names the database file, its schema version and the table and column names that DataBase builds
 * its SQL from. The NEWS_* columns are shared by tb_news, tb_search, tb_search_tag and
 * tb_recommend; the FAVORITES_* columns belong to tb_favorites.
 */
package com.lorvabex.DataBase;

public class TableInfo {
	
	public static final String DB_NAME = "YGFoodsDao.db";
	/**
	 * Raising this makes the helper run onUpgrade, which handles only targets 3 and 4.
	 */
	public static final int DATABASRE_VERSION = 4;
	public static final String TB_NEWS = "tb_news";
	public static final String TB_FAVORITES = "tb_favorites";
	public static final String TB_SEARCH = "tb_search";
	public static final String TB_SEARCH_TAG = "tb_search_tag";
	public static final String TB_RECOMMEND = "tb_recommend";
	
	/**
	 * NEWSID and FAVORITESID are both "_id", the autoincrement row key of each table.
	 */
	public static final String NEWSID = "_id";
	public static final String NEWS_AUTHOR = "news_author";
	public static final String NEWS_BIGICONURL = "news_bigIconURL";
	public static final String NEWS_BRIEF = "news_brief";
	public static final String NEWS_DATE = "news_date";
	public static final String NEWS_DETAILURL = "news_detailurl";
	public static final String NEWS_SMALLICONURL = "news_smallIconURL";
	/**
	 * news_id is the UNIQUE item key in the news-shaped tables; _id only numbers the rows.
	 */
	public static final String NEWS_ID = "news_id";
	public static final String NEWS_TAGS = "news_tags";
	public static final String NEWS_TITLS = "news_title";
	
	public static final String FAVORITESID = "_id";
	public static final String FAVORITES_AUTHOR = "favorites_author";
	public static final String FAVORITES_BRIEF = "favorites_brief";
	public static final String FAVORITES_DATE = "favorites_date";
	public static final String FAVORITES_SMALLIMAGEPATH = "favorites_smallImagePath";
	public static final String FAVORITES_ID = "favorites_id";
	public static final String FAVORITES_TAGS = "favorites_tags";
	public static final String FAVORITES_TITLE = "favorites_title";
	/**
	 * Added by the version 3 to 4 upgrade for favorites tables created earlier.
	 */
	public static final String FAVORITES_BIGIMAGEPATH = "favorites_bigImagePath";
	
	
}
