/*
 * Posts a new comment whose body is a JSON string. Fill a CommentParam and pass its toJson()
 * result as params.
 */
package com.garrovia.whisper.home.service;

import com.alibaba.fastjson.JSON;
import com.bin.common.model.BaseModel;
import com.bin.data.DataMiner;
import com.bin.data.MinerFactory;
import com.bin.data.annotation.JsonParam;
import com.bin.data.annotation.POST;
import com.bin.data.entity.ResultEntity;

import java.util.ArrayList;

public interface CommentPublishService extends MinerFactory {

    /**
     * 评论接口。
     */
    @POST(uri = "/api/comment", dataType = ResultEntity.class)
    DataMiner publishComment(@JsonParam String params, DataMiner.DataMinerObserver observer);

    class CommentParam implements BaseModel{
        public String dynamic_id;
        public String reply_user_id;
        public ArrayList<String> at_user_ids;
        public String content;

        /**
         * Serialises the public fields with fastjson, so dynamic_id, reply_user_id, at_user_ids
         * and content become the JSON keys. Renaming a field changes the request.
         */
        public String toJson(){
            return JSON.toJSONString(this);
        }

    }
}
