/*
 * Robolectric tests for the update check and the package download. setVersionName changes the
 * installed versionName so that the next home screen looks outdated or current. The home screen
 * then checks the server at startup: 1.1 asks in a dialog, 1.0 starts DownLoadService at once, and
 * the default version stays silent unless the check is run from the menu. DownLoadService is
 * driven through a successful download that opens the installer, through a failure, and through a
 * restart without an intent. VersionExec is also called directly to check its messages to a
 * Handler.
 */
package com.weldalia.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;

import com.weldalia.score.common.PathCommonDefines;
import com.weldalia.score.net.execution.VersionExec;
import com.weldalia.score.service.DownLoadService;
import com.weldalia.score.ui.TeamMainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();
    private final String apkUrl = SERVER.getBaseUrl().replace("/api/v1", "/download/update.apk");

    @Test
    public void optionalUpdateAsksThenDownloadsAndOpensInstaller() {
        setVersionName("1.1");
        home();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("软件更新", shadowOf(dialog).getTitle().toString());
        // Accepting the dialog shows the downloading toast and starts the service with the package
        // URL as "url".
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("正在下载中...", ShadowToast.getTextOfLatestToast());
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(apkUrl, intent.getStringExtra("url"));

        // The old file is deleted first, so the length check measures only this download.
        new File(PathCommonDefines.INSTALL_APK_PATH).delete();
        ServiceController<DownLoadService> service = Robolectric.buildService(DownLoadService.class, intent).create();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification exists right after create, before any start command.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        service.startCommand(0, 1);
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can take it
        // afterwards.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(new File(PathCommonDefines.INSTALL_APK_PATH)), install.getData());
        // The written package is 64 * 1024 = 65536 bytes, and the service then stops itself.
        assertEquals(64 * 1024, new File(PathCommonDefines.INSTALL_APK_PATH).length());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void currentVersionSilentAtStartToastFromMenuCompulsoryDownloadsAtOnce() {
        TeamMainActivity activity = home();
        // awaitReplies runs before checking for no toast, so a late reply cannot make this check
        // pass too early.
        awaitReplies();
        assertFalse(ShadowToast.showedToast("没有检测到新版本"));
        // Menu.FIRST + 1 is 2, the same menu item that shows this toast in the home test.
        shadowOf(activity).clickMenuItem(Menu.FIRST + 1);
        waitFor(() -> ShadowToast.showedToast("没有检测到新版本"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(app).peekNextStartedService());

        // Version 1.0 starts the download service directly, with no dialog shown.
        setVersionName("1.0");
        home();
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), intent.getComponent().getClassName());
        assertEquals(apkUrl, intent.getStringExtra("url"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void failedDownloadToastsAndStops() {
        // Nothing listens on port 1 of the loopback address, so the download cannot connect.
        Intent intent = new Intent(app, DownLoadService.class).putExtra("url", "http://127.0.0.1:1/update.apk");
        DownLoadService service = Robolectric.buildService(DownLoadService.class, intent).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertEquals("请检查SD卡连接是否正确!", ShadowToast.getTextOfLatestToast());

        // restarted by the system after its process was killed: no intent, nothing to download
        DownLoadService restarted = Robolectric.buildService(DownLoadService.class).create().get();
        // onStartCommand is called directly with a null intent, as after a restart by the system.
        assertEquals(Service.START_NOT_STICKY, restarted.onStartCommand(null, 0, 2));
        assertTrue(shadowOf(restarted).isStoppedBySelf());
    }

    @Test
    public void versionExecReportsStatusRefusalProgressAndFailure() throws Exception {
        List<Message> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper reuses a message after handleMessage returns, so a copy is kept.
                messages.add(Message.obtain(msg));
            }
        };
        VersionExec.getInstance().getServerVersion(handler, "1.1");
        waitFor(() -> messages.size() == 1);
        // With "1.1" the reply carries version code 1 and the package URL, while an empty version
        // gets a different message code.
        assertEquals(58, messages.get(0).what);
        assertEquals(1, messages.get(0).getData().getInt(VersionExec.SERVER_VERSION_CODE));
        assertEquals(apkUrl, messages.get(0).getData().getString(VersionExec.SERVER_VERSION_DOWNLOAD_PATH));
        VersionExec.getInstance().getServerVersion(handler, "");
        waitFor(() -> messages.size() == 2);
        assertEquals(60, messages.get(1).what);

        messages.clear();
        new VersionExec().execDownLoadAPK(app, handler, apkUrl);
        // Progress messages keep arriving until the last one differs from PROGRESS_UPDATE, which
        // means the final result has come.
        waitFor(() -> !messages.isEmpty() && messages.get(messages.size() - 1).what != VersionExec.PROGRESS_UPDATE);
        Message last = messages.remove(messages.size() - 1);
        assertEquals(VersionExec.DOWN_SUCCESS, last.what);
        double previous = 0;
        for (Message progress : messages) {
            Bundle data = progress.getData();
            assertTrue(data.getDouble(VersionExec.CURRENT_FILE_PROGRESS) > previous);
            previous = data.getDouble(VersionExec.CURRENT_FILE_PROGRESS);
            // Progress must rise on every message and end at 100.0. Sizes are in units of 1024 *
            // 1024 bytes, so 65536 bytes gives 64 / 1024 = 0.0625.
            assertEquals(64 / 1024.0, data.getDouble(VersionExec.TOTAL_FILE_SIZE), 1e-9);
        }
        assertEquals(100.0, previous, 1e-9);
        assertEquals(64 / 1024.0, messages.get(messages.size() - 1).getData().getDouble(VersionExec.CURRENT_FILE_SIZE), 1e-9);

        messages.clear();
        // A refused connection and a missing file on the server both report DOWN_FAILED as their
        // first message.
        new VersionExec().execDownLoadAPK(app, handler, "http://127.0.0.1:1/update.apk");
        waitFor(() -> !messages.isEmpty());
        assertEquals(VersionExec.DOWN_FAILED, messages.get(0).what);

        messages.clear();
        new VersionExec().execDownLoadAPK(app, handler, apkUrl.replace("update.apk", "missing.apk"));
        waitFor(() -> !messages.isEmpty());
        assertEquals(VersionExec.DOWN_FAILED, messages.get(0).what);

        // a package sent without a length (chunked) is still written whole
        messages.clear();
        // The reply holds one 5-byte chunk, "hello", followed by the closing zero-length chunk, so
        // the file ends up 5 bytes long.
        new VersionExec().execDownLoadAPK(app, handler, oneReply("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n"
                + "Connection: close\r\n\r\n5\r\nhello\r\n0\r\n\r\n", false));
        waitFor(() -> !messages.isEmpty());
        assertEquals(VersionExec.DOWN_SUCCESS, messages.get(0).what);
        assertEquals(5, new File(PathCommonDefines.INSTALL_APK_PATH).length());
    }

    private TeamMainActivity home() {
        return Robolectric.buildActivity(TeamMainActivity.class).setup().get();
    }

    private void setVersionName(String name) {
        // The package info is changed in place, so the next activity built reads the new
        // versionName.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = name;
    }
}
