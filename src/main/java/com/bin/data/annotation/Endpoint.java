/*
 * Holds one mutable, process-wide base URL, which is null until assigned.
 */
package com.bin.data.annotation;

/**
 * 网络请求的Endpoint.
 */
public class Endpoint {

	public static String baseUrl;
}
