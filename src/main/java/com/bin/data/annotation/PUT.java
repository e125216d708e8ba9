/*
 * Runtime method annotation for PUT requests. It needs both a uri and a ResultEntity subtype,
 * neither with a default.
 */
package com.bin.data.annotation;

import com.bin.data.entity.ResultEntity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 网络Put请求
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PUT {
	
	String uri();
	Class<? extends ResultEntity> dataType();
}
