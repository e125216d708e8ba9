/*
 * Turns share outcomes into toasts. The three Share methods pack a result into a Message (what 2;
 * arg1 1 for success, 2 for error, 3 for cancel; arg2 the action) and post it through UIHandler
 * with this object as callback, so handleMessage later shows the matching string resource. A
 * message with what 1 instead toasts its obj as text. One shared instance holds the context that
 * BiData supplies.
 */
package com.bin.common.share;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.bin.common.R;
import com.bin.data.BiData;
import com.bin.util.ToastUtil;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

public class ErrorMsgHandle implements Handler.Callback {
    private static ErrorMsgHandle instance;
    Context context;

    private ErrorMsgHandle(Context context) {
        this.context = context;
    }

    private void toastResId(int resId) {
        ToastUtil.toast(context,resId);
    }
    private void toastText(String msg) {
        ToastUtil.toast(context,msg);
    }

    public static ErrorMsgHandle getInstance() {
        if (instance == null) {
            // Created on the first call and reused after that, keeping whatever context BiData
            // returns.
            instance = new ErrorMsgHandle(BiData.getApplicationContext());
        }
        return instance;
    }

    //取消分享
    public void ShareCancel(final Platform platform,final int action) {
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = 3;
        msg.arg2=action;
        msg.obj=platform;
        UIHandler.sendMessage(msg, this);
        ShareSDK.logDemoEvent(5, platform);
    }

    //分享成功
    public void ShareComplete(final Platform platform,final int action, HashMap<String, Object> res){
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = 1;
        msg.arg2=action;
        msg.obj=platform;
        UIHandler.sendMessage(msg, this);
    }

    //分享失败
    public void ShareError(final Platform platform,final int action, final Throwable t){
        t.printStackTrace();
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = 2;
        msg.arg2=action;
        // Unlike the other two senders, obj carries the throwable rather than the platform,
        // because the arg1 2 branch reads obj's class name.
        msg.obj=t;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                toastText(String.valueOf(msg.obj));
            } break;
            case 2: {
                switch (msg.arg1) {
                    case 1: {
                        toastResId(R.string.ssdk_oks_share_completed);
                    } break;
                    case 2: {
                        // Matches by simple class name, so the SDK exception classes need not be
                        // imported; e.g. a WechatClientNotExistException gives the
                        // WeChat-unavailable message, and anything unlisted gives the generic
                        // failure.
                        String throwableName = msg.obj.getClass().getSimpleName();
                        if ("WechatClientNotExistException".equals(throwableName) ||
                                "WechatTimelineNotSupportedException".equals(throwableName) ||
                                "WechatFavoriteNotSupportedException".equals(throwableName)) {
                            toastResId(R.string.ssdk_wechat_client_inavailable);
                        } else if ("QQClientNotExistException".equals(throwableName)) {
                            toastResId(R.string.ssdk_qq_client_inavailable);
                        } else {
                            toastResId(R.string.ssdk_oks_share_failed);
                        }
                    } break;
                    case 3: {
                        toastResId(R.string.ssdk_oks_share_canceled);
                    } break;
                }
            } break;
        }
        // Returning false reports the message as not consumed by this callback.
        return  false;
    }
}
