/*
 * Holds paging numbers as public int fields, each zero until assigned.
 */
package com.bin.data.entity;

/**
 * 描述：分页基础实体类
 */
public class BasePageMeta implements PageMetaData {
    public int total;
    public int page;
    public int per_page;
    public int last_page;
}
