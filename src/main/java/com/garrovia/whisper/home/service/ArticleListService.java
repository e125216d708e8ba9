/*
 * Declares a paged GET of one user's articles. user_id fills the path, and page and per_page are
 * sent as parameters.
 */
package com.garrovia.whisper.home.service;

import com.bin.data.DataMiner;
import com.bin.data.MinerFactory;
import com.bin.data.annotation.GET;
import com.bin.data.annotation.Param;
import com.bin.data.entity.BaseMetaDataEntity;
import com.bin.data.entity.BasePageMeta;
import com.garrovia.whisper.home.model.Article;

import java.util.ArrayList;

public interface ArticleListService extends MinerFactory {

    /**
     * 根据用户获得文章列表接口。
     */
    @GET(uri = "/api/article/user/:user_id", dataType = ArticleListEntity.class)
    DataMiner articleList(@Param(":user_id") String user_id, @Param("page") int page, @Param("per_page") int perPage, DataMiner.DataMinerObserver observer);

    /**
     * Parses the response into a list of Article together with BasePageMeta paging data.
     */
    class ArticleListEntity extends BaseMetaDataEntity<ArrayList<Article>, BasePageMeta> {
    }

}
