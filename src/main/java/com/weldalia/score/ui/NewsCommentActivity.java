/*
 * Comment screen for the news item whose id arrives in the News.NEWS_ID extra. On creation it
 * shows a progress dialog and asks CommentExec for that item's comments; the send button trims the
 * text, checks for a saved user id and token, and posts the URL-encoded comment. Both requests
 * reply through mHandler, which removes the shared dialog, fills the adapter or shows a toast, and
 * after a successful post clears the input and reloads the list.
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
import android.widget.EditText;
import android.widget.ListView;

import com.weldalia.score.adapter.NewsCommentListAdapter;
import com.weldalia.score.common.NetworkAsyncCommonDefines;
import com.weldalia.score.common.OrdinaryCommonDefines;
import com.weldalia.score.model.Comment;
import com.weldalia.score.model.News;
import com.weldalia.score.net.execution.CommentExec;
import com.weldalia.score.playoff.R;
import com.weldalia.score.utils.HelperUtils;
import com.weldalia.score.utils.SharedPreferenceUtils;
import com.weldalia.score.view.AlwaysMarqueeTextView;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 新闻评论：显示评论列表，登录后可以发表评论
 */
public class NewsCommentActivity extends Activity {

	private Context mContext = this;
	private HelperUtils mHelperUtils = new HelperUtils();
	private SharedPreferenceUtils mSharedPreferenceUtils = new SharedPreferenceUtils();

	private AlwaysMarqueeTextView mMenuTopTitleTextView = null;
	private ListView mCommentListView = null;
	private NewsCommentListAdapter mNewsCommentListAdapter = null;
	private EditText mCommentEditText = null;

	/**
	 * Stays 0 when the intent has no NEWS_ID extra; it is still sent with both requests.
	 */
	private long mNewsId = 0L;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		MainApplication.addActivity(this);
		setContentView(R.layout.news_comment_activity);
		// Read before initView and initData, since the send listener and the first list request
		// both use it.
		mNewsId = getIntent().getLongExtra(News.NEWS_ID, 0L);
		initView();
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mMenuTopTitleTextView = (AlwaysMarqueeTextView) findViewById(R.id.tvMenuTopTitle);
		mMenuTopTitleTextView.setText("评论");
		findViewById(R.id.btnMenuTopLeft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mCommentListView = (ListView) findViewById(R.id.lvComment);
		mNewsCommentListAdapter = new NewsCommentListAdapter(mContext);
		mCommentListView.setAdapter(mNewsCommentListAdapter);
		mCommentEditText = (EditText) findViewById(R.id.etComment);
		findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so a comment of only whitespace counts as empty.
				String comment = mCommentEditText.getText().toString().trim();
				long uid = mSharedPreferenceUtils.getOwnerLastUserID(mContext);
				String token = mSharedPreferenceUtils.getOwnerLastRequestToken(mContext);
				if (comment.equals("")) {
					mHelperUtils.showToast(mContext, "评论内容不能为空!");
				} else if (uid == 0 || token == null || token.equals("")) {
					// Reached when the saved uid is 0 or the token is null or empty, meaning no
					// login is stored; LoginActivity writes both on success. The typed comment
					// stays in the field.
					mHelperUtils.showToast(mContext, "请先登录!");
					startActivity(new Intent(mContext, LoginActivity.class));
				} else {
					// Both requests share this dialog id, and handleMessage removes it for every
					// message it receives.
					showDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
					try {
						// 评论内容放在查询串中，先按 UTF-8 编码
						CommentExec.getInstance().addComment(mHandler, uid, token, mNewsId, URLEncoder.encode(comment, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						// UTF-8 总是支持
					}
				}
			}
		});
	}

	/**
	 * 获取评论列表
	 */
	private void initData() {
		// Also called after a successful post, so each call shows the dialog again and repeats the
		// same request with final argument 0.
		showDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
		CommentExec.getInstance().getCommentListByNewsId(mHandler, mNewsId, 0);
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

	/**
	 * Builds the only dialog this screen uses, with the data loading text; other ids return null.
	 */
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
			// Removed before the switch, so any reply, unknown codes included, ends the wait.
			removeDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
			switch (msg.what) {
				case NetworkAsyncCommonDefines.CONTENT_COMMENT_LIST_NEXT_DOWNLOAD_SUCCESS : {
					List<Comment> commentList = msg.getData().getParcelableArrayList(Comment.COMMENT_LIST);
					// The adapter's list is replaced, not appended to, and notifyDataSetChanged
					// redraws the rows.
					mNewsCommentListAdapter.setCommentList(commentList);
					mNewsCommentListAdapter.notifyDataSetChanged();
					break;
				}
				case NetworkAsyncCommonDefines.CONTENT_COMMENT_LIST_NEXT_DOWNLOAD_SUCCESS_NO_DATA :
					// The adapter keeps whatever list it held before, so earlier comments stay
					// visible.
					mHelperUtils.showToast(mContext, "暂无评论");
					break;
				case NetworkAsyncCommonDefines.CONTENT_COMMENT_LIST_NEXT_DOWNLOAD_ERROR :
					mHelperUtils.showToast(mContext, "获取评论失败!");
					break;
				case NetworkAsyncCommonDefines.CONTENT_COMMENT_ADD_UPLOAD_SUCCESS :
					mHelperUtils.showToast(mContext, "评论成功!");
					mCommentEditText.setText("");
					// Reloads so the new comment appears; the progress dialog shows again until
					// the list reply arrives.
					initData();
					break;
				case NetworkAsyncCommonDefines.CONTENT_COMMENT_ADD_UPLOAD_ERROR :
					mHelperUtils.showToast(mContext, "评论失败!");
					break;
				default:
					break;
			}
		}
	};

}
