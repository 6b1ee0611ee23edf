/*
 * Feeds a ListView with a mixed list of rows, where each TeamBattleCommon element's type field
 * picks a news, micro-blog or match layout. For a fresh row view, getView inflates the layout,
 * looks up its child views once into a holder and stores that holder as the view's tag; recycled
 * views reuse the tag, and the type's set...ContentView method then binds the element's data.
 * Match rows also wire two buttons that open NewsDetailActivity with an external URL and title,
 * plus an alarm icon. The icon's state is read from TeamExec's local store, and changes are sent
 * to AlarmClockService as start or cancel intents. The reminder dialog and the icon listener share
 * the adapter fields mIsAlarmStart and mAlarmIncrementTimeMillis.
 */
package com.weldalia.score.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldalia.score.common.OrdinaryCommonDefines;
import com.weldalia.score.model.News;
import com.weldalia.score.model.TeamBattle;
import com.weldalia.score.model.TeamBattleCommon;
import com.weldalia.score.net.execution.TeamExec;
import com.weldalia.score.playoff.R;
import com.weldalia.score.service.AlarmClockService;
import com.weldalia.score.ui.MainApplication;
import com.weldalia.score.ui.NewsDetailActivity;
import com.weldalia.score.utils.HelperUtils;
import com.weldalia.score.view.AlwaysMarqueeTextView;
import com.weldalia.score.utils.Logger;

import java.util.List;

/**
 * One adapter instance serves the whole list, so its two alarm fields are shared by every match
 * row and by the dialog rather than kept per row.
 */
public class TeamBattleListAdapter extends BaseAdapter {

    /**
     * 日志TAG
     */
    private static final String TAG = TeamBattleListAdapter.class.getSimpleName();
    /**
     * 新闻类型
     */
    public static final int NEWS_TYPE = 0;
    /**
     * 微博类型
     */
    public static final int MICRO_BLOG_TYPE = 1;
    /**
     * 队伍类型
     */
    public static final int TEAM_TYPE = 2;
    /**
     * View Type总数
     */
    public static final int TYPE_COUNT = 3;

    /**
     * 比赛布局
     */
    public class TeamBattleHolder {
        /**
         * Views of one match row, looked up once in getViewHolder and reused each time the row
         * view is recycled for another match; nothing else assigns these fields.
         */
        public TextView mBattleStateTextView;
        public TextView mBattleDateTextView;
        public ImageView mHomeTeamImageView;
        public AlwaysMarqueeTextView mHomeTeamTextView;
        public TextView mHomeTeamScoreTextView;
        public ImageView mGuestTeamImageView;
        public AlwaysMarqueeTextView mGuestTeamTextView;
        public TextView mGuestTeamScoreTextView;
        public TextView mLiveBroadcastTextView;
        public Button mLiveBroadcastRoomButton;
        public Button mTeamBattleDetailButton;
        public ImageView mAlarmImageView;
        public RelativeLayout mBattleScoreRelativeLayout;
        /**
         * Divider shown and hidden together with mBattleScoreRelativeLayout.
         */
        public View mLine2;
        /**
         * Divider shown and hidden together with mAlarmImageView.
         */
        public View mLine3;
    }

    /**
     * 微博布局
     */
    public class MicroBlogHolder {
        /**
         * Micro-blog rows carry no title view, and their clickable area is the layout with id
         * rlMicroBlog.
         */
        public ImageView mAuthorAvatarImageView;
        public TextView mNewsAuthorTextView;
        public TextView mNewsTimeTextView;
        public TextView mNewsDescTextView;
        public RelativeLayout mNewsRelativeLayout;
    }

    /**
     * 新闻布局
     */
    public class NewsHolder {
        /**
         * The same views as a micro-blog row plus a title; the clickable area here is the layout
         * with id rlNews.
         */
        public ImageView mAuthorAvatarImageView;
        public TextView mNewsTitleTextView;
        public TextView mNewsAuthorTextView;
        public TextView mNewsTimeTextView;
        public TextView mNewsDescTextView;
        public RelativeLayout mNewsRelativeLayout;
    }

    /**
     * 上下文
     */
    private Context mContext = null;
    /**
     * Inflater对象
     */
    private LayoutInflater mLayoutInflater = null;
    /**
     * 队伍适配器数据源
     */
    private List<TeamBattleCommon> mTeamBattleCommonList = null;
    /**
     * Main Application
     */
    private MainApplication mMainApplication = null;
    /**
     * 闹钟增量时间
     */
    private long mAlarmIncrementTimeMillis = 0L;
    /**
     * 启动闹钟标志位
     */
    private boolean mIsAlarmStart = false;

    /**
     * 比赛适配器构造函数
     * 
     * @param context
     */
    public TeamBattleListAdapter(Context context) {
        // The context is kept for inflating, reading colors, building dialogs and starting
        // activities and services.
        mContext = context;
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        if (mMainApplication == null) {
            // The application context must be a MainApplication, or this cast throws
            // ClassCastException; it supplies the image downloader used by every row type.
            mMainApplication = (MainApplication) mContext.getApplicationContext();
        }
    }

    /**
     * 设置比赛适配器数据源
     * 
     * @param teamBattleCommonList
     */
    public void setTeamBattleCommonList(List<TeamBattleCommon> teamBattleCommonList) {
        // The list is held by reference, not copied. As with any BaseAdapter, the ListView redraws
        // only after notifyDataSetChanged, and each element's type must be 0, 1 or 2.
        mTeamBattleCommonList = teamBattleCommonList;
    }

    @Override
    public int getViewTypeCount() {
        // Three types give the ListView a separate recycle pool per layout, so a convertView
        // handed to getView always has the layout of the row's type; each getItemViewType result
        // must therefore lie in 0..TYPE_COUNT-1.
        return TeamBattleListAdapter.TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // The type is read from the element itself. The NEWS_TYPE fallback for a null list is not
        // reached through the ListView, because getCount then returns 0.
        return mTeamBattleCommonList != null ? mTeamBattleCommonList.get(position).mTeamBattleCommonType
                : TeamBattleListAdapter.NEWS_TYPE;
    }

    @Override
    public int getCount() {
        return mTeamBattleCommonList != null ? mTeamBattleCommonList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mTeamBattleCommonList != null ? mTeamBattleCommonList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list is replaced or
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view and holder are built only when convertView is null. A recycled convertView
        // already carries a holder of the matching class, because the ListView recycles per view
        // type.
        Object viewHolder = null;
        if (convertView == null) {
            // 初始化Item View对象
            convertView = getContentView(position);
            // 初始化View Holder
            viewHolder = getViewHolder(convertView, position);
            // 设置View Holder
            convertView.setTag(viewHolder);
        } else {
            // 获取View Holder
            viewHolder = convertView.getTag();
        }
        // 设置Item View内容
        switch (getItemViewType(position)) {
        // Each set method checks the holder's class with instanceof and does nothing when it does
        // not match.
        case TeamBattleListAdapter.NEWS_TYPE:
            // 设置新闻内容
            setNewsContentView(viewHolder, position);
            break;
        case TeamBattleListAdapter.MICRO_BLOG_TYPE:
            // 设置微博内容
            setMicroBlogContentView(viewHolder, position);
            break;
        case TeamBattleListAdapter.TEAM_TYPE:
            // 设置比赛内容
            setTeamBattleContentView(viewHolder, position);
            break;
        default:
            break;
        }
        return convertView;
    }

    /**
     * 设置队伍比赛内容View
     * 
     * @param viewHolder
     * @param position
     */
    private void setTeamBattleContentView(Object viewHolder, int position) {
        // Binds one match row: the alarm and live-room state depend on whether the start time has
        // passed, and the date and score blocks each depend on their own flags.
        if (viewHolder instanceof TeamBattleHolder) {
            final TeamBattleHolder teamBattleHolder = (TeamBattleHolder) viewHolder;
            // 获取比赛信息
            TeamBattleCommon teamBattleCommon = mTeamBattleCommonList.get(position);
            final TeamBattle teamBattle = teamBattleCommon.mTeamBattle;
            if (null != teamBattle) {
                // 获取比赛时间
                long startTimeMillis = HelperUtils.getInTimeMillis(teamBattle.getStartTime());
                // 判断比赛是否进行或结束
                boolean isTeamBattleProcessOrEnd = HelperUtils.isTeamBattleProcessOrEnd(startTimeMillis);
                // Both branches set every view they touch (visibility, icon, colors, enabled), so
                // a recycled row never keeps the state of the match it showed before. Once the
                // match has started or ended, the alarm is hidden and the live button is red and
                // clickable; before that, the alarm is shown and the button is grey and disabled.
                if (isTeamBattleProcessOrEnd) {
                    // 隐藏闹钟
                    teamBattleHolder.mAlarmImageView.setVisibility(View.GONE);
                    teamBattleHolder.mLine3.setVisibility(View.GONE);
                    // 更新直播间按钮状态
                    teamBattleHolder.mLiveBroadcastRoomButton.setTextColor(mContext.getResources().getColor(
                            R.color.white));
                    teamBattleHolder.mLiveBroadcastRoomButton.setBackgroundColor(mContext.getResources().getColor(
                            R.color.red));
                    teamBattleHolder.mLiveBroadcastRoomButton.setEnabled(true);
                } else {
                    // 设置闹钟动作
                    teamBattleHolder.mAlarmImageView.setVisibility(View.VISIBLE);
                    teamBattleHolder.mLine3.setVisibility(View.VISIBLE);
                    // 判断本地是否保存比赛信息
                    mIsAlarmStart = TeamExec.getInstance(mContext).isLocalTeamBattle(teamBattle.getTeamBattleId());
                    // 更新闹钟状态
                    if (mIsAlarmStart) {
                        teamBattleHolder.mAlarmImageView.setImageResource(R.drawable.alarm_selected_bg);
                    } else {
                        teamBattleHolder.mAlarmImageView.setImageResource(R.drawable.alarm_default_bg);
                    }
                    // 更新直播间按钮状态
                    teamBattleHolder.mLiveBroadcastRoomButton.setTextColor(mContext.getResources().getColor(
                            R.color.deep_gray));
                    teamBattleHolder.mLiveBroadcastRoomButton.setBackgroundColor(mContext.getResources().getColor(
                            R.color.background_gray));
                    teamBattleHolder.mLiveBroadcastRoomButton.setEnabled(false);
                }
                // 设置比赛日期
                if (teamBattle.isBattleDate()) {
                    // 获取比赛时间
                    String startTime = HelperUtils.getFormateTimeToLineFeed(startTimeMillis);
                    teamBattleHolder.mBattleDateTextView.setText(startTime);
                    teamBattleHolder.mBattleDateTextView.setVisibility(View.VISIBLE);
                } else {
                    teamBattleHolder.mBattleDateTextView.setVisibility(View.GONE);
                }
                // 设置比赛比分
                if (teamBattle.isBattleScore()) {
                    teamBattleHolder.mHomeTeamScoreTextView.setText(teamBattle.getHomeTeamScore());
                    teamBattleHolder.mGuestTeamScoreTextView.setText(teamBattle.getGuestTeamScore());
                    teamBattleHolder.mBattleScoreRelativeLayout.setVisibility(View.VISIBLE);
                    teamBattleHolder.mLine2.setVisibility(View.VISIBLE);
                } else {
                    teamBattleHolder.mBattleScoreRelativeLayout.setVisibility(View.GONE);
                    teamBattleHolder.mLine2.setVisibility(View.GONE);
                }
                // 设置比赛状态
                teamBattleHolder.mBattleStateTextView.setText(teamBattle.getBattleStatus());
                // 设置主场队伍名称
                teamBattleHolder.mHomeTeamTextView.setText(teamBattle.getHomeTeamName());
                // 下载主场队伍头像
                String homeTeamUrl = teamBattle.getHomeTeamAvatar();
                // Avatars are fetched through the downloader held by MainApplication, keyed by the
                // URL stored on the match.
                mMainApplication.getImageDownloader().download(homeTeamUrl, teamBattleHolder.mHomeTeamImageView, 0);
                // 设置客场队伍名称
                teamBattleHolder.mGuestTeamTextView.setText(teamBattle.getGuestTeamName());
                // 下载客场队伍头像
                String guestUrl = teamBattle.getGuestTeamAvatar();
                mMainApplication.getImageDownloader().download(guestUrl, teamBattleHolder.mGuestTeamImageView, 0);
                // 设置直播媒体
                teamBattleHolder.mLiveBroadcastTextView.setText(teamBattle.getLiveBroadcastMedia());
                // 进入直播间
                teamBattleHolder.mLiveBroadcastRoomButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (null != teamBattle) {
                            // 获取直播间地址
                            String url = teamBattle.getLiveBroadcastUrl();
                            // 启动Web新闻界面,用于显示外链新闻
                            Intent intent = new Intent(mContext, NewsDetailActivity.class);
                            // NewsDetailActivity gets an external URL and title here. The news
                            // rows pass News.NEWS_ID instead.
                            intent.putExtra(OrdinaryCommonDefines.EXTERNAL_URL, url);
                            intent.putExtra(OrdinaryCommonDefines.EXTERNAL_TITLE, "直播间");
                            // NEW_TASK lets startActivity work from a context that is not an
                            // Activity. CLEAR_TOP means that if NewsDetailActivity is already in
                            // the task, the activities above it are closed and it is brought
                            // forward.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mContext.startActivity(intent);
                        }
                    }
                });
                // 进入比赛详情
                teamBattleHolder.mTeamBattleDetailButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (null != teamBattle) {
                            // 获取比赛详情地址
                            String url = teamBattle.getTeamBattleDetailUrl();
                            // 启动Web新闻界面,用于显示外链新闻
                            Intent intent = new Intent(mContext, NewsDetailActivity.class);
                            intent.putExtra(OrdinaryCommonDefines.EXTERNAL_URL, url);
                            // The detail button opens the same screen as the live room, with the
                            // match's detail URL and a different title.
                            intent.putExtra(OrdinaryCommonDefines.EXTERNAL_TITLE, "比赛详情");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mContext.startActivity(intent);
                        }
                    }
                });
                // 启动比赛闹钟提醒
                teamBattleHolder.mAlarmImageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 按本条比赛重新获取闹钟状态
                        mIsAlarmStart = TeamExec.getInstance(mContext).isLocalTeamBattle(teamBattle.getTeamBattleId());
                        if (mIsAlarmStart) {
                            // 删除本地比赛信息
                            TeamExec.getInstance(mContext).deleteLocalTeamBattle(teamBattle.getTeamBattleId());
                            teamBattleHolder.mAlarmImageView.setImageResource(R.drawable.alarm_default_bg);
                            // 通知闹钟服务取消提醒
                            Intent intent = new Intent(mContext, AlarmClockService.class);
                            // 比赛ID
                            intent.putExtra(TeamBattle.TEAM_BATTLE_ID, teamBattle.getTeamBattleId());
                            // 启动闹钟标志位
                            intent.putExtra(OrdinaryCommonDefines.IS_START_ALARM, false);
                            // AlarmClockService receives the battle ID with IS_START_ALARM false;
                            // the cancelling itself is done by the service.
                            mContext.startService(intent);
                            // Reset so the shared flag matches the state just written, until the
                            // next bind or tap reads the store again.
                            mIsAlarmStart = false;
                        } else {
                            // The icon view is passed so that the dialog's confirm button can mark
                            // it selected.
                            showAlarmDialog(teamBattle, teamBattleHolder.mAlarmImageView);
                        }
                    }
                });
            }
        }
    }

    /**
     * 设置微博内容View
     * 
     * @param viewHolder
     * @param position
     */
    private void setMicroBlogContentView(Object viewHolder, int position) {
        // Binds author, formatted creation time, description and avatar; unlike news rows, no
        // title is set.
        if (viewHolder instanceof MicroBlogHolder) {
            MicroBlogHolder microBlogHolder = (MicroBlogHolder) viewHolder;
            //获取新闻及微博信息
            TeamBattleCommon teamBattleCommon = mTeamBattleCommonList.get(position);
            final News news = teamBattleCommon.mNews;
            if (null != news) {
                microBlogHolder.mNewsAuthorTextView.setText(news.getNewsAuthor());
                String time = HelperUtils.getFormateTime(news.getNewsCreateTime());
                microBlogHolder.mNewsTimeTextView.setText(time);
                microBlogHolder.mNewsDescTextView.setText(news.getNewsDesc());
                // 下载作者或来源头像
                String url = news.getNewsAuthorUrl();
                mMainApplication.getImageDownloader().download(url, microBlogHolder.mAuthorAvatarImageView, 0);
                // 监听微博区域
                microBlogHolder.mNewsRelativeLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, NewsDetailActivity.class);
                        // 传递新闻ID号
                        intent.putExtra(News.NEWS_ID, news.getNewsId());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mContext.startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * 设置新闻内容View
     * 
     * @param viewHolder
     * @param position
     */
    private void setNewsContentView(Object viewHolder, int position) {
        // Binds the same fields as a micro-blog row, plus the title.
        if (viewHolder instanceof NewsHolder) {
            NewsHolder newsHolder = (NewsHolder) viewHolder;
            //获取新闻及微博信息
            TeamBattleCommon teamBattleCommon = mTeamBattleCommonList.get(position);
            final News news = teamBattleCommon.mNews;
            if (null != news) {
                // 设置新闻标题
                newsHolder.mNewsTitleTextView.setText(news.getNewsTitle());
                newsHolder.mNewsAuthorTextView.setText(news.getNewsAuthor());
                String time = HelperUtils.getFormateTime(news.getNewsCreateTime());
                newsHolder.mNewsTimeTextView.setText(time);
                newsHolder.mNewsDescTextView.setText(news.getNewsDesc());
                // 下载作者或来源头像
                String url = news.getNewsAuthorUrl();
                mMainApplication.getImageDownloader().download(url, newsHolder.mAuthorAvatarImageView, 0);
                // 监听新闻区域
                newsHolder.mNewsRelativeLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, NewsDetailActivity.class);
                        // 传递新闻ID号
                        intent.putExtra(News.NEWS_ID, news.getNewsId());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mContext.startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * 显示提醒对话框
     * 
     * @param teamBattle
     * @param alarmImageView
     */
    private void showAlarmDialog(final TeamBattle teamBattle, final ImageView alarmImageView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Each ALARM_ constant serves both as the initially checked index and as a case label for
        // which, the index of the tapped label. Their values must therefore be 0 to 3 in the order
        // of these labels.
        final String[] radioButtonTextArray = new String[] { "正点提醒", "提前10分钟提醒", "提前半小时提醒", "提前一小时提醒" };
        builder.setTitle("比赛提醒");
        // The on-time reminder, ALARM_PUNCTUAL, is shown as checked when the dialog opens.
        mAlarmIncrementTimeMillis = 0;
        builder.setSingleChoiceItems(radioButtonTextArray, OrdinaryCommonDefines.ALARM_PUNCTUAL, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Offsets are negative, moving the alarm before the start. For example, the
                // half-hour label gives -30 * 60 * 1000 = -1,800,000 ms; all four values fit in an
                // int before widening to long.
                switch (which) {
                case OrdinaryCommonDefines.ALARM_PUNCTUAL:
                    mAlarmIncrementTimeMillis = 0;
                    break;
                case OrdinaryCommonDefines.ALARM_TEN_MINUTES:
                    mAlarmIncrementTimeMillis = -10 * 60 * 1000;
                    break;
                case OrdinaryCommonDefines.ALARM_HALF_HOUR:
                    mAlarmIncrementTimeMillis = -30 * 60 * 1000;
                    break;
                case OrdinaryCommonDefines.ALARM_ONE_HOUR:
                    mAlarmIncrementTimeMillis = -60 * 60 * 1000;
                    break;
                default:
                    break;
                }
            }
        });
        // Confirm uses whichever offset the last radio tap left in the field.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (null != teamBattle) {
                    //获取比赛日期及时间
                    String startTime = teamBattle.getStartTime();
                    long startTimeMillis = HelperUtils.getInTimeMillis(startTime);
                    // A zero parse result is treated as no usable start time: nothing is stored,
                    // the icon keeps its default, and no service is started.
                    if (startTimeMillis != 0L) {
                        //添加比赛信息到本地
                        TeamExec.getInstance(mContext).addLocalTeamBattle(teamBattle);
                        //更新闹钟状态
                        alarmImageView.setImageResource(R.drawable.alarm_selected_bg);
                        mIsAlarmStart = true;
                        //启动闹钟服务
                        Intent intent = new Intent(mContext, AlarmClockService.class);
                        //比赛ID
                        intent.putExtra(TeamBattle.TEAM_BATTLE_ID, teamBattle.getTeamBattleId());
                        //启动闹钟标志位
                        intent.putExtra(OrdinaryCommonDefines.IS_START_ALARM, true);
                        //闹钟时间
                        long timeInMillis = startTimeMillis + mAlarmIncrementTimeMillis;
                        Logger.d(TAG, "timeInMillis:" + timeInMillis + " currentTimeMillis:" + System.currentTimeMillis());
                        intent.putExtra(OrdinaryCommonDefines.TIME_IN_MILLIS, timeInMillis);
                        mContext.startService(intent);
                    }
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog; the offset left in the field is reset the next
                // time the dialog opens.
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * The holder class follows the view type: NewsHolder for NEWS_TYPE, MicroBlogHolder for
     * MICRO_BLOG_TYPE and TeamBattleHolder for TEAM_TYPE. Any other type returns null.
     */
    private Object getViewHolder(View convertView, int position) {
        // Views are looked up once per inflated view. Each id must exist in the layout
        // getContentView inflates for the same type, or the matching field stays null.
        Object viewHolder = null;
        switch (getItemViewType(position)) {
        case TeamBattleListAdapter.NEWS_TYPE:
            NewsHolder newsHolder = new NewsHolder();
            newsHolder.mAuthorAvatarImageView = (ImageView) convertView.findViewById(R.id.imgAuthorAvatar);
            newsHolder.mNewsTitleTextView = (TextView) convertView.findViewById(R.id.tvNewsTitle);
            newsHolder.mNewsAuthorTextView = (TextView) convertView.findViewById(R.id.tvNewsAuthor);
            newsHolder.mNewsDescTextView = (TextView) convertView.findViewById(R.id.tvNewsDesc);
            newsHolder.mNewsTimeTextView = (TextView) convertView.findViewById(R.id.tvNewsTime);
            newsHolder.mNewsRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.rlNews);
            viewHolder = newsHolder;
            break;
        case TeamBattleListAdapter.MICRO_BLOG_TYPE:
            MicroBlogHolder microBlogHolder = new MicroBlogHolder();
            viewHolder = microBlogHolder;
            microBlogHolder.mAuthorAvatarImageView = (ImageView) convertView.findViewById(R.id.imgAuthorAvatar);
            microBlogHolder.mNewsAuthorTextView = (TextView) convertView.findViewById(R.id.tvNewsAuthor);
            microBlogHolder.mNewsDescTextView = (TextView) convertView.findViewById(R.id.tvNewsDesc);
            microBlogHolder.mNewsTimeTextView = (TextView) convertView.findViewById(R.id.tvNewsTime);
            // Micro-blog rows use rlMicroBlog as their click area, where news rows use rlNews.
            microBlogHolder.mNewsRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.rlMicroBlog);
            break;
        case TeamBattleListAdapter.TEAM_TYPE:
            TeamBattleHolder teamBattleHolder = new TeamBattleHolder();
            teamBattleHolder.mBattleStateTextView = (TextView) convertView.findViewById(R.id.tvBattleState);
            teamBattleHolder.mBattleDateTextView = (TextView) convertView.findViewById(R.id.tvBattleDate);
            teamBattleHolder.mHomeTeamImageView = (ImageView) convertView.findViewById(R.id.imgHomeTeam);
            teamBattleHolder.mHomeTeamTextView = (AlwaysMarqueeTextView) convertView.findViewById(R.id.tvHomeTeam);
            teamBattleHolder.mHomeTeamScoreTextView = (TextView) convertView.findViewById(R.id.tvHomeTeamScore);
            teamBattleHolder.mGuestTeamImageView = (ImageView) convertView.findViewById(R.id.imgGuestTeam);
            teamBattleHolder.mGuestTeamTextView = (AlwaysMarqueeTextView) convertView.findViewById(R.id.tvGuestTeam);
            teamBattleHolder.mGuestTeamScoreTextView = (TextView) convertView.findViewById(R.id.tvGuestTeamScore);
            teamBattleHolder.mLiveBroadcastTextView = (TextView) convertView.findViewById(R.id.tvLiveBroadcast);
            teamBattleHolder.mLiveBroadcastRoomButton = (Button) convertView.findViewById(R.id.btnLiveBroadcastRoom);
            teamBattleHolder.mTeamBattleDetailButton = (Button) convertView.findViewById(R.id.btnBattleTeamDetail);
            teamBattleHolder.mAlarmImageView = (ImageView) convertView.findViewById(R.id.imgAlarm);
            // The score block and both dividers are held so the bind can show or hide them per
            // match.
            teamBattleHolder.mBattleScoreRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.rlBattleScore);
            teamBattleHolder.mLine2 = convertView.findViewById(R.id.vLine2);
            teamBattleHolder.mLine3 = convertView.findViewById(R.id.vLine3);
            viewHolder = teamBattleHolder;
            break;
        default:
            break;
        }
        return viewHolder;
    }

    /**
     * Picks the layout for the position's type, and returns null for any other type. Inflating
     * with a null root means the layout root's own layout_ attributes are not applied, and the
     * ListView gives the row default layout params.
     */
    private View getContentView(int position) {
        View convertView = null;
        switch (getItemViewType(position)) {
        case TeamBattleListAdapter.NEWS_TYPE:
            convertView = mLayoutInflater.inflate(R.layout.team_battle_news_item, null);
            break;
        case TeamBattleListAdapter.MICRO_BLOG_TYPE:
            convertView = mLayoutInflater.inflate(R.layout.team_battle_micro_blog_item, null);
            break;
        case TeamBattleListAdapter.TEAM_TYPE:
            convertView = mLayoutInflater.inflate(R.layout.team_battle_team_item, null);
            break;
        default:
            break;
        }
        return convertView;
    }
}
