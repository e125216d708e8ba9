package com.garrovia.whisper.home.service;

import com.bin.data.DataMiner;
import com.bin.data.MinerFactory;
import com.bin.data.annotation.DELETE;
import com.bin.data.annotation.Param;
import com.bin.data.entity.ResultEntity;

/**
 * 删除评论接口。
 */

public interface CommentDeleteService extends MinerFactory {

    /**
     * 删除评论
     *
     * @return DataMiner
     */
    @DELETE(uri = "/api/comment/:id", dataType = ResultEntity.class)
    DataMiner deleteComment(@Param(":id") String id, DataMiner.DataMinerObserver observer);
}
