/*
 * Adds a typed metadata object, such as paging info, alongside the typed response data and the
 * code and messages inherited from ResultEntity.
 */
package com.bin.data.entity;

/**
 * 描述：响应实体类，用于与服务器交互的返回值
 * 注意事项：用于指定返回值中ResponseData和ResponseMetadata对应的实体类的类型
 *
 * @param <Data> ResponseData对应的实体类
 * @param <Meta> ResponseMetadata对应的实体类
 */
public class BaseMetaDataEntity<Data, Meta extends MetaData> extends BaseDataEntity<Data> {
    private Meta ResponseMetadata;

    public Meta getResponseMetadata() {
        return ResponseMetadata;
    }

    public void setResponseMetadata(Meta responseMetadata) {
        ResponseMetadata = responseMetadata;
    }
}
