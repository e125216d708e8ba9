/*
 * Runtime method annotation giving cache lifetimes in milliseconds. maxStale's 30L keeps
 * 2,592,000,000 in long range, since it exceeds int.
 */
package com.bin.data.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Cache {
	
	/**
	 * 缓存过期时间 (默认20秒)
	 */
	long maxAge() default 20 * 1000;
	
	/**
	 * 缓存过期容忍度 (默认30天)
	 */
	long maxStale() default 30L * 24 * 3600 * 1000;
}
