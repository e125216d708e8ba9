package com.bin.ui.recyclerview.indexable;

/**
 * 索引栏 和实体类之间的约束
 */
public interface IndexableModelInterface {

    /**
     * 获取字段索引
     */
    String getFirstLetter();

    /**
     * 设置字段索引
     */
    void setFirstLetter(String firstLetter);

    /**
     * 索引字段
     */
    String getIndexBy();
}
