/*
 * Declares a remote call that posts voice content as a JSON body to the voice endpoint and reports
 * the result to the given observer.
 */
package com.garrovia.whisper.publish.service;

import com.bin.data.DataMiner;
import com.bin.data.MinerFactory;
import com.bin.data.annotation.JsonParam;
import com.bin.data.annotation.POST;
import com.bin.data.entity.ResultEntity;

public interface PublishService extends MinerFactory {
    @POST(
            uri = "/api/voice",
            dataType = ResultEntity.class
    )
    DataMiner publishVoice(@JsonParam String content, DataMiner.DataMinerObserver observer);
}
