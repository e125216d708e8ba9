package com.garrovia.whisper.user.service;

import com.bin.data.DataMiner;
import com.bin.data.MinerFactory;
import com.bin.data.annotation.GET;
import com.bin.data.entity.BaseDataEntity;
import com.garrovia.whisper.user.model.News;

/**
 * Counts of the comments not yet seen in the news lists.
 */
public interface MessageService extends MinerFactory {

    @GET(uri = "/api/message/unread", dataType = NewsEntity.class)
    DataMiner unread(DataMiner.DataMinerObserver observer);

    /**
     * Data is one News.
     */
    class NewsEntity extends BaseDataEntity<News> {
    }
}
