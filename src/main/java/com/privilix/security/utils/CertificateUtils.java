package com.privilix.security.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 读取 license 文件中加密的“日期#计数”
 */
public class CertificateUtils {

	/**
	 * 计数，文件不存在时为0
	 */
	public static int readCount(String fileName) {
		String content = read(fileName);
		return content.isEmpty() ? 0 : Integer.parseInt(content.substring(content.lastIndexOf('#') + 1));
	}

	/**
	 * 日期，文件不存在时为""
	 */
	public static String readData(String fileName) {
		String content = read(fileName);
		return content.isEmpty() ? "" : content.substring(0, content.lastIndexOf('#'));
	}

	private static String read(String fileName) {
		File file = new File(fileName);
		if (!file.exists()) {
			return "";
		}
		try {
			return PBECoder.decrypt(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
