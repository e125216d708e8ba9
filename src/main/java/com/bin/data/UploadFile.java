package com.bin.data;

import java.io.File;

/**
 * 上传文件信息.
 */
public class UploadFile {
	String contentType;   // 要上传加到form表单去的文件的mime类型
	File file;  // 要上传加到form表单去的文件

	/**
	 * @param contentType 文件mime类型
	 * @param file   文件file
	 */
	public UploadFile(String contentType, File file) {
		this.contentType = contentType;
		this.file = file;
	}
}
