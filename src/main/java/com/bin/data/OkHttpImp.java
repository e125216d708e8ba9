/*
 * Implements HttpImp on one OkHttpClient per instance: each public request method passes its
 * inputs to executeRequest, which sets the headers, chooses the body and runs the call on the
 * calling thread. GET sends no body. Other methods send a JSON body when StringUtil.isNotBlank
 * accepts the json string, else a multipart form when files is non-null, else a url-encoded form.
 * The stream overload returns the open body stream with the status and Content-Type, while the two
 * string overloads read the whole body into memory. The client uses fixed timeouts, no response
 * cache and a custom socket factory and trust manager.
 */
package com.bin.data;

import com.bin.util.StringUtil;

import java.io.IOException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OkHttp网络访问功能的实现类.
 */
class OkHttpImp implements HttpImp {

    /**
     * Shared by every JSON body. It has no charset parameter, so OkHttp encodes the string as
     * UTF-8.
     */
    private static final MediaType jsonMediaType = MediaType.parse("application/json");

    // 创建OkHttp-Client.
    final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10000, TimeUnit.MILLISECONDS)   // 连接超时时间, 10秒.
            .writeTimeout(60000, TimeUnit.MILLISECONDS) // 写数据超时时间, 60秒
            .readTimeout(60000, TimeUnit.MILLISECONDS)  // 读数据超时时间, 60秒
            .cache(null)    // 禁用缓存
            .sslSocketFactory(createTrustedSocketFactory(), new TrustAllCerts())
            .build();

    /**
     * 使用系统默认证书校验的SSLSocketFactory, 创建失败时返回null.
     */
    private SSLSocketFactory createTrustedSocketFactory() {
        SSLSocketFactory ssl = null;
        try {
            // Passing null key and trust managers to init makes the context use the platform
            // defaults.
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            ssl = sc.getSocketFactory();
        } catch (Exception e) {
        }
        // Setup exceptions are swallowed, so null reaches the client builder. This runs during
        // field initialisation, before any constructor body.
        return ssl;
    }

    /**
     * 不做任何校验的TrustManager (证书校验由上面的SSLSocketFactory完成).
     */
    private static class TrustAllCerts implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[]{};
        }
    }

    /**
     * 构建FormBody.
     *
     * @param params 参数 (可为空, 为空时是不含参数的FormBody)
     * @return FormBody
     */
    private static FormBody buildFormBody(Map<String, String> params) {
        FormBody body;
        if (params == null) {
            // POST and PUT require a body, so no parameters still give an empty form.
            body = new FormBody.Builder().build();
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            // Fields are added in the map's iteration order. Map keys are unique, so each name
            // appears once.
            for (String key : params.keySet()) {
                builder.add(key, params.get(key));
            }
            body = builder.build();
        }
        return body;
    }

    /**
     * 构建JsonBody.
     */
    private static RequestBody buildJsonBody(String json) {
        // The string goes out unchanged, and nothing here checks that it is valid JSON.
        return RequestBody.create(jsonMediaType, json);
    }

    /**
     * 构建MultipartBody.
     *
     * @param params 参数
     * @param files  文件
     * @return RequestBody
     */
    private static RequestBody buildMultipartBody(Map<String, String> params, Map<String, UploadFile> files) {
        // Unlike buildFormBody, neither map is null-checked, so both must be non-null.
        // executeRequest calls this only when files is non-null, but params can still be null
        // there.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String key : params.keySet()) {
            builder.addFormDataPart(key, params.get(key));
        }
        for (String key : files.keySet()) {
            UploadFile u = files.get(key);
            // Each file becomes a part named by its map key, with the file's own name as the
            // filename and a type parsed from UploadFile.contentType.
            builder.addFormDataPart(key, u.file.getName(), RequestBody.create(MediaType.parse(u.contentType), u.file));
        }
        return builder.build();
    }

    /**
     * 执行网络请求.
     *
     * @param method  请求方法
     * @param uri     请求地址
     * @param params  请求参数
     * @param headers 请求请求头
     * @param files   要上传的文件
     * @param json    要上传的Json内容
     * @return 服务信息及返回的数据（应用自身返回的数据）
     */
    private Response executeRequest(String method, String uri, Map<String, String> params, Map<String, String> headers, Map<String, UploadFile> files, String json) throws IOException {
        Request.Builder builder = new Request.Builder();
        // Headers are optional. builder.header replaces any earlier value of the same name.
        if (headers != null) {
            for (String key : headers.keySet()) {
                builder.header(key, headers.get(key));
            }
        }
        // The match is exact and case-sensitive, so only "GET" skips the body logic.
        if ("GET".equals(method)) {
            builder.get().url(uri);
        } else {
            // JSON takes priority over everything else. For example, POST with both json and files
            // sends only the JSON, and params and files are ignored.
            if (StringUtil.isNotBlank(json)) {
                builder.method(method, buildJsonBody(json)).url(uri);
            } else {
                // With files null, params become a url-encoded form, which is empty when params is
                // null. Otherwise params and files become a multipart body.
                builder.method(method, files == null ? buildFormBody(params) : buildMultipartBody(params, files)).url(uri);
            }
        }
        // execute blocks until the response headers arrive or a timeout passes, and failures reach
        // the caller as an IOException.
        return client.newCall(builder.build()).execute();
    }

    /**
     * The response is not closed here: the StreamResponse carries the open body stream, and
     * whoever reads it must close it. Content-Type is null when the header is absent.
     */
    @Override
    public StreamResponse request(String method, String uri, Map<String, String> params, Map<String, String> headers) throws IOException {
        Response response = executeRequest(method, uri, params, headers, null, null);
        return new StreamResponse(response.code(), response.header("Content-Type"), response.body().byteStream());
    }

    /**
     * With json null, the body choice depends only on whether files is null. string() reads the
     * entire body into memory.
     */
    @Override
    public StringResponse request(String method, String uri, Map<String, String> params, Map<String, String> headers, Map<String, UploadFile> files) throws IOException {
        Response response = executeRequest(method, uri, params, headers, files, null);
        return new StringResponse(response.code(), response.body().string());
    }

    /**
     * A json string that StringUtil.isNotBlank accepts overrides files and params inside
     * executeRequest.
     */
    @Override
    public StringResponse request(String method, String uri, Map<String, String> params, Map<String, String> headers, Map<String, UploadFile> files, String json) throws IOException {
        Response response = executeRequest(method, uri, params, headers, files, json);
        return new StringResponse(response.code(), response.body().string());
    }
}
