/*
 * Reads and writes the favourite-team, team-battle and recent-news tables defined by DBHelper,
 * turning rows into News, Team and TeamBattle objects and back. Every public method follows the
 * same cycle: it opens a database through openReadable or openWritable, which store the connection
 * in the shared db and dHelper fields, runs its queries, then closes both the database and the
 * helper. Because each call replaces those fields, calls on one instance must not overlap. Most
 * readers catch exceptions, log them and return a default, while the writers let exceptions reach
 * the caller. Two methods report results to a caller's Handler.
 */
package com.weldalia.score.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.weldalia.score.common.NetworkAsyncCommonDefines;
import com.weldalia.score.common.OrdinaryCommonDefines;
import com.weldalia.score.model.News;
import com.weldalia.score.model.Team;
import com.weldalia.score.model.TeamBattle;
import com.weldalia.score.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class DataBaseAdapter {

	private final static String TAG = DataBaseAdapter.class.getSimpleName();

	private Context mContext = null;
	/**
	 * Current connection; each open replaces it, and each method closes it before returning.
	 */
	private SQLiteDatabase db = null;
	/**
	 * Helper that opened db; openReadable keeps an existing one, while openWritable always
	 * replaces it.
	 */
	private DBHelper dHelper = null;

	public DataBaseAdapter(Context context) {
		mContext = context;
	}
	
	/**
	 * 球队是否存在
	 * 
	 */
	public boolean isTeamExist(long teamId) {
		// Returns true as soon as the cursor yields a row; the loop breaks after the first, so any
		// count of matching rows above zero gives the same answer. On an exception the message is
		// logged and false is returned.
		boolean result = false;
		openReadable();
		try {
			String sql = "select * from " + DBHelper.TB_TEAM + " where team_id=" + teamId;
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				result = true;
				break;
			}
			cursor.close();
			db.close();
			dHelper.close();
		} catch (Exception e) {
			Logger.e(TAG, e.getMessage());
		}
		return result;
	}
	
	/**
	 * 是否有收藏的球队
	 * 
	 */
	public boolean isTeamList() {
		// Same first-row test with no filter, so the result is true when the favourite table holds
		// at least one team.
		boolean result = false;
		openReadable();
		try {
			String sql = "select * from " + DBHelper.TB_TEAM;
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				result = true;
				break;
			}
			cursor.close();
			db.close();
			dHelper.close();
		} catch (Exception e) {
			Logger.e(TAG, e.getMessage());
		}
		return result;
	}
	
	/**
	 * 球队比赛是否存在
	 * 
	 */
	public boolean isTeamBattleExist(long teamBattleId) {
		// Same first-row test against the battle table, keyed on team_battle_id.
		boolean result = false;
		openReadable();
		try {
			String sql = "select * from " + DBHelper.TB_TEAM_BATTLE + " where team_battle_id=" + teamBattleId;
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				result = true;
				break;
			}
			cursor.close();
			db.close();
			dHelper.close();
		} catch (Exception e) {
			Logger.e(TAG, e.getMessage());
		}
		return result;
	}
	
	/**
	 * 更新NewsDetail条目是否已读
	 */
	public void updateNewsIsRead(long newsId, boolean isRead) {
		openWritable();
		ContentValues values = new ContentValues();
		values.put("news_is_read", isRead ? 1 : 0);
		// Sets news_is_read to 1 or 0 on every row whose news_id matches, with the id passed as a
		// bound argument. update returns the number of rows changed, so 0 means no stored news had
		// that id.
		long result = db
				.update(DBHelper.TB_NEWS_RECENT, values, "news_id=?", new String[] { String.valueOf(newsId)});
		Logger.d(TAG, "addItem result:" + result);
		System.out.println(result);
		db.close();
		dHelper.close();
	}

	
	/**
	 * 获取未读消息数量
	 * 
	 */
	public int getNewsCount() {
		int count = 0;
		openReadable();
		try {
			// Unread means a stored 0. The cursor's getCount gives the number of such rows, and 0
			// is returned if the query fails.
			String sql = "select * from " + DBHelper.TB_NEWS_RECENT + " where news_is_read=0";
			Cursor cursor = db.rawQuery(sql, null);
			count = cursor.getCount();
			cursor.close();
			db.close();
			dHelper.close();
			Logger.d(TAG, "getItem item:" + count);
		} catch (Exception e) {
			Logger.e(TAG, e.getMessage());
		}
		return count;
	}

	/**
	 * 获取最近消息列表
	 * 
	 */
	public ArrayList<News> getNewsList() {
		openReadable();
		ArrayList<News> newsList = new ArrayList<News>();
		News news = null;
		try {
			String sql = "select * from " + DBHelper.TB_NEWS_RECENT;
			Cursor cursor = db.rawQuery(sql, null);
			// Each row becomes a new News. Columns are looked up by name, so their order in the
			// table does not matter.
			while (cursor.moveToNext()) {
				news = new News();
				news.setNewsId(cursor
						.getLong(cursor.getColumnIndex("news_id")));
				news.setNewsAuthor(cursor.getString(cursor
						.getColumnIndex("news_author")));
				news.setNewsAuthorUrl(cursor.getString(cursor
						.getColumnIndex("news_author_url")));
				news.setNewsCreateTime(cursor.getString(cursor
						.getColumnIndex("news_create_time")));
				news.setNewsDesc(cursor.getString(cursor
						.getColumnIndex("news_desc")));
				news.setNewsDetailUrl(cursor.getString(cursor
						.getColumnIndex("news_detail_url")));
				news.setNewsImageUrl(cursor.getString(cursor
						.getColumnIndex("news_image_url")));
				int isRead = cursor.getInt(cursor
						.getColumnIndex("news_is_read"));
				// Only a stored 1 counts as read; 0 or any other value gives false.
				news.setNewsIsRead(isRead == 1);
				news.setNewsTitle(cursor.getString(cursor
						.getColumnIndex("news_title")));
				news.setNewsType(cursor.getInt(cursor.getColumnIndex("news_type")));
				news.setNewsUpdateTime(cursor.getLong(cursor.getColumnIndex("news_update_time")));
				newsList.add(news);
			}
			cursor.close();
			db.close();
			dHelper.close();
			// Logs only the last mapped item, or null when the table is empty.
			Logger.d(TAG, "getItem item:" + news);
		} catch (Exception e) {
			Logger.e(TAG, e.getMessage());
		}
		return newsList;
	}

	/**
	 * 添加最近消息
	 */
	public void addNewsList(List<News> newsList) {
		openWritable();
		// A null list does nothing here; an empty list runs an empty transaction.
		if(newsList != null) {
			List<News> addNewsList = new ArrayList<News>();
			// Checks every incoming id against the table before any insert, so an id already
			// stored is skipped. Two entries with the same id in one call both pass, because
			// neither is stored yet: two items with id 7, checked against a table without 7, give
			// two inserted rows.
			for (News news : newsList) {
				String sql = "select * from " + DBHelper.TB_NEWS_RECENT + " where news_id=" + news.getNewsId();
				Cursor cursor = db.rawQuery(sql, null);
				if(!cursor.moveToNext()) {
					addNewsList.add(news);
				}
				cursor.close();
			}
			
			// 开启事务
			db.beginTransaction();
			if(addNewsList != null && addNewsList.size() > 0){
				for (News news : addNewsList) {
					ContentValues values = new ContentValues();
					values.put("news_id", news.getNewsId());
					values.put("news_author", news.getNewsAuthor());
					values.put("news_author_url", news.getNewsAuthorUrl());
					values.put("news_create_time", news.getNewsCreateTime());
					values.put("news_desc", news.getNewsDesc());
					values.put("news_detail_url", news.getNewsDetailUrl());
					values.put("news_image_url", news.getNewsImageUrl());
					values.put("news_is_read", news.getNewsIsRead() ? 1 : 0);
					values.put("news_title", news.getNewsTitle());
					values.put("news_type", news.getNewsType());
					values.put("news_update_time", news.getNewsUpdateTime());
					String cloum = "news_id,news_author,news_author_url,news_create_time,news_desc,news_detail_url,news_image_url,news_is_read,news_title,news_type,news_update_time";
					long result = db.insert(DBHelper.TB_NEWS_RECENT, cloum, values);
					Logger.d(TAG, "addItem result:" + result);
					System.out.println(result);
				}
			}
					
			// 设置事务成功状态
			db.setTransactionSuccessful();
			// 结束事务
			db.endTransaction();
			db.close();
			dHelper.close();
		}
	}
	
	/**
	 * 添加球队比赛
	 * 
	 * 
	 */
	public void addTeamBattle(TeamBattle teamBattle) {
		openWritable();
		boolean isExist = false;
		// The battle is inserted only when no row has its team_battle_id; an existing row keeps
		// its old values and is not updated.
		String sql = "select * from " + DBHelper.TB_TEAM_BATTLE + " where team_battle_id=" + teamBattle.getTeamBattleId();
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor.moveToNext()) {
			isExist = true;
		}
		cursor.close();
		if(!isExist) {
			ContentValues values = new ContentValues();
			values.put("team_battle_id", teamBattle.getTeamBattleId());
			values.put("home_team_id", teamBattle.getHomeTeamId());
			values.put("home_team_name", teamBattle.getHomeTeamName());
			values.put("home_team_avatar", teamBattle.getHomeTeamAvatar());
			values.put("guest_team_id", teamBattle.getGuestTeamId());
			values.put("guest_team_name", teamBattle.getGuestTeamName());
			values.put("guest_team_avatar", teamBattle.getGuestTeamAvatar());
			values.put("start_time", teamBattle.getStartTime());
			values.put("end_time", teamBattle.getEndTime());
			values.put("live_broadcast_media", teamBattle.getLiveBroadcastMedia());
			values.put("live_broadcast_url", teamBattle.getLiveBroadcastUrl());
			values.put("team_battle_detail_url", teamBattle.getTeamBattleDetailUrl());
			values.put("battle_status", teamBattle.getBattleStatus());
			
			String cloum = "team_battle_id,home_team_id,home_team_name,home_team_avatar,"
							+ "guest_team_id,guest_team_name,guest_team_avatar,"
							+ "start_time,end_time,live_broadcast_media,"
							+ "live_broadcast_url,team_battle_detail_url,"
							+ "battle_status";
			long result = db.insert(DBHelper.TB_TEAM_BATTLE, cloum, values);
			Logger.d(TAG, "addItem result:" + result);
			System.out.println(result);
		}
		db.close();
		dHelper.close();
	}
	
	/**
	 * 删除球队比赛
	 * 
	 * 
	 */
	public boolean deleteTeamBattle(long teamBattleId) {
		openWritable();
		// Removes every row with this id; the result is true when at least one row was deleted.
		int teamResult = db.delete(DBHelper.TB_TEAM_BATTLE, "team_battle_id=?", new String[] { String
			.valueOf(teamBattleId)});
		Logger.d(TAG, "deleteItem teamResult:" + teamResult);
		db.close();
		dHelper.close();
		return (teamResult > 0);
	}
	
	/**
	 * 获取球队比赛列表
	 */
	public ArrayList<TeamBattle> getTeamBattleList() {
		openReadable();
		ArrayList<TeamBattle> teamBattleList = new ArrayList<TeamBattle>();
		TeamBattle teamBattle = null;
		try {
			String sql = "select * from " + DBHelper.TB_TEAM_BATTLE;
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				teamBattle = new TeamBattle();
				teamBattle.setTeamBattleId(cursor
						.getLong(cursor.getColumnIndex("team_battle_id")));
				teamBattle.setHomeTeamId(cursor.getLong(cursor.getColumnIndex("home_team_id")));
				teamBattle.setHomeTeamName(cursor.getString(cursor.getColumnIndex("home_team_name")));
				teamBattle.setHomeTeamAvatar(cursor.getString(cursor.getColumnIndex("home_team_avatar")));
				teamBattle.setGuestTeamId(cursor.getLong(cursor.getColumnIndex("guest_team_id")));
				teamBattle.setGuestTeamName(cursor.getString(cursor.getColumnIndex("guest_team_name")));
				teamBattle.setGuestTeamAvatar(cursor.getString(cursor.getColumnIndex("guest_team_avatar")));
				// start_time and end_time are read as strings although their columns are declared
				// long; SQLite converts the stored value to text.
				teamBattle.setStartTime(cursor.getString(cursor.getColumnIndex("start_time")));
				teamBattle.setEndTime(cursor.getString(cursor.getColumnIndex("end_time")));
				teamBattle.setLiveBroadcastMedia(cursor.getString(cursor.getColumnIndex("live_broadcast_media")));
				teamBattle.setLiveBroadcastUrl(cursor.getString(cursor.getColumnIndex("live_broadcast_url")));
				teamBattle.setTeamBattleDetailUrl(cursor.getString(cursor.getColumnIndex("team_battle_detail_url")));
				teamBattle.setBattleStatus(cursor.getString(cursor.getColumnIndex("battle_status")));
				teamBattleList.add(teamBattle);
			}
			cursor.close();
			db.close();
			dHelper.close();
			Logger.d(TAG, "getItem item:" + teamBattle);
		} catch (Exception e) {
			Logger.e(TAG, e.getMessage());
		}
		return teamBattleList;
	}
	
	/**
	 * 获取球队列表
	 */
	public ArrayList<Team> getTeamList() {
		openReadable();
		ArrayList<Team> teamList = new ArrayList<Team>();
		Team team = null;
		try {
			String sql = "select * from " + DBHelper.TB_TEAM;
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				team = new Team();
				team.setTeamId(cursor.getLong(cursor.getColumnIndex("team_id")));
				team.setTeamName(cursor.getString(cursor.getColumnIndex("team_name")));
				team.setTeamAvatarUrl(cursor.getString(cursor.getColumnIndex("team_avatar_url")));
				team.setTeamLiveAuthor(cursor.getString(cursor.getColumnIndex("team_live_author")));
				team.setTeamLiveBattle(cursor.getString(cursor.getColumnIndex("team_live_battle")));
				team.setTeamWinNum(cursor.getInt(cursor.getColumnIndex("team_win_num")));
				team.setTeamFailNum(cursor.getInt(cursor.getColumnIndex("team_fail_num")));
				team.setTeamUpdateTime(cursor.getLong(cursor.getColumnIndex("team_update_time")));
				// Every row is marked favourite; the team_is_favourite column is not read.
				team.setIsFavourite(true);
				teamList.add(team);
			}
			cursor.close();
			db.close();
			dHelper.close();
			Logger.d(TAG, "getItem item:" + team);
		} catch (Exception e) {
			Logger.e(TAG, e.getMessage());
		}
		return teamList;
	}
	
	/**
	 * 分页获取球队列表，每页15条，结果通过handler发送
	 */
	public void getTeamList(Handler handler, int pageNum) {
		openReadable();
		ArrayList<Team> teamList = new ArrayList<Team>();
		Team team = null;
		try {
			// Page numbers start at 1: the offset is (pageNum - 1) * LIST_SIZE, while the row
			// limit is a fixed 15. With LIST_SIZE at 15, page 1 reads rows 1 to 15, and page 3
			// skips 30 rows and reads rows 31 to 45.
			int minLineNum = (pageNum - 1) * OrdinaryCommonDefines.LIST_SIZE;
			String sql = "select * from " + DBHelper.TB_TEAM +" limit " + minLineNum + ",15;";
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				team = new Team();
				team.setTeamId(cursor.getLong(cursor.getColumnIndex("team_id")));
				team.setTeamName(cursor.getString(cursor.getColumnIndex("team_name")));
				team.setTeamAvatarUrl(cursor.getString(cursor.getColumnIndex("team_avatar_url")));
				team.setTeamLiveAuthor(cursor.getString(cursor.getColumnIndex("team_live_author")));
				team.setTeamLiveBattle(cursor.getString(cursor.getColumnIndex("team_live_battle")));
				team.setTeamWinNum(cursor.getInt(cursor.getColumnIndex("team_win_num")));
				team.setTeamFailNum(cursor.getInt(cursor.getColumnIndex("team_fail_num")));
				team.setTeamUpdateTime(cursor.getLong(cursor.getColumnIndex("team_update_time")));
				team.setIsFavourite(true);
				teamList.add(team);
			}
			
			// Sends CONTENT_TEAM_LIST_NEXT_DOWNLOAD_SUCCESS with the Team.TEAM_LIST bundle when the
			// page has rows. Sends CONTENT_TEAM_LIST_NEXT_DOWNLOAD_SUCCESS_NO_DATA when the page is
			// empty or past the end. Team must be Parcelable for putParcelableArrayList.
			if(teamList != null && teamList.size() > 0) {
				Message message = handler.obtainMessage();
				message.what = NetworkAsyncCommonDefines.CONTENT_TEAM_LIST_NEXT_DOWNLOAD_SUCCESS;
				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList(Team.TEAM_LIST, teamList);
				message.setData(bundle);
				handler.sendMessage(message);
			} else {
				handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_TEAM_LIST_NEXT_DOWNLOAD_SUCCESS_NO_DATA);
			}
			
			// The handler message is already queued before the cursor and database close. If the
			// query throws, no message is sent, so a caller waiting on the handler gets nothing.
			cursor.close();
			db.close();
			dHelper.close();
			Logger.d(TAG, "getItem item:" + team);
		} catch (Exception e) {
			Logger.e(TAG, e.getMessage());
		}
	}

	/**
	 * 添加收藏的球队
	 * 
	 */
	public void addFavoriteTeam(Team team) {
		openWritable();
		// The team is inserted only if no row has its team_id, always with team_is_favourite set
		// to 1. A team that is already stored keeps its old values.
		String sql = "select * from " + DBHelper.TB_TEAM + " where team_id=" + team.getTeamId();
		Cursor cursor = db.rawQuery(sql, null);
		if(!cursor.moveToNext()) {
			ContentValues values = new ContentValues();
			values.put("team_id", team.getTeamId());
			values.put("team_name", team.getTeamName());
			values.put("team_avatar_url", team.getTeamAvatarUrl());
			values.put("team_live_author", team.getTeamLiveAuthor());
			values.put("team_live_battle", team.getTeamLiveBattle());
			values.put("team_win_num", team.getTeamWinNum());
			values.put("team_fail_num", team.getTeamFailNum());
			values.put("team_update_time", team.getTeamUpdateTime());
			values.put("team_is_favourite", 1);
			
			String cloum = "team_id,team_name,team_avatar_url,"
							+ "team_live_author,team_live_battle,team_win_num,team_fail_num,team_update_time,"
							+ "team_is_favourite";
			long result = db.insert(DBHelper.TB_TEAM, cloum, values);
			Logger.d(TAG, "addItem result:" + result);
			System.out.println(result);
		}
		cursor.close();
		db.close();
		dHelper.close();
	}
	
	/**
	 * 更新TeamUpdateTime条目
	 */
	public void updateFavoriteTeamUpdateTime(long teamId, long updateTime) {
		openWritable();
		ContentValues values = new ContentValues();
		values.put("team_update_time", updateTime);
		// Changes only team_update_time on rows matching teamId; a result of 0 means the team is
		// not stored.
		long result = db
				.update(DBHelper.TB_TEAM, values, "team_id=?", new String[] { String.valueOf(teamId)});
		Logger.d(TAG, "addItem result:" + result);
		System.out.println(result);
		db.close();
		dHelper.close();
	}
	
	/**
	 * 删除收藏的球队
	 * 
	 */
	public boolean deleteFavoriteTeam(Handler handler, long teamId) {
		openWritable();
		// Sends CONTENT_FAVOURITE_DELETE_UPLOAD_SUCCESS to the handler when a row was removed and
		// CONTENT_FAVOURITE_DELETE_UPLOAD_ERROR when none matched, then returns the same result.
		int teamResult = db.delete(DBHelper.TB_TEAM, "team_id=?", new String[] { String
				.valueOf(teamId)});
		if(teamResult > 0) {
			handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_FAVOURITE_DELETE_UPLOAD_SUCCESS);
		}else {
			handler.sendEmptyMessage(NetworkAsyncCommonDefines.CONTENT_FAVOURITE_DELETE_UPLOAD_ERROR);
		}
		Logger.d(TAG, "deleteItem teamResult:" + teamResult);
		db.close();
		dHelper.close();
		return (teamResult > 0);
	}
	
	/**
	 * 删除所有收藏的球队
	 * 
	 */
	public boolean deleteALLFavoriteTeam() {
		openWritable();
		// A null where clause deletes every favourite team. The result is true only when the
		// delete reports rows removed, so an empty table gives false.
		int teamResult = db.delete(DBHelper.TB_TEAM, null, null);
		Logger.d(TAG, "deleteItem teamResult:" + teamResult);
		db.close();
		dHelper.close();
		return (teamResult > 0);
	}
	
	/**
	 * 执行SQL命令
	 * 
	 * 
	 */
	public void runSQL(String sql) {
		openWritable();
		// Runs the statement text as given on a writable connection. execSQL returns no rows, and
		// an error in the SQL is thrown to the caller.
		db.execSQL(sql);
		db.close();
		dHelper.close();
	}

	/**
	 * Builds the helper only once per instance and reuses it after later closes.
	 * getReadableDatabase also runs onCreate or onUpgrade when the file is new or its version is
	 * older.
	 */
	private void openReadable() {
		if (dHelper == null) {
			dHelper = new DBHelper(mContext);
		}
		db = dHelper.getReadableDatabase();
	}

	/**
	 * Unlike openReadable, this builds a fresh DBHelper on every call. A failure to open is
	 * printed rather than thrown, and db then keeps its previous value.
	 */
	private void openWritable() {
		try {
			dHelper = new DBHelper(mContext);
			db = dHelper.getWritableDatabase();
		} catch (Exception e) {
			System.out.println("openWritable错误:" + e.getMessage());
		}
	}

	/**
	 * Returns count(*) from tb_question, read from column 0 of the result row; for this aggregate
	 * query the loop runs once.
	 */
	public int getDataCount() {
		openReadable();
		int count = 0;
		Cursor cursor = db.rawQuery("SELECT count(*) FROM tb_question;", null);
		while (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		db.close();
		dHelper.close();
		return count;
	}
}
