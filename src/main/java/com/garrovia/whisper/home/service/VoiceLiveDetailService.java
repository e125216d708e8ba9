/*
 * Declares a GET of one dynamic. dynamic_id fills the path, and the body is parsed into
 * VoiceLiveEntity, which wraps a single VoiceLive.
 */
package com.garrovia.whisper.home.service;

import com.bin.common.model.VoiceLive;
import com.bin.data.DataMiner;
import com.bin.data.MinerFactory;
import com.bin.data.annotation.GET;
import com.bin.data.annotation.Param;
import com.bin.data.entity.BaseDataEntity;

public interface VoiceLiveDetailService extends MinerFactory {

    /**
     * 软声详情接口。
     */
    @GET(uri = "/api/dynamic/:dynamic_id", dataType = VoiceLiveEntity.class)
    DataMiner voiceLiveDetail(@Param(":dynamic_id") String dynamic_id, DataMiner.DataMinerObserver observer);


    class VoiceLiveEntity extends BaseDataEntity<VoiceLive> {
    }

}
