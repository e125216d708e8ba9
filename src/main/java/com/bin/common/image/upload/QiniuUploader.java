/*
 * Uploads a local image or voice file to Qiniu storage and reports the outcome through a Callback.
 * Each upload first checks that an authorization value is present. It then fetches an upload token
 * through UploadMiners.getQiniuToken and hands the file to one UploadManager, built on first use
 * and kept for all later uploads. The completion handler fills a QiniuUploadResult from the
 * response path and from facts about the local file. If authorization is blank, onFailed runs at
 * once on the caller's thread; every other outcome is posted to the UI thread.
 */
package com.bin.common.image.upload;

import com.bin.common.tool.ImageUtil;
import com.bin.common.tool.KeyGenerateUtil;
import com.bin.data.BiData;
import com.bin.data.DataMiner;
import com.bin.util.StringUtil;
import com.bin.util.TaskUtil;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;

import org.json.JSONObject;

/**
 * 七牛上传工具类
 */
public class QiniuUploader {

    /**
     * Shared by both upload methods and created only inside getUploadManager, so its configuration
     * is fixed by the first upload.
     */
    private static UploadManager uploadManager;

    private static UploadManager getUploadManager() {
        if (uploadManager == null) {
            Configuration.Builder builder = new Configuration.Builder();
            // The system property whisper.uploadUrl (e.g. http://127.0.0.1:8080), when set, sends
            // the uploads to that host instead of Qiniu's.
            String uploadUrl = System.getProperty("whisper.uploadUrl");
            if (uploadUrl != null) {
                builder.zone(new FixedZone(new String[]{uploadUrl.replaceFirst("^https?://", "")}))
                        .useHttps(uploadUrl.startsWith("https://"));
            }
            // Without the property the builder keeps its default zone and protocol.
            Configuration config = builder
                    .build();

            uploadManager = new UploadManager(config);
        }
        return uploadManager;
    }

    /**
     * Non-GIF images are compressed before upload, and the result reports the size, width and
     * height of the file actually sent. Duration stays 0.
     */
    public static void uploadImage(final String filePath, final Callback callback) {
        // No token is requested when authorization is blank, and the failure is reported
        // synchronously rather than posted.
        if (StringUtil.isBlank(BiData.getAuthorization())) {
            callback.onFailed();
        } else {
            BiData.getMinerService(UploadMiners.class).getQiniuToken(new DataMiner.DataMinerObserver() {
                @Override
                public boolean onDataError(DataMiner miner, DataMiner.DataMinerError error) {
                    // A token fetch error ends the upload with onFailed and passes no error detail
                    // to the callback.
                    TaskUtil.postOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed();
                        }
                    });
                    return true;
                }

                @Override
                public void onDataSuccess(DataMiner miner) {
                    UploadMiners.QiniuToken qiniuToken = ((UploadMiners.QiniuTokenEntity) miner.getData()).getResponseData();

                    // The progress handler is empty, so the callback hears only the final result
                    // and never any percentage.
                    UploadOptions opts = new UploadOptions(null, null, false, new UpProgressHandler() {
                        @Override
                        public void progress(String key, double percent) {
                        }
                    }, null);

                    // GIFs go up unchanged; other images are replaced by the path compressImage
                    // returns. A blank path from it is treated as a failed compression.
                    String tmpFile = ImageUtil.isGif(filePath) ? filePath : ImageUtil.compressImage(filePath);
                    if (StringUtil.isBlank(tmpFile)) {
                        TaskUtil.postOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailed();
                            }
                        });
                    } else {

                        // The key is derived from the file being uploaded (the compressed one for
                        // non-GIFs) and becomes result.id on success.
                        String key = KeyGenerateUtil.keyOfMD5AndTime(tmpFile);
                        // A final copy lets the anonymous completion handler read the path.
                        final String finalFile = tmpFile;
                        getUploadManager().put(tmpFile, key, qiniuToken.token,
                                new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject
                                            response) {
                                        // Only an OK response yields a result; the local file is
                                        // measured after the upload, so it must still exist at
                                        // this point.
                                        if (info.isOK()) {
                                            File file = new File(finalFile);
                                            // Index 0 holds the width and index 1 the height.
                                            int[] whsize = ImageUtil.getImageSize(finalFile);
                                            int width = whsize[0];
                                            int height = whsize[1];
                                            final UploadMiners.QiniuUploadResult result = new UploadMiners
                                                    .QiniuUploadResult();
                                            // This key is the completion handler's own parameter,
                                            // which shadows the key computed above.
                                            result.id = key;
                                            result.file = info.path;
                                            result.width = width;
                                            result.height = height;
                                            result.size = file.length();
                                            String fileName = file.getName();
                                            // The format is the text after the last dot, e.g.
                                            // "photo.jpg" gives "jpg". A name with no dot gives
                                            // index -1 + 1 = 0, so the whole name is used.
                                            result.format = fileName.substring(fileName.lastIndexOf("" +
                                                    ".") + 1);
                                            TaskUtil.postOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    callback.onSuccess(result);
                                                }
                                            });
                                        } else {
                                            // Any non-OK response becomes onFailed with no status
                                            // or message passed on.
                                            TaskUtil.postOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    callback.onFailed();
                                                }
                                            });
                                        }
                                    }
                                }, opts);
                    }
                }
            }).work(DataMiner.FetchType.FailThenStale);
        }
    }

    /**
     * Follows the same token-then-put flow as uploadImage, but sends the file as given with no
     * compression. The caller's duration is copied into the result, and width and height stay 0.
     */
    public static void uploadVoice(final String filePath, final long duration, final Callback callback) {
        if (StringUtil.isBlank(BiData.getAuthorization())) {
            callback.onFailed();
        } else {
            BiData.getMinerService(UploadMiners.class).getQiniuToken(new DataMiner.DataMinerObserver() {
                @Override
                public boolean onDataError(DataMiner miner, DataMiner.DataMinerError error) {
                    TaskUtil.postOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed();
                        }
                    });
                    return true;
                }

                @Override
                public void onDataSuccess(DataMiner miner) {
                    UploadMiners.QiniuToken qiniuToken = ((UploadMiners.QiniuTokenEntity) miner.getData()).getResponseData();

                    UploadOptions opts = new UploadOptions(null, null, false, new UpProgressHandler() {
                        @Override
                        public void progress(String key, double percent) {
                        }
                    }, null);
                    // The blank-path check runs only after a token has been fetched, so a blank
                    // path still costs a token request.
                    if (StringUtil.isBlank(filePath)) {
                        TaskUtil.postOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailed();
                            }
                        });
                    } else {
                        // The key comes from the original path, because voice files are never
                        // copied or compressed.
                        String key = KeyGenerateUtil.keyOfMD5AndTime(filePath);
                        getUploadManager().put(filePath, key, qiniuToken.token,
                                new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject
                                            response) {
                                        if (info.isOK()) {
                                            File file = new File(filePath);
                                            final UploadMiners.QiniuUploadResult result = new UploadMiners
                                                    .QiniuUploadResult();
                                            result.id = key;
                                            result.file = info.path;
                                            result.duration = duration;
                                            result.size = file.length();
                                            String fileName = file.getName();
                                            result.format = fileName.substring(fileName.lastIndexOf("" +
                                                    ".") + 1);
                                            TaskUtil.postOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    callback.onSuccess(result);
                                                }
                                            });
                                        } else {
                                            TaskUtil.postOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    callback.onFailed();
                                                }
                                            });
                                        }
                                    }
                                }, opts);
                    }
                }
            }).work(DataMiner.FetchType.FailThenStale);
        }
    }

    /**
     * onSuccess gets the filled result; onFailed carries no reason, so callers cannot tell token,
     * file and upload failures apart.
     */
    public interface Callback {
        void onSuccess(UploadMiners.QiniuUploadResult uploadResult);

        void onFailed();
    }
}
