/*
 * Login screen: the top-right button checks that both fields are non-empty, shows a progress
 * dialog and passes the name and password with mHandler to CommonExec.userLogin. The reply arrives
 * as a Message on mHandler, which on success saves the user id, token and logged-in flag, opens
 * TeamChooseActivity and finishes; every reply path removes the dialog. A text link opens
 * RegisterActivity instead.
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
import android.widget.EditText;

import com.weldalia.score.common.NetworkAsyncCommonDefines;
import com.weldalia.score.common.OrdinaryCommonDefines;
import com.weldalia.score.model.User;
import com.weldalia.score.net.execution.CommonExec;
import com.weldalia.score.playoff.R;
import com.weldalia.score.utils.HelperUtils;
import com.weldalia.score.utils.SharedPreferenceUtils;
import com.weldalia.score.view.AlwaysMarqueeTextView;
import com.umeng.analytics.MobclickAgent;

/**
 * 登录：成功后保存用户信息，进入球队选择
 */
public class LoginActivity extends Activity {

	/**
	 * Captured at construction so the anonymous listeners and the handler can pass the activity as
	 * a Context.
	 */
	private Context mContext = this;
	private Button mMenuTopLeftButton = null;
	private Button mMenuTopRightButton = null;
	private AlwaysMarqueeTextView mMenuTopTitleTextView = null;
	private HelperUtils mHelperUtils = new HelperUtils();
	private SharedPreferenceUtils mSharedPreferenceUtils = new SharedPreferenceUtils();

	private EditText mUserNameEditText = null;
	private EditText mUserPasswordEditText = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		// Added to MainApplication's static list so clearAllActivity can finish it later.
		MainApplication.addActivity(this);
		setContentView(R.layout.login_activity);
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mMenuTopTitleTextView = (AlwaysMarqueeTextView) findViewById(R.id.tvMenuTopTitle);
		mMenuTopTitleTextView.setText("登录");
		mMenuTopLeftButton = (Button) findViewById(R.id.btnMenuTopLeft);
		mMenuTopLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mUserNameEditText = (EditText) findViewById(R.id.etUserName);
		mUserPasswordEditText = (EditText) findViewById(R.id.etUserPassword);
		mMenuTopRightButton = (Button) findViewById(R.id.btnMenuTopRight);
		mMenuTopRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String userName = mUserNameEditText.getText().toString();
				String userPassword = mUserPasswordEditText.getText().toString();
				// The inputs are not trimmed, so a name or password of only spaces passes these
				// checks.
				if (userName.equals("")) {
					mHelperUtils.showToast(mContext, "比分牌Id不能为空!");
				} else if (userPassword.equals("")) {
					mHelperUtils.showToast(mContext, "密码不能为空!");
				} else {
					// Shown before the request starts; each branch of handleMessage removes it
					// again.
					showDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
					// The result comes back as a Message to mHandler, whose handleMessage runs on
					// the main thread because the activity's field initializer built it there.
					CommonExec.getInstance().userLogin(mHandler, userName, userPassword);
				}
			}
		});
		findViewById(R.id.tvRegister).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, RegisterActivity.class);
				startActivity(intent);
			}
		});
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
	 * Builds only PROGRESS_DIALOG, with the login loading text; any other id gets null.
	 * removeDialog discards it, so each showDialog builds a fresh one.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case OrdinaryCommonDefines.PROGRESS_DIALOG:
				dialog = HelperUtils.createProgressDialog(this, getString(R.string.loading_login));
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
				case NetworkAsyncCommonDefines.CONTENT_USER_GET_DOWNLOAD_SUCCESS : {
					// A success message without a User parcelable leaves the user on this screen
					// with no toast; only the dialog is removed.
					User user = msg.getData().getParcelable(User.USER);
					if (user != null) {
						mHelperUtils.showToast(mContext, "登录成功!");
						// NewsCommentActivity reads this id and token to decide whether a user is
						// logged in.
						mSharedPreferenceUtils.setOwnerLastUserID(mContext, user.getUserServerId());
						mSharedPreferenceUtils.setOwnerLastRequestToken(mContext, user.getUserToken());
						mSharedPreferenceUtils.setOwnerIsLogin(mContext, true);
						Intent intent = new Intent(mContext, TeamChooseActivity.class);
						// CLEAR_TOP clears activities above an existing TeamChooseActivity instead
						// of stacking a second one, and finish drops the login screen from the
						// back stack.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
					removeDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
					break;
				}
				case NetworkAsyncCommonDefines.CONTENT_USER_GET_DOWNLOAD_ERROR : {
					mHelperUtils.showToast(mContext, "登录失败!");
					removeDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
					break;
				}
				default:
					// Any other code just removes the dialog so the user can try again.
					removeDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
					break;
			}
		}
	};

}
