/*
 * Declares a PUT marking one dynamic as played, with id filling the path. The reply is parsed with
 * BannelService.BannelEntity.
 */
package com.garrovia.whisper.home.service;

import com.bin.data.DataMiner;
import com.bin.data.MinerFactory;
import com.bin.data.annotation.PUT;
import com.bin.data.annotation.Param;

public interface VoicePlayService extends MinerFactory {

    /**
     * 更新播放次数接口。
     */
    @PUT(uri = "/api/dynamic/:id/played", dataType = BannelService.BannelEntity.class)
    DataMiner voicePlayCount(@Param(":id") String id, DataMiner.DataMinerObserver listener);

}
