/*
 * Declares a GET that loads one user by path id and a PUT that sends a profile as a raw JSON body,
 * both parsed into the login service's user entity. UserParam holds the editable profile fields,
 * avatar upload result included, and turns itself into the JSON string that profile expects.
 */
package com.garrovia.whisper.my.service;

import com.alibaba.fastjson.JSON;
import com.bin.common.image.upload.UploadMiners;
import com.bin.common.model.BaseModel;
import com.bin.data.DataMiner;
import com.bin.data.MinerFactory;
import com.bin.data.annotation.GET;
import com.bin.data.annotation.JsonParam;
import com.bin.data.annotation.PUT;
import com.bin.data.annotation.Param;
import com.garrovia.whisper.user.service.LoginService;

public interface UserService extends MinerFactory {
    @GET(uri = "/api/user/:id", dataType = LoginService.UserEntity.class)
    DataMiner user(@Param(":id") String id, DataMiner.DataMinerObserver observer);

    @PUT(uri = "/api/profile", dataType = LoginService.UserEntity.class)
    DataMiner profile(@JsonParam String userJson, DataMiner.DataMinerObserver observer);

    class UserParam implements BaseModel {
        public String nickname;
        public String birthday;
        public String sex;
        public String tag;
        public UploadMiners.QiniuUploadResult avatar;

        /**
         * fastjson serializes the public fields, nesting the avatar upload result as an object.
         */
        public String toJson() {
            return JSON.toJSONString(this);
        }
    }
}
