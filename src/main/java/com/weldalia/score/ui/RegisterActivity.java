/*
 * Collects sign-up fields, validates them in isValidate and, when they pass, sends a User to
 * CommonExec.userRegister with mHandler as the reply target. On success the handler stores the
 * returned server id, token and a logged-in flag through SharedPreferenceUtils, opens
 * TeamChooseActivity and finishes this screen. The repeat-password field is used only for
 * validation and never goes into the User.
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

public class RegisterActivity extends Activity {

	private Context mContext = this;
	private Button mMenuTopLeftButton = null;
	private Button mMenuTopRightButton = null;
	private AlwaysMarqueeTextView mMenuTopTitleTextView = null;
	private HelperUtils mHelperUtils = new HelperUtils();
	private SharedPreferenceUtils mSharedPreferenceUtils = new SharedPreferenceUtils();
	
	private EditText mUserNameEditText = null;
	private EditText mUserEmailEditText = null;
	private EditText mUserPasswordEditText = null;
	private EditText mUserRepeatPasswordEditText = null;
	private EditText mUserPhoneEditText = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		MainApplication.addActivity(this);
		setContentView(R.layout.register_activity);
		initView();
		initData();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		mMenuTopTitleTextView  = (AlwaysMarqueeTextView) findViewById(R.id.tvMenuTopTitle);
		mMenuTopTitleTextView.setText("注册比分牌ID");
		mMenuTopLeftButton = (Button) findViewById(R.id.btnMenuTopLeft);
		mMenuTopLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mMenuTopRightButton = (Button) findViewById(R.id.btnMenuTopRight);
		mMenuTopRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isValidate()){
					// The PROGRESS_DIALOG stays up until the Handler receives any reply, and every
					// branch there removes it.
					showDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
					// Only email, nickname, password and phone go into the User, and the text is
					// read again here rather than reused from isValidate.
					User user = new User();
					user.setUserEmail(mUserEmailEditText.getText().toString());
					user.setUserNickName(mUserNameEditText.getText().toString());
					user.setUserPassword(mUserPasswordEditText.getText().toString());
					user.setUserPhone(mUserPhoneEditText.getText().toString());
					CommonExec.getInstance().userRegister(mHandler, user);
				}
			}
		});
		mUserNameEditText = (EditText) findViewById(R.id.etUserName);
		mUserEmailEditText = (EditText) findViewById(R.id.etUserEmail);
		mUserPasswordEditText = (EditText) findViewById(R.id.etUserPassword);
		mUserRepeatPasswordEditText = (EditText) findViewById(R.id.etUserRepeatPassword);
		mUserPhoneEditText = (EditText) findViewById(R.id.etUserPhone);
	}
	
	/**
	 * 验证注册信息
	 */
	private boolean isValidate(){
		// Checks run in a fixed order and only the first failing one shows its toast; for example
		// an empty email with a 5-character password reports the email, not the password length.
		boolean isValid = false;
		String userName = mUserNameEditText.getText().toString();
		String userEmail = mUserEmailEditText.getText().toString();
		String userPassword = mUserPasswordEditText.getText().toString();
		String userRepeatPassword = mUserRepeatPasswordEditText.getText().toString();
		String userPhone = mUserPhoneEditText.getText().toString();
		if(userName == null || (userName != null && userName.equals(""))){
			mHelperUtils.showToast(mContext, "比分牌Id不能为空!");
		}else if(userEmail == null || (userEmail != null && userEmail.equals(""))){
			mHelperUtils.showToast(mContext, "邮箱不能为空!");
		}else if(userPassword == null || (userPassword != null && userPassword.equals(""))){
			mHelperUtils.showToast(mContext, "密码不能为空!");
		}else if(userRepeatPassword == null || (userRepeatPassword != null && userRepeatPassword.equals(""))){
			mHelperUtils.showToast(mContext, "确认密码不能为空!");
		}else if(!mHelperUtils.emailFormat(userEmail)){
			mHelperUtils.showToast(mContext, "邮箱格式不正确!");
		}else if(userPassword.length() < 6){
			mHelperUtils.showToast(mContext, "密码不能少于6位!");
		}else if(!userPassword.equals(userRepeatPassword)){
			mHelperUtils.showToast(mContext, "密码不一致!");
		}else if(userPhone != null && !userPhone.equals("") && userPhone.length() != 11){
			mHelperUtils.showToast(mContext, "手机号码必须是11位!");
		}else{
			isValid = true;
		}
		return isValid;
	}
	
	private void initData() {
		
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
				// Built on the first showDialog and cached by the Activity; removeDialog in the
				// handler discards it, so the next registration attempt builds a fresh one.
				dialog = HelperUtils.createProgressDialog(this, getString(R.string.loading_register));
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
				// CONTENT_USER_ADD_UPLOAD_ERROR is the failure result, CONTENT_USER_ADD_UPLOAD_SUCCESS
				// is success with the User under User.USER, and CONTENT_USER_ADD_UPLOAD_CANCLE or
				// any other value only closes the dialog.
				case NetworkAsyncCommonDefines.CONTENT_USER_ADD_UPLOAD_ERROR : {
					mHelperUtils.showToast(mContext, "注册失败!");
					removeDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
					break;
				}
				case NetworkAsyncCommonDefines.CONTENT_USER_ADD_UPLOAD_SUCCESS : {
					Bundle bundle = msg.getData();
					if (bundle != null) {
						User user = bundle.getParcelable(User.USER);
						if(user != null){
							mHelperUtils.showToast(mContext, "注册成功!");
							// The server id, token and logged-in flag are saved only when the
							// reply holds a non-null User; a success message without one just
							// closes the dialog.
							mSharedPreferenceUtils.setOwnerLastUserID(mContext, user.getUserServerId());
							mSharedPreferenceUtils.setOwnerLastRequestToken(mContext, user.getUserToken());
							mSharedPreferenceUtils.setOwnerIsLogin(mContext, true);
							Intent intent = new Intent(mContext, TeamChooseActivity.class);
							// NEW_TASK with CLEAR_TOP starts the team chooser, and finish()
							// removes this screen; removeDialog below still runs after finish.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
					}
					removeDialog(OrdinaryCommonDefines.PROGRESS_DIALOG);
					break;
				}
				case NetworkAsyncCommonDefines.CONTENT_USER_ADD_UPLOAD_CANCLE : {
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
