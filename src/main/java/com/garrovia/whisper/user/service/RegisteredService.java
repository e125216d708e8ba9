/*
 * Declares the two registration requests. Each one is a POST whose answer is read as a plain
 * ResultEntity, with no payload.
 */
package com.garrovia.whisper.user.service;

import com.bin.data.DataMiner;
import com.bin.data.MinerFactory;
import com.bin.data.annotation.POST;
import com.bin.data.annotation.Param;
import com.bin.data.entity.ResultEntity;

/**
 * Registration: an SMS code to the phone, then the account with the password typed twice.
 */
public interface RegisteredService extends MinerFactory {

    /**
     * Sends only the phone number. The code itself comes back by SMS, not in the answer.
     */
    @POST(uri = "/api/register/code", dataType = ResultEntity.class)
    DataMiner registerCode(@Param("phone") String phone, DataMiner.DataMinerObserver observer);

    /**
     * Sends the phone, the password, its second typing and the SMS code in one request.
     */
    @POST(uri = "/api/register", dataType = ResultEntity.class)
    DataMiner register(@Param("phone") String phone, @Param("password") String password,
                       @Param("fixPassword") String fixPassword, @Param("code") String code,
                       DataMiner.DataMinerObserver observer);
}
