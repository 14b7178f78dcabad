package com.privilix.security.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 文本文件读写
 */
public class FileOperator {

	/**
	 * 以文本覆盖写入文件，目录不存在时创建
	 */
	public static void writeTXTLines(String fileName, String text) throws IOException {
		File file = new File(fileName);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
