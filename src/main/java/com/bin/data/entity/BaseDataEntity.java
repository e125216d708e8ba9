/*
 * Extends the response code and messages of ResultEntity with one typed payload field,
 * ResponseData.
 */
package com.bin.data.entity;

/**
 * 描述：操作基类
 */
public class BaseDataEntity<Data> extends ResultEntity {
    protected Data ResponseData;

    public Data getResponseData() {
        return ResponseData;
    }

    public void setResponseData(Data responseData) {
        ResponseData = responseData;
    }
}
