package com.garrovia.whisper.home.service;

import com.bin.data.DataMiner;
import com.bin.data.MinerFactory;
import com.bin.data.annotation.DELETE;
import com.bin.data.annotation.Param;
import com.bin.data.entity.ResultEntity;

/**
 * 删除动态接口。
 */

public interface VoiceLiveDeleteService extends MinerFactory {

    /**
     * 删除动态
     *
     * @return DataMiner
     */
    @DELETE(uri = "/api/dynamic/:id", dataType = ResultEntity.class)
    DataMiner deleteVoiceLive(@Param(":id") String id, DataMiner.DataMinerObserver observer);
}
