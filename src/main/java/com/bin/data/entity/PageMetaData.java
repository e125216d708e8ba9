/*
 * Marks metadata as paging info and defines two page sizes, 20 and 10.
 */
package com.bin.data.entity;

public interface PageMetaData extends MetaData {
    // 分页数量-大
    int PAGE_COUNT_NORMAL = 20;
    // 分页数量-小
    int PAGE_COUNT_SMALL = 10;
}
