/*
 * Drives a settings screen with two tabs: one lists the user's favourite teams, and the other is
 * an about page with the app version and a login or logout entry. onCreate builds the views in
 * initView, then initData asks TeamExec for one page of local favourite teams, passing it
 * mHandler, and rewrites the about text. TeamExec replies through mHandler, which appends each
 * returned page to mTeamList, gives the list to TeamManageListAdapter, and hides the footer and
 * progress dialog as the result requires. mPageNum and mTeamList are shared state: scrolling to
 * the end advances the page, and a successful delete resets both and reloads from page one.
 */
package com.weldalia.score.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldalia.score.adapter.TeamManageListAdapter;
import com.weldalia.score.common.NetworkAsyncCommonDefines;
import com.weldalia.score.common.OrdinaryCommonDefines;
import com.weldalia.score.model.Footer;
import com.weldalia.score.model.Team;
import com.weldalia.score.net.execution.TeamExec;
import com.weldalia.score.playoff.R;
import com.weldalia.score.utils.HelperUtils;
import com.weldalia.score.utils.SharedPreferenceUtils;
import com.weldalia.score.view.AlwaysMarqueeTextView;
import com.weldalia.score.view.InterceptorListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TeamManageActivity extends Activity {

	/**
	 * Held so the anonymous listeners and the handler can pass the activity as a Context without
	 * qualifying this.
	 */
	private Context mContext = this;
	private HelperUtils mHelperUtils = new HelperUtils();
	private SharedPreferenceUtils mSharedPreferenceUtils = new SharedPreferenceUtils();

	private Button mMenuTopLeftButton = null;
	private AlwaysMarqueeTextView mMenuTopTitleTextView = null;
	private TextView mTeamTextView = null;
	private TextView mAboutTextView = null;
	private TextView mShareTextView = null;
	private TextView mLoginTextView = null;
	private RelativeLayout mTeamRelativeLayout = null;
	private RelativeLayout mAboutRelativeLayout = null;

	private RelativeLayout mNewsCountRelativeLayout = null;

	private InterceptorListView mTeamInterceptorListView = null;
	private TeamManageListAdapter mTeamManageListAdapter = null;
	private List<Team> mTeamList = new ArrayList<Team>();
	/**
	 * Page to request next from TeamExec; starts at 1, grows by one per end-of-list scroll and
	 * returns to 1 after a delete.
	 */
	private int mPageNum = 1;
	/**
	 * Position of the last visible row, updated on every scroll and compared with the adapter
	 * count to detect that the footer row has come into view.
	 */
	private int mLastItemNum = 0;
	private Footer mTeamInterceptorListViewFooter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		// Registers this activity with MainApplication; the logout path calls
		// MainApplication.clearAllActivity before finishing.
		MainApplication.addActivity(this);
		setContentView(R.layout.team_manage_activity);

		// initView must run first, because initData writes into mShareTextView, which only
		// initView looks up.
		initView();
		initData();
	}

	private void initView() {
		// 新闻赛程红点去掉
		mNewsCountRelativeLayout = (RelativeLayout) findViewById(R.id.rlNewsCount);
		mNewsCountRelativeLayout.setVisibility(View.INVISIBLE);

		mTeamInterceptorListViewFooter = new Footer(mContext);
		// Hidden until the user scrolls to the end and a further page is requested.
		mTeamInterceptorListViewFooter.gone();

		mMenuTopTitleTextView = (AlwaysMarqueeTextView) findViewById(R.id.tvMenuTopTitle);
		mMenuTopTitleTextView.setText("设置");
		mShareTextView = (TextView) findViewById(R.id.tvShare);

		mMenuTopLeftButton = (Button) findViewById(R.id.btnMenuTopLeft);
		mMenuTopLeftButton.setText("完成");
		mMenuTopLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, TeamMainActivity.class);
				// CLEAR_TOP returns to an existing TeamMainActivity in the task instead of
				// stacking a new one over this screen, and finish removes this screen.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		findViewById(R.id.btnMenuTopRight).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, TeamChooseActivity.class);
				intent.putExtra(OrdinaryCommonDefines.IS_BACK, true);
				intent.putExtra(OrdinaryCommonDefines.IS_ADD_TEAM, true);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		mTeamRelativeLayout = (RelativeLayout) findViewById(R.id.rlTeam);
		mAboutRelativeLayout = (RelativeLayout) findViewById(R.id.rlAbout);
		mTeamTextView = (TextView) findViewById(R.id.tvTeam);
		mTeamTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Selecting the team tab swaps the segmented backgrounds and shows only the team
				// panel; the about tab below does the reverse, and the IS_ABOUT check further down
				// repeats the about case.
				mTeamTextView.setBackgroundResource(R.drawable.black_left_selected_bg);
				mAboutTextView.setBackgroundResource(R.drawable.black_right_default_bg);
				mTeamRelativeLayout.setVisibility(View.VISIBLE);
				mAboutRelativeLayout.setVisibility(View.GONE);
			}
		});

		mAboutTextView = (TextView) findViewById(R.id.tvAbout);
		mAboutTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mTeamTextView.setBackgroundResource(R.drawable.black_left_default_bg);
				mAboutTextView.setBackgroundResource(R.drawable.black_right_selected_bg);
				mTeamRelativeLayout.setVisibility(View.GONE);
				mAboutRelativeLayout.setVisibility(View.VISIBLE);
			}
		});

		mLoginTextView = (TextView) findViewById(R.id.tvLogin);
		// The label is chosen once at creation; the click handler reads the login flag again so it
		// acts on the state at click time.
		boolean isLogin = mSharedPreferenceUtils.getOwnerIsLogin(mContext);
		if (isLogin) {
			mLoginTextView.setText("注销退出");
		} else {
			mLoginTextView.setText("登陆/注册");
		}
		mLoginTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isLogin = mSharedPreferenceUtils.getOwnerIsLogin(mContext);
				if (isLogin) {
					new AlertDialog.Builder(mContext).setTitle("系统提示").setMessage("确定退出该系统?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Logout clears the login flag, the stored token and user ID, and the
							// local favourite list, then finishes every activity registered with
							// MainApplication and this one.
							mSharedPreferenceUtils.setOwnerIsLogin(mContext, false);
							mSharedPreferenceUtils.setOwnerLastRequestToken(mContext, "");
							mSharedPreferenceUtils.setOwnerLastUserID(mContext, 0L);
							// 删除本地收藏列表
							TeamExec.getInstance(mContext).deleteAllLocalFavouriteTeam();
							MainApplication.clearAllActivity();
							finish();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					}).show();
				} else {
					Intent intent = new Intent(mContext, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		});



		// 请求显示"关于"页时切换到关于标签
		boolean isAbout = getIntent().getBooleanExtra(OrdinaryCommonDefines.IS_ABOUT, false);
		if (isAbout) {
			mTeamTextView.setBackgroundResource(R.drawable.black_left_default_bg);
			mAboutTextView.setBackgroundResource(R.drawable.black_right_selected_bg);
			mTeamRelativeLayout.setVisibility(View.GONE);
			mAboutRelativeLayout.setVisibility(View.VISIBLE);
		}

		mTeamInterceptorListView = (InterceptorListView) findViewById(R.id.lvTeam);
		mTeamInterceptorListView.addFooterView(mTeamInterceptorListViewFooter.getFooter());
		mTeamManageListAdapter = new TeamManageListAdapter(mContext);
		mTeamInterceptorListView.setAdapter(mTeamManageListAdapter);
		mTeamManageListAdapter.setOnDeleteListener(new TeamManageListAdapter.OnDeleteListener() {
			@Override
			public void onDeleteClick(boolean isSuccess) {
				if (isSuccess) {
					// After a successful delete the accumulated pages are dropped and loading
					// restarts from page one, so rows fetched earlier are not appended twice.
					mTeamList.clear();
					mPageNum = 1;
					initData();
				} else {
					mHelperUtils.showToast(mContext, "删除失败,请稍后重试!");
				}
			}
		});
		mTeamInterceptorListView.setDropListener(new InterceptorListView.DropListener() {// 点击拖动监听事件
				@Override
				public void drop(int from, int to) {
					// The drop target is clamped to the last adapter index: with 5 teams, a drop
					// at position 7 becomes 4. The team is removed and then inserted at the
					// target, so it ends up at exactly index _to in the rebuilt order.
					int _to = to;
					if (to > mTeamManageListAdapter.getCount() - 1) {// 如果拖动到最后一个空白处
						_to = mTeamManageListAdapter.getCount() - 1;
					}
					Team draggedTeam = (Team) mTeamManageListAdapter.getItem(from);
					mTeamManageListAdapter.remove(draggedTeam);
					mTeamManageListAdapter.insert(draggedTeam, _to);
				}
			});

		mTeamInterceptorListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// With no header rows, the footer sits right after the last team, so this equality
				// holds when the footer is visible: with 10 teams, first visible 6 and 5 visible
				// rows give 6+5-1 = 10. The next page is requested only once scrolling settles to
				// idle.
				if (mLastItemNum == mTeamManageListAdapter.getCount()) {
					if (scrollState == SCROLL_STATE_IDLE) {
						mTeamInterceptorListViewFooter.show();
						// The page number is advanced before the request, and page results are
						// appended to mTeamList in the CONTENT_TEAM_LIST_NEXT_DOWNLOAD_SUCCESS
						// case.
						mPageNum++;
						initData();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mLastItemNum = firstVisibleItem + visibleItemCount - 1;
			}
		});
	}

	/**
	 * Created on the main thread, so TeamExec's replies run there and may update views directly.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case NetworkAsyncCommonDefines.CONTENT_TEAM_LIST_NEXT_DOWNLOAD_SUCCESS:// 获取本地收藏列表成功
					Bundle bundle = msg.getData();
					if (bundle != null) {
						// An empty or missing list leaves mTeamList and the adapter untouched.
						List<Team> teamList = bundle.getParcelableArrayList(Team.TEAM_LIST);
						if (teamList != null && teamList.size() > 0) {
							mTeamList.addAll(teamList);
							mTeamManageListAdapter.setTeamList(mTeamList);
							mTeamManageListAdapter.notifyDataSetChanged();
						}
					}
					// Every branch removes the PROGRESS_DIALOG, so the loading dialog never stays
					// open whatever the result.
					removeDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
					break;
				case NetworkAsyncCommonDefines.CONTENT_TEAM_LIST_NEXT_DOWNLOAD_SUCCESS_NO_DATA:
					// The no-data reply hides the footer because no further page is coming.
					mTeamManageListAdapter.notifyDataSetChanged();
					mHelperUtils.showToast(mContext, "没有了!");
					mTeamInterceptorListViewFooter.gone();
					removeDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
					break;
				case NetworkAsyncCommonDefines.CONTENT_TEAM_LIST_NEXT_DOWNLOAD_CANCLE:
					mTeamInterceptorListViewFooter.gone();
					removeDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
					break;
				case NetworkAsyncCommonDefines.CONTENT_TEAM_LIST_NEXT_DOWNLOAD_ERROR:// 获取列表失败
					mHelperUtils.showToast(mContext, "获取列表失败!");
					mTeamInterceptorListViewFooter.gone();
					removeDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
					break;
				default:
					mTeamInterceptorListViewFooter.gone();
					removeDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
					break;
			}
		}
	};

	private void initData() {
		// 获取本地用户收藏列表
		TeamExec.getInstance(mContext).getLocalFavouriteTeamList(mHandler, mPageNum);
		// Rebuilt on every load, including each further page and the post-delete reload, though it
		// depends only on the app version and a string resource.
		String about = "关于我们:(版本号:" + HelperUtils.getVersion(mContext) + ")\n" + getString(R.string.managa_follow_text);
		mShareTextView.setText(about);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call below so the analytics library brackets the time this
		// screen is in the foreground.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case OrdinaryCommonDefines.PROGRESS_DIALOG:
				dialog = HelperUtils.createProgressDialog(this,getString(R.string.loading_data));
				break;
			default:
				break;
		}
		return dialog;
	}

}
