package com.bin.data.entity;

/**
 * 描述：附加信息体接口类，如分页信息
 */
public interface MetaData {
}
