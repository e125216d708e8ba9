package com.garrovia.whisper.user.tool;

import com.bin.data.BiData;
import com.bin.data.DataMiner;
import com.garrovia.whisper.user.LoginManager;
import com.garrovia.whisper.user.event.NewsEvent;
import com.garrovia.whisper.user.service.MessageService;

import org.greenrobot.eventbus.EventBus;

/**
 * Message counts for the news badge.
 */
public class MessageHelper {

    /**
     * Asks for the counts of unseen comments and posts them in a NewsEvent. Asks nothing when
     * logged out; a failed request leaves the badge as it was.
     */
    public static void refreshMsg() {
        if (!LoginManager.isLogin()) {
            return;
        }
        BiData.getMinerService(MessageService.class).unread(new DataMiner.DataMinerObserver() {
            @Override
            public void onDataSuccess(DataMiner miner) {
                MessageService.NewsEntity entity = (MessageService.NewsEntity) miner.getData();
                EventBus.getDefault().post(new NewsEvent(entity.getResponseData()));
            }

            @Override
            public boolean onDataError(DataMiner miner, DataMiner.DataMinerError error) {
                return true;
            }
        }).work();
    }
}
