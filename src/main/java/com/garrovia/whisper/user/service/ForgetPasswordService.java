/*
 * Declares the two password-reset requests. Each one is a POST whose answer is read as a plain
 * ResultEntity, with no payload.
 */
package com.garrovia.whisper.user.service;

import com.bin.data.DataMiner;
import com.bin.data.MinerFactory;
import com.bin.data.annotation.POST;
import com.bin.data.annotation.Param;
import com.bin.data.entity.ResultEntity;

/**
 * Password reset: an SMS code to the phone, then the new password typed twice.
 */
public interface ForgetPasswordService extends MinerFactory {

    /**
     * Sends only the phone number. The code itself comes back by SMS, not in the answer.
     */
    @POST(uri = "/api/forgotpwd/code", dataType = ResultEntity.class)
    DataMiner forgotpwdCode(@Param("phone") String phone, DataMiner.DataMinerObserver observer);

    /**
     * Sends the phone, both typings of the new password and the SMS code in one request.
     */
    @POST(uri = "/api/forgotpwd", dataType = ResultEntity.class)
    DataMiner forgotpwd(@Param("phone") String phone, @Param("password") String password,
                        @Param("fixPassword") String fixPassword, @Param("code") String code,
                        DataMiner.DataMinerObserver observer);
}
