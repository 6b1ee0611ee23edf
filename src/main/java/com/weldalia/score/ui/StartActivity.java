/*
 * Entry screen for a first launch. If a local team list already exists, it forwards to
 * TeamMainActivity and closes. Otherwise it shows buttons for choosing a team or logging in, and
 * on first setup only it also shows a paged guide. The guide's arrows and the gallery's selection
 * listener share mCurrentPosition and move it through mUserGuideArray. Reaching the trailing empty
 * page hides the guide and stores the first-setup flag as false. NewsService is started on every
 * creation, and the back key takes two presses within two seconds to quit.
 */
package com.weldalia.score.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weldalia.score.adapter.UserGuideGalleryAdapter;
import com.weldalia.score.common.OrdinaryCommonDefines;
import com.weldalia.score.net.execution.TeamExec;
import com.weldalia.score.playoff.R;
import com.weldalia.score.service.NewsService;
import com.weldalia.score.utils.HelperUtils;
import com.weldalia.score.utils.SharedPreferenceUtils;
import com.weldalia.score.view.UserGuideGallery;
import com.umeng.analytics.MobclickAgent;

public class StartActivity extends Activity {

    private Context mContext = this;

    private Button mTeamChooseButton = null;
    private Button mLoginButton = null;
    private HelperUtils mHelperUtils = new HelperUtils();
    /**
     * Time in milliseconds of the last back press that showed the exit toast. The starting value 0
     * makes the very first press always take the toast branch.
     */
    private long mExitTime = 0;

    /* the trailing empty page closes the guide once it is reached */
    private int[] mUserGuideArray = { R.drawable.user_guide_one_bg,
                                      R.drawable.user_guide_two_bg,
                                      R.drawable.user_guide_three_bg,
                                      0 };
    private UserGuideGallery mUserGuideGallery = null;
    private LinearLayout mUserGuideActionLinearLayout = null;
    private ImageView mUserGuideLeftImageView = null;
    private ImageView mUserGuideNextImageView = null;
    private ImageView mUserGuideRightImageView = null;
    /**
     * Index into mUserGuideArray of the guide page on screen; the three arrow handlers and the
     * gallery's selection listener all read and write it.
     */
    private int mCurrentPosition = 0;

    private SharedPreferenceUtils mSharedPreferenceUtils = new SharedPreferenceUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onError(this);
        // The activity is registered with MainApplication, whose clearAllActivity is what a
        // confirmed double back press calls.
        MainApplication.addActivity(this);

        setContentView(R.layout.start_activity);

        // With a local team list, initView never runs, so every view field stays null and only the
        // redirect and the service start happen.
        boolean isTeamList = TeamExec.getInstance(mContext).isLocalTeamList();
        if (isTeamList) {
            Intent intent = new Intent(mContext, TeamMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

        } else {
            initView();
        }

        // Reached on both branches, including right after finish() on the redirect path.
        startService(new Intent(mContext, NewsService.class));
    }

    private void initView() {
        mTeamChooseButton = (Button)findViewById(R.id.btnTeamChoose);
        mTeamChooseButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TeamChooseActivity.class);
                intent.putExtra(OrdinaryCommonDefines.IS_BACK, true);
                intent.putExtra(OrdinaryCommonDefines.IS_ADD_TEAM, true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        mLoginButton = (Button)findViewById(R.id.btnLogin);
        mLoginButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        /* 使用说明 */
        mUserGuideActionLinearLayout = (LinearLayout)findViewById(R.id.llUserGuideAction);
        mUserGuideGallery = (UserGuideGallery)findViewById(R.id.gUserGuide);
        // The guide and its arrows show only while the first-setup flag is true; once any close
        // path stores false, later launches hide them at once.
        if (!mSharedPreferenceUtils.getIsFirstSetup(mContext)) {
            mUserGuideGallery.setVisibility(View.GONE);
            mUserGuideActionLinearLayout.setVisibility(View.GONE);
        }

        mUserGuideLeftImageView = (ImageView)findViewById(R.id.imgUserGuideLeft);
        mUserGuideLeftImageView.setVisibility(View.GONE);
        mUserGuideLeftImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The decrement comes before the check, so a click on page 0 gives -1, which the
                // else branch resets to 0 without moving the gallery; landing on 0 hides this
                // arrow.
                mCurrentPosition--;
                if (mCurrentPosition >= 0) {
                    if (mCurrentPosition == 0) {
                        mUserGuideLeftImageView.setVisibility(View.GONE);
                    } else {
                        mUserGuideLeftImageView.setVisibility(View.VISIBLE);
                    }
                    mUserGuideGallery.setSelection(mCurrentPosition, true);
                } else {
                    mUserGuideLeftImageView.setVisibility(View.GONE);
                    mCurrentPosition = 0;
                }
            }
        });

        mUserGuideNextImageView = (ImageView)findViewById(R.id.imgUserGuideNext);
        mUserGuideNextImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // With four entries, length - 2 is 2, so this closes the guide only when clicked
                // while on index 3, the trailing empty page; from index 2 a click moves on to 3
                // instead.
                if (mCurrentPosition > mUserGuideArray.length - 2) {
                    mUserGuideGallery.setVisibility(View.GONE);
                    mUserGuideActionLinearLayout.setVisibility(View.GONE);
                    mSharedPreferenceUtils.setIsFirstSetup(mContext, false);
                } else {
                    mUserGuideLeftImageView.setVisibility(View.VISIBLE);

                    mCurrentPosition++;
                    // Same step as the right arrow, except the gallery jumps to the page without
                    // animating.
                    mUserGuideGallery.setSelection(mCurrentPosition, false);
                }
            }
        });

        mUserGuideRightImageView = (ImageView)findViewById(R.id.imgUserGuideRight);
        mUserGuideRightImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCurrentPosition > mUserGuideArray.length - 2) {
                    mUserGuideGallery.setVisibility(View.GONE);
                    mUserGuideActionLinearLayout.setVisibility(View.GONE);
                    mSharedPreferenceUtils.setIsFirstSetup(mContext, false);
                } else {
                    mUserGuideLeftImageView.setVisibility(View.VISIBLE);

                    mCurrentPosition++;
                    mUserGuideGallery.setSelection(mCurrentPosition, true);
                }
            }
        });

        UserGuideGalleryAdapter userGuideGalleryAdapter = new UserGuideGalleryAdapter(mContext);
        // The adapter gets the same array, so gallery positions and mCurrentPosition share one
        // index space.
        userGuideGalleryAdapter.setUserGuideArray(mUserGuideArray);
        mUserGuideGallery.setAdapter(userGuideGalleryAdapter);
        userGuideGalleryAdapter.notifyDataSetChanged();
        mUserGuideGallery.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Swipes land here too, so selecting index 3 (for example swiping past the third
                // image) closes the guide and clears the first-setup flag straight away. The left
                // arrow shows on indices 1 and 2 and hides on 0.
                mCurrentPosition = position;
                if (mCurrentPosition > mUserGuideArray.length - 2) {
                    mUserGuideGallery.setVisibility(View.GONE);
                    mUserGuideActionLinearLayout.setVisibility(View.GONE);
                    mSharedPreferenceUtils.setIsFirstSetup(mContext, false);
                } else if (mCurrentPosition > 0) {
                    mUserGuideLeftImageView.setVisibility(View.VISIBLE);
                } else {
                    mUserGuideLeftImageView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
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
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        if (keyCoder == KeyEvent.KEYCODE_BACK) {
            // A first press, or one more than 2000 ms after the last toast, shows the toast and
            // stamps mExitTime. A second press within that window clears the registered activities
            // and finishes this one.
            if ((System.currentTimeMillis() - mExitTime) > 2000L) {
                mHelperUtils.showToast(mContext, "再按一次将退出【" + getString(R.string.app_name) + "】");
                mExitTime = System.currentTimeMillis();
            } else {
                MainApplication.clearAllActivity();
                finish();
            }
            // Back is consumed here; other keys reach the default handling.
            return true;
        }
        return super.onKeyDown(keyCoder, event);
    }
}
