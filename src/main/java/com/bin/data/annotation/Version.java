/*
 * Runtime-retained method annotation with one optional string value that defaults to the empty
 * string.
 */
package com.bin.data.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 接口对应的版本号
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Version {

	String value() default "";
}
