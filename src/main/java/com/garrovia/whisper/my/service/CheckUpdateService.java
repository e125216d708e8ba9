/*
 * Declares a GET request to the Android version endpoint, with the reply parsed into an entity
 * that wraps a Version. The miner is obtained through the miner factory this interface extends.
 */
package com.garrovia.whisper.my.service;

import com.bin.common.model.Version;
import com.bin.data.DataMiner;
import com.bin.data.MinerFactory;
import com.bin.data.annotation.GET;
import com.bin.data.entity.BaseDataEntity;

public interface CheckUpdateService extends MinerFactory{
    @GET(uri = "/api/version/android", dataType = CheckUpdateEntity.class)
    DataMiner checkUpdate(DataMiner.DataMinerObserver observer);

    class CheckUpdateEntity extends BaseDataEntity<Version> {
    }
}
