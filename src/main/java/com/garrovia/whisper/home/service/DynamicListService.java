/*
 * Declares a paged GET of the dynamic feed filtered by a typeid parameter. The response is parsed
 * as the shared voice list entity.
 */
package com.garrovia.whisper.home.service;

import com.bin.data.DataMiner;
import com.bin.data.MinerFactory;
import com.bin.data.annotation.GET;
import com.bin.data.annotation.Param;

public interface DynamicListService extends MinerFactory {

    /**
     * 动态列表列表接口。
     */
    @GET(uri = "/api/dynamic", dataType = VoiceLiveListService.VoiceLiveListEntity.class)
    DataMiner dynamic(@Param("typeid") String typeid, @Param("page") int page, @Param("per_page") int perPage, DataMiner.DataMinerObserver observer);
}
