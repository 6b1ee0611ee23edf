/*
 * Shows the home list of followed teams framed by banner, news, schedule, data and advert rows.
 * Each resume first draws the list from local data: teams from the database and banner news from
 * cached JSON. It then asks the network executors for server favourites, fresh banner news, the
 * recent news count and the server version. Replies arrive as Messages on mHandler, which stores
 * the new data and calls recombinationData to rebuild the adapter's rows. The options menu offers
 * about, a manual version check and logout, and the back key must be pressed twice within 2
 * seconds to exit.
 */
package com.weldalia.score.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldalia.score.adapter.TeamMainListAdapter;
import com.weldalia.score.common.NetworkAsyncCommonDefines;
import com.weldalia.score.common.OrdinaryCommonDefines;
import com.weldalia.score.database.DataBaseAdapter;
import com.weldalia.score.model.News;
import com.weldalia.score.model.Team;
import com.weldalia.score.model.TeamCommon;
import com.weldalia.score.net.execution.NewsExec;
import com.weldalia.score.net.execution.TeamExec;
import com.weldalia.score.net.execution.VersionExec;
import com.weldalia.score.playoff.R;
import com.weldalia.score.service.DownLoadService;
import com.weldalia.score.utils.HelperUtils;
import com.weldalia.score.utils.SharedPreferenceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TeamMainActivity extends FragmentActivity
{
	/**
	 * Menu item ids, offset from Menu.FIRST; onCreateOptionsMenu adds them and
	 * onOptionsItemSelected switches on them, so the two must agree.
	 */
	private static final int ABOUT = Menu.FIRST;
	private static final int VERSION_UPDATE = Menu.FIRST + 1;
	private static final int LOGIN_OUT = Menu.FIRST + 2;
	
	private Context mContext = this;
	
	private Button mMenuTopLeftButton = null;
	
	private TextView mNewsCountTextView = null;	//新的战报数量
	private RelativeLayout mNewsCountRelativeLayout = null;
	
	private List<TeamCommon> mTeamCommonList = null;
	private ListView mTeamListView = null;
	private TeamMainListAdapter mTeamMainListAdapter = null;
	
	private HelperUtils mHelperUtils = new HelperUtils();
	private SharedPreferenceUtils mSharedPreferenceUtils = new SharedPreferenceUtils();
	
	/**
	 * Time in ms of the last back press that showed the exit toast; starting at 0 means the first
	 * press always shows the toast.
	 */
	private long mExitTime = 0;
	
	private DataBaseAdapter mDataBaseAdapter = null;
	
	private int mNewsCount = 0;
	
	/**
	 * Read by mHandler when the version reply arrives, so it must be set before the request is
	 * sent.
	 */
	private boolean mIsVersionToast = false;	//是否有版本检测提示
	
	private ArrayList<News> mNewsBannerList = null;
	private ArrayList<Team> mTeamList = null;
	
	/**
	 * Created once in onCreate and only shown, never rebuilt, when the title image is tapped.
	 */
	private NewsRecentDialog mNewsRecentDialog = null;	//最近的战报Dialog
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		MobclickAgent.onError(this);
		
		// Registers this activity with MainApplication so that clearAllActivity, called on logout
		// and on the second back press, can close it together with the others.
		MainApplication.addActivity(this);
		
		setContentView(R.layout.team_main_activity);
		
		// Must exist before onResume runs initData, which reads the team list through it.
		mDataBaseAdapter = new DataBaseAdapter(mContext);
		
		mNewsRecentDialog = new NewsRecentDialog(mContext);
		
		initView();
		
		// The automatic check passes false, so a current version stays silent, while an available
		// update still shows the dialog or starts the forced download.
		initVersionData(false);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		MobclickAgent.onResume(this);
		
		// Runs on every resume rather than once, so the list reflects changes made in the manage
		// or choose screens after returning.
		initData();
	}
	
	/** 初始化界面空间 */
	private void initView()
	{
		//设置最近战报
		mNewsCountTextView = (TextView)findViewById(R.id.tvNewsCount);
		mNewsCountRelativeLayout = (RelativeLayout)findViewById(R.id.rlNewsCount);
		
		// The unread badge stays hidden until CONTENT_NEWS_RECENT_DOWNLOAD_SUCCESS reports a
		// non-zero count.
		mNewsCountRelativeLayout.setVisibility(View.INVISIBLE);		//最初设置为不显示
		
		//设置最近战报显示
		findViewById(R.id.imgMenuTopTitle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				mNewsRecentDialog.show();
			}
		});
		
		//设置按钮
		mMenuTopLeftButton = (Button)findViewById(R.id.btnMenuTopLeft);
		mMenuTopLeftButton.setText("设置");
		mMenuTopLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{				
				Intent intent = new Intent(mContext, TeamManageActivity.class);
				// CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target activity in
				// the task and closes any activities above it, instead of stacking a duplicate.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
		
		//添加按钮
		findViewById(R.id.btnMenuTopRight).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{				
				Intent intent = new Intent(mContext, TeamChooseActivity.class);
				intent.putExtra(OrdinaryCommonDefines.IS_BACK, true);	//进入选择页面的时候显示"返回"
				intent.putExtra(OrdinaryCommonDefines.IS_ADD_TEAM, true);	//判断是否为添加球队
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
		
		mTeamListView = (ListView)findViewById(R.id.lvTeam);
		mTeamMainListAdapter = new TeamMainListAdapter(mContext);
		mTeamListView.setAdapter(mTeamMainListAdapter);
	}
	
	/** 初始化数据 */
	private void initData()
	{
		//读取用户信息
		long uid = mSharedPreferenceUtils.getOwnerLastUserID(mContext);
		String token = mSharedPreferenceUtils.getOwnerLastRequestToken(mContext);
		
		//读取favourite的数据
		mTeamList = mDataBaseAdapter.getTeamList();
		
		// The server fetch runs only when a user id and a non-empty token are stored; logout
		// writes 0 and "", so a logged-out user sees only the database list.
		if (uid != 0 && token != null && !token.equals(""))
		{
			//获取服务器关注的球队列表
			TeamExec.getInstance(mContext).getFavouriteTeamList(mHandler, uid, token);
		}
		
		//头条新闻
		String newsBannerJson = mSharedPreferenceUtils.getLastNewsBannerJson(mContext);
		// The cached banner JSON is parsed first so the banner has content before the network
		// reply arrives.
		mNewsBannerList = NewsExec.getInstance().getBannerNewsList(newsBannerJson);
		
		// First rebuild uses local data only; mHandler rebuilds again when server favourites or
		// new banner news arrive.
		recombinationData();
		
		//获取头条新闻
		NewsExec.getInstance().getBannerNewsList(mHandler, 1, 0);	//获取第一页的头条新闻(默认0)
		
		//获取最新战报
		NewsExec.getInstance(mContext).getRecentNewsList(mHandler, 0);
	}
	
	/** 判断版本更新
	 * @param isVersionToast 是否有提示
	 */
	private void initVersionData(boolean isVersionToast)
	{
		mIsVersionToast = isVersionToast;
		String localVersion = HelperUtils.getVersion(mContext);
		VersionExec.getInstance().getServerVersion(mHandler, localVersion);
	}
	
	/** 为界面重新组合数据 */
	private void recombinationData()
	{
		// The row list is rebuilt from scratch in a fixed order: banner (BANNER_TYPE), one row per
		// followed team (TEAM_TYPE), then NEWS_TYPE, BOOKING_TYPE, DATA_TYPE and ADVERT_TYPE. With
		// 3 teams that is 1 + 3 + 4 = 8 rows. With no teams there are still 5 rows.
		mTeamCommonList = new ArrayList<TeamCommon>();
		
		//头条新闻
		TeamCommon teamCommon = new TeamCommon();
		teamCommon.mBannerNewsList = mNewsBannerList;
		teamCommon.mTeamCommonType = TeamMainListAdapter.BANNER_TYPE;
		mTeamCommonList.add(teamCommon);
		
		// A null or empty team list adds no TEAM_TYPE rows, but the other rows are still added.
		if (mTeamList != null && mTeamList.size() > 0)
		{
			Iterator<Team> iterator = mTeamList.iterator();
			
			while (iterator.hasNext())
			{
				//关注的球队
				Team team = iterator.next();
				TeamCommon favouriteTeamCommon = new TeamCommon();
				favouriteTeamCommon.mTeam = team;
				favouriteTeamCommon.mTeamCommonType = TeamMainListAdapter.TEAM_TYPE;
				mTeamCommonList.add(favouriteTeamCommon);
			}
		}
		
		//添加按钮之下没有数据,添加一个空的战报列表
		TeamCommon newsTeamCommon = new TeamCommon();
		// The news and advert rows are added with null payloads here; only their type is set.
		newsTeamCommon.mRecentNewsList = null;
		newsTeamCommon.mTeamCommonType = TeamMainListAdapter.NEWS_TYPE;
		mTeamCommonList.add(newsTeamCommon);
		
		//添加比赛赛程的页脚
		TeamCommon bookingTeamCommon = new TeamCommon();
		bookingTeamCommon.mTeamCommonType = TeamMainListAdapter.BOOKING_TYPE;
		mTeamCommonList.add(bookingTeamCommon);
		
		//添加热门新闻的标题
		TeamCommon dataTeamCommon = new TeamCommon();
		dataTeamCommon.mTeamCommonType = TeamMainListAdapter.DATA_TYPE;
		mTeamCommonList.add(dataTeamCommon);
		
		//添加广告
		TeamCommon advertTeamCommon = new TeamCommon();
		advertTeamCommon.mAdvert = null;
		advertTeamCommon.mTeamCommonType = TeamMainListAdapter.ADVERT_TYPE;
		mTeamCommonList.add(advertTeamCommon);
		
		// The adapter is handed a new list object on every rebuild, so no row from an earlier
		// build is reused.
		mTeamMainListAdapter.setTeamCommonList(mTeamCommonList);
		mTeamMainListAdapter.notifyDataSetChanged();
	}
	
	/** 弹出更新提示
	 * @param serverVersion
	 * @param downloadPath
	 */
	public void showUpdateDialog(String serverVersion, final String downloadPath)
	{
		try
		{
			StringBuffer sb = new StringBuffer();   
	        sb.append("当前版本:");
	        sb.append(HelperUtils.getVersion(this) + "\n");
	        sb.append("发现新版本");
	        sb.append("是否立即更新?");  
	        Dialog dialog = new AlertDialog.Builder(mContext)
	            .setTitle("软件更新")
	            .setMessage(sb.toString())
	            .setPositiveButton("更新", new DialogInterface.OnClickListener() 
	            {  
	                @Override
	                public void onClick(DialogInterface dialog, int which) 
	                {
	                	mHelperUtils.showToast(mContext, "正在下载中...");
	                	
	                	Intent intent = new Intent(mContext, DownLoadService.class);
	    				intent.putExtra("url", downloadPath);
	    				startService(intent);
	                }
	            }).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() 
	            {  
	                public void onClick(DialogInterface dialog, int whichButton) 
	                {  
	                	dialog.dismiss();
	                }
	            }).create();
	        
	        dialog.show();
		}
        catch (Exception e)
        {
        }
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Stops the adapter's timer when the activity is destroyed.
		mTeamMainListAdapter.removeTimer();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Starts true so the three own items report handled; any other id falls through to the
		// superclass result.
		boolean isHandled = true;
		
		switch (item.getItemId())
		{
		case ABOUT:
			Intent intent = new Intent(mContext, TeamManageActivity.class);
			intent.putExtra(OrdinaryCommonDefines.IS_ABOUT, true);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		case VERSION_UPDATE:
			initVersionData(true);		//手动版本更新
			break;
		// Clears the login flag, the token and the user id, which stops initData from fetching
		// server favourites. It then deletes the locally stored favourites and closes every
		// registered activity.
		case LOGIN_OUT:
			//清空所有的用户数据
			mSharedPreferenceUtils.setOwnerIsLogin(mContext, false);
			mSharedPreferenceUtils.setOwnerLastRequestToken(mContext, "");
			mSharedPreferenceUtils.setOwnerLastUserID(mContext, 0);
			
			//删除网络获取的favourite数据
			TeamExec.getInstance(mContext).deleteAllLocalFavouriteTeam();
			
			MainApplication.clearAllActivity();
			finish();
			break;
		default:
			isHandled = super.onOptionsItemSelected(item);
		}
		
		return isHandled;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		
		// Group ids and order values 1 to 3 list the items in the order about, version update,
		// logout.
		menu.add(1, ABOUT, 1, "关于我们");
		menu.add(2, VERSION_UPDATE, 2, "版本更新");
		menu.add(3, LOGIN_OUT, 3, "注销退出");

		return true;
	}
	
	
	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * can touch views directly.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// Network replies are dispatched on msg.what; codes not listed here are ignored.
			case NetworkAsyncCommonDefines.CONTENT_NEWS_BANNER_DOWNLOAD_SUCCESS:	//头条新闻列表获取完成
				Bundle bannerNewsListBundle = msg.getData();
				
				if (bannerNewsListBundle != null)
				{
					// A null or empty result keeps the cached banner.
					ArrayList<News> newsBannerList = bannerNewsListBundle.getParcelableArrayList(News.NEWS_LIST);
					
					if (newsBannerList != null && newsBannerList.size() > 0)
					{
						mNewsBannerList = newsBannerList;
						recombinationData();
					}
				}
				break;
			case NetworkAsyncCommonDefines.CONTENT_NEWS_RECENT_DOWNLOAD_SUCCESS:	//最新战报列表获取完成
				Bundle recentNewsListBundle = msg.getData();
				
				if (recentNewsListBundle != null)
				{
					// The count comes from NewsExec, not from the bundle; the bundle is only
					// checked for null.
					mNewsCount = NewsExec.getInstance(mContext).getNewsCount();
					
					// For example, a count of 3 shows the badge with the text "3", while 0 hides
					// it again.
					if (mNewsCount != 0)		//如果新闻数量为0的话(null)，则不对此进行显示
					{
						mNewsCountRelativeLayout.setVisibility(View.VISIBLE);
						mNewsCountTextView.setText(mNewsCount + "");
					}
					else
					{
						mNewsCountRelativeLayout.setVisibility(View.INVISIBLE);
					}
				}
				break;
			case NetworkAsyncCommonDefines.CONTENT_NEWS_RECENT_DOWNLOAD_SUCCESS_NO_DATA:	//最新战报已清空
				// Hides the badge even when an earlier reply had shown a count.
				mNewsCountRelativeLayout.setVisibility(View.INVISIBLE);
				break;
			case NetworkAsyncCommonDefines.CONTENT_VERSION_DOWNLOAD_SUCCESS:	//服务器版本获取完成
				Bundle versionBundle = msg.getData();
				
				if (versionBundle != null)
				{
					// Holds a status code compared against OrdinaryCommonDefines values, not a
					// version number.
					int serverVersion = versionBundle.getInt(VersionExec.SERVER_VERSION_CODE);
					String downloadPath = versionBundle.getString(VersionExec.SERVER_VERSION_DOWNLOAD_PATH);
					
					// Codes other than VERSION_NO_UPDATE, VERSION_CAN_UPDATE and
					// VERSION_COMPULSORY_UPDATE are ignored. VERSION_COMPULSORY_UPDATE starts the
					// download with no prompt at all.
					switch (serverVersion)
					{
					case OrdinaryCommonDefines.VERSION_NO_UPDATE:		//没有新版本
						// The "no new version" toast appears only for the manual check from the
						// menu.
						if (mIsVersionToast)
						{
							mHelperUtils.showToast(mContext, "没有检测到新版本");
						}
						break;
					case OrdinaryCommonDefines.VERSION_CAN_UPDATE:		//普通更新
						// The first argument is passed as an empty string.
						showUpdateDialog("", downloadPath);
						break;
					case OrdinaryCommonDefines.VERSION_COMPULSORY_UPDATE:		//强制更新
						Intent intent = new Intent(mContext, DownLoadService.class);
						intent.putExtra("url", downloadPath);
						startService(intent);
						break;
					}
				}
				break;
			case NetworkAsyncCommonDefines.CONTENT_FAVOURITE_LIST_NEXT_DOWNLOAD_SUCCESS:	//关注的球队列表获取完成
				Bundle favouriteListBundle = msg.getData();
				
				if (favouriteListBundle != null)
				{
					// An empty or missing server list keeps the local favourites.
					ArrayList<Team> teamList = favouriteListBundle.getParcelableArrayList(Team.TEAM_LIST);
					
					// A non-empty server list replaces the local one for this activity's list.
					if (teamList != null && teamList.size() > 0)
					{
						mTeamList = teamList;
						recombinationData();
						
						mTeamMainListAdapter.setTeamCommonList(mTeamCommonList);
						mTeamMainListAdapter.notifyDataSetChanged();
					}
				}
				break;
			}
		}
	};
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	boolean isHandled = false;
    	
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                // For example, a press at 10000 ms with mExitTime at 0 shows the toast and stores
                // 10000. A press at 11500 (1500 ms later) exits, while a press at 12500 (2500 ms
                // later) shows the toast again.
                if (System.currentTimeMillis() - mExitTime > 2000)
                {
                	mHelperUtils.showToast(mContext, "再按一次将退出【" + getString(R.string.app_name) + "】");
                    mExitTime = System.currentTimeMillis();
                }
                else
                {
                	// Closes all registered activities before finishing this one, so the whole app
                	// exits.
                	MainApplication.clearAllActivity();
                	finish();
                }
                
                // Every back press is consumed; other keys return false without calling super.
                isHandled = true;
                break;
        }
        
        return isHandled;
    }
}
