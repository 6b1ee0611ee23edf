/*
 * Shows one news page in a WebView, either by fetching a News record by id or by loading an
 * external URL passed in the launching Intent. onCreate builds the views in initView and only then
 * runs initData, because initData writes to the WebView and title view that initView looks up.
 * With a nonzero id, NewsExec replies through mHandler, which stores the News and calls
 * setNewsView to set the title and load its detail URL. mNewsId also decides whether the
 * right-hand button can open the comment screen.
 */
package com.weldalia.score.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.weldalia.score.common.NetworkAsyncCommonDefines;
import com.weldalia.score.common.OrdinaryCommonDefines;
import com.weldalia.score.model.News;
import com.weldalia.score.net.execution.NewsExec;
import com.weldalia.score.playoff.R;
import com.weldalia.score.utils.HelperUtils;
import com.weldalia.score.utils.Logger;
import com.weldalia.score.view.AlwaysMarqueeTextView;
import com.umeng.analytics.MobclickAgent;

public class NewsDetailActivity extends Activity {

	private static final String TAG = NewsDetailActivity.class.getSimpleName();
	
	private Context mContext = this;
	private HelperUtils mHelperUtils = new HelperUtils();
	private WebView mExternalWebView = null;
	private ProgressBar mWebViewLoadingProgressBar;
	private AlwaysMarqueeTextView mMenuTopTitleTextView = null;
	private News mCurrentNews = null;
	
	/**
	 * Stays 0 when the Intent carries no NEWS_ID extra, and 0 is the marker for external-URL mode
	 * both in initData and in the comment button.
	 */
	private long mNewsId = 0L; //新闻ID
	private String mUrl = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		MainApplication.addActivity(this);
		setContentView(R.layout.news_detail_activity);
		initView();
		initData();
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		Intent intent = getIntent();
		mNewsId = intent.getLongExtra(News.NEWS_ID, 0L);
		// A nonzero id only starts an asynchronous fetch; nothing is loaded here, and the page
		// appears when mHandler receives the success message.
		if (mNewsId != 0) {
			NewsExec.getInstance().getNewsDetailByNewsId(mHandler, mNewsId);
		}
		// External-URL mode: getStringExtra returns null when the extra is absent, so the URL is
		// checked for null and empty before loading, while the title is set from its extra whether
		// or not the URL was usable.
		if(mNewsId == 0){
			mUrl = intent.getStringExtra(OrdinaryCommonDefines.EXTERNAL_URL);
			String title = intent.getStringExtra(OrdinaryCommonDefines.EXTERNAL_TITLE);
			if(mUrl != null && !mUrl.equals("")){
				mExternalWebView.loadUrl(mUrl);
			}else{
				mHelperUtils.showToast(mContext, "网址不可用");
			}
			mMenuTopTitleTextView.setText(title);
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		mWebViewLoadingProgressBar  = (ProgressBar) findViewById(R.id.pbWebViewLoading);
		mMenuTopTitleTextView = (AlwaysMarqueeTextView) findViewById(R.id.tvMenuTopTitle);
		findViewById(R.id.btnMenuTopLeft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.btnRight).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Comments need a news id, so in external-URL mode (id 0) this shows a toast
				// instead of opening NewsCommentActivity.
				if(mNewsId != 0){
					Intent intent = new Intent(mContext, NewsCommentActivity.class);
					intent.putExtra(News.NEWS_ID, mNewsId);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}else{
					mHelperUtils.showToast(mContext, "参数错误,请稍后重试!");
				}
				
			}
		});
		mExternalWebView = (WebView) findViewById(R.id.wvExternal);
		mExternalWebView.getSettings().setJavaScriptEnabled(true); //支持JavaScript
		mExternalWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// progress runs from 0 to 100 as the page loads and is copied straight into the
				// bar, whose default maximum is also 100.
				mWebViewLoadingProgressBar.setProgress(progress);
			}
		});
		mExternalWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The bar is shown on each page start and hidden on each finish, so it reappears
				// for links followed inside the WebView too.
				mWebViewLoadingProgressBar.setVisibility(View.VISIBLE);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mWebViewLoadingProgressBar.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * 设置新闻详细View
	 */
	private void setNewsView() {
		// Called only from mHandler after a non-null News arrives, so mCurrentNews is set here;
		// the fetched detail URL replaces mUrl and is logged before loading.
		String title = mCurrentNews.getNewsTitle();
		mMenuTopTitleTextView.setText(title);
		mUrl = mCurrentNews.getNewsDetailUrl();
		Logger.d(TAG, mUrl);
		mExternalWebView.loadUrl(mUrl);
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
			// Every branch removes PROGRESS_DIALOG, whatever the message.
			switch (msg.what) {
				case NetworkAsyncCommonDefines.CONTENT_TEAM_LIST_NEXT_DOWNLOAD_CANCLE: {
					removeDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
					break;
				}
				// CONTENT_NEWS_RECENT_DOWNLOAD_SUCCESS carries the fetched News under the News.NEWS
				// key; a missing bundle or news leaves the page unchanged.
				case NetworkAsyncCommonDefines.CONTENT_NEWS_RECENT_DOWNLOAD_SUCCESS: {
					Bundle bundle = msg.getData();
					if (bundle != null) {
						mCurrentNews = bundle.getParcelable(News.NEWS);
						if(mCurrentNews != null){
							setNewsView();
						}
					}
					removeDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
					break;
				}
				case NetworkAsyncCommonDefines.CONTENT_NEWS_RECENT_DOWNLOAD_ERROR : {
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
