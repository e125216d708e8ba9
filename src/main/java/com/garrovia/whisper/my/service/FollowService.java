/*
 * Declares two POST calls that follow, or stop following, the user sent as user_id, each parsed
 * into a plain result entity; FollowButton picks one by the bound user's current state.
 */
package com.garrovia.whisper.my.service;

import com.bin.data.DataMiner;
import com.bin.data.MinerFactory;
import com.bin.data.annotation.POST;
import com.bin.data.annotation.Param;
import com.bin.data.entity.ResultEntity;

public interface FollowService extends MinerFactory {
    @POST(uri = "/api/follow", dataType = ResultEntity.class)
    DataMiner follow(@Param("user_id") String id, DataMiner.DataMinerObserver observer);

    @POST(uri = "/api/follow/cancel", dataType = ResultEntity.class)
    DataMiner unfollow(@Param("user_id") String id, DataMiner.DataMinerObserver observer);
}
