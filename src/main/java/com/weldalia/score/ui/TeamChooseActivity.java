/*
 * Lets the user choose teams from a paged server list, or forwards straight to TeamMainActivity
 * when teams are already known. onCreate picks one of three routes: an add-team request shows the
 * chooser at once; a positive database check forwards immediately; otherwise, for a logged-in
 * user, the server's favourite list is fetched and mHandler decides. TeamExec delivers every
 * result to mHandler, which appends list pages, marks entries already stored in the database and
 * refreshes the adapter. Scrolling to the end raises mPageNum and requests the next page. Every
 * handler branch dismisses the progress dialog.
 */
package com.weldalia.score.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.weldalia.score.adapter.TeamChooseListAdapter;
import com.weldalia.score.common.NetworkAsyncCommonDefines;
import com.weldalia.score.common.OrdinaryCommonDefines;
import com.weldalia.score.database.DataBaseAdapter;
import com.weldalia.score.model.Footer;
import com.weldalia.score.model.Team;
import com.weldalia.score.net.execution.TeamExec;
import com.weldalia.score.playoff.R;
import com.weldalia.score.utils.HelperUtils;
import com.weldalia.score.utils.SharedPreferenceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TeamChooseActivity extends Activity {

	private static final String TAG = TeamChooseActivity.class.getSimpleName();

	/**
	 * Used as the Context for intents, the database adapter, preferences and toasts.
	 */
	private Context mContext = this;

	// 头部导航按钮
	private Button mMenuTopLeftButton = null;
	private Button mMenuTopRightButton = null;

	private HelperUtils mHelperUtils = new HelperUtils();
	private SharedPreferenceUtils mSharedPreferenceUtils = new SharedPreferenceUtils();

	// 球队列表数据
	private List<Team> mTeamList = new ArrayList<Team>();

	// 列表控件
	private ListView mTeamListView = null;

	// 适配器
	private TeamChooseListAdapter mTeamChooseListAdapter = null;

	// 分页信息
	// 当前需要显示的Page
	private int mPageNum = 1;
	// 最后一项的位置
	private int mLastItemNum = 0;

	// ListView的Footer
	private Footer mTeamListViewFooter = null;

	private DataBaseAdapter mDataBaseAdapter = null;

	/**
	 * Read from the intent only in initView; it sets the left button's visibility and whether the
	 * back key is allowed in onKeyDown.
	 */
	private boolean mIsBack = false;

	/**
	 * Created without a Looper, so it runs on the thread that constructs the activity; TeamExec
	 * posts both list and favourite results here.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// 获取球队选择列表返回
			case NetworkAsyncCommonDefines.CONTENT_TEAM_LIST_NEXT_DOWNLOAD_SUCCESS: {
				Bundle bundleForResult = msg.getData();
				if (bundleForResult != null) {
					List<Team> teamList = bundleForResult
							.getParcelableArrayList(Team.TEAM_LIST);

					if (teamList != null && teamList.size() > 0) {
						// New pages are appended, so mTeamList grows with each page fetched.
						mTeamList.addAll(teamList);

						// Rechecks the whole list, not just the new page: after a second page of
						// 10 teams, 20 database lookups run.
						recombinationData();
						mTeamChooseListAdapter.setTeamList(mTeamList);
						mTeamChooseListAdapter.notifyDataSetChanged();
					}
				}

				removeDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
				break;
			}
			// 没有更多球队
			case NetworkAsyncCommonDefines.CONTENT_TEAM_LIST_NEXT_DOWNLOAD_SUCCESS_NO_DATA:
				mHelperUtils.showToast(mContext, "没有了!");
				// Hides the loading footer shown by the scroll listener, since there is nothing
				// more to load.
				mTeamListViewFooter.gone();
				removeDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
				break;
			// 获取球队列表失败
			case NetworkAsyncCommonDefines.CONTENT_TEAM_LIST_NEXT_DOWNLOAD_ERROR:
				mHelperUtils.showToast(mContext, "获取列表失败!");
				mTeamListViewFooter.gone();
				removeDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
				break;
			case NetworkAsyncCommonDefines.CONTENT_TEAM_LIST_NEXT_DOWNLOAD_CANCLE:
				mTeamListViewFooter.gone();
				removeDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
				break;
			// 获取收藏的球队列表
			case NetworkAsyncCommonDefines.CONTENT_FAVOURITE_LIST_NEXT_DOWNLOAD_SUCCESS: {
				Bundle bundleForFavourite = msg.getData();
				if (bundleForFavourite != null) {
					List<Team> teamList = bundleForFavourite
							.getParcelableArrayList(Team.TEAM_LIST);

					// A non-empty favourite list from the server sends the user to the main
					// screen; an empty one shows the chooser instead.
					if (teamList != null && teamList.size() > 0) {
						Intent intent = new Intent(mContext,
								TeamMainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					} else {
						// 没有收藏的球队，显示球队选择列表
						initView();
						initData();
					}
				} 

				removeDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
				break;
			}
			// Having no favourites, a cancel and an error all fall back to showing the chooser.
			case NetworkAsyncCommonDefines.CONTENT_FAVOURITE_LIST_NEXT_DOWNLOAD_SUCCESS_NO_DATA:
				// 显示球队选择列表
				initView();
				initData();
				removeDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
				break;

			case NetworkAsyncCommonDefines.CONTENT_FAVOURITE_LIST_NEXT_DOWNLOAD_CANCLE:
			case NetworkAsyncCommonDefines.CONTENT_FAVOURITE_LIST_NEXT_DOWNLOAD_ERROR:
				// 显示球队选择列表
				initView();
				initData();
				removeDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
				break;

			// Both favourite-upload results only dismiss the dialog; the click that started the
			// upload has already navigated away.
			case NetworkAsyncCommonDefines.CONTENT_FAVOURITE_ADD_UPLOAD_SUCCESS:
				removeDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
				break;

			case NetworkAsyncCommonDefines.CONTENT_FAVOURITE_ADD_UPLOAD_ERROR:
				removeDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
				break;

			default:
				mTeamListViewFooter.gone();
				removeDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
				break;
			}

		}
	};

	// 初始化布局
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		MainApplication.addActivity(this);

		mDataBaseAdapter = new DataBaseAdapter(mContext);

		// A caller can set this flag to force the chooser even when the database check would
		// forward.
		boolean isAddTeam = getIntent().getBooleanExtra(OrdinaryCommonDefines.IS_ADD_TEAM, false);
		if (isAddTeam) {
			initView();
			initData();
		} else {
			boolean isTeamList = mDataBaseAdapter.isTeamList();
			if (isTeamList) {
				// With CLEAR_TOP, an existing TeamMainActivity in the task is brought forward and
				// the activities above it are cleared.
				Intent intent = new Intent(mContext, TeamMainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else {
				long uid = mSharedPreferenceUtils.getOwnerLastUserID(mContext);
				String token = mSharedPreferenceUtils
						.getOwnerLastRequestToken(mContext);
				// A user id of 0 or a null or empty token counts as not logged in, so no
				// favourites request is made.
				if (uid != 0 && token != null && !token.equals("")) {
					// 获取收藏的球队列表
					TeamExec.getInstance(mContext).getFavouriteTeamList(
							mHandler, uid, token);
				} else {
					initView();
					initData();
				}
			}
		}
	}

	// 初始化视图
	private void initView() {
		// May run late, from mHandler after the favourites request, so the layout is set only once
		// the chooser is needed.
		setContentView(R.layout.team_choose_activity);

		mTeamListViewFooter = new Footer(mContext);
		// Stays hidden until a scroll to the bottom starts loading another page.
		mTeamListViewFooter.gone();

		// 头部导航按钮
		mMenuTopLeftButton = (Button) findViewById(R.id.btnMenuTopLeft);
		mIsBack = getIntent().getBooleanExtra(OrdinaryCommonDefines.IS_BACK, false);
		if (mIsBack) {
			mMenuTopLeftButton.setVisibility(Button.VISIBLE);

			mMenuTopLeftButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onBackPressed();
				}
			});
		} else {
			// INVISIBLE keeps the button's space in the header, so the layout does not shift.
			mMenuTopLeftButton.setVisibility(Button.INVISIBLE);
		}

		mMenuTopRightButton = (Button) findViewById(R.id.btnMenuTopRight);
		mMenuTopRightButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Dismissed in the else branch below; on success the activity finishes instead.
				showDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);

				long uid = mSharedPreferenceUtils
						.getOwnerLastUserID(mContext);
				String token = mSharedPreferenceUtils
						.getOwnerLastRequestToken(mContext);
				// 获取数据库收藏列表
				List<Team> teamList = mDataBaseAdapter.getTeamList();
				// The selection is read back from the database, not from mTeamList, so only teams
				// stored there count as chosen.
				if (teamList != null && teamList.size() > 0) {
					// The upload runs only for a logged-in user, and navigation continues without
					// waiting for its result.
					if (uid != 0 && token != null && !token.equals("")) {
						TeamExec.getInstance().addFavouriteTeamList(mHandler,
								uid, token, teamList);
					}

					Intent intent = new Intent(mContext, TeamMainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} else {
					mHelperUtils.showToast(mContext, "请选择一个球队!");
					removeDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
				}
			}

		});

		mTeamListView = (ListView) findViewById(R.id.lvTeam);
		// Added before setAdapter, because older ListView versions accept footers only before an
		// adapter is set.
		mTeamListView.addFooterView(mTeamListViewFooter.getFooter());
		mTeamChooseListAdapter = new TeamChooseListAdapter(mContext);
		mTeamListView.setAdapter(mTeamChooseListAdapter);

		// 球队列表滚动监听事件
		mTeamListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// The adapter count does not include the footer. With 10 teams, firstVisibleItem 3 and
			// visibleItemCount 8, onScroll stores 3+8-1=10 (the footer row), which equals the
			// count. The next page then loads when scrolling goes idle.
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 判断滚动到底部
				if (mLastItemNum == mTeamChooseListAdapter.getCount()
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					mTeamListViewFooter.show();
					// Incremented before initData, so the request asks for the next page and, with
					// mPageNum above 1, shows no dialog.
					mPageNum += 1;
					initData();
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// This is the adapter position of the last visible row, which can be the footer.
				mLastItemNum = firstVisibleItem + visibleItemCount - 1;
			}
		});

	}

	// 初始化数据
	private void initData() {
		// 第一页时显示进度框
		if (mPageNum == 1) {
			// Later pages show the list footer as their loading indicator instead of the dialog.
			showDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
		}

		// 获取球队选择列表
		TeamExec.getInstance().getTeamChooseList(mHandler, mPageNum);
	}

	// 标记已收藏的球队
	private void recombinationData() {
		for (Team team : mTeamList) {
			// Each team's favourite flag follows whether its id exists in the local database.
			boolean isFavourite = mDataBaseAdapter.isTeamExist(team.getTeamId());
			team.setIsFavourite(isFavourite);
		}
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Unless IS_BACK was passed, the back key is consumed and does nothing, so the user
			// cannot leave without choosing.
			if (mIsBack) {
				handled = super.onKeyDown(keyCode, event);
			} else {
				handled = true;
			}
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}

		return handled;
	}

	// 创建进度框
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case OrdinaryCommonDefines.PROGRESS_DIALOG:
			dialog = HelperUtils.createProgressDialog(this,
					getString(R.string.loading_data));
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

}
