/*
 * Classifies request result codes and gives a Chinese user message for each.
 */
package com.bin.data;

public class NetworkError {

    /**
     * 401, 403 and 422 count as success, so the fetch policies hand those responses to the miner
     * instead of falling back to cache.
     */
    public static boolean isHttpSuccess(int code) {
        return (code >= 200 && code <= 299) || code == 401
                || code == 403 || code == 422;
    }

    /**
     * Codes 1 to 3 are not HTTP statuses; the fetch policies use 1 for no network and 2 for no
     * response.
     */
    public static boolean isConnectionError(int code) {
        return code >= 1 && code <= 3;
    }

    public static
    String stringOfNetorkError(int code) {
		// 200 is checked before the switch; -1 marks a request in progress, and any unlisted code
		// gets a generic message that includes the code.
		if (code == 200)	return "请求成功";
        switch (code) {
            case 1:
            case 2:
            case 500:
                return "连接失败，请检查手机是否联网";
            case 3:
                
                return "太多请求，请稍等";
            case -1:
            	return "请求中...";
            case 404:
                return "接口不存在, 请检查接口地址";
            case 422:
                return "请求参数错误";
            case 401:
                return "请先登录";
            case 403:
                return "请求校验失败, Sign 值错误";
            default:
                return "未知网路错误！[code: " + code + "]";
        }
    }
}
