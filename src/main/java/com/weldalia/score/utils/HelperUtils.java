/*
 * Turns "yyyy-MM-dd HH:mm:ss" strings into epoch millis and epoch millis into short Chinese time
 * labels, and decides whether a TeamBattle is live, ended today or upcoming. It also reads package
 * data and network state, builds loading dialogs, converts between pixels and dp, and saves or
 * deletes favourite pictures. Instance methods are reached through the lazily created singleton.
 * Its StatusesExec and SharedPreferenceUtils fields serve the Weibo share threads. Sharing,
 * copying and deleting each start a new Thread per call and report back only by sending messages
 * to the caller's Handler. Saved pictures go to MY_FAVOURITE_FOLDER under a name built from the
 * URL's hash code, copied from PHOTOCACHE_FOLDER when a cached file exists and downloaded
 * otherwise.
 */
package com.weldalia.score.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.weldalia.score.common.PathCommonDefines;
import com.weldalia.score.model.TeamBattle;
import com.weldalia.score.playoff.R;
import com.weibo.execution.StatusesExec;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HelperUtils {
	
	/**
	 * Log tag used by the log calls in this class.
	 */
	public static final String TAG = HelperUtils.class.getSimpleName();
	/**
	 * Handler "what" codes for share results. Both shareToSinaWeibo overloads send this one when
	 * the upload call returns, and SINA_SHARE_EXCEPTION when anything in the thread throws.
	 */
	public static final int SINA_SHARE_SUCCESS = 10;// 新浪微博微博分享成功
	public static final int SINA_SHARE_ERROR = 11; // 新浪微博微博分享失败
	public static final int SINA_SHARE_EXCEPTION = 12; // 新浪微博微博分享失败  
	public static final int TENCENT_SHARE_SUCCESS = 13; // 腾讯微博发布成功
	public static final int TENCENT_SHARE_ERROR = 14; // 腾讯微博发布失败
	public static final int TENCENT_SHARE_EXCEPTION = 15; // 腾讯微博发布失败
	
	/**
	 * Codes sent by copyPictureByFilePath. FAILE covers both an IOException and a bitmap that
	 * could not be written.
	 */
	public static final int FAVORITE_IMAGE_SUCCESS = 16; //保存图片成功
	public static final int FAVORITE_IMAGE_FAILE = 17; //保存图片失败
	
	/**
	 * Used by both shareToSinaWeibo overloads, always from their background threads.
	 */
	private StatusesExec mStatusesExec = new StatusesExec();//新浪微博微博
    /**
     * Supplies the stored Sina token, which is read at the start of each share thread.
     */
    private SharedPreferenceUtils mSharedPreferenceUtils = new SharedPreferenceUtils();
    /**
     * Stored and returned unchanged by setSender and getSender.
     */
    private PendingIntent mSender=null;
    
    /**
     * Created on the first getInstance call and returned on every later one.
     */
    private static HelperUtils mInstance = null;
	
	public static HelperUtils getInstance() {
		if (mInstance == null) {
			mInstance = new HelperUtils();
		}
		return mInstance;
	}
	
	/**
	 * 功能 ：获取时间的毫秒数
	 * @param tempTime 指定时间，如2011-12-04 18:13:23
	 * @return 毫秒数，无法解析时为0
	 */
	public static long getInTimeMillis(String tempTime) {
		// 0 doubles as the "unknown" result. It is returned for null input and for text that does
		// not parse, and the long-based formatters show 0 as an empty label.
		long liveTime = 0;
		try {
			// A fresh formatter is built per call, because SimpleDateFormat keeps mutable state.
			// It parses in the default time zone, so "2011-12-04 18:13:23" gives the millis of
			// that local time.
			final SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date creatDate = null;
			if (tempTime != null) {
				// A mismatch at the start of the text throws ParseException, which is caught below
				// and leaves 0.
				creatDate = formatDate.parse(tempTime);
			}
			if (creatDate != null) {
				liveTime = creatDate.getTime();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return liveTime;
	}
	
	/**
	 * Same bands as getFormateTime(long), but a time before yesterday puts month-day and clock on
	 * two lines with no year. For example: 45 s ago gives "45秒前", 10 min ago gives "10分钟前", and 3
	 * March 14:05 two days back gives "3月3日\n14:05".
	 */
	public static String getFormateTimeToLineFeed(long creatTime) {
		
		String showTime = "";  
        // 0 is the "no time" marker from getInTimeMillis, so it shows as empty.
        if(creatTime==0){  
            showTime = "";  
            return showTime;  
        }  
        try {  
            // 时间差（毫秒）  
            long distanceTime = System.currentTimeMillis()-creatTime;  
            // 一分钟之内：XX秒前  
            if(distanceTime > 0 && distanceTime < 60000){  
                // Integer division truncates, so 59999 ms gives "59秒前".
                showTime = distanceTime / 1000 + "秒前"; 
            }
            // 半小时之内：XX分钟前  
            else if(distanceTime > 0 && distanceTime < 60*30*1000){  
                // 1,799,999 ms gives "29分钟前". From 30 minutes on, or for a time now or in the
                // future (distance ≤ 0), the calendar branches below take over.
                showTime = (distanceTime/1000)/60 + "分钟前";  
            }
            else{  
                Calendar currentCal = Calendar.getInstance();    
                Calendar creatTimeCal = Calendar.getInstance(); 
                creatTimeCal.setTimeInMillis(creatTime);
                Calendar yesterdayCal = Calendar.getInstance(); // 昨天
                // Yesterday is now minus one calendar day, so the match is by date, not by 24
                // hours: 23:50 yesterday, seen at 00:10, already counts as yesterday.
                yesterdayCal.add(Calendar.DATE, -1);
                // 今天：今天 HH:mm  
                if( creatTimeCal.get(Calendar.YEAR)==currentCal.get(Calendar.YEAR)  
                    && creatTimeCal.get(Calendar.MONTH)==currentCal.get(Calendar.MONTH)  
                    && creatTimeCal.get(Calendar.DATE)==currentCal.get(Calendar.DATE) ){  
                    // Reached for times earlier today that are at least 30 minutes old, and also
                    // for any later time today.
                    SimpleDateFormat formatDateTmp = new SimpleDateFormat("今天 HH:mm");  
                    showTime = formatDateTmp.format(creatTimeCal.getTime());  
                }  
                // 昨天：昨天 HH:mm  
                else if( creatTimeCal.get(Calendar.YEAR)==yesterdayCal.get(Calendar.YEAR)  
                        && creatTimeCal.get(Calendar.MONTH)==yesterdayCal.get(Calendar.MONTH)  
                        && creatTimeCal.get(Calendar.DATE)==yesterdayCal.get(Calendar.DATE) ){  
                    SimpleDateFormat formatDateTmp = new SimpleDateFormat("昨天 HH:mm");  
                    showTime = formatDateTmp.format(creatTimeCal.getTime());  
                }  
                // 更早时间：M月d日[换行]HH:mm  
                else  
                {  
                    SimpleDateFormat formatDateTmp1 = new SimpleDateFormat("M月d日");  
                    SimpleDateFormat formatDateTmp2 = new SimpleDateFormat("HH:mm");  
                    // The year is never shown here, even for times in another year.
                    showTime = formatDateTmp1.format(creatTimeCal.getTime())+"\n"+formatDateTmp2.format(creatTimeCal.getTime());  
                }  
            }  
        } catch (Exception e) {  
            e.printStackTrace();  
            // Any runtime failure while formatting falls back to the label 刚刚.
            showTime = "刚刚";  
        }  
        return showTime;  
  
	}
	
	/**
	 * Labels epoch millis relative to now. Under one minute it gives seconds, under thirty minutes
	 * it gives minutes, and then it gives 今天/昨天 with the clock time. Older times this year get
	 * month and day, and earlier years also get the year, all on one line.
	 */
	public static String getFormateTime(long creatTime) {
		
		String showTime = "";  
        // 0 is the "no time" marker and gives an empty label.
        if(creatTime == 0 ){  
            showTime = "";  
            return showTime;  
        }  
        try {  
            // 时间差（毫秒）  
            long distanceTime = System.currentTimeMillis() - creatTime;  
            // 一分钟之内：XX秒前  
            if(distanceTime > 0 && distanceTime < 60 * 1000) {  
                showTime = (distanceTime / 1000) + "秒前";  
            }
            // 半小时之内：XX分钟前  
            else if(distanceTime > 0 && distanceTime < 60 * 30 * 1000){  
                showTime = (distanceTime / 1000) / 60 + "分钟前";  
            }  
            else{  
                Calendar currentCal = Calendar.getInstance();    
                Calendar creatTimeCal = Calendar.getInstance(); 
                creatTimeCal.setTimeInMillis(creatTime);
                Calendar yesterdayCal = Calendar.getInstance(); // 昨天
                // One calendar day back, compared field by field below, so midnight rollover
                // decides "yesterday".
                yesterdayCal.add(Calendar.DATE, -1);
                // 今天：今天 HH:mm  
                if( creatTimeCal.get(Calendar.YEAR)==currentCal.get(Calendar.YEAR)  
                    && creatTimeCal.get(Calendar.MONTH)==currentCal.get(Calendar.MONTH)  
                    && creatTimeCal.get(Calendar.DATE)==currentCal.get(Calendar.DATE) ){  
                    SimpleDateFormat formatDateTmp = new SimpleDateFormat("今天 HH:mm");  
                    showTime = formatDateTmp.format(creatTimeCal.getTime());
                    
                }  
                // 昨天：昨天 HH:mm  
                else if( creatTimeCal.get(Calendar.YEAR)==yesterdayCal.get(Calendar.YEAR)  
                        && creatTimeCal.get(Calendar.MONTH)==yesterdayCal.get(Calendar.MONTH)  
                        && creatTimeCal.get(Calendar.DATE)==yesterdayCal.get(Calendar.DATE) ){  
                    SimpleDateFormat formatDateTmp = new SimpleDateFormat("昨天 HH:mm");  
                    showTime = formatDateTmp.format(creatTimeCal.getTime());  
                }
                // 当年时间：M月d日 HH:mm  
                else if(creatTimeCal.get(Calendar.YEAR)==currentCal.get(Calendar.YEAR))
                {  
                    SimpleDateFormat formatDateTmp1 = new SimpleDateFormat("M月d日");  
                    SimpleDateFormat formatDateTmp2 = new SimpleDateFormat("HH:mm");  
                    showTime = formatDateTmp1.format(creatTimeCal.getTime())+" "+formatDateTmp2.format(creatTimeCal.getTime());  
                }  
                
                // 更早时间：yyyy年M月d HH:mm  
                else  
                {  
                    SimpleDateFormat formatDateTmp1 = new SimpleDateFormat("yyyy年M月d");  
                    SimpleDateFormat formatDateTmp2 = new SimpleDateFormat("HH:mm");  
                    showTime = formatDateTmp1.format(creatTimeCal.getTime())+" "+formatDateTmp2.format(creatTimeCal.getTime());  
                }  
            }  
        } catch (Exception e) {  
            e.printStackTrace();  
            // Runtime failures give the label 刚刚 instead of an error.
            showTime = "刚刚";  
        }  
        return showTime;  
  
	}
	
	/**
	 * 根据时间格式判断文章更新时间
	 * @param tempTime 如2011-12-04 18:13:23
	 * @return 如6秒前、今天 HH:mm；无法解析时返回原字符串
	 */
	public static String getFormateTime(String tempTime) {
		// Starting from the input means null or unparsable text comes back unchanged, whereas the
		// long overload returns "" for 0.
		String showTime = tempTime;
		try {
			final SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date creatDate = null;
			if (tempTime != null) {
				// A parse failure throws, is caught below, and leaves showTime as the raw string.
				creatDate = formatDate.parse(tempTime);
			}
			if (creatDate != null) {
				// From here the branches match getFormateTime(long), using the parsed millis.
				long creatTime = creatDate.getTime();
				// 时间差（毫秒）  
	            long distanceTime = System.currentTimeMillis()-creatTime;
	            // 一分钟之内：XX秒前  
	            if(distanceTime > 0 && distanceTime < 60000){  
	                showTime = distanceTime / 1000 + "秒前";  
	            }
	            // 半小时之内：XX分钟前  
	            else if(distanceTime > 0 && distanceTime < 60*30*1000){  
	                showTime = (distanceTime/1000)/60 + "分钟前";  
	            }  
				else {
					Calendar currentCal = Calendar.getInstance(); // 当前时间
					Calendar creatTimeCal = Calendar.getInstance(); // 要转换的时间
					creatTimeCal.setTimeInMillis(creatTime);
					Calendar yesterdayCal = Calendar.getInstance(); // 昨天
					yesterdayCal.add(Calendar.DATE, -1);
					// 今天：今天 HH:mm  
	                if( creatTimeCal.get(Calendar.YEAR)==currentCal.get(Calendar.YEAR)  
	                    && creatTimeCal.get(Calendar.MONTH)==currentCal.get(Calendar.MONTH)  
	                    && creatTimeCal.get(Calendar.DATE)==currentCal.get(Calendar.DATE) ){  
	                    SimpleDateFormat formatDateTmp = new SimpleDateFormat("今天 HH:mm");  
	                    showTime = formatDateTmp.format(creatTimeCal.getTime());  
	                }  
	                // 昨天：昨天 HH:mm  
	                else if( creatTimeCal.get(Calendar.YEAR)==yesterdayCal.get(Calendar.YEAR)  
	                        && creatTimeCal.get(Calendar.MONTH)==yesterdayCal.get(Calendar.MONTH)  
	                        && creatTimeCal.get(Calendar.DATE)==yesterdayCal.get(Calendar.DATE) ){  
	                    SimpleDateFormat formatDateTmp = new SimpleDateFormat("昨天 HH:mm");  
	                    showTime = formatDateTmp.format(creatTimeCal.getTime());  
	                }
	                // 当年时间：M月d日 HH:mm  
	                else if(creatTimeCal.get(Calendar.YEAR)==currentCal.get(Calendar.YEAR))
	                {  
	                    SimpleDateFormat formatDateTmp1 = new SimpleDateFormat("M月d日");  
	                    SimpleDateFormat formatDateTmp2 = new SimpleDateFormat("HH:mm");  
	                    showTime = formatDateTmp1.format(creatTimeCal.getTime())+" "+formatDateTmp2.format(creatTimeCal.getTime());  
	                }  
	                
	                // 更早时间：yyyy年M月d日 HH:mm  
	                else  
	                {  
	                    // This pattern ends the date with 日, for example "2011年12月4日 18:13".
	                    SimpleDateFormat formatDateTmp1 = new SimpleDateFormat("yyyy年M月d日");  
	                    SimpleDateFormat formatDateTmp2 = new SimpleDateFormat("HH:mm");  
	                    showTime = formatDateTmp1.format(creatTimeCal.getTime())+" "+formatDateTmp2.format(creatTimeCal.getTime());  
	                }  
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return showTime;
	}
	
	/**
	 * 判断是否显示赛事，并设置赛事状态。
	 * 1.正在进行：如果当前时间在赛事开始时间和赛事结束时间之间
	 * 2.结束：如果当前时间>赛事结束时间并且结束时间在今天，显示全场比分
	 * 3.下一场：如果当前时间<赛事开始时间，显示主队vs客队(不带比分)
	 * @param teamBattle 赛事实体对象
	 * @return 是否显示
	 */
	public static boolean isShowTeamBattle(TeamBattle teamBattle) {
		boolean isLiving = false; // 是否显示
		if (null == teamBattle) {
			return isLiving;
		}
		// 90 minutes = 5,400,000 ms. The end is derived from the start and not read from the
		// TeamBattle.
		final long offTime = 90*60*1000; // 比赛结束的时间是开始时间后1.5个小时
		// Unparsable start text gives 0, so the end is 5,400,000 ms after the epoch. No branch
		// matches, and the method returns false with the battle untouched.
		long startTimeMillis = getInTimeMillis(teamBattle.getStartTime());
		long endTimeMillis = startTimeMillis + offTime;
		// Both calendars use the default time zone for the "ended today" date match.
		Calendar currentCal = Calendar.getInstance(); // 当前时间
		Calendar endTimeCal = Calendar.getInstance(); // 比赛结束时间

		endTimeCal.setTimeInMillis(endTimeMillis);
		// Start 19:30 means live until 21:00, ended at 22:00 the same day, and false from the next
		// day on. The strict comparisons send the exact start and end instants to false.
		if (System.currentTimeMillis() > startTimeMillis && System.currentTimeMillis() < endTimeMillis) { // 1.正在进行
			teamBattle.setBattleStatus("正在进行");
			teamBattle.setIsBattleScore(false);
			teamBattle.setIsBattleDate(false);
			isLiving = true;
		} else if (System.currentTimeMillis() > endTimeMillis  
				&& endTimeCal.get(Calendar.YEAR) == currentCal.get(Calendar.YEAR)  
	            && endTimeCal.get(Calendar.MONTH) == currentCal.get(Calendar.MONTH)  
	            && endTimeCal.get(Calendar.DATE) == currentCal.get(Calendar.DATE)) { 
			 // 2.结束 
			String battleStatus = teamBattle.getBattleStatus();
			// Expects home score, a full-width colon "：", guest score, then a full-width "（". For
			// example "2：1（…" gives home "2" and guest "1". A null or empty status skips parsing
			// and keeps the earlier score flag.
			if (battleStatus != null && !battleStatus.equals("")) {
				int colonIndex = battleStatus.indexOf("：");
				int parenthesisIndex = battleStatus.indexOf("（");
				// A missing mark, or a bracket before the colon, means no score is shown.
				if (colonIndex == -1 || parenthesisIndex == -1 || parenthesisIndex <= colonIndex) {
					teamBattle.setIsBattleScore(false);
				} else {
					String homeTeamScore = battleStatus.substring(0, colonIndex);
					String guestTeamScore = battleStatus.substring(colonIndex + 1, parenthesisIndex);
					teamBattle.setHomeTeamScore(homeTeamScore);
					teamBattle.setGuestTeamScore(guestTeamScore);
					teamBattle.setIsBattleScore(true);
				}
			}
			// The status is overwritten after parsing. A second call on the same object then finds
			// "结束" without a colon and clears the score flag.
			teamBattle.setBattleStatus("结束");
			teamBattle.setIsBattleDate(false);
			return true;
		} else if (System.currentTimeMillis() < startTimeMillis) { // 3.下一场
			teamBattle.setBattleStatus("下一场");
			teamBattle.setIsBattleScore(false);
			teamBattle.setIsBattleDate(true);
			isLiving = true;
		}
		
		// False for null, for matches that ended on an earlier day, and for the exact start and
		// end instants.
		return isLiving;
	}
	
	/**
	 * Same live-or-ended-today test as isShowTeamBattle, but from a millis start and with no
	 * object updated. Upcoming matches return false. For example, a start of 0 ends at 5,400,000
	 * ms, which is not today, so the result is false.
	 */
	public static boolean isTeamBattleProcessOrEnd(long startTimeMillis) {
		final long offTime = 90*60*1000; // 比赛结束的时间是开始时间后1.5个小时
		
		long endTimeMillis = startTimeMillis + offTime;
		Calendar currentCal = Calendar.getInstance(); // 当前时间
		Calendar endTimeCal = Calendar.getInstance(); // 比赛结束时间

		endTimeCal.setTimeInMillis(endTimeMillis);
		if (System.currentTimeMillis() > startTimeMillis && System.currentTimeMillis() < endTimeMillis) { // 1.正在进行
			return true;
		} else if (System.currentTimeMillis() > endTimeMillis  
				&& endTimeCal.get(Calendar.YEAR) == currentCal.get(Calendar.YEAR)  
	            && endTimeCal.get(Calendar.MONTH) == currentCal.get(Calendar.MONTH)  
	            && endTimeCal.get(Calendar.DATE) == currentCal.get(Calendar.DATE)) { 
			 // 2.结束
			return true;
		}
		return false;
	}
	public void setSender(PendingIntent Sender) {
		this.mSender = Sender;
	}
	public PendingIntent getSender() {
		return this.mSender;
	}
	/**
	 * Reads versionName of this app's own package.
	 */
	public static String getVersion(Context context) {
		PackageManager manager = context.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}    
		String version = info.versionName;
		return version;
	}
	
	/**
	 * Returns the UMENG_CHANNEL manifest meta-data as text. The result is "0" when the bundle or
	 * key is absent or the lookup throws. toString also turns a value the Bundle holds as a number
	 * into text.
	 */
	public String getChannelCode(Context mContext) {
		String channelCode = "0";		
		try {
			final PackageManager manager = mContext.getPackageManager();
			final ApplicationInfo applicationInfo = 
				manager.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);		
			final Bundle bundle = applicationInfo.metaData;
			if (bundle != null) {
				Object obj = bundle.get("UMENG_CHANNEL");
				if (obj != null) {
					channelCode = obj.toString();
				}
				Logger.d(TAG, "channelCode:" + channelCode + " obj:" + obj);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}	
		
		return channelCode;
	}
	/**
	 * True only when an active network is both connected and in state CONNECTED. A missing
	 * service, no active network, or any exception gives false.
	 */
	public static boolean isConnect(Context context) {
		try {
			ConnectivityManager connect = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connect != null) {
				NetworkInfo info = connect.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			Log.v("error", e.toString());
		}
		return false;
	}
	/**
	 * 显示dialog
	 * **/
	public static Dialog createProgressDialog(Context context) {
		// Keeps whatever loading text the layout defines.
		final LayoutInflater inflater = LayoutInflater.from(context);
		final View v = inflater.inflate(R.layout.progress_dialog, null);// 得到加载view

		
		// Uses the progress_dialog style; the dialog is returned unshown.
		final Dialog loadingDialog = new Dialog(context, R.style.progress_dialog); // 创建自定义样式dialog
		loadingDialog.setContentView(v);// 设置布局
		loadingDialog.setCancelable(true);// 设置是否可以通过点击Back键取消

		return loadingDialog;

	}
	/**
	 * 显示dialog
	 * **/
	public static Dialog createProgressDialog(Context context,String hint) {
		final LayoutInflater inflater = LayoutInflater.from(context);
		final View v = inflater.inflate(R.layout.progress_dialog, null);// 得到加载view

		// The hint replaces the text of the dialog_loading view before the dialog is built.
		final TextView tvLoading = (TextView) v.findViewById(R.id.dialog_loading);// 提示文字
		tvLoading.setText(hint);
		final Dialog loadingDialog = new Dialog(context, R.style.progress_dialog); // 创建自定义样式dialog
		loadingDialog.setContentView(v);// 设置布局
		loadingDialog.setCancelable(true);// 设置是否可以通过点击Back键取消

		return loadingDialog;

	}
	
	public boolean emailFormat(String email) {
		boolean tag = true;
		final Pattern pattern = Pattern
				.compile("^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
		final Matcher mat = pattern.matcher(email);
		if (!mat.find()) {
			tag = false;
		}
		return tag;
	}
	
	/**
	 * 格式化文件大小.
	 * 
	 * @param context Activity上下文
	 * @param size the size
	 * @return the string
	 */
	 public String formateFileSize(final Context context, final long size) {
        // Uses the platform formatter, so units and digits follow the context's locale.
        return Formatter.formatFileSize(context, size);
    }
	
	   /**
     * setting systems Screen brightness.
     * 
     * @param window the window
     * @param isNightModel the is night model
     */
    public void setScreenBrightness(final Window window, final boolean isNightModel) {
    	// Changes only this window's brightness override: 0.4 for night mode, 1.0 otherwise.
    	final WindowManager.LayoutParams lp = window.getAttributes();
        if (isNightModel) {
            lp.screenBrightness = 0.4f;
        } else {
            lp.screenBrightness = 1f;
        }
        // The copy from getAttributes takes effect only once written back here.
        window.setAttributes(lp);
    }
	
    /**
     * 功能:新浪微博分享微薄-->上传微薄图片
     * @param context
     * @param handler
     * @param picPath
     * @param content
     */
	public void shareToSinaWeibo(final Context context, final Handler handler, final String picPath, final String content) {
		// Each call starts its own thread. The handler receives exactly one message per call, and
		// a failure carries no detail beyond the EXCEPTION code.
		final Thread shareThread = new Thread(new Runnable() {
			public void run() {
				try {
					Logger.d(TAG, "picPath:" + picPath);
					// The token is read inside the thread, so the most recently stored value is
					// used.
					final String requestToken = mSharedPreferenceUtils.getSinaLastRequestToken(context);
					mStatusesExec.addPictureSinaWeibo(requestToken, content, picPath);
					handler.sendEmptyMessage(SINA_SHARE_SUCCESS);
				} catch (Exception e) {
					handler.sendEmptyMessage(SINA_SHARE_EXCEPTION);
				}
			}
		});
		shareThread.start();
	}
	
	/**
	 * Text-only variant with the same threading and message codes as the picture upload.
	 */
	public void shareToSinaWeibo(final Context context, final Handler handler, final String content) {
		final Thread shareThread = new Thread(new Runnable() {
			public void run() {
				try {
					final String requestToken = mSharedPreferenceUtils.getSinaLastRequestToken(context);
					mStatusesExec.addSinaWeibo(requestToken, content);
					handler.sendEmptyMessage(SINA_SHARE_SUCCESS);
				} catch (Exception e) {
					handler.sendEmptyMessage(SINA_SHARE_EXCEPTION);
				}
			}
		});
		shareThread.start();
	}
	  /**
	    * 
	    * 功能 ：把URL转化成文件名(以字符串hashcode和.png组成)
	    * 
	    * @param url URL
	    * @return 文件名 ：String
	    * 
	    */
	    private String convertUrlToFileName(String url) {
	    	// Returns null for a null or blank URL. Otherwise it returns the hash code plus
	    	// ".png", so a negative hash gives a name starting with "-". URLs with equal hash
	    	// codes share one file name.
	    	String fn = null;
	    	if (url != null && url.trim().length() > 0) {
	    		fn = String.valueOf(url.hashCode()) + ".png";
	    	}
	        return fn;
	    }
	    /**
	     * Short toast; it must be called on a thread with a Looper, such as the main thread.
	     */
	    public void showToast(Context context, String msg) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
		public void showToast(Context context, int msgID) {
			Toast.makeText(context, msgID, Toast.LENGTH_SHORT).show();
		}
	    
		/**
		 * With density 2.0, 45 px gives 45 / 2 + 0.5 = 23.0, which becomes 23; the +0.5 rounds
		 * instead of truncating.
		 */
		public static int px2dip(Context context, float pxValue) {   
		    final float scale = context.getResources().getDisplayMetrics().density;   
		    return (int) (pxValue / scale + 0.5f);   
		}   
		/**
		 * With density 1.5, 10 dp gives 15 + 0.5 = 15.5, which truncates to 15.
		 */
		public static int dip2px(Context context, float dipValue) {   
		    final float scale = context.getResources().getDisplayMetrics().density;   
		    return (int) (dipValue * scale + 0.5f);   
		}  
		  
		/**
		 * Renders a view, even one not attached to a window, into a new bitmap of exactly width ×
		 * height. Measure and layout must run first so the view has a size when drawn. RGB_565 has
		 * no alpha channel.
		 */
		public static Bitmap getBitmapFromView(View view, int width, int height) {  
			// construct the layout with the prefered bounds  
			int widthSpec = View.MeasureSpec.makeMeasureSpec(width,  
			        View.MeasureSpec.EXACTLY);  
			int heightSpec = View.MeasureSpec.makeMeasureSpec(height,  
			        View.MeasureSpec.EXACTLY);  
			view.measure(widthSpec, heightSpec);  
			view.layout(0, 0, width, height);  
			  
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);  
			
			Canvas canvas = new Canvas(bitmap);  
			view.draw(canvas); 
			
			return bitmap;  
		} 
		
		/**
		 * 全屏无标题的
		 * @param act
		 */
		public static void setFullNoTitleScreen(Activity act){
	        //设置全屏无标题主题
	        act.setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	        //去除标题
	        act.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        //全屏设置
	      act.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		
		
		 /**
		  * Null and already recycled bitmaps are ignored, so repeated calls are harmless.
		  */
		 public static void recycleBmp(Bitmap bmp) {
				if (bmp == null) {
					return;
				}
				if (!bmp.isRecycled()) {
					bmp.recycle();
					Log.d(TAG,"=======recycleBmp ======");
				}
				
			}
		 
		 /**
		  * Uses the application context's resources, so the caller's context is not held.
		  */
		 public static DisplayMetrics getDisplayMetrics(Context context) {
				return context.getApplicationContext().getResources().getDisplayMetrics();
			}
		 
			/**
			 * 功能 ：删除文件
			 * @param url 文件的URL路径地址
			 */
			public void deletePictureByFilePath(final Context context, final Handler handler, final String url) {
				// Runs on a new thread. A null or empty URL returns without any message. Otherwise
				// the handler gets what = 2 whether or not the file existed or was deleted.
				new Thread(){
					public void run() {
						    if (url == null || url.equals("")) {
						    	return;
						    }
						    String urlHashCode = convertUrlToFileName(url);
					        // Same folder and hash-based name that copyPictureByFilePath writes
					        // to.
					        File file = new File(PathCommonDefines.MY_FAVOURITE_FOLDER, urlHashCode);
					        if (file != null) {
					        	file.delete();
					        }
					        Message message = new Message();
					        message.what = 2;
					        handler.sendMessage(message);
					}
					;
				}.start();
				
			}
			
			/**
			 * 功能 ：保存图片到相册
			 * @param handler
			 * @param imageUrl
			 */
			public void copyPictureByFilePath(final Handler handler, final String imageUrl) {
				// Tries the photo cache copy first and downloads only when no cached file exists;
				// an empty url sends no message, an IOException sends FAVORITE_IMAGE_FAILE.
				new Thread(){
					public void run() {
						try {
							if (imageUrl == null || imageUrl.equals("")) {
					    		return;
					    	}
							// The same hash name identifies the cached source and the saved
							// target.
							String urlHashCode = convertUrlToFileName(imageUrl);
							// False means no cached file, and triggers the download. An
							// IOException during the copy goes straight to the catch, sending
							// FAILE without trying the download.
							boolean result = copyFile(urlHashCode, urlHashCode);
							if (result) { //缓存中已存在图片
								handler.sendEmptyMessage(FAVORITE_IMAGE_SUCCESS);
							}else { //去服务器请求图片
								final URL url = new URL(imageUrl);
					            final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					            conn.setDoInput(true);
					            conn.connect();
					            final InputStream inputStream = conn.getInputStream();
					            // A body that cannot be decoded gives a null bitmap;
					            // saveBitmaptoSDCard then returns false, so FAILE is sent.
					            final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
					            inputStream.close();
					            conn.disconnect();
					            boolean isSave = saveBitmaptoSDCard(bitmap, PathCommonDefines.MY_FAVOURITE_FOLDER
										+ File.separator + urlHashCode);
					            if (isSave) {
									handler.sendEmptyMessage(FAVORITE_IMAGE_SUCCESS);
								}else {
									handler.sendEmptyMessage(FAVORITE_IMAGE_FAILE);
								}
							}

						} catch (IOException e) {
							e.printStackTrace();
							// Only IOException is caught; any other exception ends the thread
							// without a message.
							handler.sendEmptyMessage(FAVORITE_IMAGE_FAILE);
						}
					}
				}.start();
			
				
			}
			
			/**
			 * 功能 ：从缓存将图片保存到相册的功能
			 * @param filename 文件名 String
			 * @return boolean
			 * @throws IOException IOException
			 */
			public boolean copyFile(String filename, String urlHashCode) throws IOException {
		    	// Copies PHOTOCACHE_FOLDER/urlHashCode to MY_FAVOURITE_FOLDER/filename. It returns
		    	// false when no cached file exists, touching nothing except creating the folder.
		    	boolean result = false;
		    	File file =new File(PathCommonDefines.MY_FAVOURITE_FOLDER);
		    	// The favourites folder must exist before FileOutputStream can create the target
		    	// file in it.
		    	if(!file.exists()) {
		    		file.mkdirs();
		    	}
		    	file =new File(PathCommonDefines.PHOTOCACHE_FOLDER + File.separator + urlHashCode);
		    	if (file.exists()) {
			        FileInputStream input = new FileInputStream(file);
			        BufferedInputStream inBuff = new BufferedInputStream(input);
			        FileOutputStream output = new FileOutputStream(PathCommonDefines.MY_FAVOURITE_FOLDER + File.separator + filename);
			        BufferedOutputStream outBuff = new BufferedOutputStream(output);
			        //Буфер
			        byte[] b = new byte[1024 * 5];
			        int len;
			        // read returns -1 at end of file, and only the len bytes actually read are
			        // written, so a short final chunk is copied exactly.
			        while ((len = inBuff.read(b)) != -1){
			            outBuff.write(b, 0, len);
			        }
			        outBuff.flush();
			        inBuff.close();
			        outBuff.close();
			        output.close();
			        input.close();
			        // True only after every byte is flushed and the streams are closed.
			        // IOExceptions propagate to the caller.
			        result = true;
		    	}
		        return result;
		    }
			
			/**
			 * 保存bitmap到sd卡。
			 * @param bitmap Bitmap
			 * @param savePath 保存路径
			 * @return boolean 是否保存成功
			 */
			public boolean saveBitmaptoSDCard(Bitmap bitmap, String savePath) {	
				// A null bitmap returns false without touching the disk.
				boolean result = false;
				if(bitmap == null) {
				    return result;
				}
				try {  
		              File file = new File(savePath);
		              File parent = file.getParentFile();
		              // Missing parent folders are created, so any path depth can be saved.
		              if (parent != null && !parent.exists()) {
		            	  parent.mkdirs();
		              }
		              OutputStream outStream = new FileOutputStream(file);  
		              // PNG is lossless, so the quality value 100 has no effect; any existing file
		              // at the path is overwritten.
		              bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);  
		              outStream.close();
		              result = true;
		          } catch (IOException e) {  
		        	  // The failure is logged with its stack trace and reported as false.
		        	  Logger.e(TAG, "saveBitmaptoSDCard():" + e.getMessage(), e);	
		        	  result = false;
		          }
				return result;
			}
			
}
