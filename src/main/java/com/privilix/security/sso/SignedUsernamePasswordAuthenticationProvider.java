package com.privilix.security.sso;

import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.authentication.dao.DaoAuthenticationProvider;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UserDetails;

/**
 *	子类DaoAuthenticationProvider从数据库中获取用户的信息，在retrieveUser()方法中。
 *	这里只校验用户名是否一致，不做额外的签名验证。
 */
public class SignedUsernamePasswordAuthenticationProvider extends
		DaoAuthenticationProvider {


	public boolean supports(Class<? extends Object> authentication) {
		return (SignedUsernamePasswordAuthenticationToken.class
				.isAssignableFrom(authentication));
	}

	protected void additionalAuthenticationChecks(UserDetails userDetails,
			UsernamePasswordAuthenticationToken authentication)
			throws AuthenticationException {

		// We know this will succeed, as supports() only authorizes this
		// implementation of the class
		SignedUsernamePasswordAuthenticationToken signedToken = (SignedUsernamePasswordAuthenticationToken) authentication;

		if (userDetails != null && userDetails.getUsername().equals(authentication.getPrincipal())) {
			return;
		} else {
			throw new BadCredentialsException("SignedUsernamePasswordAuthenticationProvider.missingSignature");
		}
	}

	private String calculateExpectedSignature(
			SignedUsernamePasswordAuthenticationToken signedToken) {
		return signedToken.getPrincipal() + "|+|" + signedToken.getCredentials();
	}

}
