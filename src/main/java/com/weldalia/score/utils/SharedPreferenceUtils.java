/*
 * Stores strings, longs, ints and booleans under fixed keys in one private SharedPreferences file
 * named cba_share_preferences, and reads them back. Every method opens that file afresh, so the
 * class holds no state and any instance sees the same values. Each setter builds an Editor, puts
 * one key and calls commit(); each getter reads one key with a fixed default. A setter and its
 * getter are linked only by the key string they share, so changing the key on one side alone makes
 * the getter fall back to its default.
 */
package com.weldalia.score.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Has no fields and no explicit constructor; callers create an instance and pass a Context into
 * every call.
 */
public class SharedPreferenceUtils {

	public void setLastNewsBannerJson(Context context, String lastNewsBannerJson) {
		// The passed Context is used only to reach the application-wide one; since a preferences
		// file name is scoped to the app, the methods from getIsBigTextFaceModel on, which skip
		// this step, open the same file.
		SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(
				"cba_share_preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Android treats putString with a null value as removing the key, after which
		// getLastNewsBannerJson returns the empty-string default again.
		editor.putString("news_banner_json", lastNewsBannerJson);
		// commit() blocks the calling thread until the write is persisted and returns a success
		// flag that this method does not pass on.
		editor.commit();
	}

	public String getLastNewsBannerJson(Context context) {
		SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(
				"cba_share_preferences", Context.MODE_PRIVATE);
		// An empty string means the key was never stored or was stored empty; an empty value is
		// not a parseable JSON document, so callers that parse it must check for this case first.
		String LastNewsBannerJson = sharedPreferences.getString("news_banner_json", "");
		return LastNewsBannerJson;
	}

	public void setLastNewsId(Context context, long lastNewsId) {
		SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(
				"cba_share_preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Stored as a long, so this key must be read with getLong; reading it with getInt or
		// getString throws ClassCastException.
		editor.putLong("news_id", lastNewsId);
		editor.commit();
	}

	public long getLastNewsId(Context context) {
		SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(
				"cba_share_preferences", Context.MODE_PRIVATE);
		// Zero doubles as "never set", so a stored id of 0 and a missing key look the same to
		// callers.
		long lastNewsId = sharedPreferences.getLong("news_id", 0);
		return lastNewsId;
	}
	
	public void setLastNotificationUpdateTime(Context context, long lastNotificationUpdateTime) {
		SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(
				"cba_share_preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// This key is separate from current_time_millis used by setLastUpdateTime, so the two
		// timestamps are written and read independently.
		editor.putLong("notification_current_time_millis", lastNotificationUpdateTime);
		editor.commit();
	}

	public long getLastNotificationUpdateTime(Context context) {
		SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(
				"cba_share_preferences", Context.MODE_PRIVATE);
		// With the default 0, subtracting this value from System.currentTimeMillis() on first use
		// yields the current time itself, far larger than any interval a caller might compare
		// against.
		long lastNotificationUpdateTime = sharedPreferences.getLong("notification_current_time_millis", 0);
		return lastNotificationUpdateTime;
	}

	public void setLastUpdateTime(Context context, long currentTimeMillis) {
		SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(
				"cba_share_preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Overwrites the previous timestamp; only the latest value is kept.
		editor.putLong("current_time_millis", currentTimeMillis);
		editor.commit();
	}

	public long getLastUpdateTime(Context context) {
		SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(
				"cba_share_preferences", Context.MODE_PRIVATE);
		long lastCurrentTimeMillis = sharedPreferences.getLong("current_time_millis", 0);
		return lastCurrentTimeMillis;
	}

	public boolean getIsBigTextFaceModel(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("cba_share_preferences",
				Context.MODE_PRIVATE);
		// Defaults to false, so the normal-size mode applies until setIsBigTextFaceModel stores
		// true.
		boolean is_big_text_face_model = sharedPreferences.getBoolean("is_big_text_face_model",
				false);
		return is_big_text_face_model;
	}

	public void setIsBigTextFaceModel(Context context, boolean isBigTextFaceModel) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("cba_share_preferences",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("is_big_text_face_model", isBigTextFaceModel);
		editor.commit();
	}

	public boolean getIsNightModel(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("cba_share_preferences",
				Context.MODE_PRIVATE);
		// Defaults to false until setIsNightModel commits true.
		boolean is_night_model = sharedPreferences.getBoolean("is_night_model", false);
		return is_night_model;
	}

	public void setIsNightModel(Context context, boolean NightModel) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("cba_share_preferences",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("is_night_model", NightModel);
		editor.commit();
	}
	
	public boolean getIsFirstSetup(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("cba_share_preferences",
				Context.MODE_PRIVATE);
		// Defaults to true, unlike most boolean getters here, so a fresh install reads true until
		// setIsFirstSetup(context, false) is committed.
		boolean is_first_setup = sharedPreferences.getBoolean("is_first_setup", true);
		return is_first_setup;
	}

	public void setIsFirstSetup(Context context, boolean isFirstSetup) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("cba_share_preferences",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("is_first_setup", isFirstSetup);
		editor.commit();
	}
	
	public void setIsFavourite(Context context, String teamId, boolean FavouriteState) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("cba_share_preferences",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// teamId itself is the key, so these flags share the file's namespace with the fixed keys;
		// a teamId equal to one of them, for example "rid", would replace that entry and change
		// its stored type.
		editor.putBoolean(teamId, FavouriteState);
		editor.commit();
	}
	
	public boolean getSinaIsLogin(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("cba_share_preferences",
				Context.MODE_PRIVATE);
		// The login flag, user id and token are separate keys, each committed on its own, so
		// setting the flag to false leaves any stored id and token in place.
		boolean sina_is_login = sharedPreferences.getBoolean("sina_is_login", false);
		return sina_is_login;
	}

	public void setSinaIsLogin(Context context, boolean SinaIsLogin) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("cba_share_preferences",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("sina_is_login", SinaIsLogin);
		editor.commit();
	}

	public void setSinaLastUserID(Context context, long sinaUserID) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("cba_share_preferences",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Stored as a long with default 0 on read, so 0 cannot be told apart from no stored id.
		editor.putLong("sina_user_id", sinaUserID);
		editor.commit();
	}

	public long getSinaLastUserID(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("cba_share_preferences",
				Context.MODE_PRIVATE);
		long sina_user_id = sharedPreferences.getLong("sina_user_id", 0);
		return sina_user_id;
	}

	public void setSinaLastRequestToken(Context context, String sinaRequestToken) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("cba_share_preferences",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// A null token removes the key, and getSinaLastRequestToken then returns "".
		editor.putString("sina_request_token", sinaRequestToken);
		editor.commit();
	}

	public String getSinaLastRequestToken(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("cba_share_preferences",
				Context.MODE_PRIVATE);
		// Returns "" when nothing was stored or the key was removed.
		String sina_request_token = sharedPreferences.getString("sina_request_token", "");
		return sina_request_token;
	}
	
	public boolean getTencentIsLogin(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("cba_share_preferences",
				Context.MODE_PRIVATE);
		// Same pattern as getSinaIsLogin: defaults to false and is independent of the id and token
		// keys below.
		boolean tencent_is_login = sharedPreferences.getBoolean("tencent_is_login", false);
		return tencent_is_login;
	}

	public void setTencentIsLogin(Context context, boolean tencentIsLogin) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("cba_share_preferences",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("tencent_is_login", tencentIsLogin);
		editor.commit();
	}

	public void setTencentLastUserID(Context context, String tencentUserID) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("cba_share_preferences",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Unlike setSinaLastUserID and setTaobaoLastUserID, this id is stored as a String, so its
		// default on read is "" rather than 0.
		editor.putString("tencent_user_id", tencentUserID);
		editor.commit();
	}

	public String getTencentLastUserID(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("cba_share_preferences",
				Context.MODE_PRIVATE);
		String tencent_user_id = sharedPreferences.getString("tencent_user_id", "");
		return tencent_user_id;
	}

	public void setTencentLastRequestToken(Context context, String tencentRequestToken) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("cba_share_preferences",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Stored as a String; passing null removes the key rather than storing null.
		editor.putString("tencent_request_token", tencentRequestToken);
		editor.commit();
	}

	public String getTencentLastRequestToken(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("cba_share_preferences",
				Context.MODE_PRIVATE);
		String tencent_request_token = sharedPreferences.getString("tencent_request_token", "");
		return tencent_request_token;
	}
	
	public boolean getTaobaoIsLogin(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("cba_share_preferences",
				Context.MODE_PRIVATE);
		// Defaults to false until setTaobaoIsLogin commits true.
		boolean taobao_is_login = sharedPreferences.getBoolean("taobao_is_login", false);
		return taobao_is_login;
	}

	public void setTaobaoIsLogin(Context context, boolean taobaoIsLogin) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("cba_share_preferences",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("taobao_is_login", taobaoIsLogin);
		editor.commit();
	}
	
	public void setTaobaoLastUserID(Context context, long taobaoUserID) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("cba_share_preferences",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Stored as a long; getTaobaoLastUserID returns 0 when it is absent.
		editor.putLong("taobao_user_id", taobaoUserID);
		editor.commit();
	}

	public long getTaobaoLastUserID(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("cba_share_preferences",
				Context.MODE_PRIVATE);
		long taobao_user_id = sharedPreferences.getLong("taobao_user_id", 0);
		return taobao_user_id;
	}
	
	public boolean getOwnerIsLogin(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("cba_share_preferences",
				Context.MODE_PRIVATE);
		// Defaults to false, so an unset flag and a stored false are indistinguishable.
		boolean owner_is_login = sharedPreferences.getBoolean("owner_is_login", false);
		return owner_is_login;
	}

	public void setOwnerIsLogin(Context context, boolean ownerIsLogin) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("cba_share_preferences",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("owner_is_login", ownerIsLogin);
		editor.commit();
	}
	
	public void setOwnerLastUserID(Context context, long ownerUserID) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("cba_share_preferences",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Stored as a long; a later call replaces the previous id.
		editor.putLong("owner_user_id", ownerUserID);
		editor.commit();
	}

	public long getOwnerLastUserID(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("cba_share_preferences",
				Context.MODE_PRIVATE);
		long owner_user_id = sharedPreferences.getLong("owner_user_id", 0);
		return owner_user_id;
	}
	
	public void setOwnerLastRequestToken(Context context, String ownerRequestToken) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("cba_share_preferences",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("owner_request_token", ownerRequestToken);
		editor.commit();
	}

	public String getOwnerLastRequestToken(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("cba_share_preferences",
				Context.MODE_PRIVATE);
		// Returns "" when no token has been committed.
		String owner_request_token = sharedPreferences.getString("owner_request_token", "");
		return owner_request_token;
	}
	
	public void setRID(Context context, int rid) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("cba_share_preferences",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Stored with putInt, so getRID must read it with getInt; getLong on an int entry throws
		// ClassCastException.
		editor.putInt("rid", rid);
		editor.commit();
	}

	public int getRID(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("cba_share_preferences",
				Context.MODE_PRIVATE);
		// Returns 0 when no value has been stored.
		int rid = sharedPreferences.getInt("rid", 0);
		return rid;
	}
	
	public void setLocation(Context context, String locationJson){
		SharedPreferences sharedPreferences = context.getSharedPreferences("cba_share_preferences",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// The JSON text is stored unparsed; nothing here checks that it is valid JSON.
		editor.putString("location", locationJson);
		editor.commit();
	}

	public String getLocation(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("cba_share_preferences",
				Context.MODE_PRIVATE);
		// Returns "" when no location has been saved, which callers parsing it must handle.
		String location = sharedPreferences.getString("location", "");
		return location;
	}
	
	public boolean getIsUpdateVersion(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("cba_share_preferences",
				Context.MODE_PRIVATE);
		// Defaults to true like is_first_setup, so the flag reads true until
		// setIsUpdateVersion(context, false) is committed.
		boolean isUpdateVersion = sharedPreferences.getBoolean("is_update_version", true);
		return isUpdateVersion;
	}

	public void setIsUpdateVersion(Context context, boolean isUpdateVersion) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("cba_share_preferences",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("is_update_version", isUpdateVersion);
		editor.commit();
	}
	
}
