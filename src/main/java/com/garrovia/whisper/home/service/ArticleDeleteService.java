package com.garrovia.whisper.home.service;

import com.bin.data.DataMiner;
import com.bin.data.MinerFactory;
import com.bin.data.annotation.DELETE;
import com.bin.data.annotation.Param;
import com.bin.data.entity.ResultEntity;

/**
 * 删除文章接口。
 */

public interface ArticleDeleteService extends MinerFactory {

    /**
     * 删除文章
     *
     * @return DataMiner
     */
    @DELETE(uri = "/api/article/:id", dataType = ResultEntity.class)
    DataMiner deleteArticle(@Param(":id") String id, DataMiner.DataMinerObserver observer);
}
