/*
 * Decides access by comparing the resources a request needs with the resources a user holds, all
 * looked up by code in ResourceService. A null attribute collection or an admin principal passes
 * at once. For each required attribute, its resource is fetched once, and then each user
 * authority's resource is fetched and its res is matched against the required resource's res. The
 * first matching pair returns; if none match, AccessDeniedException is thrown.
 */
package com.privilix.security.service;

import com.privilix.security.entity.Resource;
import com.privilix.security.utils.AntUrlPathMatcher;
import com.privilix.security.utils.UrlMatcher;
import com.privilix.security.vo.CustomUserDetails;

import java.util.Collection;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.AccessDecisionManager;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.authentication.InsufficientAuthenticationException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.stereotype.Service;

@Service
public class CustomAccessDecisionManager  implements AccessDecisionManager{
	protected Logger logger = LoggerFactory.getLogger(getClass());
	
	@Autowired
	ResourceService resourceService;
	
	/**
	 * decide 方法是判定是否拥有权限的决策方法， 
	 * authentication 中的 GrantedAuthority 集合为当前用户的权限信息. 
	 * configAttributes 为访问资源所需的权限信息
	 */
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
			// Any principal that is not a String must be a CustomUserDetails, or this cast fails.
			CustomUserDetails u = (CustomUserDetails) authentication.getPrincipal();
			
			if (u.getIf_admin()) {
				logger.debug(u.getName() + " 是一个管理员，跳过权限验证。 ");
				return;
			}else{
				logger.debug(u.getName() + " 不是一个管理员，需要进行权限验证。 ");
			}
			
		}
		
		// 如果访问资源配置的权限信息,在用户权限信息中有匹配的,则允许
		Iterator<ConfigAttribute> iterator = configAttributes.iterator();
		while (iterator.hasNext()) {
			ConfigAttribute configAttribute = iterator.next();
			String needPermission = configAttribute.getAttribute();
			UrlMatcher urlMatcher = new AntUrlPathMatcher();
			logger.debug("needPermission is :" + needPermission);
			// Fetched once per attribute, before the authorities are scanned.
			Resource access = resourceService.getResourceByCode(needPermission);
			for (GrantedAuthority ga :authentication.getAuthorities()){
				logger.debug("GrantedAuthority is :" + ga.getAuthority());
				Resource granted = resourceService.getResourceByCode(ga.getAuthority());
				// If either resource is missing, that pair is skipped instead of failing.
				if (null != granted && null != access) {
					// The granted resource's res is the pattern, and it is matched against the
					// required resource's res, not against the request URL.
					if (urlMatcher.pathMatchesUrl(granted.getRes(), access.getRes())) {
						return;
					}
				}
			}
		}
		
		// Reached when no pair matched, including anonymous users whose authorities map to no
		// matching resource.
		throw new AccessDeniedException(" 没有权限访问！ ");
	}

	/**
	 * Returning true lets this manager handle every attribute and every secured-object class.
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
