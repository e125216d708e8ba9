/*
 * Contract for the HTTP transport: one request form returns the body as a stream for downloads,
 * and the others return it as a string and can also carry upload files and a JSON body.
 */
package com.bin.data;

import java.io.IOException;
import java.util.Map;

interface HttpImp {

    StreamResponse request(String method, String url, Map<String, String> query,
                           Map<String, String> headerMap) throws IOException;

    StringResponse request(String httpMethod, String baseUrl, Map<String, String> query,
                           Map<String, String> headerMap, Map<String, UploadFile> files)
            throws IOException;

    StringResponse request(String httpMethod, String baseUrl, Map<String, String> query,
                           Map<String, String> headerMap, Map<String, UploadFile> files,
                           String jsonBody) throws IOException;

}
