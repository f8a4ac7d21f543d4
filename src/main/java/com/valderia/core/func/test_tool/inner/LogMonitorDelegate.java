/*
 * Runs a foreground-service log export: lines collected with cacheLog are encrypted, appended to a
 * text file under the public Downloads folder, uploaded to OSS object storage, and then the local
 * file is deleted. The instance is a process-wide singleton, and it needs a fixed call order: init
 * once from the hosting Service, then any number of cacheLog and writeToFile calls, then release.
 * Exports run one at a time on a single-thread executor, and results go to
 * OnWriteFileResultCallback on that thread. The same init also posts the ongoing notification
 * whose stop button sends ACTION_FINISH_RECEIVER with type TYPE_OF_STOP.
 */
package com.valderia.core.func.test_tool.inner;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.RemoteViews;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.valderia.core.R;
import com.valderia.core.func.test_tool.component.LogMonitorService;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.encrypt.AESUtil;
import com.valderia.core.utils.io.FileUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import androidx.core.app.NotificationCompat;

public class LogMonitorDelegate {
    public static final String ACTION_FINISH_RECEIVER = "com.zbm.test_tool.action_finish_receiver";
    public static final String TYPE_KEY = "type";
    public static final String TYPE_OF_GRANT = "test_tool_grant";
    public static final String TYPE_OF_STOP = "test_tool_stop";
    /**
     * Directory of the local log file for the non-MediaStore path; the MediaStore path asks for
     * the same RELATIVE_PATH so both end up in the same folder name.
     */
    private final String logDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            + File.separator + "arerepus";
    /**
     * Used once per init to stamp fileName; the pattern yields a 15-character stamp such as
     * yyyyMMdd_HHmmss with local digits.
     */
    private final SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
    private ExecutorService executor;
    private String fileName;
    private StringBuilder logBuffer;
    /**
     * Volatile because it is written on the executor thread; it stays null between exports so each
     * export inserts a new MediaStore entry.
     */
    private volatile Uri logUri;
    /**
     * Pending log lines. As a set, two identical lines cached before the next export are written
     * only once.
     */
    private Set<String> cachedLogs;

    private LogMonitorDelegate() {

    }

    /**
     * Holder's class initializer creates the instance on first call, which makes creation lazy and
     * thread-safe without locking.
     */
    public static LogMonitorDelegate getInstance() {
        return Holder.instance;
    }

    /**
     * Needs init to have run first, because cachedLogs is null before init and again after
     * release.
     */
    public void cacheLog(String log) {
        cachedLogs.add(log);
    }
    /**
     * 初始化资源
     *
     * @param context 上下文
     */
    public void init(Service context) {
        // A single thread makes exports run in submission order, so two writeToFile calls never
        // share logUri or the file at once.
        executor = Executors.newFixedThreadPool(1);
        logBuffer = new StringBuilder();
        cachedLogs = new CopyOnWriteArraySet<>();
        // Fixed for the service's lifetime, so every export from one init targets the same display
        // name and object key.
        fileName = "ext_" + Puid.getPuid(context) + "_" + dateFormat.format(new Date());
        // Must run while the Service is starting, since it calls startForeground on it.
        showForegroundNotification(context);
    }

    /**
     * 释放log异常导出的全局资源
     */
    public void release() {
        // shutdown lets an already queued export finish. Any writeToFile after this fails because
        // logBuffer and cachedLogs are null.
        executor.shutdown();
        logBuffer = null;
        cachedLogs.clear();
        cachedLogs = null;
    }

    /**
     * 写入日志到文件并监听执行结果
     *
     * @param context  上下文
     * @param callback 操作结果回调
     */
    public void writeToFile(final Context context, final OnWriteFileResultCallback callback) {
        // The buffer is reused, so it is cleared first. Draining happens on the caller's thread,
        // and only the finished string goes to the executor.
        logBuffer.delete(0, logBuffer.length());
        // The CopyOnWriteArraySet iterator walks a snapshot, so removing during the loop is
        // allowed. Lines added by other threads meanwhile stay for the next export.
        for (String cachedLog : cachedLogs) {
            logBuffer.append(cachedLog);
            cachedLogs.remove(cachedLog);
        }
        final String logText = logBuffer.toString();
        executor.execute(new Runnable() {
            @Override public void run() {
                Log.i("test_tool", LogMonitorService.class.getName() + "---start write to file");
                // Encryption runs off the caller's thread. encryptLog returns null on failure.
                String aesLogText = encryptLog(logText);
                if (null == aesLogText) {
                    callback.onFail(new RuntimeException("create text fail"));
                }

                // From Android 10 a file in shared Downloads is created through MediaStore; older
                // versions write the path directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentResolver resolver = context.getApplicationContext().getContentResolver();
                    if (null == logUri) {
                        ContentValues downloadValues = new ContentValues();
                        downloadValues.put(MediaStore.MediaColumns.RELATIVE_PATH,
                                Environment.DIRECTORY_DOWNLOADS + File.separator + "arerepus");
                        downloadValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                        downloadValues.put(MediaStore.MediaColumns.MIME_TYPE, "text/plain");
                        // The entry is created once per export and reused only if a previous
                        // export failed before logUri was reset.
                        logUri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, downloadValues);
                    }
                    OutputStream outputStream = null;
                    try {
                        // Mode "wa" opens the entry for write-append, so retried content is added
                        // after what is already there.
                        outputStream = resolver.openOutputStream(logUri, "wa");
                        outputStream.write(aesLogText.getBytes(StandardCharsets.UTF_8));
                        File finalFile = new File(logDir + File.separator + fileName + ".txt");
                        // Blocking upload. Its failures come back as RuntimeException, which the
                        // catch below turns into onFail, so the delete and onSuccess steps are
                        // skipped.
                        uploadToOss(context, finalFile.getAbsolutePath(),fileName + ".txt");
                        boolean isDeleted = finalFile.delete();
                        FileUtils.deleteFile(logDir);
                        // Cleared only after a successful upload, so the next export inserts a new
                        // MediaStore entry.
                        logUri = null;
                        Log.d("test_tool", "delete file:" + isDeleted);
                        callback.onSuccess();
                    } catch (Exception e) {
                        callback.onFail(e);
                    } finally {
                        if (null != outputStream) {
                            try {
                                outputStream.flush();
                                outputStream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    BufferedWriter bufferedWriter = null;
                    try {
                        String fullPath = logDir + File.separator + fileName + ".txt";
                        // Creates the folder on first use; the append-mode writer then adds to any
                        // file left by an earlier failed export.
                        new File(logDir).mkdirs();
                        FileWriter fileWriter = new FileWriter(fullPath, true);
                        bufferedWriter = new BufferedWriter(fileWriter);
                        bufferedWriter.write(aesLogText);
                        // 上传前先把缓冲内容写入文件
                        bufferedWriter.flush();
                        File finalFile = new File(fullPath);
                        uploadToOss(context, fullPath,fileName + ".txt");
                        boolean isDeleted = finalFile.delete();
                        FileUtils.deleteFile(logDir);
                        Log.d("test_tool", "delete file:" + isDeleted);
                        callback.onSuccess();
                    } catch (Exception e) {
                        callback.onFail(e);
                    } finally {
                        if (null != bufferedWriter) {
                            try {
                                bufferedWriter.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Called after either branch, success or failure, so listeners can end their
                // progress UI here.
                callback.onFinish();
            }
        });
    }

    /**
     * Picks region, bucket and credential endpoint from AppUtils.isCNGame, then uploads the file
     * synchronously on the calling (executor) thread.
     */
    private void uploadToOss(Context context, String filePath,String fileName) {
        String area;
        String bucketName;
        String endPort;
        if (!AppUtils.isCNGame(context)) {
            endPort = "https://sts-overseas.example";
            area = "hongkong";
            bucketName = "log-client-hk";
        } else {
            endPort = "https://sts-mainland.example";
            area = "hangzhou";
            bucketName = "log-client-hz";
        }
        // The regional OSS endpoint is built from the area name chosen above.
        String endpoint = "https://oss-cn-" + area + ".aliyuncs.com";


        //sdk/player_logs/{appName}/{fileName}
        String objectKey = "sdk/player_logs/" + context.getResources().getString(R.string.app_name) + "/" + fileName;

        // The credentials provider gets temporary credentials from the given endpoint, so the
        // client holds no fixed access key.
        OSSAuthCredentialsProvider oss = new OSSAuthCredentialsProvider(endPort);
        OSS ossClient = new OSSClient(context.getApplicationContext(), endpoint, oss);
        try {
            PutObjectRequest request = new PutObjectRequest(bucketName, objectKey, filePath);
            ossClient.putObject(request);
        } catch (ClientException e) {
            Log.e("test_tool", "Upload client error:" + e.getMessage());
            // Both SDK exceptions are checked, so they are wrapped to reach writeToFile's catch
            // block as one failure path.
            throw new RuntimeException(e);
        } catch (ServiceException e1) {
            Log.e("test_tool", "Upload service error:" + e1);
            throw new RuntimeException(e1);
        }
    }

    /**
     * 日志文件加密，失败时返回 null
     */
    private String encryptLog(String logString) {
        String encryptContent = null;
        try {
            // Produces hex-encoded AES/ECB/PKCS5 ciphertext of the whole export text.
            encryptContent = AESUtil.encryptAesEcbP5_128_hex("AES_KEY_16_BYTES", logString);
        } catch (Exception e) {
            // 加密失败，返回 null
        }
        return encryptContent;
    }

    /**
     * 显示前台通知
     *
     * @param context 上下文
     */
    private void showForegroundNotification(Service context) {
        // Before Android 8 the builder ignores the channel id, so an empty string is enough there.
        String channelId = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = ensureNotificationChannel(context, "log_am", "log_help_tool");
        }
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.mobile_test_tool_panel);

        Intent finishIntent = new Intent(ACTION_FINISH_RECEIVER);
        finishIntent.putExtra(TYPE_KEY, TYPE_OF_STOP);

        int mutabilityFlag;
        // Android 12 requires an explicit mutability flag on PendingIntents; the broadcast intent
        // carries no mutable data.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            mutabilityFlag = PendingIntent.FLAG_IMMUTABLE;
        } else {
            mutabilityFlag = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        // Request code 0 with the same action means repeated inits reuse a matching PendingIntent.
        PendingIntent stopServiceIntent = PendingIntent.getBroadcast(context, 0, finishIntent, mutabilityFlag);

        // 设置点击按钮的 Intent 广播
        remoteViews.setOnClickPendingIntent(R.id.btn_stop, stopServiceIntent);

        Notification notification = new NotificationCompat.Builder(context, channelId).setOngoing(
                        true)
                .setContentText(context.getResources()
                        .getString(R.string.mobile_log_handle_notification_title))
                .setSmallIcon(R.drawable.bg_handle_panel)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setCustomContentView(remoteViews)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .build();
        // Id 1 ties this notification to the service; the service must then remain in the
        // foreground until stopped.
        context.startForeground(1, notification);
    }

    /**
     * Creating a channel whose id already exists does not duplicate it, so this is harmless on
     * every init. It returns the id so the caller can use it directly.
     */
    private String ensureNotificationChannel(Context context, String id, String tag) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(id, tag,
                    NotificationManager.IMPORTANCE_LOW);
            channel.setLightColor(Color.RED);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }
        return id;
    }

    /**
     * Initialization-on-demand holder: the JVM creates the instance once, when getInstance first
     * touches this class.
     */
    private static class Holder {
        static LogMonitorDelegate instance = new LogMonitorDelegate();
    }

    /**
     * Called on the executor thread. Each export ends in onSuccess or onFail, then onFinish.
     */
    public interface OnWriteFileResultCallback {

        /**
         * 结果回调
         */
        void onSuccess();

        void onFinish();

        /**
         * 操作异常
         */
        void onFail(Exception e);

    }
}
