package com.bin.data.annotation;

import com.bin.data.entity.ResultEntity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 网络Post请求
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface POST {

	/** 请求地址 */
	String uri();

    /** 数据实体类型（实现接口ResultEntity） */
	Class<? extends ResultEntity> dataType();
}
