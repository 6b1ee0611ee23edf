/*
 * Team page that lists one battle row above pages of news for the Team passed in the intent.
 * onCreate builds the views, then starts a battle load through TeamExec and a news load through
 * NewsExec; both post their results to mHandler and share one progress dialog. The handler turns
 * each reply into TeamBattleCommon rows in mTeamBattleCommonList, which the adapter shows.
 * Scrolling to the footer asks for the next news page. For team id 1000, battle lookups walk
 * mStarArray one id per request until a reply holds an entry to show.
 */
package com.weldalia.score.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.weldalia.score.adapter.TeamBattleListAdapter;
import com.weldalia.score.common.NetworkAsyncCommonDefines;
import com.weldalia.score.common.OrdinaryCommonDefines;
import com.weldalia.score.model.Footer;
import com.weldalia.score.model.News;
import com.weldalia.score.model.Team;
import com.weldalia.score.model.TeamBattle;
import com.weldalia.score.model.TeamBattleCommon;
import com.weldalia.score.net.execution.NewsExec;
import com.weldalia.score.net.execution.TeamExec;
import com.weldalia.score.playoff.R;
import com.weldalia.score.utils.HelperUtils;
import com.weldalia.score.utils.SharedPreferenceUtils;
import com.weldalia.score.view.AlwaysMarqueeTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TeamBattleActivity extends Activity {

    private static final String TAG = TeamBattleActivity.class.getSimpleName();

    private Context mContext = this;
    private HelperUtils mHelperUtils = new HelperUtils();
    private SharedPreferenceUtils mSharedPreferenceUtils = new SharedPreferenceUtils();

    private Button mMenuTopLeftButton = null;
    private AlwaysMarqueeTextView mMenuTopTitleTextView = null;
    private List<TeamBattleCommon> mTeamBattleCommonList = new ArrayList<TeamBattleCommon>();
    private ListView mTeamListView = null;
    private TeamBattleListAdapter mTeamBattleListAdapter = null;
    private MainApplication mMainApplication = null;

    /**
     * News page to request. It starts at 1 and goes up once per scroll to the end; error and
     * no-data replies do not roll it back.
     */
    private int mPageNum = 1;
    /**
     * Index of the last visible row, footer included, kept by onScroll for the bottom check.
     */
    private int mLastItemNum = 0;

    private Footer mTeamListViewFooter = null;

    private List<TeamBattle> mTeamBattleList = null;
    private List<News> mNewsList = new ArrayList<News>();
    private Team mTeam = null;

    /* team ids queried in turn when the league team is shown */
    private int[] mStarArray = { 1004,
                                 1005,
                                 1006,
                                 1007 };
    /**
     * Next index of mStarArray to query. Each league request advances it, so at most four such
     * requests are ever sent.
     */
    private int mStarIndex = 0;

    /**
     * Both loads show the same managed dialog id PROGRESS_DIALOG, and every message path removes
     * it. The first response to arrive dismisses it while the other load may still be running.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = null;
            switch (msg.what) {
                case NetworkAsyncCommonDefines.CONTENT_TEAM_LIST_NEXT_DOWNLOAD_SUCCESS: // team battle list loaded
                    bundle = msg.getData();
                    if (bundle != null) {
                        // The list is kept in a field because setTeamBattleListData reads it from
                        // there. A missing or empty list adds no row, but the dialog is still
                        // removed.
                        mTeamBattleList = bundle.getParcelableArrayList(TeamBattle.TEAM_BATTLE_LIST);
                        if (mTeamBattleList != null && mTeamBattleList.size() > 0) {
                            setTeamBattleListData();
                        }
                    }

                    removeDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
                    break;

                case NetworkAsyncCommonDefines.CONTENT_NEWS_LIST_NEXT_DOWNLOAD_SUCCESS: // news list loaded
                    bundle = msg.getData();
                    if (bundle != null) {
                        List<News> newsList = bundle.getParcelableArrayList(News.NEWS_LIST);
                        if (newsList != null && newsList.size() > 0) {
                            // The field is replaced only by a non-empty page, and setNewsListData
                            // appends its entries after the rows already present.
                            mNewsList = newsList;
                            setNewsListData();
                        }
                    }

                    removeDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
                    break;

                case NetworkAsyncCommonDefines.CONTENT_NEWS_LIST_NEXT_DOWNLOAD_ERROR:
                    mHelperUtils.showToast(mContext, "获取列表失败!");
                    // Error and no-data replies hide the footer spinner that the scroll listener
                    // showed, so the next scroll to the bottom asks for the page after the current
                    // number.
                    mTeamListViewFooter.gone();
                    removeDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
                    break;

                case NetworkAsyncCommonDefines.CONTENT_NEWS_LIST_NEXT_DOWNLOAD_SUCCESS_NO_DATA:
                    mHelperUtils.showToast(mContext, "没有了!");
                    mTeamListViewFooter.gone();
                    removeDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
                    break;

                case NetworkAsyncCommonDefines.CONTENT_TEAM_LIST_NEXT_DOWNLOAD_SUCCESS_NO_DATA:
                    mTeamListViewFooter.gone();
                    removeDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
                    break;

                // A cancel and any unknown message share the same cleanup.
                case NetworkAsyncCommonDefines.CONTENT_NEWS_LIST_NEXT_DOWNLOAD_CANCLE:
                default:
                    mTeamListViewFooter.gone();
                    removeDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onError(this);
        MainApplication.addActivity(this);

        setContentView(R.layout.team_battle_activity);

        if (mMainApplication == null) {
            mMainApplication = (MainApplication)mContext.getApplicationContext();
        }

        // Both loads below read mTeam without a null check, so the starting intent has to carry a
        // Team under Team.TEAM.
        mTeam = getIntent().getParcelableExtra(Team.TEAM);

        initView();

        // initView must come first, because the battle load writes the title view and the handler
        // uses the footer and adapter. The two requests then run side by side.
        initTeamBattleListData();
        initNewsListData();
    }

    private void initView() {

        // The footer stays hidden until the scroll listener shows it for a next-page load, and
        // every handler path that ends a news load hides it again.
        mTeamListViewFooter = new Footer(mContext);
        mTeamListViewFooter.gone();

        mMenuTopTitleTextView = (AlwaysMarqueeTextView)findViewById(R.id.tvMenuTopTitle);

        mMenuTopLeftButton = (Button)findViewById(R.id.btnMenuTopLeft);
        mMenuTopLeftButton.setText("返回");
        mMenuTopLeftButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.btnMenuTopRight).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TeamChooseActivity.class);
                intent.putExtra(OrdinaryCommonDefines.IS_BACK, true);
                intent.putExtra(OrdinaryCommonDefines.IS_ADD_TEAM, true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        mTeamListView = (ListView)findViewById(R.id.lvTeam);
        // The footer is added before setAdapter, which older platform versions require for footer
        // views.
        mTeamListView.addFooterView(mTeamListViewFooter.getFooter());

        mTeamBattleListAdapter = new TeamBattleListAdapter(mContext);
        mTeamListView.setAdapter(mTeamBattleListAdapter);

        mTeamListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // The adapter count leaves out the footer, which sits at position getCount(). With 10
            // rows, first visible 3 and 8 visible, mLastItemNum is 10, so an idle scroll then
            // fetches the next news page.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 滚动到底部时加载下一页新闻
                if (mLastItemNum == mTeamBattleListAdapter.getCount() && scrollState == SCROLL_STATE_IDLE) {
                    mTeamListViewFooter.show();
                    mPageNum++;
                    initNewsListData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mLastItemNum = firstVisibleItem + visibleItemCount - 1;
            }
        });
    }

    private void initTeamBattleListData() {
        // Each request shows the dialog. Because it is shared, one reply can dismiss it while the
        // other request is still pending.
        showDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);

        mMenuTopTitleTextView.setText(mTeam.getTeamName());

        long teamId = mTeam.getTeamId();

        // Id 1000 is never queried itself. The first call sends 1004 and moves mStarIndex to 1,
        // and later calls send 1005, 1006 and 1007; after that no battle request is made.
        if (teamId == 1000L) {
            if (mStarIndex < mStarArray.length) {
                teamId = mStarArray[mStarIndex];
                TeamExec.getInstance().getBattleTeamList(mHandler, teamId);
                mStarIndex++;
            }
        } else {
            TeamExec.getInstance().getBattleTeamList(mHandler, teamId);
        }

    }

    private void initNewsListData() {
        showDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);

        // News is always fetched by mTeam's own id, including 1000, together with the current page
        // number.
        long teamId = mTeam.getTeamId();
        NewsExec.getInstance().getNewsListByTeamId(mHandler, teamId, mPageNum);
    }

    private void setTeamBattleListData() {
        if (mTeamBattleList == null || mTeamBattleList.size() <= 0) {
            return;
        }

        TeamBattleCommon teamBattleCommon = new TeamBattleCommon();
        // TEAM_TYPE marks the battle row. News rows take their type from getNewsType, and the
        // adapter tells them apart by this field.
        teamBattleCommon.mTeamBattleCommonType = TeamBattleListAdapter.TEAM_TYPE;
        // Each entry that is non-null and passes isShowTeamBattle overwrites the previous one, so
        // the last qualifying entry in the reply becomes the row.
        for (TeamBattle teamBattle : mTeamBattleList) {
            // For the league team, a reply in which no entry is to be shown triggers one request
            // with the next id from mStarArray, after the loop.
            if (mTeam.getTeamId() == 1000L) {
                boolean isShow = HelperUtils.isShowTeamBattle(teamBattle);
                if (teamBattle != null && isShow) {
                    teamBattleCommon.mTeamBattle = teamBattle;
                }
            } else {
                boolean isShow = HelperUtils.isShowTeamBattle(teamBattle);
                if (teamBattle != null && isShow) {
                    teamBattleCommon.mTeamBattle = teamBattle;
                }
            }

        }
        // This is the only retry path. An empty reply skips this method and ends the search, as
        // does a no-data message. The retry runs inside handleMessage, so the removeDialog that
        // follows there dismisses the dialog it just showed.
        if (mTeam.getTeamId() == 1000L && teamBattleCommon.mTeamBattle == null) {
            initTeamBattleListData();
        }

        // Inserted at index 0 so it sits above the news rows; nothing is added when no entry
        // qualified.
        if (teamBattleCommon.mTeamBattle != null) {
            mTeamBattleCommonList.add(0, teamBattleCommon);
            mTeamBattleListAdapter.setTeamBattleCommonList(mTeamBattleCommonList);
            mTeamBattleListAdapter.notifyDataSetChanged();
        }
    }

    private void setNewsListData() {
        if (mNewsList != null && mNewsList.size() > 0) {
            TeamBattleCommon teamBattleCommon;
            for (News news : mNewsList) {
                teamBattleCommon = new TeamBattleCommon();
                teamBattleCommon.mNews = news;
                // The row type comes from the news item, which is how the adapter tells news rows
                // from the TEAM_TYPE battle row.
                teamBattleCommon.mTeamBattleCommonType = news.getNewsType();
                mTeamBattleCommonList.add(teamBattleCommon);
            }
        }

        // The adapter is handed the same list object each time and refreshed, even when the page
        // added nothing.
        mTeamBattleListAdapter.setTeamBattleCommonList(mTeamBattleCommonList);
        mTeamBattleListAdapter.notifyDataSetChanged();
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only PROGRESS_DIALOG builds a dialog. Since the handler discards it with removeDialog,
        // each showDialog creates a fresh one here.
        final Dialog dialog;
        switch (id) {
            case OrdinaryCommonDefines.PROGRESS_DIALOG:
                dialog = HelperUtils.createProgressDialog(this, getString(R.string.loading_data));
                break;

            default:
                dialog = null;
                break;
        }
        return dialog;
    }
}
