/*
 * Full-screen dialog listing the News items NewsExec currently holds, sorted by create time.
 * onCreate builds the list view and its adapter once; onStart, which runs on every show, reads and
 * sorts the list again and hands it to that same adapter, so initView must have run before it.
 */
package com.weldalia.score.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.weldalia.score.adapter.NewsRecentListAdapter;
import com.weldalia.score.common.NetworkAsyncCommonDefines;
import com.weldalia.score.model.News;
import com.weldalia.score.net.execution.NewsExec;
import com.weldalia.score.playoff.R;
import com.weldalia.score.utils.NewsComparator;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.List;

public final class NewsRecentDialog extends Dialog {

	public Context mContext;
	private Button mCancleButton = null;
	private ListView mRecentNewsListView = null;
	private NewsRecentListAdapter mNewsRecentListAdapter = null;
	
	public NewsRecentDialog(Context context) {
		super(context, R.style.Dialog_Fullscreen);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(mContext);
		setContentView(R.layout.team_main_recent_dialog);
		initView();
	}

	/**
	 * 每次显示时重新读取最近的战报
	 */
	@Override
	protected void onStart() {
		super.onStart();
		initData();
	}
	
	/**
	 * 初始化
	 */
	private void initView() {
		View layout = findViewById(R.id.rlNewsRecentDialog);
		// setAlpha takes 0 to 255, so 120 makes the layout's background Drawable a little under
		// half opaque.
		layout.getBackground().setAlpha(120);
		mCancleButton = (Button) layout.findViewById(R.id.btnCancle);
		View.OnClickListener dismissClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		mCancleButton.setOnClickListener(dismissClickListener);
		
		//设置ListView
		mRecentNewsListView = (ListView) layout.findViewById(R.id.lvRecentNews);
		mNewsRecentListAdapter = new NewsRecentListAdapter(mContext);
		mRecentNewsListView.setAdapter(mNewsRecentListAdapter);
	}

	/**
	 * 初始化数据
	 */
	private void initData(){
		List<News> newsList = NewsExec.getInstance(mContext).getNewsList();
		// A null or empty list leaves the adapter showing whatever it held from the previous show.
		if(newsList != null && newsList.size() > 0){
			// Collections.sort reorders the returned list object in place before it reaches the
			// adapter.
			Collections.sort(newsList, new NewsComparator("news_create_time")); //按时间排序
			mNewsRecentListAdapter.setNewsList(newsList);
			mNewsRecentListAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 事件：Handler
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case NetworkAsyncCommonDefines.CONTENT_NEWS_RECENT_DOWNLOAD_SUCCESS :
					msg.getData();
					break;
				default:
					break;
			}
		}
	};
	
}
