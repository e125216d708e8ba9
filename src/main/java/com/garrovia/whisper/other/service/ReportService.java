/*
 * Declares one POST call to /api/report that carries type, dynamic_id and desc, and hands its
 * ResultEntity result to the given observer through the returned DataMiner.
 */
package com.garrovia.whisper.other.service;

import com.bin.data.DataMiner;
import com.bin.data.MinerFactory;
import com.bin.data.annotation.POST;
import com.bin.data.annotation.Param;
import com.bin.data.entity.ResultEntity;

public interface ReportService extends MinerFactory {

    @POST(dataType = ResultEntity.class, uri = "/api/report")
    DataMiner report(@Param("type") int type, @Param("dynamic_id") String dynamic_id,@Param("desc")String desc, DataMiner.DataMinerObserver observer);
}
