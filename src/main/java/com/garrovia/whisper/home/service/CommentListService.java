/*
 * Declares a paged GET of the comments on one dynamic. dynamic_id fills the path, and page and
 * per_page are sent as parameters.
 */
package com.garrovia.whisper.home.service;

import com.bin.data.DataMiner;
import com.bin.data.MinerFactory;
import com.bin.data.annotation.GET;
import com.bin.data.annotation.Param;
import com.bin.data.entity.BaseMetaDataEntity;
import com.bin.data.entity.BasePageMeta;
import com.garrovia.whisper.home.model.Comment;

import java.util.ArrayList;

public interface CommentListService extends MinerFactory {

    /**
     * 评论列表接口。
     */
    @GET(uri = "/api/comment/dynamic/:dynamic_id", dataType = CommentListEntity.class)
    DataMiner commentDynamic(@Param(":dynamic_id") String dynamic_id, @Param("page") int page, @Param("per_page") int perPage, DataMiner.DataMinerObserver observer);

    /**
     * Parses the response into a list of Comment together with BasePageMeta paging data.
     */
    class CommentListEntity extends BaseMetaDataEntity<ArrayList<Comment>, BasePageMeta> {
    }
}
