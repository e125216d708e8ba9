/*
 * Checks the server for a newer app version and offers to download the APK. check asks
 * CheckUpdateService for the latest Version and compares its serial with the installed
 * versionCode; if the serial is newer, it shows a dialog whose button calls downloadApk.
 * downloadApk validates the target path, streams the file into the download directory, and reports
 * progress, error and success to an optional OnUpdateListener. The static downloading flag is
 * shared by all callers and blocks a new check while a download runs.
 */
package com.garrovia.whisper.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.bin.common.model.Version;
import com.bin.common.tool.FileUtil;
import com.bin.common.widget.dialog.BiAlertDialog;
import com.bin.data.BiData;
import com.bin.data.DataMiner;
import com.bin.util.TaskUtil;
import com.bin.util.ToastUtil;
import com.garrovia.whisper.my.service.CheckUpdateService;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;

/**
 * 监测版本更新
 */

public class CheckUpdate {

    /**
     * Set at the start of downloadApk and cleared on path rejection, error or response. While it
     * is true, check only shows a toast.
     */
    private static boolean downloading = false;

    private static int getVersionCode(Context context) {
        // Stays 0 when the package lookup fails, so any positive server serial then counts as
        // newer.
        int versionCode = 0;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    private static boolean isInsideDir(String dir, String fileName) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(dir, fileName).getCanonicalPath();
            // Appending the separator keeps a sibling such as /x/download2 from passing as inside
            // /x/download. A version of /../../a gives /x/download/whisper-/../../a.apk, which
            // resolves to /x/a.apk, lies outside, and is rejected.
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private static void downloadApk(final Context context, String url, String version,
                                    final OnUpdateListener listener) {
        // The flag is raised before any check, so every early return below must lower it again.
        downloading = true;

        final String dir = FileUtil.getFilePath("/download");
        // The name starts with a separator, so dir plus fileName forms the full path stored in
        // apkFile.
        final String fileName = "/whisper-" + version + ".apk";
        if (!isInsideDir(dir, fileName)) {
            downloading = false;
            ToastUtil.safeToast(context, "下载失败");
            return;
        }
        final String apkFile = dir + fileName;
        FileUtil.deleteFile(apkFile);

        RequestCall call = OkHttpUtils.get().url(url).build();
        // Read and write timeouts are 20000 ms each, that is 20 seconds.
        call.readTimeOut(20000);
        call.writeTimeOut(20000);

        call.execute(new FileCallBack(dir, fileName) {
            @Override
            public void onError(Call call, Exception e, int id) {
                downloading = false;
                // Errors whose message mentions Permission get a hint to grant storage access;
                // other messages are shown as they are.
                if(e.getMessage() != null && e.getMessage().contains("Permission")){
                    ToastUtil.safeToast(context, "请在设置中开启存储权限哦~");
                } else {
                    ToastUtil.safeToast(context, e.getMessage());
                }
                if (listener != null) {
                    listener.onError(call, e, id);
                }
            }

            @Override
            public void inProgress(float progress, long total, int id) {
                super.inProgress(progress, total, id);
                if (listener != null) {
                    listener.inProgress(progress, total, id);
                }
            }

            @Override
            public void onResponse(File response, int id) {
                downloading = false;
                if (listener != null) {
                    // apkFile is passed along so the listener knows where the APK was saved.
                    listener.onSuccess(response, id, apkFile);
                }
            }
        });
    }

    public static void check(Context context) {
        // Silent check: no toast when the app is up to date, and no listener for the download.
        check(context, false, null);
    }

    /**
     * 检查版本并更新
     *
     * @param context app 上下文
     */
    public static void check(final Context context, final boolean verbose,
                             final OnUpdateListener listener) {
        if (downloading) {
            ToastUtil.safeToast(context, "下载中...");
            return;
        }
        BiData.getMinerService(CheckUpdateService.class)
                .checkUpdate(new DataMiner.DataMinerObserver() {
                    @Override
                    public void onDataSuccess(DataMiner dataMiner) {
                        CheckUpdateService.CheckUpdateEntity checkUpdateEntity =
                                (CheckUpdateService.CheckUpdateEntity) dataMiner.getData();
                        final Version version = checkUpdateEntity.getResponseData();
                        int localVersion = CheckUpdate.getVersionCode(context);
                        final String title = "发现新版本   ->   " + version.name;
                        final String desc = version.desc;
                        // The dialog appears only when the server serial is strictly greater, e.g.
                        // local 12 and serial 13. Equal or lower values go to the up-to-date
                        // branch.
                        if (localVersion < version.serial) {
                            TaskUtil.postOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    BiAlertDialog biAlertDialog = BiAlertDialog.create(context)
                                            .setTitle(title)
                                            .setContent(desc);
                                    biAlertDialog.setRightButtonTitle("下载更新");
                                    biAlertDialog.setRightButtonClicklistener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            downloadApk(context, version.appurl, version.name, listener);
                                        }
                                    });
                                    biAlertDialog.show();
                                }
                            });
                        } else {
                            if (verbose)
                                ToastUtil.safeToast(context, "已经是最新版本啦~");
                        }
                    }

                    @Override
                    public boolean onDataError(DataMiner dataMiner, DataMiner.DataMinerError error) {
                        // Returns the opposite of verbose: true for silent checks, false for
                        // checks started with verbose set.
                        return !verbose;
                    }
                }).work();
    }
}
