/*
 * Declares the upload-token request and the data shapes QiniuUploader uses. getQiniuToken reads
 * GET /api/qiniu/uptoken with a cache maxAge of 300000. The JSON field "uptoken" fills
 * QiniuToken.token.
 */
package com.bin.common.image.upload;

import com.alibaba.fastjson.annotation.JSONField;
import com.bin.common.model.BaseModel;
import com.bin.data.DataMiner;
import com.bin.data.MinerFactory;
import com.bin.data.annotation.Cache;
import com.bin.data.annotation.GET;
import com.bin.data.entity.BaseDataEntity;

public interface UploadMiners extends MinerFactory {
    /**
     * Width and height are set only for images and duration only for voice; fields not set stay 0.
     */
    class QiniuUploadResult implements BaseModel {
        public String id;
        public String file;
        public int width;
        public int height;
        public long duration;
        public long size;
        public String format;
    }

    /**
     * 获取上传token
     */
    @GET(dataType = QiniuTokenEntity.class, uri = "/api/qiniu/uptoken")
    @Cache(maxAge = 5 * 60 * 1000)
    DataMiner getQiniuToken(DataMiner.DataMinerObserver observer);

    class QiniuTokenEntity extends BaseDataEntity<QiniuToken> {
    }

    class QiniuToken implements BaseModel {
        @JSONField(name = "uptoken")
        public String token;
    }
}
