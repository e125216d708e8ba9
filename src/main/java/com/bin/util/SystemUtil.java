package com.bin.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class SystemUtil {

    /**
     * Opens the system installer for the downloaded apk. apkPath names the same file and is used
     * only when apk is null.
     */
    public static void installApp(Context context, File apk, String apkPath) {
        File file = apk != null ? apk : new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
