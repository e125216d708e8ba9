package com.garrovia.whisper.user.service;

import com.bin.common.model.User;
import com.bin.data.DataMiner;
import com.bin.data.MinerFactory;
import com.bin.data.annotation.POST;
import com.bin.data.annotation.Param;
import com.bin.data.entity.BaseDataEntity;

/**
 * Logs in with phone and password; the answer is the user with its token.
 */
public interface LoginService extends MinerFactory {

    @POST(uri = "/api/login", dataType = UserEntity.class)
    DataMiner login(@Param("phone") String phone, @Param("password") String password, DataMiner.DataMinerObserver observer);

    /**
     * Data is one User.
     */
    class UserEntity extends BaseDataEntity<User> {
    }
}
