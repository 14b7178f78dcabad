package com.privilix.security.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 实例化一个单例类后，启动一个线程，定期将计数加密写入license文件
 */
public class CountThread extends Thread {

	protected Logger logger = LoggerFactory.getLogger(this.getClass());
	private static int count = 0;
	private static String data = "";
	String filePath = CountThread.class.getClassLoader().getResource("")
			.getPath();
	String fileName = filePath + "/licenses/license.txt";

	public CountThread() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		count = CertificateUtils.readCount(fileName);
		data = CertificateUtils.readData(fileName);
		if (data.equalsIgnoreCase("")) {
			data = df.format(new Date());
		}

	}

	public void run() {

		while (true) {
			try {
				count++;
				try {
					Thread.sleep(10 * 1000);
				} catch (Exception e) {

				}
				if (count % 6 == 0) {
					String sss = data + "#" + count;
					FileOperator
							.writeTXTLines(fileName, PBECoder.encrypt(sss));
					System.out.println("系统当前时间:"
							+ new java.util.Date(System.currentTimeMillis()));
				}
				if (Thread.currentThread().isInterrupted()) {
					break;
				}
			} catch (Exception e) {
				logger.error(
						"run:thisThread="
								+ Thread.currentThread().getName(), e);
			}

		}

	}
}
