package com.privilix.security.utils;

import org.springframework.security.authentication.encoding.ShaPasswordEncoder;

/**
 * 登录校验密码：与 UserDaoImpl 存储时一致，先将输入的密码转为小写再做 SHA-1
 */
public class LowerCaseShaPasswordEncoder extends ShaPasswordEncoder {

	@Override
	public boolean isPasswordValid(String encPass, String rawPass, Object salt) {
		return super.isPasswordValid(encPass, rawPass.toLowerCase(), salt);
	}
}
