/*
 * Plain holder pairing a status code and Content-Type with an unread body stream.
 */
package com.bin.data;

import java.io.InputStream;

class StreamResponse {

	int code;
	String contentType;
	InputStream stream;

	public StreamResponse(int code, String contentType, InputStream stream) {
		this.code = code;
		this.contentType = contentType;
		this.stream = stream;
	}
}
