/*
 * Shows one player's profile: avatar, name, team, position, age and a list of Score rows. onCreate
 * caches the MainApplication, builds the views, then asks PlayerExec for the player whose id came
 * in the Intent. The reply arrives on mHandler, which stores the Player and fills the views
 * through setPlayerView, with the avatar fetched by the application's image downloader.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldalia.score.adapter.ScoreDataListAdapter;
import com.weldalia.score.common.NetworkAsyncCommonDefines;
import com.weldalia.score.common.OrdinaryCommonDefines;
import com.weldalia.score.model.Player;
import com.weldalia.score.model.Score;
import com.weldalia.score.net.execution.PlayerExec;
import com.weldalia.score.playoff.R;
import com.weldalia.score.utils.HelperUtils;
import com.weldalia.score.view.AlwaysMarqueeTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class PlayerDetailActivity extends Activity {

	private Context mContext = this;
	private HelperUtils mHelperUtils = new HelperUtils();
	private Button mMenuTopLeftButton = null;
	private AlwaysMarqueeTextView mMenuTopTitleTextView = null;
	
	private ImageView mPlayerAvatarImageView = null;
	private TextView mPlayerNameTextView = null;
	private TextView mPlayerTeamTextView = null;
	private TextView mPlayerPositionTextView = null;
	private TextView mPlayerAgeTextView = null;
	private ListView mPlayerDataListView = null;
	private ScoreDataListAdapter mScoreDataListAdapter = null;
	
	private MainApplication mMainApplication = null;
	private Player mPlayer = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		MainApplication.addActivity(this);
		setContentView(R.layout.player_detail_activity);
		// mMainApplication must be set before any reply arrives, because setPlayerView uses its
		// image downloader.
		if(mMainApplication == null){
			mMainApplication = ((MainApplication)mContext.getApplicationContext());
		}
		initView();
		initData();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		mMenuTopTitleTextView  = (AlwaysMarqueeTextView) findViewById(R.id.tvMenuTopTitle);
		mMenuTopLeftButton = (Button) findViewById(R.id.btnMenuTopLeft);
		mMenuTopLeftButton.setText("返回");
		mMenuTopLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		mPlayerAvatarImageView = (ImageView) findViewById(R.id.imgPlayerAvatar);
		mPlayerNameTextView = (TextView) findViewById(R.id.tvPlayerName);
		mPlayerTeamTextView = (TextView) findViewById(R.id.tvPlayerTeam);
		mPlayerPositionTextView = (TextView) findViewById(R.id.tvPlayerPosition);
		mPlayerAgeTextView = (TextView) findViewById(R.id.tvPlayerAge);
		mPlayerDataListView = (ListView) findViewById(R.id.lvPlayerData);
		mScoreDataListAdapter = new ScoreDataListAdapter(mContext);
		mPlayerDataListView.setAdapter(mScoreDataListAdapter);
		
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		Intent intent = getIntent();
		// A missing PLAYER_ID extra gives 0, and there is no zero check here: the request is sent
		// even with id 0.
		long playerId = intent.getLongExtra(Player.PLAYER_ID, 0);
		PlayerExec.getInstance().getPlayerByPlayerId(mHandler, playerId);
	}
	
	/**
	 * 设置球员View
	 */
	private void setPlayerView(){
		// Runs only from mHandler after a non-null Player arrives, so mPlayer is set here; the
		// player name fills both the title bar and the name field.
		String url = mPlayer.getPlayerAvatarUrl();
		mMainApplication.getImageDownloader().download(url, mPlayerAvatarImageView, 0);
		mMenuTopTitleTextView.setText(mPlayer.getPlayerName());
		mPlayerNameTextView.setText(mPlayer.getPlayerName());
		mPlayerTeamTextView.setText(mPlayer.getPlayerTeam());
		mPlayerPositionTextView.setText(mPlayer.getPlayerPosition());
		// Appending an empty string turns the age into a String, so setText treats it as text and
		// not, as it would for an int, as a string resource id.
		mPlayerAgeTextView.setText(mPlayer.getPlayerAge() + "");
		//设置得分数据
		List<Score> scoreList = mPlayer.getScoreList();
		mScoreDataListAdapter.setScoreList(scoreList);
		// notifyDataSetChanged makes the ListView redraw with the score rows just handed to the
		// adapter.
		mScoreDataListAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onResume() {
		super.onResume();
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
		// Only PROGRESS_DIALOG has a builder here; any other id returns null.
		switch (id) {
			case OrdinaryCommonDefines.PROGRESS_DIALOG:
				dialog = HelperUtils.createProgressDialog(this, getString(R.string.loading_data));
				break;
		}
		return dialog;
	}
	
	/**
	 * 事件：Handler
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// CONTENT_PLAYER_DOWNLOAD_ERROR is the failure result and shows a toast;
				// CONTENT_PLAYER_DOWNLOAD_SUCCESS carries the Player under Player.PLAYER; every
				// branch removes the PROGRESS_DIALOG.
				case NetworkAsyncCommonDefines.CONTENT_PLAYER_DOWNLOAD_ERROR : {
					mHelperUtils.showToast(mContext, "获取球员信息失败!");
					removeDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
					break;
				}
				case NetworkAsyncCommonDefines.CONTENT_PLAYER_DOWNLOAD_SUCCESS : {
					Bundle bundle = msg.getData();
					if (bundle != null) {
						mPlayer = bundle.getParcelable(Player.PLAYER);
						if(mPlayer != null){
							setPlayerView();
						}
					}
					removeDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
					break;
				}
				case NetworkAsyncCommonDefines.CONTENT_PLAYER_DOWNLOAD_CANCLE : {
					removeDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
					break;
				}
				default:
					removeDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
					break;
			}
		}
	};
	
}
