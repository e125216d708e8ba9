/*
 * Default copies Endpoint.baseUrl when the enum first initialises. Later assignments to baseUrl
 * are not seen.
 */
package com.bin.data.annotation;

/**
 * 数据接口的域名.
 */
public enum PhpDomain {
	Default(Endpoint.baseUrl);

	private String endpointUrl;

	private PhpDomain(String endpointUrl) {
		this.endpointUrl = endpointUrl;
	}

	public String url() {
		return endpointUrl;
	}

}
