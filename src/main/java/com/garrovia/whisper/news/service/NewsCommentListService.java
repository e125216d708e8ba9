/*
 * Declares two paged comment-list requests for the data layer: each sends page and per_page as
 * parameters to its own URI, parses the reply as CommentListEntity and reports the result through
 * the given observer.
 */
package com.garrovia.whisper.news.service;

import com.bin.data.DataMiner;
import com.bin.data.MinerFactory;
import com.bin.data.annotation.GET;
import com.bin.data.annotation.Param;
import com.garrovia.whisper.home.service.CommentListService;

public interface NewsCommentListService extends MinerFactory {
    /**
     * @param page    页码
     * @param perPage 每页的条数
     * @param acl     数据回调
     */
    @GET(dataType = CommentListService.CommentListEntity.class, uri = "/api/comment/my")
    DataMiner commentMy(@Param("page") int page, @Param("per_page") int perPage, DataMiner.DataMinerObserver acl);

    /**
     * Same paging parameters and entity as commentMy; only the endpoint differs.
     */
    @GET(dataType = CommentListService.CommentListEntity.class, uri = "/api/comment/atmy")
    DataMiner commentAtMe(@Param("page") int page, @Param("per_page") int perPage, DataMiner.DataMinerObserver acl);

}
