/*
 * Declares a data-layer service whose single call fetches the article-content system tags. The
 * call's data arrives as SearchTags, a list of strings.
 */
package com.garrovia.whisper.search.service;

import com.bin.data.DataMiner;
import com.bin.data.MinerFactory;
import com.bin.data.annotation.GET;
import com.bin.data.entity.BaseDataEntity;

import java.util.ArrayList;

/**
 * 搜索标签Service
 */
public interface SearchTagService extends MinerFactory{

    class SearchTags extends BaseDataEntity<ArrayList<String>>{ }

    @GET(uri = "/api/systemtag/articleContent", dataType = SearchTags.class)
    DataMiner searchTags(DataMiner.DataMinerObserver observer);

}
