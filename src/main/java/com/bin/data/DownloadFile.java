/*
 * Pairs a downloaded file with its MIME type; both values are fixed at construction.
 */
package com.bin.data;

import java.io.File;

public class DownloadFile {

    private String mimeType;
    private File file;

    public DownloadFile(String mimeType, File file) {
        this.mimeType = mimeType;
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public String getMimeType() {
        return mimeType;
    }
}
