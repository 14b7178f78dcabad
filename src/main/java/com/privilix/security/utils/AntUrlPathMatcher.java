package com.privilix.security.utils;

import org.springframework.util.AntPathMatcher;
import org.springframework.util.PathMatcher;

/**
 * Ant 风格的 Url 匹配（/security/**）
 */
public class AntUrlPathMatcher implements UrlMatcher {

	private PathMatcher pathMatcher = new AntPathMatcher();

	public Object compile(String path) {
		return path;
	}

	public boolean pathMatchesUrl(Object path, String url) {
		return path != null && url != null && pathMatcher.match((String) path, url);
	}

	public String getUniversalMatchPattern() {
		return "/**";
	}

	public boolean requiresLowerCaseUrl() {
		return false;
	}
}
