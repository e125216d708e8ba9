/*
 * Declares a GET of one article. The id argument fills the :id path segment, and the body is
 * parsed into ArticleEntity, which wraps a single Article.
 */
package com.garrovia.whisper.home.service;

import com.bin.data.DataMiner;
import com.bin.data.MinerFactory;
import com.bin.data.annotation.GET;
import com.bin.data.annotation.Param;
import com.bin.data.entity.BaseDataEntity;
import com.garrovia.whisper.home.model.Article;

public interface ArticleDetailService extends MinerFactory {

    /**
     * 文章详情接口。
     */
    @GET(uri = "/api/article/:id", dataType = ArticleDetailService.ArticleEntity.class)
    DataMiner articleDetail(@Param(":id") String id, DataMiner.DataMinerObserver observer);

    class ArticleEntity extends BaseDataEntity<Article> {
    }



}
