/*
 * Shows two switchable lists of statistics, one of teams and one of players, and fills them page
 * by page from requests made through TeamExec and PlayerExec. Each request opens the shared
 * progress dialog, and every reply comes back as a message to mHandler. The handler appends the
 * page to an accumulated list, re-sorts it and hands it to the list's adapter. A popup menu picks
 * the player statistic category. Choosing one resets the player page to 1, empties the player list
 * and requests again. Scrolling to the end of the player list and stopping asks for the next page
 * of the same category.
 */
package com.weldalia.score.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldalia.score.adapter.PlayerDataListAdapter;
import com.weldalia.score.adapter.TeamDataListAdapter;
import com.weldalia.score.common.NetworkAsyncCommonDefines;
import com.weldalia.score.common.OrdinaryCommonDefines;
import com.weldalia.score.model.Footer;
import com.weldalia.score.model.Player;
import com.weldalia.score.model.Team;
import com.weldalia.score.net.execution.PlayerExec;
import com.weldalia.score.net.execution.TeamExec;
import com.weldalia.score.playoff.R;
import com.weldalia.score.utils.HelperUtils;
import com.weldalia.score.utils.PlayerComparator;
import com.weldalia.score.utils.SharedPreferenceUtils;
import com.weldalia.score.utils.TeamComparator;
import com.weldalia.score.view.AlwaysMarqueeTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TeamDataListActivity extends Activity {
	private static final String TAG = TeamChooseActivity.class.getSimpleName();
	/**
	 * The activity itself, passed to the footers, the adapters and the toasts.
	 */
	private Context mContext = this;
	private HelperUtils mHelperUtils = new HelperUtils();
	private SharedPreferenceUtils mSharedPreferenceUtils = new SharedPreferenceUtils();
	private Button mMenuTopLeftButton = null;
	private AlwaysMarqueeTextView mMenuTopTitleTextView = null;
	private TextView mTeamTextView = null;
	private TextView mPlayerTextView = null;
	private RelativeLayout mTeamRelativeLayout = null;
	private RelativeLayout mPlayerRelativeLayout = null;
	private ListView mTeamListView = null;
	private ListView mPlayerListView = null;
	private TeamDataListAdapter mTeamDataListAdapter = null;
	private PlayerDataListAdapter mPlayerDataListAdapter = null;
	/**
	 * Holds every team page received so far. The handler appends to it, re-sorts all of it and
	 * passes it to the adapter.
	 */
	private ArrayList<Team> mTeamList = new ArrayList<Team>();
	/**
	 * Holds every player page received for the current category. The popup buttons clear it so
	 * rows from an earlier category are not mixed in.
	 */
	private ArrayList<Player> mPlayerList = new ArrayList<Player>();
	private int mTeamPageNum = 1;
	/**
	 * Starts at 1. The scroll listener increments it before each next-page request, and each popup
	 * button sets it back to 1.
	 */
	private int mPlayerPageNum = 1;
	private int mTeamLastItemNum = 0;
	/**
	 * Position of the last visible row in the player ListView, kept current by onScroll and
	 * compared with the adapter count.
	 */
	private int mPlayerLastItemNum = 0;
	private Footer mTeamListViewFooter = null;
	private Footer mPlayerListViewFooter = null;
	private PopupWindow mPopupWindow = null;
	/**
	 * Category key of the latest player request, stored by initPlayerData so that a
	 * scroll-triggered next page uses the same category.
	 */
	private String mPlayerData = "score";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		MainApplication.addActivity(this);
		setContentView(R.layout.team_data_list_activity);

		// setContentView must come first, because initView and initPopupWindow look up views in
		// this layout. initView must also run before either request, since the reply handler uses
		// the adapters it creates.
		initView();
		initPopupWindow();
		// Both requests show the same dialog id. The activity's managed dialog is therefore
		// created once, and the first reply to arrive removes it.
		initPlayerData("score");
		initTeamData();
	}

	private void initView() {
		// Both footers start hidden and are shown only while a next page is loading.
		this.mTeamListViewFooter = new Footer(this.mContext);
		this.mTeamListViewFooter.gone();
		this.mPlayerListViewFooter = new Footer(this.mContext);
		this.mPlayerListViewFooter.gone();

		this.mMenuTopTitleTextView = (AlwaysMarqueeTextView) this
				.findViewById(R.id.tvMenuTopTitle);
		this.mMenuTopTitleTextView.setText("数据");
		this.mMenuTopLeftButton = (Button) this.findViewById(R.id.btnMenuTopLeft);
		this.mMenuTopLeftButton.setText("返回");
		this.mMenuTopLeftButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				onBackPressed();
			}
		});

		this.mTeamRelativeLayout = (RelativeLayout) this.findViewById(R.id.rlTeam);
		this.mPlayerRelativeLayout = (RelativeLayout) this.findViewById(R.id.rlPlayer);

		this.mTeamTextView = (TextView) this.findViewById(R.id.tvTeam);
		this.mTeamTextView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				// Marks this tab as selected, marks the other as default, and shows only the team
				// list container.
				mTeamTextView.setBackgroundResource(R.drawable.black_left_selected_bg);
				mPlayerTextView.setBackgroundResource(R.drawable.black_right_default_bg);
				mTeamRelativeLayout.setVisibility(View.VISIBLE);
				mPlayerRelativeLayout.setVisibility(View.GONE);
			}
		});
		this.mPlayerTextView = (TextView) this.findViewById(R.id.tvPlayer);
		this.mPlayerTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mTeamTextView.setBackgroundResource(R.drawable.black_left_default_bg);
				mPlayerTextView.setBackgroundResource(R.drawable.black_right_selected_bg);
				mTeamRelativeLayout.setVisibility(View.GONE);
				mPlayerRelativeLayout.setVisibility(View.VISIBLE);
			}
		});

		this.mTeamListView = (ListView) this.findViewById(R.id.lvTeam);
		// The footer is added before setAdapter, which older Android versions require for
		// addFooterView.
		this.mTeamListView.addFooterView(mTeamListViewFooter.getFooter());
		this.mTeamDataListAdapter = new TeamDataListAdapter(this.mContext);
		this.mTeamListView.setAdapter(this.mTeamDataListAdapter);

		this.mPlayerListView = (ListView) this.findViewById(R.id.lvPlayer);
		this.mPlayerListView.addFooterView(mPlayerListViewFooter.getFooter());
		this.mPlayerDataListAdapter = new PlayerDataListAdapter(this.mContext);
		this.mPlayerListView.setAdapter(this.mPlayerDataListAdapter);
		// Only the player list has a scroll listener, so only it loads further pages.
		this.mPlayerListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Load the next page once the footer is reached and scrolling has stopped
				if ((mPlayerLastItemNum == mPlayerDataListAdapter.getCount())
						&& (scrollState == SCROLL_STATE_IDLE)) {
					mPlayerListViewFooter.show();
					// The page number is raised before the call, so initPlayerData requests the
					// following page.
					mPlayerPageNum++;
					initPlayerData(mPlayerData);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// For example, with firstVisibleItem 5 and 6 visible rows this gives 10. With 10
				// players in positions 0 to 9, position 10 is the footer, so 10 equal to
				// getCount() means the footer is on screen.
				mPlayerLastItemNum = firstVisibleItem + visibleItemCount - 1;
			}
		});
	}

	/**
	 * Shows the progress dialog, records the category and asks PlayerExec for page mPlayerPageNum.
	 * The result arrives later as a message to mHandler. Callers that switch category reset the
	 * page and the list first.
	 */
	private void initPlayerData(String data) {
		showDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
		mPlayerData = data;
		PlayerExec.getInstance().getPlayerList(this.mHandler, data, mPlayerPageNum);
	}

	/**
	 * Requests team page mTeamPageNum, and the reply is handled by mHandler.
	 */
	private void initTeamData() {
		showDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
		TeamExec.getInstance().getTeamDataList(this.mHandler, mTeamPageNum);
	}

	private void initPopupWindow() {
		// The popup content comes from its own layout and is sized to wrap that content.
		View view = LayoutInflater.from(this).inflate(R.layout.popupwindow, null);
		this.mPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, false);
		// A background drawable is set so that outside touches and the back key can dismiss the
		// popup on older platform versions.
		this.mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		this.mPopupWindow.setOutsideTouchable(true);
		this.mPopupWindow.setFocusable(true);
		// A touch on the popup content dismisses the popup. Returning false leaves the event
		// unconsumed.
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if ((mPopupWindow != null) && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
					mPopupWindow.equals(null);
				}
				return false;
			}
		});

		// This label is in the activity layout, not the popup. It is captured as final so each
		// category button can show the chosen statistic.
		final TextView dataTextView = (TextView) this.findViewById(R.id.tvData);
		findViewById(R.id.llPlayerData).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mPopupWindow.isShowing())
					mPopupWindow.dismiss();
				else {
					// Opens the popup below the tapped row, shifted 50 pixels to the right. A
					// second tap closes it.
					mPopupWindow.showAsDropDown(v, 50, 0);
				}
			}
		});

		// Each of the six category buttons follows the same steps with a different key. They set
		// the label, reset paging, clear the accumulated players, request page 1 and close the
		// popup.
		view.findViewById(R.id.btnData1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
				dataTextView.setText("得分");
				mPlayerPageNum=1;
				mPlayerList.clear();
				initPlayerData("score");
				mPopupWindow.dismiss();
			}
		});

		view.findViewById(R.id.btnData2).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
				dataTextView.setText("助攻");
				mPlayerPageNum=1;
				mPlayerList.clear();
				initPlayerData("assist");
				mPopupWindow.dismiss();
			}
		});

		view.findViewById(R.id.btnData3).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
				dataTextView.setText("篮板");
				mPlayerPageNum=1;
				mPlayerList.clear();
				initPlayerData("rebound");
				mPopupWindow.dismiss();
			}
		});
		
		view.findViewById(R.id.btnData4).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
				dataTextView.setText("盖帽");
				mPlayerPageNum=1;
				mPlayerList.clear();
				initPlayerData("blockshot");
				mPopupWindow.dismiss();
			}
		});
		
		view.findViewById(R.id.btnData5).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
				dataTextView.setText("抢断");
				mPlayerPageNum=1;
				mPlayerList.clear();
				initPlayerData("steal");
				mPopupWindow.dismiss();
			}
		});
		
		view.findViewById(R.id.btnData6).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
				dataTextView.setText("命中率");
				mPlayerPageNum=1;
				mPlayerList.clear();
				initPlayerData("rate");
				mPopupWindow.dismiss();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics session tracking is paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * This handler is created when the activity is constructed on the main thread, so
	 * handleMessage runs there and can update views directly. Team and player replies are told
	 * apart only by msg.what.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NetworkAsyncCommonDefines.CONTENT_TEAM_LIST_NEXT_DOWNLOAD_SUCCESS: {
				Bundle bundle = msg.getData();
				if (bundle != null) {
					List<Team> teamList = bundle
							.getParcelableArrayList(Team.TEAM_LIST);
					// A missing or empty list leaves the shown data unchanged, but the dialog
					// below is still removed.
					if ((teamList != null) && (teamList.size() > 0)) {
						mTeamList.addAll(teamList);
						// The whole accumulated list is re-sorted after each page, so rows from a
						// new page can land among earlier rows.
						Collections.sort(mTeamList, new TeamComparator("team_win_num"));
						mTeamDataListAdapter.setTeamList(mTeamList);
						mTeamDataListAdapter.notifyDataSetChanged();
					}
				}
				// Every branch removes the PROGRESS_DIALOG, so the dialog opened by
				// showDialog(PROGRESS_DIALOG) closes whatever the reply is. The team and player
				// requests share this one id.
				removeDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
				break;
			}
			case NetworkAsyncCommonDefines.CONTENT_TEAM_LIST_NEXT_DOWNLOAD_SUCCESS_NO_DATA:
				// No more teams: a toast is shown and the footer is hidden.
				mHelperUtils.showToast(mContext, "没有了!");
				mTeamListViewFooter.gone();
				removeDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
				break;
			// A cancelled or failed team request only hides the footer and the dialog and adds no
			// data.
			case NetworkAsyncCommonDefines.CONTENT_TEAM_LIST_NEXT_DOWNLOAD_CANCLE:
				mTeamListViewFooter.gone();
				removeDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
				break;
			case NetworkAsyncCommonDefines.CONTENT_TEAM_LIST_NEXT_DOWNLOAD_ERROR:
				mTeamListViewFooter.gone();
				removeDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
				break;
			case NetworkAsyncCommonDefines.CONTENT_PLAYER_LIST_NEXT_DOWNLOAD_SUCCESS: {
				Bundle bundle = msg.getData();
				if (bundle != null) {
					List<Player> playerList = bundle
							.getParcelableArrayList(Player.PLAYER_LIST);
					if ((playerList != null) && (playerList.size() > 0)) {
						mPlayerList.addAll(playerList);
						// The sort key is the same for every category, whatever mPlayerData holds.
						Collections.sort(mPlayerList, new PlayerComparator("player_average_score"));
						mPlayerDataListAdapter.setPlayerList(mPlayerList);
						mPlayerDataListAdapter.notifyDataSetChanged();
					}
				}
				// Hides the footer that the scroll listener showed, now that the page has arrived.
				mPlayerListViewFooter.gone();
				removeDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
				break;
			}
			// No more players for this category: a toast is shown and the loading footer is
			// hidden.
			case NetworkAsyncCommonDefines.CONTENT_PLAYER_LIST_NEXT_DOWNLOAD_SUCCESS_NO_DATA:
				mHelperUtils.showToast(mContext, "没有了!");
				mPlayerListViewFooter.gone();
				removeDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
				break;
			// A cancelled or failed player request only hides the footer and the dialog and adds
			// no data.
			case NetworkAsyncCommonDefines.CONTENT_PLAYER_LIST_NEXT_DOWNLOAD_CANCLE:
				mPlayerListViewFooter.gone();
				removeDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
				break;
			case NetworkAsyncCommonDefines.CONTENT_PLAYER_LIST_NEXT_DOWNLOAD_ERROR:
				mPlayerListViewFooter.gone();
				removeDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
				break;
			// Any other message code hides both footers and the dialog, so no loading indicator
			// stays on screen.
			default:
				mTeamListViewFooter.gone();
				mPlayerListViewFooter.gone();
				removeDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
				break;
			}
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case OrdinaryCommonDefines.PROGRESS_DIALOG:
			dialog = HelperUtils.createProgressDialog(this,
					getString(R.string.loading_data));
			break;
		}
		return dialog;
	}
}
