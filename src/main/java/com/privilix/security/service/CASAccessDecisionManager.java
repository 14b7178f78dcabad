/*
 * Decides whether the current user may reach a web request, by comparing the URL with the
 * resources tied to the user's authorities. A null attribute collection or an admin principal is
 * let through at once. For a FilterInvocation, the query string is cut off and common static-file
 * suffixes pass without any check. Otherwise each granted authority is used as a resource code
 * with ResourceService, and the first resource whose res pattern matches the URL grants access.
 * Every other case ends in AccessDeniedException.
 */
package com.privilix.security.service;

import com.privilix.security.entity.Resource;
import com.privilix.security.utils.AntUrlPathMatcher;
import com.privilix.security.utils.UrlMatcher;
import com.privilix.security.vo.CASUserDetails;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.AccessDecisionManager;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.authentication.InsufficientAuthenticationException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.web.FilterInvocation;

public class CASAccessDecisionManager  implements AccessDecisionManager{
	protected Logger logger = LoggerFactory.getLogger(getClass());
	@Autowired
	ResourceService resourceService;
	
	@Override
	public void decide(Authentication authentication, Object object,
			Collection<ConfigAttribute> configAttributes)
			throws AccessDeniedException, InsufficientAuthenticationException {
		// 该访问资源不需要验证权限
		if (configAttributes == null) {
			return;
		}
		
		// 从认证信息获取当前用户对象
		Object o = authentication.getPrincipal();
		
		// 如果是一个匿名用户对象
		if (o instanceof String) {
			logger.debug(" 当前用户是一个匿名用户，需要进行权限验证。 " + o);
		} else {// 根据管理员标识，判断是否是管理员用户，如果是则跳过权限验证。
			// Any principal that is not a String is cast here, so a principal of another type
			// raises ClassCastException instead of being denied.
			CASUserDetails u = (CASUserDetails) authentication.getPrincipal();
					
			if (u.getIf_admin()) {
				logger.debug(u.getName() + " 是一个管理员，跳过权限验证。 ");
				return;
			}else{
				logger.debug(u.getName() + " 不是一个管理员，需要进行权限验证。 ");
			}
			
		}
		
		// Only filter invocations can be granted by URL, so any other secured object falls through
		// to the throw below.
		if (object instanceof FilterInvocation) {		
			UrlMatcher urlMatcher = new AntUrlPathMatcher();
			String requestUrl = ((FilterInvocation) object).getRequestUrl();
			// pos > 0 keeps a URL that starts with "?" whole, while "/a/list.do?id=3" becomes
			// "/a/list.do".
			int pos = requestUrl.indexOf("?");
			if (pos > 0) {
				requestUrl = requestUrl.substring(0, pos);
			}
			logger.debug("needPermission url is :" + requestUrl);
			// The ".jsp" test looks at the whole path, so "/x.jsp/app.js" is still checked against
			// resources.
			if (requestUrl.toLowerCase().endsWith(".js") && requestUrl.toLowerCase().indexOf(".jsp")<0) {
				return;
			}
			if (requestUrl.toLowerCase().endsWith(".css")) {
				return;
			}
			if (requestUrl.toLowerCase().endsWith(".png")) {
				return;
			}
			if (requestUrl.toLowerCase().endsWith(".gif")) {
				return;
			}
			if (requestUrl.toLowerCase().endsWith(".jpg")) {
				return;
			}
			// There is no dot in this test, so any path ending in these four letters is let
			// through.
			if (requestUrl.toLowerCase().endsWith("wsdl")) {
				return;
			}
			// The regex must match the whole lowercased URL, so both ".htm" and ".html" endings
			// pass.
			if (requestUrl.toLowerCase().matches(".*\\.html?")) {
				return;
			}
			// Each authority string is looked up as a resource code, which costs one lookup per
			// authority per request; the first match returns early.
			for (GrantedAuthority ga :authentication.getAuthorities()){
				logger.debug("GrantedAuthority is :" + ga.getAuthority());
				Resource granted = resourceService.getResourceByCode(ga.getAuthority());
				if (null != granted && !granted.equals(null)) {
					if (urlMatcher.pathMatchesUrl(granted.getRes(), requestUrl)) {
						return;
					}
				}
			}
		}		
		// Reached when no authority's resource matched, or when the object was not a
		// FilterInvocation.
		throw new AccessDeniedException(" 没有权限访问！ ");
	}

	/**
	 * Returning true means this manager accepts every attribute and every secured-object class.
	 */
	@Override
	public boolean supports(ConfigAttribute attribute) {
		return true;
	}

	@Override
	public boolean supports(Class<?> clazz) {
		return true;
	}

}
