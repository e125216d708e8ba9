package com.garrovia.whisper.home.service;

import com.bin.common.model.VoiceLive;
import com.bin.data.DataMiner;
import com.bin.data.MinerFactory;
import com.bin.data.annotation.GET;
import com.bin.data.annotation.Param;
import com.bin.data.entity.BaseMetaDataEntity;
import com.bin.data.entity.BasePageMeta;

import java.util.ArrayList;

/**
 * Paged voices of one user. The entity below is also used by DynamicListService,
 * ArticleVoiceLiveListService and SearchService.searchDynamic.
 */
public interface VoiceLiveListService extends MinerFactory {

    /**
     * 软声列表接口。
     */
    @GET(uri = "/api/voice/user/:user_id", dataType = VoiceLiveListEntity.class)
    DataMiner voiceLiveList(@Param(":user_id") String user_id, @Param("page") int page, @Param("per_page") int perPage, DataMiner.DataMinerObserver observer);

    /**
     * Changing this entity changes how all four list calls parse.
     */
    class VoiceLiveListEntity extends BaseMetaDataEntity<ArrayList<VoiceLive>, BasePageMeta> {
    }

}
