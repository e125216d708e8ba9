package com.garrovia.whisper.user.tool;

import com.bin.data.BiData;
import com.bin.data.DataMiner;
import com.bin.data.DataMinerGroup;
import com.bin.data.entity.BasePageMeta;
import com.garrovia.whisper.home.service.CommentListService;
import com.garrovia.whisper.news.service.NewsCommentListService;
import com.garrovia.whisper.user.LoginManager;
import com.garrovia.whisper.user.event.NewsEvent;
import com.garrovia.whisper.user.model.News;

import org.greenrobot.eventbus.EventBus;

/**
 * Message counts for the news badge.
 */
public class MessageHelper {

    /**
     * Asks for the first row of "comments that @ me" and "comments on my posts" and posts a
     * NewsEvent with the totals of both lists. Asks nothing when logged out; a failed request
     * leaves the badge as it was.
     */
    public static void refreshMsg() {
        if (!LoginManager.isLogin()) {
            return;
        }
        DataMinerGroup group = new DataMinerGroup(new DataMiner.DataMinerObserver() {
            @Override
            public void onDataSuccess(DataMiner miner) {
                DataMinerGroup group = (DataMinerGroup) miner;
                News news = new News();
                news.at_num = total(group.<CommentListService.CommentListEntity>getData(0));
                news.comment_num = total(group.<CommentListService.CommentListEntity>getData(1));
                EventBus.getDefault().post(new NewsEvent(news));
            }

            @Override
            public boolean onDataError(DataMiner miner, DataMiner.DataMinerError error) {
                return true;
            }
        });
        group.addMiner(new DataMinerGroup.MinerCreator() {
            @Override
            public DataMiner createMiner(DataMiner dependency, DataMiner.DataMinerObserver observer) {
                return BiData.getMinerService(NewsCommentListService.class).commentAtMe(1, 1, observer);
            }
        });
        group.addMiner(new DataMinerGroup.MinerCreator() {
            @Override
            public DataMiner createMiner(DataMiner dependency, DataMiner.DataMinerObserver observer) {
                return BiData.getMinerService(NewsCommentListService.class).commentMy(1, 1, observer);
            }
        });
        group.work();
    }

    private static int total(CommentListService.CommentListEntity entity) {
        BasePageMeta meta = entity.getResponseMetadata();
        return meta == null ? 0 : meta.total;
    }
}
