/*
 * Downloads APK files in a background service and shows their progress in a notification keyed by
 * each DownloadInfo's id. onStartCommand reuses or creates the DownloadInfo for a URL, launches
 * the installer when the checker reports the file installed, and otherwise, unless the state is
 * already 3, sets state 3 and runs a DownloadTask given this service. showStartNotification,
 * updateProgress and notifyResult all post under the same notification id, so each replaces the
 * last. A static listener, when set, receives the lifecycle callbacks.
 */
package com.qq.e.comm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.qq.e.report.Reporter;

import java.io.File;

public class DownloadService extends Service {
  /**
   * Minimum gain in whole percentage points between two progress notifications.
   */
  private static int progressStep = 5; // 进度每涨5%报一次
  private NotificationManager notificationManager;
  /**
   * Static, so it is shared by every instance; when it is null the callbacks are skipped.
   */
  protected static DownloadListener listener;
  protected InstalledChecker installChecker;

  /**
   * State 2 counts as success: the notification becomes auto-cancelling, the installer opens and
   * onCompleted fires. Every other state is a failure: onFailed fires, the error code is reported,
   * and the retry text is shown.
   */
  protected final void notifyResult(final int state, final DownloadInfo info) {
    if (state == 2) {
      info.getBuilder()
          .setProgress(0, 0, false)
          .setContentText("\u70B9\u51FB\u5B89\u88C5"); // 提示点击安装
      Notification notification = info.getBuilder()
          .setSmallIcon(android.R.drawable.stat_sys_download_done) // 下载完成的图标
          .build();
      notification.flags |= Notification.FLAG_AUTO_CANCEL;
      notificationManager.notify(info.getNotificationId(), notification);
      // 安装apk
      startActivity(ApkIntentFactory.createInstallIntent(info.getFilePath()));
      if (listener != null) {
        listener.onCompleted(info);
      }
    } else {
      if (listener != null) {
        listener.onFailed(info);
      }
      Reporter.init();
      Reporter.report("com.qq.e/mad/downloaderr", "" + info.getErrorCode()); // 报错
      Notification notification = info.getBuilder()
          .setContentText("\u4E0B\u8F7D\u5931\u8D25,\u70B9\u51FB\u91CD\u8BD5") // 下载失败,点击重试
          .setProgress(0, 0, false)
          .build();
      notification.flags |= Notification.FLAG_AUTO_CANCEL;
      notificationManager.notify(info.getNotificationId(), notification);
    }
  }

  /**
   * Tapping the notification sends the URL back to this service, where onStartCommand finds the
   * existing DownloadInfo. FLAG_CANCEL_CURRENT replaces any older pending intent with the same
   * notification id.
   */
  protected final void showStartNotification(final DownloadInfo info) {
    // 初始化notification
    NotificationCompat.Builder builder = new NotificationCompat.Builder(getBaseContext());
    info.applyTo(builder);
    Intent intent = new Intent(this, getClass()); // 点击后转调本服务
    intent.putExtra("url", info.getUrl());
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    builder.setContentIntent(PendingIntent.getService(getBaseContext(), info.getNotificationId(), intent,
            PendingIntent.FLAG_CANCEL_CURRENT))
            .setContentTitle(info.getTitle())
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setAutoCancel(false)
            .setContentText("\u5f00\u59cb\u4e0b\u8f7d..."); // 提示开始下载
    // getMethod throws when the method is absent rather than returning null, and the catch below
    // turns that into skipping the progress bar.
    try {
      // 仅在找到setProgress方法时设置进度
      if (builder.getClass().getMethod("setProgress", int.class, int.class,
              boolean.class) != null) {
        builder.setProgress(100, 0, false);
      }
    } catch (Exception ignored) {
    }
    Notification notification = builder.build();
    // NO_CLEAR keeps the user from swiping the notification away while the download runs.
    notification.flags |= Notification.FLAG_NO_CLEAR;
    notificationManager.notify(info.getNotificationId(), notification); // 显示通知
  }

  protected final void updateProgress(final DownloadInfo info) {
    // Uses long arithmetic so that large byte counts times 100 do not overflow int. With 3,000,000
    // of 10,000,000 bytes this gives 30; if 2,400,000 were last reported (24), the gap of 6
    // reaches the step, so the notification updates. A total of zero bytes would divide by zero.
    int totalProgress = (int) (info.getDownloadedBytes() * 100l / info.getTotalBytes());
    int lastReportedProgress = (int) (info.getLastReportedBytes() * 100l / info.getTotalBytes());
    if (totalProgress - lastReportedProgress >= progressStep) {
      // 更新下载进度
      info.setLastReportedBytes(info.getDownloadedBytes());
      info.getBuilder().setProgress(100, totalProgress, false)
         .setContentText(totalProgress + "%"); // 更新下载百分比
      Notification notification = info.getBuilder().build();
      notification.flags |= Notification.FLAG_NO_CLEAR;
      notificationManager.notify(info.getNotificationId(), notification);
    }
  }

  @Override
  public IBinder onBind(final Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    installChecker = new InstalledChecker(getApplicationContext());
    notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
  }

  @Override
  public int onStartCommand(final Intent intent, final int flags, final int startId) {
    try {
      final String url = intent.getStringExtra("url");
      // Looking up by URL makes a repeated request reuse its info instead of starting a second
      // record.
      DownloadInfo info = DownloadInfoFactory.find(url);
      if (info == null) {
        final String title = intent.getStringExtra("title");
        final String pkgname = intent.getStringExtra("pkgname");
        info = DownloadInfoFactory.create(url, title);
        info.setPkgName(pkgname);

        String dlping = intent.getStringExtra("dlping");
        String dledping = intent.getStringExtra("dledping");
        String dlerrping = intent.getStringExtra("dlerrping");
        info.setDlPing(dlping);
        info.setDledPing(dledping);
        info.setDlerrPing(dlerrping);
      }
      // The state is set to 2 before the listener and the installer run, so they already see the
      // finished state.
      if (installChecker.isInstalled(info.getFilePath())) {
        // 如果已经安装
        final Intent intentForInstall = ApkIntentFactory.createInstallIntent(info.getFilePath());
        info.setState(2); // 先改变状态
        if (listener != null) {
          listener.onInstalled(info);
        }
        getApplicationContext().startActivity(intentForInstall);
      } else if (info.getState() != 3) {
        // 如果没有在下载,且apk没有安装,开始下载
        if (info.getState() == 4) {
          String fname = info.getFilePath();
          if (fname != null && !fname.equals("")) {
            try {
              // 删除之前可能下载下来的残缺文件
              File file = new File(fname);
              if (file.exists()) {
                file.delete();
              }
            } catch (Exception e) {
            }
          }
        }
        // Marking state 3 before the task starts makes a repeat intent that arrives mid-download
        // take the skip path.
        info.setState(3); // 先改变状态
        try {
          if (listener != null) {
            listener.onPrepare(info);
          }
          new DownloadTask(this).execute(info);
        } catch (Throwable ignored) {
        }
      }
    } catch (Throwable ignored) {
    }
    // START_STICKY asks the system to restart the service after it is killed; a restart with a
    // null intent throws inside the try and is swallowed.
    return START_STICKY;
  }
}
