/*
 * Adds a thumbs-up on one dynamic with POST and removes it with DELETE. Both send dynamic_id as a
 * parameter and parse the reply as a Thumbsup list with paging meta.
 */
package com.garrovia.whisper.home.service;

import com.bin.common.model.Thumbsup;
import com.bin.data.DataMiner;
import com.bin.data.MinerFactory;
import com.bin.data.annotation.DELETE;
import com.bin.data.annotation.POST;
import com.bin.data.annotation.Param;
import com.bin.data.entity.BaseMetaDataEntity;
import com.bin.data.entity.BasePageMeta;

import java.util.ArrayList;

public interface VoiceLiveThumbsupService extends MinerFactory {

    /**
     * 软声添加点赞。
     */
    @POST(uri = "/api/dynamic/thumbsup", dataType = VoiceLiveThumbsupEntity.class)
    DataMiner thumbsup(@Param("dynamic_id") String dynamic_id, DataMiner.DataMinerObserver observer);

    /**
     * Uses the same uri as thumbsup, so only the HTTP method tells the two calls apart.
     */
    @DELETE(uri = "/api/dynamic/thumbsup", dataType = VoiceLiveThumbsupEntity.class)
    DataMiner unthumbsup(@Param("dynamic_id") String dynamic_id, DataMiner.DataMinerObserver observer);

    class VoiceLiveThumbsupEntity extends BaseMetaDataEntity<ArrayList<Thumbsup>, BasePageMeta> {
    }

}
