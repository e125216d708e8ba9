package com.bin.ui.data;

/**
 * @Description 绑定数据的接口
 */
public interface Bindable<T> {

    /**
     * 绑定数据
     */
    public void bind(T data);
}
