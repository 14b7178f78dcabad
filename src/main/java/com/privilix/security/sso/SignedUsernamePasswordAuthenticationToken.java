package com.privilix.security.sso;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;

public class SignedUsernamePasswordAuthenticationToken extends
		UsernamePasswordAuthenticationToken {

	private static final long serialVersionUID = -3774122091293457851L;

	/**
	 * SignedUsernamePasswordAuthenticationToken的构造函数中调用了
	 * UsernamePasswordAuthenticationToken的构造函数,这个函数中，isAuthenticated的值被设置为false
	 * 
	 */
	public SignedUsernamePasswordAuthenticationToken(String principal,
			String credentials) {
		super(principal, credentials);

	}
}
