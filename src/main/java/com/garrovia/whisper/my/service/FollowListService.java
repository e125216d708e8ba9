/*
 * Declares a paged GET for the users a given user follows, using the same id, page and per_page
 * parameters as the fans list. The nested entity, though named for fans, is this interface's own
 * type and parses a user list plus page metadata.
 */
package com.garrovia.whisper.my.service;

import com.bin.common.model.User;
import com.bin.data.DataMiner;
import com.bin.data.MinerFactory;
import com.bin.data.annotation.GET;
import com.bin.data.annotation.Param;
import com.bin.data.entity.BaseMetaDataEntity;
import com.bin.data.entity.BasePageMeta;

import java.util.ArrayList;

public interface FollowListService extends MinerFactory {

    @GET(uri = "/api/user/follow/:id", dataType = FansListEntity.class)
    DataMiner follow(@Param(":id") String id, @Param("page") int page, @Param("per_page") int pageCount, DataMiner.DataMinerObserver observer);

    class FansListEntity extends BaseMetaDataEntity<ArrayList<User>, BasePageMeta> {
    }
}
