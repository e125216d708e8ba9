/*
 * Declares a paged GET of the voices tied to one article. It reuses
 * VoiceLiveListService.VoiceLiveListEntity, so it parses exactly like the other voice list calls.
 */
package com.garrovia.whisper.home.service;

import com.bin.data.DataMiner;
import com.bin.data.MinerFactory;
import com.bin.data.annotation.GET;
import com.bin.data.annotation.Param;

public interface ArticleVoiceLiveListService extends MinerFactory {

    @GET(uri = "/api/dynamic/article/:article_id", dataType = VoiceLiveListService.VoiceLiveListEntity.class)
    DataMiner articleVoiceLiveList(@Param(":article_id") String article_id, @Param("page") int page, @Param("per_page") int perPage, DataMiner.DataMinerObserver observer);
}
