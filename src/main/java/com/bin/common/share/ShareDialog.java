/*
 * Shows a dialog of share buttons anchored to the bottom and runs a ShareSDK share when one is
 * tapped. Construction wires every button to onClick and applies a default ShareAttribute. A tap
 * maps the view id to a PlatformEnum, lets the click listener see the content, builds SDK params
 * and shares. SDK callbacks are posted to the UI thread, where the callback listener may suppress
 * the toasts that ErrorMsgHandle shows for cancel and error.
 */
package com.bin.common.share;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.bin.common.R;
import com.bin.common.tool.Logger;
import com.bin.common.widget.dialog.DialogView;
import com.bin.util.TaskUtil;

import java.util.HashMap;

/**
 * description: 分享对话框
 *
 */
public class ShareDialog extends DialogView implements View.OnClickListener {
    /**
     * Stays null after create or the one-argument constructor until setShareContent is called; it
     * is read at tap time, not at construction.
     */
    private ShareContent shareContent;
    private View wechatButton;
    private View wechatTimelineButton;
    private View qqButton;
    private View qqZoneButton;
    private View sinaWeiboButton;

    private ShareCallBackListener callBackListener;
    private ShareClickListener clickListener;

    /**
     * Only the wechat_friend id selects WECHAT_TIMELINE; any other id yields WECHAT.
     */
    private PlatformEnum platformForViewId(int viewId) {
        PlatformEnum platform;
        if (viewId == R.id.wechat_friend) {
            platform = PlatformEnum.WECHAT_TIMELINE;
        } else {
            platform = PlatformEnum.WECHAT;
        }
        return platform;
    }

    /**
     * Needs the view inflated by the DialogView constructor, so it runs right after super. The
     * layout must contain all six looked-up ids, since each result is used without a null check.
     */
    private void initViews() {
        this.setAnimation(R.style.BottomToTopAnim);
        this.setGravity(Gravity.BOTTOM);
        View view = getView();
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);

        qqButton = view.findViewById(R.id.qq);
        qqZoneButton = view.findViewById(R.id.qq_zone);
        wechatButton = view.findViewById(R.id.wechat);
        wechatTimelineButton = view.findViewById(R.id.wechat_friend);
        sinaWeiboButton = view.findViewById(R.id.sina_weibo);


        qqButton.setOnClickListener(this);
        qqZoneButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        wechatTimelineButton.setOnClickListener(this);
        sinaWeiboButton.setOnClickListener(this);

        //默认属性
        ShareAttribute shareAttribute = new ShareAttribute();
        // Applies the defaults right away, hiding QQ, Qzone and Sina until a caller passes another
        // attribute.
        setAttribute(shareAttribute);
    }


    public ShareDialog(Context context) {
        super(context, R.style.DialogThemeDefalut, R.layout.view_share);
        initViews();
    }

    public ShareDialog(Context context, ShareContent shareContent, ShareCallBackListener listener) {
        super(context, R.style.DialogThemeDefalut, R.layout.view_share);
        initViews();
        this.shareContent = shareContent;
        this.callBackListener = listener;
    }


    /**
     * 分享
     */
    private void sharePlatform(final PlatformEnum platformEnum) {
        // Called before params are built, so the listener can still change fields of the content
        // it receives.
        if (clickListener != null) {
            clickListener.onClick(platformEnum, shareContent);
        }
        Platform.ShareParams sp = ShareContentHelper.getParams(shareContent, platformEnum.getCode());
        Platform platform = ShareSDK.getPlatform(platformEnum.getCode());
        // Each handler below logs, then posts its work to the UI thread, where dismiss and the
        // toasts run.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onCancel(final Platform platform, final int i) {
                Logger.d("Share", "sendShare onCancel");
                TaskUtil.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A listener returning true means it handled the cancel itself, so the
                        // default toast is skipped; without a listener the toast always shows.
                        boolean stop = false;
                        if (callBackListener != null) {
                            stop = callBackListener.onCancel(platformEnum);
                        }
                        if (!stop) {
                            ErrorMsgHandle.getInstance().ShareCancel(platform, i);
                        }

                    }
                });
            }

            @Override
            public void onComplete(final Platform platform, final int i, final HashMap<String, Object> hashMap) {
                Logger.d("Share", "sendShare onComplete : " + hashMap.toString());
                TaskUtil.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only success dismisses the dialog; after a cancel or an error it stays
                        // open. No success toast is shown here; the listener gets the SDK result
                        // map.
                        dismiss();
                        if (callBackListener != null) {
                            callBackListener.onComplete(platformEnum, hashMap);
                        }
                    }
                });
            }

            @Override
            public void onError(final Platform platform, final int i, final Throwable throwable) {
                Logger.d("Share", "sendShare onError : " + throwable.getMessage());
                TaskUtil.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Same rule as for cancel: true from onError suppresses the failure toast,
                        // which ErrorMsgHandle picks by exception class.
                        boolean stop = false;
                        if (callBackListener != null) {
                            stop = callBackListener.onError(platformEnum, throwable);
                        }
                        if (!stop) {
                            ErrorMsgHandle.getInstance().ShareError(platform, i, throwable);
                        }

                    }
                });
            }
        });
        platform.share(sp);
    }

    /**
     * 应用属性设置
     *
     * @param attribute
     */
    private void applyAttribute(ShareAttribute attribute) {
        // A null attribute leaves visibility as it was. Hidden buttons use GONE so they take no
        // layout space, and the local save flag has no button here.
        if (attribute != null) {
            wechatButton.setVisibility(attribute.isShowWechat() ? View.VISIBLE : View.GONE);
            wechatTimelineButton.setVisibility(attribute.isShowWechatTimeline() ? View.VISIBLE : View.GONE);
            qqButton.setVisibility(attribute.isShowQqTENCENT() ? View.VISIBLE : View.GONE);
            qqZoneButton.setVisibility(attribute.isShowQqQzone() ? View.VISIBLE : View.GONE);
            sinaWeiboButton.setVisibility(attribute.isShowSina() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 创建一个分享对话框
     *
     * @param context
     * @return
     */
    public static ShareDialog create(Context context) {
        // Returns a dialog with no content or listeners; chain setShareContent and the listener
        // setters before showing it.
        return new ShareDialog(context);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Cancel only closes the dialog and fires no callback.
        if (R.id.tv_cancel == id) {
            dismiss();
        } else {
            PlatformEnum platform = platformForViewId(id);
            sharePlatform(platform);
        }
    }

    /**
     * 应用属性设置
     *
     * @param attribute
     * @return
     */
    public ShareDialog setAttribute(ShareAttribute attribute) {
        // Visibility is set at once and the attribute is not kept, so later changes to the same
        // object have no effect until setAttribute is called again.
        applyAttribute(attribute);
        return this;
    }

    /**
     * 分享回调监听
     *
     * @param callBackListener
     * @return
     */
    public ShareDialog setCallBackListener(ShareCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
        return this;
    }

    /**
     * 分享点击监听
     *
     * @param clickListener
     * @return
     */
    public ShareDialog setClickListener(ShareClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    /**
     * 设置分享内容
     *
     * @param shareContent
     * @return
     */
    public ShareDialog setShareContent(ShareContent shareContent) {
        // Replaces the content for the next tap; a share already started keeps the params built
        // from the old content.
        this.shareContent = shareContent;
        return this;
    }
}
