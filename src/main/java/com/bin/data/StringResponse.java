/*
 * Plain holder pairing a status code with the full body text.
 */
package com.bin.data;

class StringResponse {
	
	int code;
	String body;
	
	public StringResponse(int code, String body) {
		this.code = code;
		this.body = body;
	}
}
