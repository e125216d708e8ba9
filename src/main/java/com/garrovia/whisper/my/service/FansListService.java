/*
 * Declares a paged GET for a user's fans. The id fills the :id path segment, and page and per_page
 * go as request parameters. The reply is parsed into a list of users along with page metadata.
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

public interface FansListService extends MinerFactory {

    @GET(uri = "/api/user/fans/:id", dataType = FansListEntity.class)
    DataMiner fans(@Param(":id") String id, @Param("page") int page, @Param("per_page") int pageCount, DataMiner.DataMinerObserver observer);

    class FansListEntity extends BaseMetaDataEntity<ArrayList<User>, BasePageMeta> {
    }
}
