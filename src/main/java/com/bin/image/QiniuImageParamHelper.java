package com.bin.image;

/**
 * 描述：七牛图片处理参数工具
 */
public class QiniuImageParamHelper {

    /**
     * Removes Qiniu image-processing commands (such as "imageView2/1/w/200" or "imageMogr2/...")
     * from the query and keeps ordinary key=value parameters, for example a private-space token.
     * A command is a query part whose text before the first '=' contains a '/'.
     * "http://a/b.jpg?imageView2/1/w/200&e=1" gives "http://a/b.jpg?e=1".
     */
    public static String removeQiuniuParam(String url) {
        if (url == null) {
            return null;
        }
        int queryStart = url.indexOf('?');
        if (queryStart < 0) {
            return url;
        }
        StringBuilder kept = new StringBuilder();
        for (String part : url.substring(queryStart + 1).split("&")) {
            int equals = part.indexOf('=');
            String key = equals < 0 ? part : part.substring(0, equals);
            if (part.isEmpty() || key.indexOf('/') >= 0) {
                continue;
            }
            kept.append(kept.length() == 0 ? '?' : '&').append(part);
        }
        return url.substring(0, queryStart) + kept;
    }
}
