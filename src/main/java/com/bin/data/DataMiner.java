package com.bin.data;

import android.content.Context;

import com.bin.common.tool.KeyGenerateUtil;
import com.bin.data.entity.ResultEntity;
import com.bin.util.StringUtil;
import com.bin.util.TaskUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * One request, remote or local, with its cache settings, observer and result. work() runs it on
 * the FetchPolicy pool and the observer is called on that worker thread, not the UI thread.
 */
public class DataMiner {

    /**
     * Order of cache and remote; each type has its FetchPolicy.
     */
    public enum FetchType {
        /** fresh cache only; else stale cache first, then the request (NormalFetchPolicy) */
        Normal,
        /** fresh cache only; else the request, stale cache on failure (FailThenStaleFetchPolicy) */
        FailThenStale,
        /** request, cache when it fails, fresh or not (PreferRemoteFetchPolicy) */
        PreferRemote,
        /** request only (OnlyRemoteFetchPolicy) */
        OnlyRemote
    }

    public interface DataMinerObserver {
        void onDataSuccess(DataMiner miner);

        /**
         * @return true if handled; false lets the miner toast error.getErrorMsg()
         */
        boolean onDataError(DataMiner miner, DataMinerError error);
    }

    /**
     * Work run instead of a request; its return value becomes getData().
     */
    public interface DataMinerLocalJob {
        Object execute();
    }

    /**
     * type 0: no usable response, errorCode is the HTTP code or 1 (no network) / 2 (no answer),
     * errorMsg the NetworkError text. type 1: the local job threw. type 2: the server answered
     * but reported a failure (errorCode = ResponseCode, errorMsg = ResponseMsg) or sent data
     * that does not parse.
     */
    public static class DataMinerError {
        private int type;
        private int errorCode;
        private String errorMsg;

        public DataMinerError(int type, int errorCode, String errorMsg) {
            this.type = type;
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
        }

        public int getType() {
            return type;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorMsg() {
            return errorMsg;
        }
    }

    public static class DataMinerBuilder {
        private String httpMethod;
        private String url;
        private Map<String, String> headerMap;
        private Map<String, String> queryMap;
        private Map<String, UploadFile> fileMap;
        private String jsonData;
        private Class dataType;
        private boolean cacheEnabled;
        private long maxAge;
        private long maxStale;
        private DataMinerObserver observer;
        private DataMinerLocalJob localJob;

        public DataMinerBuilder httpMethod(String httpMethod) {
            this.httpMethod = httpMethod;
            return this;
        }

        public DataMinerBuilder url(String url) {
            this.url = url;
            return this;
        }

        public DataMinerBuilder headerMap(Map<String, String> headerMap) {
            this.headerMap = headerMap;
            return this;
        }

        public DataMinerBuilder queryMap(Map<String, String> queryMap) {
            this.queryMap = queryMap;
            return this;
        }

        public DataMinerBuilder fileMap(Map<String, UploadFile> fileMap) {
            this.fileMap = fileMap;
            return this;
        }

        public DataMinerBuilder jsonData(String jsonData) {
            this.jsonData = jsonData;
            return this;
        }

        public DataMinerBuilder dataType(Class dataType) {
            this.dataType = dataType;
            return this;
        }

        /**
         * maxAge and maxStale in ms, as in @Cache.
         */
        public DataMinerBuilder cache(boolean enabled, long maxAge, long maxStale) {
            this.cacheEnabled = enabled;
            this.maxAge = maxAge;
            this.maxStale = maxStale;
            return this;
        }

        public DataMinerBuilder observer(DataMinerObserver observer) {
            this.observer = observer;
            return this;
        }

        /**
         * With a local job the miner makes no request and the other settings are unused.
         */
        public DataMinerBuilder localJob(DataMinerLocalJob localJob) {
            this.localJob = localJob;
            return this;
        }

        public DataMiner build() {
            DataMiner miner = new DataMiner(httpMethod, url, headerMap, queryMap, fileMap, jsonData,
                    dataType, cacheEnabled, maxAge, maxStale, observer);
            miner.localJob = localJob;
            return miner;
        }
    }

    private String httpMethod;
    private String url;
    private Map<String, String> headerMap;
    private Map<String, String> queryMap;
    private Map<String, UploadFile> fileMap;
    private String jsonData;
    private Class dataType;
    boolean cacheEnabled;
    long maxAge;
    long maxStale;
    private DataMinerObserver observer;
    private DataMinerLocalJob localJob;

    private int id;
    private Object tag;
    private volatile Object data;
    private volatile boolean success;

    protected WeakReference<Context> contextRef;
    protected CharSequence loadingMessage;

    protected DataMiner(String httpMethod, String url, Map<String, String> headerMap,
                        Map<String, String> queryMap, Map<String, UploadFile> fileMap,
                        String jsonData, Class dataType, boolean cacheEnabled, long maxAge,
                        long maxStale, DataMinerObserver observer) {
        this.httpMethod = httpMethod;
        this.url = url;
        this.headerMap = headerMap;
        this.queryMap = queryMap;
        this.fileMap = fileMap;
        this.jsonData = jsonData;
        this.dataType = dataType;
        this.cacheEnabled = cacheEnabled;
        this.maxAge = maxAge;
        this.maxStale = maxStale;
        this.observer = observer;
    }

    public void work() {
        work(FetchType.Normal);
    }

    public void work(FetchType type) {
        showLoadingDialog();
        if (localJob != null) {
            // Runs on the same pool as the requests.
            new FetchPolicy(this) {
                @Override
                protected void fetch(boolean async) {
                    runLocalJob();
                }
            }.execute();
            return;
        }
        FetchPolicy policy;
        switch (type) {
            case FailThenStale:
                policy = new FailThenStaleFetchPolicy(this);
                break;
            case PreferRemote:
                policy = new PreferRemoteFetchPolicy(this);
                break;
            case OnlyRemote:
                policy = new OnlyRemoteFetchPolicy(this);
                break;
            default:
                policy = new NormalFetchPolicy(this);
                break;
        }
        policy.execute();
    }

    /**
     * Streams the response into file; on success getData() is a DownloadFile.
     */
    public void downloadFile(File file) {
        showLoadingDialog();
        new FileDownloadFetchPolicy(this, file).execute();
    }

    /**
     * The dialog shows when work starts and hides when a result arrives.
     */
    public DataMiner showLoading(Context context, CharSequence message) {
        this.contextRef = new WeakReference<>(context);
        this.loadingMessage = message;
        return this;
    }

    protected boolean isLoadingShown() {
        return contextRef != null;
    }

    public DataMiner setId(int id) {
        this.id = id;
        return this;
    }

    public int getId() {
        return id;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * The parsed dataType object (also on a server-reported failure), a local job's return value
     * or a DownloadFile.
     */
    public Object getData() {
        return data;
    }

    /**
     * True after a delivered success; a ResultEntity counts only with ResponseCode 200 or 201.
     */
    boolean isSuccess() {
        return success;
    }

    String getHttpMethod() {
        return httpMethod;
    }

    String getUrl() {
        return url;
    }

    Map<String, String> getHeaderMap() {
        return headerMap;
    }

    Map<String, String> getQueryMap() {
        return queryMap;
    }

    Map<String, UploadFile> getFileMap() {
        return fileMap;
    }

    String getJsonData() {
        return jsonData;
    }

    /**
     * The same method, URL, params and body give the same key (the token is mixed in by
     * keyOfMD5).
     */
    String getCacheKey() {
        return KeyGenerateUtil.keyOfMD5(httpMethod + " " + url + " " + queryMap + " " + jsonData);
    }

    /**
     * Raw result from a fetch policy: body is null when there was no usable response, and code
     * is then the HTTP code or 1/2. A body is parsed into dataType and decides success.
     */
    void notifyResult(int code, String body) {
        if (body == null) {
            deliverError(new DataMinerError(0, code, NetworkError.stringOfNetorkError(code)));
            return;
        }
        Object result = dataType == null ? body : BiJSON.parse(body, dataType);
        if (result == null) {
            // A 401/403/422 page that is no envelope keeps its HTTP meaning.
            if (code >= 200 && code <= 299) {
                deliverError(new DataMinerError(2, code, "数据解析失败"));
            } else {
                deliverError(new DataMinerError(0, code, NetworkError.stringOfNetorkError(code)));
            }
            return;
        }
        if (result instanceof ResultEntity && !((ResultEntity) result).isSuccess()) {
            data = result;
            ResultEntity entity = (ResultEntity) result;
            String msg = StringUtil.isNotBlank(entity.getResponseMsg()) ? entity.getResponseMsg()
                    : NetworkError.stringOfNetorkError(entity.getResponseCode());
            deliverError(new DataMinerError(2, entity.getResponseCode(), msg));
            return;
        }
        deliverSuccess(result);
    }

    /**
     * Result of FileDownloadFetchPolicy; only a 2xx code is a finished download.
     */
    void notifyFile(int code, File file, String contentType) {
        if (code >= 200 && code <= 299) {
            deliverSuccess(new DownloadFile(contentType, file));
        } else {
            deliverError(new DataMinerError(0, code, NetworkError.stringOfNetorkError(code)));
        }
    }

    private void runLocalJob() {
        Object result;
        try {
            result = localJob.execute();
        } catch (Exception e) {
            deliverError(new DataMinerError(1, 0, String.valueOf(e.getMessage())));
            return;
        }
        // null is a valid result and is delivered as success.
        deliverSuccess(result);
    }

    private void deliverSuccess(Object result) {
        data = result;
        success = true;
        hideLoadingDialog();
        observer.onDataSuccess(this);
    }

    private void deliverError(DataMinerError error) {
        success = false;
        hideLoadingDialog();
        if (!observer.onDataError(this, error)) {
            BiData.showToast(error.getErrorMsg());
        }
    }

    private void showLoadingDialog() {
        if (isLoadingShown()) {
            TaskUtil.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.show(contextRef.get(), loadingMessage);
                }
            });
        }
    }

    /**
     * Posted before the observer runs, so a dialog the observer shows next is not hidden.
     */
    private void hideLoadingDialog() {
        if (isLoadingShown()) {
            TaskUtil.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.hide();
                }
            });
        }
    }
}
