package com.privilix.security.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *系统初始化Singleton类实现控制类：SingletonUtil 
 */
public class SingletonUtil {

	protected static Logger logger = LoggerFactory.getLogger("SingletonUtil");
	private static SingletonUtil singletonUtil = new SingletonUtil();
	private static CountThread countThread = null;

	
	public SingletonUtil() {
		countThread = new CountThread();
		countThread.start();
	}

	public static SingletonUtil getInstance() {
		if (singletonUtil == null) {
			singletonUtil = new SingletonUtil();
		}
		return singletonUtil;
	}

}
