/*
 * Downloads the miner's response body into the given file and reports the outcome through
 * miner.notifyFile. On success it reports the response code and content type. Otherwise it reports
 * a non-2xx response code, or 2 or 1 depending on whether the device has a network connection.
 * Both streams are closed whichever way the method ends.
 */
package com.bin.data;

import com.bin.data.util.NetworkStatus;
import com.bin.util.CloseableUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

class FileDownloadFetchPolicy extends FetchPolicy {

    File file;

    FileDownloadFetchPolicy(DataMiner miner, File file) {
        super(miner);
        this.file = file;
    }

    @Override
    protected void fetch(boolean async) {
        StreamResponse response = null;

        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            response = requestStream(miner);
            // A response without a stream falls through to the failure report below.
            if (response.stream != null) {
                bufferedInputStream = new BufferedInputStream(response.stream);
                bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));

                // Copies in 4 KB chunks until read returns -1; the flush must come before
                // notifyFile, or buffered bytes may not yet be in the file when it is reported.
                final int bufferSize = 4096;
                byte[] buffer = new byte[bufferSize];
                int len = 0;
                while ((len = bufferedInputStream.read(buffer)) != -1) {
                    bufferedOutputStream.write(buffer, 0, len);
                }
                bufferedOutputStream.flush();

                // The return inside try still runs finally, which closes both streams.
                miner.notifyFile(response.code, file, response.contentType);
                return;
            }
        } catch (Exception e) {
            // reported below as a failed download
        } finally {
            CloseableUtil.safeClose(bufferedInputStream);
            CloseableUtil.safeClose(bufferedOutputStream);
        }

        // Codes 1 and 2 both fall inside NetworkError.isConnectionError's range. A 2xx answer
        // whose body could not be saved is reported like no answer, as the file is incomplete.
        final int code;
        if (response != null && (response.code < 200 || response.code > 299)) {
            code = response.code;
        } else {
            if (NetworkStatus.isNetworkConnected(BiData.getApplicationContext())) {
                code = 2; // connected, but no response
            } else {
                code = 1; // no network
            }
        }
        miner.notifyFile(code, file, null);
    }
}
