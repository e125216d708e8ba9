package com.bin.common.share;

import java.util.HashMap;

/**
 * description: 分享回调接口
 */
public class ShareCallBackListener {

    /**
     * 成功后会回调该方法
     */
    public void onComplete(PlatformEnum type, HashMap<String, Object> stringObjectHashMap){
    }

    /**
     * 取消分享会回调该方法
     * @return false 会被认为无响应点击，则会弹出系统提示。true 不会
     */
    public boolean onCancel(PlatformEnum type){
        // The default false lets the generic "canceled" toast appear.
        return false;
    }

    /**
     * 失败后会回调该方法
     * @return false 会被认为无相应点击，则会弹出系统提示。true 不会
     */
    public boolean onError(PlatformEnum type, Throwable throwable){
        // The default false lets the "failed" toast appear.
        return false;
    }
}
