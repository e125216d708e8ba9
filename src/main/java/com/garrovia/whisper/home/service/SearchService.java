package com.garrovia.whisper.home.service;

import com.bin.data.DataMiner;
import com.bin.data.MinerFactory;
import com.bin.data.annotation.GET;
import com.bin.data.annotation.Param;
import com.bin.data.entity.BaseDataEntity;
import com.garrovia.whisper.home.model.Search;
import com.garrovia.whisper.my.service.FansListService;

/**
 * The keyword is always placed in the path. search returns one combined Search result without
 * paging; searchDynamic and searchUser return a page of voices or users with its paging meta.
 */
public interface SearchService extends MinerFactory {

    /**
     * 搜索动态接口。
     */
    @GET(uri = "/api/search/dynamic/:keyword", dataType = VoiceLiveListService.VoiceLiveListEntity.class)
    DataMiner searchDynamic(@Param(":keyword") String keyword, @Param("page") int page, @Param("per_page") int perPage, DataMiner.DataMinerObserver observer);

    /**
     * 搜索接口。
     */
    @GET(uri = "/api/search/:keyword", dataType = SearchEntity.class)
    DataMiner search(@Param(":keyword") String keyword, DataMiner.DataMinerObserver observer);


    /**
     * 搜索用户接口。
     */
    @GET(uri = "/api/search/user/:keyword", dataType = FansListService.FansListEntity.class)
    DataMiner searchUser(@Param(":keyword") String keyword, @Param("page") int page, @Param("per_page") int perPage, DataMiner.DataMinerObserver observer);

    class SearchEntity extends BaseDataEntity<Search> {

    }
}
