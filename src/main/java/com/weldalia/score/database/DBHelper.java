/*
 * Creates and versions the local SQLite database through SQLiteOpenHelper. The file name and
 * DB_VERSION are passed to the framework, which calls onCreate on first open and onUpgrade when
 * the stored version is lower than DB_VERSION. The three tables hold favourite teams, team battles
 * and recent news. Their names are public so other classes can build queries against them.
 */
package com.weldalia.score.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库助手类
 */
public class DBHelper extends SQLiteOpenHelper {
	
	private static final String DATABASE_FILENAME = "FashionInformation.db";

	public static String TB_TEAM = "tb_team";
	
	public static String TB_TEAM_BATTLE = "tb_team_battle";
	
	public static String TB_NEWS_RECENT = "tb_news_recent";
	
	/**
	 * Raising this makes the framework call onUpgrade on the next open, which drops all three
	 * tables and their rows.
	 */
	private static int DB_VERSION = 1;

	// 调用父类构造器
	public DBHelper(Context context) {
		super(context, DATABASE_FILENAME, null, DB_VERSION);
	}

	/**
	 * 收藏的球队信息
	 */
	private final static String CREATE_TABLE_TEAM = "CREATE TABLE "
			+ DBHelper.TB_TEAM
			+ " ( "
			+ "team_id long,team_name text,team_avatar_url text,"
			+ "team_live_author text,team_live_battle text,team_win_num integer,team_fail_num integer,team_update_time long,"
			+ "team_is_favourite integer DEFAULT 1" + ");";


	/**
	 * 球队比赛信息
	 */
	private final static String CREATE_TABLE_TEAM_BATTLE = "CREATE TABLE "
			+ DBHelper.TB_TEAM_BATTLE
			+ " ( "
			+ "team_battle_id long,home_team_id long,home_team_name text,"
			+ "home_team_avatar text,guest_team_id long,"
			+ "guest_team_name integer,guest_team_avatar integer,"
			+ "start_time long,end_time long,live_broadcast_media text,"
			+ "live_broadcast_url text,team_battle_detail_url text," + "battle_status text" + ");";

	/**
	 * 最近消息
	 */
	private final static String CREATE_TABLE_NEWS_RECENT = "CREATE TABLE "
			+ DBHelper.TB_NEWS_RECENT
			+ " ( "
			+ "news_id long,news_author text,news_author_url text,"
			+ "news_desc text,news_detail_url text,"
			+ "news_image_url text,news_create_time text,news_title text,news_type integer,"
			+ "news_update_time long," + "news_is_read integer DEFAULT 0" + ");";

	/**
	 * Runs once, when the database file is first created. The CREATE statements have no IF NOT
	 * EXISTS, so they only succeed where the tables are absent, as after the drops in onUpgrade.
	 * Columns declared long get numeric affinity in SQLite, which has no long type.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建需要的表格
		db.execSQL(CREATE_TABLE_TEAM);
		db.execSQL(CREATE_TABLE_TEAM_BATTLE);
		db.execSQL(CREATE_TABLE_NEWS_RECENT);
		System.out.println("数据库创建成功!");
	}

	/**
	 * This drops the favourite-team, battle and recent-news tables, so their rows are lost on
	 * upgrade, and then recreates the tables through onCreate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 删除旧的表
		db.execSQL("DROP TABLE IF EXISTS " + TB_TEAM);
		db.execSQL("DROP TABLE IF EXISTS " + TB_TEAM_BATTLE);
		db.execSQL("DROP TABLE IF EXISTS " + TB_NEWS_RECENT);
		// 创建新的表
		onCreate(db);
	}

}
