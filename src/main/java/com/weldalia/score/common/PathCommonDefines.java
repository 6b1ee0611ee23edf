/*
 * Holds fixed strings the app uses to reach its server and to place files on the device. The
 * server base address is read once, at class initialization, from the system property
 * score.server, with a built-in default when the property is unset. The endpoint constants are
 * relative paths that start with a slash, while the base ends without one. Storage paths are built
 * from the external storage root, also evaluated once when the class is first used, and each
 * folder or file path below is a child of APP_FOLDER_ON_SD. The preference file name and the
 * image-cache mapping file name are bare names with no folder.
 */
package com.weldalia.score.common;

import android.os.Environment;

/**
 * Only static final string constants; it has no state and no methods.
 */
public class PathCommonDefines {
	/**
	 * app SharedPreferences 配置文件名
	 */
	public static final String APP_PREF_FILE = "sssconf";
	
	/**
	 * 应用网络请求域名 (系统属性 score.server 可指向另一台服务器)
	 */
	public static final String SERVER_ADDRESS = System.getProperty("score.server", "http://203.0.113.10/api/v1");
	
	/**
	 * 应用网络请求图片域名
	 */
	public static final String SERVER_IMAGE_ADDRESS = "http://www.images.example";
	
	/**
	 * Computed once during class initialization from Environment.getExternalStorageDirectory(), so
	 * a change to the storage root while the process runs is not seen. The absolute path has no
	 * trailing slash, which is why each child path below starts with one.
	 */
	public static final String APP_FOLDER_ON_SD = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/CBA/Score";
	
	/**
	 * Folder for cached photos, one level under the app folder; like its siblings it is only a
	 * path string, and nothing here creates the directory.
	 */
	public static final String PHOTOCACHE_FOLDER = APP_FOLDER_ON_SD
			+ "/photo_cache";
	
	/**
	 * Folder for items marked as favourite, a direct child of the app folder.
	 */
	public static final String MY_FAVOURITE_FOLDER = APP_FOLDER_ON_SD
			+ "/my_favourite";

	/**
	 * Names a single file inside the app folder, not a folder.
	 */
	public static final String INSTALL_APK_PATH = APP_FOLDER_ON_SD
			+ "/cba_score.apk";

	/**
	 * Folder for user avatar images, a direct child of the app folder.
	 */
	public static final String USER_AVATAR_FOLDER = APP_FOLDER_ON_SD
			+ "/avatar";
	
	//------------------------------------用户登录 start-------------------------------
	public static final String API_POST_USER_LOGIN = "/user/login.py";
	//------------------------------------用户登录 end-------------------------------

	//------------------------------------用户注册 start-------------------------------
	public static final String API_POST_USER_REGISTER = "/user/register.py";
	//------------------------------------用户注册 end-------------------------------

	//------------------------------------获取Banner列表 start-------------------------------
	public static final String API_POST_NEWS_BANNER_LIST = "/banner/list.py";
	//------------------------------------获取Banner列表 end-------------------------------

	//------------------------------------获取新闻分类列表 start-------------------------------
	public static final String API_POST_NEWS_LIST = "/news/list.py";
	//------------------------------------获取新闻分类列表 end-------------------------------

	//------------------------------------获取新闻最近列表 start-------------------------------
	public static final String API_POST_NEWS_RECENT_LIST = "/news/recent.py";
	//------------------------------------获取新闻最近列表 end-------------------------------

	//------------------------------------获取新闻详情 start-------------------------------
	public static final String API_POST_NEWS_DETAIL = "/news/full.py";
	//------------------------------------获取新闻详情 end-------------------------------

	//------------------------------------获取比赛详情 start-------------------------------
	public static final String API_POST_BATTLE_DETAIL = "/game/list.py";
	//------------------------------------获取比赛详情 end-------------------------------

	//------------------------------------获取队伍选择列表 start-------------------------------
	public static final String API_POST_TEAM_CHOOSE_LIST = "/team/list.py";
	//------------------------------------获取队伍选择列表 end-------------------------------

	//------------------------------------获取队伍资料列表 start-------------------------------
	public static final String API_POST_TEAM_DATA_LIST = "/team/data.py";
	//------------------------------------获取队伍资料列表 end-------------------------------
	
	//------------------------------------获取队伍收藏列表 start-------------------------------
	public static final String API_POST_TEAM_FAVOURITE_LIST = "/fav/list.py";
	//------------------------------------获取队伍收藏列表 end-------------------------------
	
	//------------------------------------添加队伍收藏 start-------------------------------
	public static final String API_POST_TEAM_FAVOURITE_ADD = "/fav/create.py";
	//------------------------------------添加队伍收藏 end-------------------------------
	
	//------------------------------------删除队伍收藏列表 start-------------------------------
	public static final String API_POST_TEAM_FAVOURITE_DELETE = "/fav/del.py";
	//------------------------------------删除队伍收藏列表 end-------------------------------

	//------------------------------------获取广告列表 start-------------------------------
	public static final String API_POST_ADVERT_LIST = "/advertise/list.py";
	//------------------------------------获取广告列表 end-------------------------------

	//------------------------------------获取评论列表 start-------------------------------
	public static final String API_POST_COMMENT_LIST = "/comment/list.py";
	//------------------------------------获取评论列表 end-------------------------------
	
	//------------------------------------提交评论 start-------------------------------
	public static final String API_POST_COMMENT_ADD = "/comment/comment.py";
	//------------------------------------提交评论 end-------------------------------

	//------------------------------------获取选手列表 start-------------------------------
	public static final String API_POST_PLAYER_LIST = "/player/list.py";
	//------------------------------------获取选手列表 end-------------------------------

	//------------------------------------获取选手详情 start-------------------------------
	public static final String API_POST_PLAYER_DETAIL = "/player/detail.py";
	//------------------------------------获取选手详情 end-------------------------------

	//------------------------------------检测升级 start-------------------------------
	public static final String API_POST_VERSION = "/version/version.py";
	//------------------------------------检测升级 end-------------------------------
	
	/**
	 * 图片缓存映射文件文件名
	 */
	public static final String FOTOCACHE_MAPPING_FILE = "fotocache_mapping";

}
