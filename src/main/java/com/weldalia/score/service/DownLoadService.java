/*
 * Downloads an APK update while showing its progress in a notification, then opens the system
 * installer on the saved file. onCreate builds the notification with a custom progress layout.
 * onStartCommand hands the URL and mHandler to VersionExec and starts a one-second Timer that
 * redraws the notification from the progress fields. mHandler stores progress figures from
 * PROGRESS_UPDATE messages in those fields, and on success or failure it cancels the timer and the
 * notification and stops the service. The timer thread reads the fields that the handler writes.
 */
package com.weldalia.score.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.weldalia.score.common.PathCommonDefines;
import com.weldalia.score.net.execution.VersionExec;
import com.weldalia.score.playoff.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class DownLoadService extends Service {

    private static final String TAG = DownLoadService.class.getSimpleName();
    private Context mContext = DownLoadService.this;
    
    //更新信息
    private int mCurrentProgress = 0;
    private String mCurrentPercentageProgress = "";
    private String mCurrentFileSize = "";
    private String mTotalFileSize = "";
    
    //进度条与通知UI刷新的handler和msg常量
    private RemoteViews mRemoteViews = null;
    private NotificationManager mNotificationManager = null;
    private Notification mNotification = null;
    private VersionExec mVersionExec = new VersionExec();
    
    private Timer mTimer = null;
    
    /**
     * Every notify and cancel uses this id, so each redraw replaces the same notification instead
     * of adding one.
     */
    private static final int NOTIFICATION_ID = 18;
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        
        // 进程被杀后重启时没有下载地址
        if (intent == null) {
            // onCreate has already run, so the manager exists, and this removes the progress
            // notification posted there before stopping.
            mNotificationManager.cancel(NOTIFICATION_ID);
            stopSelf();
            return START_NOT_STICKY;
        }
        String downloadPath = intent.getStringExtra("url");
        // Progress and the final outcome come back only as messages to mHandler.
        mVersionExec.execDownLoadAPK(mContext, mHandler, downloadPath);
        
        // A repeat start replaces the running timer, so two tasks never redraw the notification at
        // the same time.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            
            @Override
            public void run() {
                // The int progress is truncated (99.7 gives 99), so the task cancels only at a
                // full 100; cancel stops future runs, but this run still draws the final state.
                if (mCurrentProgress == 100) {
                    cancel();
                }
                mNotification.contentView.setProgressBar(R.id.pb, 100, mCurrentProgress,
                        false);
                mNotification.contentView.setImageViewResource(R.id.image, R.drawable.icon);
                mNotification.contentView.setTextViewText(R.id.tvProgressPercentage, "已下载"
                        + mCurrentPercentageProgress + "%");
                mNotification.contentView.setTextViewText(R.id.tvProgressFileSize,
                        mCurrentFileSize + "M" + "/" + mTotalFileSize + "M");
                mNotificationManager.notify(NOTIFICATION_ID, mNotification);
            }
        }, 0, 1000);

        // The default return lets the system restart the service after its process is killed,
        // which is how a null intent reaches the check above.
        return super.onStartCommand(intent, flags, startId);
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        // 获取通知管理器
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // 创建notification对象来显示通知
        mRemoteViews = new RemoteViews(getPackageName(), R.layout.notification_progress);
        // Built once per service instance; the timer task later edits its contentView in place.
        mNotification = new Notification(android.R.drawable.stat_sys_download, "正在下载"
                + getString(R.string.app_name) + "...", System.currentTimeMillis());

        // Tapping the notification targets an empty intent, and FLAG_AUTO_CANCEL removes the
        // notification on tap.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, new Intent(), 0);
        mNotification.contentIntent = pendingIntent;
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;

        mRemoteViews.setProgressBar(R.id.pb, 100, 0, false);
        mRemoteViews.setImageViewResource(R.id.image, R.drawable.icon);
        // The initial text matches the two-decimal format the handler writes later.
        mRemoteViews.setTextViewText(R.id.tvProgressPercentage, "已下载" + "0.00" + "%");
        mRemoteViews.setTextViewText(R.id.tvProgressFileSize, "0.00M" + "/" + "0.00M");
        mNotification.contentView = mRemoteViews;
        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
    }
    
    /**
     * 接受新消息操作Handler
     */
    private Handler mHandler  = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            
            switch (msg.what) {
            
            // 下载进度更新
            case VersionExec.PROGRESS_UPDATE:
                
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    // Formats with two decimals, so 3.5 becomes 3.50 and 12 becomes 12.00.
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");

                    double currentProgress = bundle.getDouble(VersionExec.CURRENT_FILE_PROGRESS);
                    mCurrentProgress = (int)currentProgress;
                    mCurrentPercentageProgress = decimalFormat.format(currentProgress);

                    double currentFileSize = bundle.getDouble(VersionExec.CURRENT_FILE_SIZE);
                    mCurrentFileSize = decimalFormat.format(currentFileSize);

                    double totalFileSize = bundle.getDouble(VersionExec.TOTAL_FILE_SIZE);
                    mTotalFileSize = decimalFormat.format(totalFileSize);
                }
                
                break;
            
            // 下载完成
            case VersionExec.DOWN_SUCCESS:
                
                mNotificationManager.cancel(NOTIFICATION_ID);
                
                // The installer is pointed at the fixed INSTALL_APK_PATH, so the file must already
                // be there when DOWN_SUCCESS arrives.
                File file = new File(PathCommonDefines.INSTALL_APK_PATH);
                Uri uri = Uri.fromFile(file);
                Intent updateIntent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK is required because the activity is started from a service, not from an
                // activity.
                updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                updateIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                startActivity(updateIntent);

                if (mTimer != null) {
                    mTimer.cancel();
                }
                
                stopSelf();
                
                break;
            
            // 下载异常
            case VersionExec.DOWN_FAILED:
                
                mNotificationManager.cancel(NOTIFICATION_ID);
                
                if (mTimer != null) {
                    mTimer.cancel();
                }
                
                stopSelf();
                
                // Every DOWN_FAILED is reported with the same SD card message, since the message
                // carries no cause.
                Toast.makeText(mContext, "请检查SD卡连接是否正确!", Toast.LENGTH_LONG).show();
                
                break;

            default:
                break;
            }
            
        }
        
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Stops the redraw task whenever the service is destroyed, not only after success or
        // failure.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

}
