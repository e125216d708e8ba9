/*
 * Generic single-method callback that hands one value of type T to its receiver.
 */
package com.garrovia.whisper.imp;

/**
 * 通用泛型回调接口
 */

public interface CallData<T> {
    void callData(T t);
}
