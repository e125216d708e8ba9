/*
 * Declares a GET of the banner list with no parameters. The response parses into BannelEntity.
 */
package com.garrovia.whisper.home.service;

import com.bin.data.DataMiner;
import com.bin.data.MinerFactory;
import com.bin.data.annotation.GET;
import com.bin.data.entity.BaseDataEntity;
import com.garrovia.whisper.user.model.Action;

import java.util.ArrayList;

public interface BannelService extends MinerFactory {

    /**
     * 广告横幅接口。
     */
    @GET(uri = "/api/ad/bannel", dataType = BannelService.BannelEntity.class)
    DataMiner bannel(DataMiner.DataMinerObserver observer);

    /**
     * Wraps a list of Action items. VoicePlayService reuses it as well.
     */
    class BannelEntity extends BaseDataEntity<ArrayList<Action>> {
    }

}
