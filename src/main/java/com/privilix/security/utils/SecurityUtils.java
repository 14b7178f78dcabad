package com.privilix.security.utils;

import com.privilix.security.vo.CustomUserDetails;
import com.privilix.security.vo.DeptUserDetails;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.authentication.WebAuthenticationDetails;

/**
 * 获取当前登录用户信息
 */
public final class SecurityUtils {
	
	public static Logger logger = LoggerFactory.getLogger(SecurityUtils.class);
    /**
     * 私有构造函数,避免被误实例化.
     */
    private SecurityUtils() {}

    /**
     * 取得当前用户登录名.
     * 
     * @return String 当前用户登录名
     */
    public static String getCurrentUserName() {
        Authentication auth = SecurityContextHolder.getContext().getAuthentication();
        // An empty string, not null, is returned when nobody is authenticated.
        if (auth == null || auth.getPrincipal() == null) {
            return "";
        }
        return auth.getName();
    }

    /**
     * 取得当前用户数据
     * 
     * @return CustomUserDetails 当前用户数据，匿名用户返回null
     */
    public static CustomUserDetails getCurrentUser() {
        Authentication auth = getAuthentication();
        // An anonymous login holds a string principal, so these values return null. Any other
        // principal must be a CustomUserDetails, or the cast below throws.
        if (auth == null || auth.getPrincipal() == null ||"".equals(auth.getPrincipal()) ||"roleAnonymous".equals(auth.getPrincipal()) 
        		||"Anonymous".equals(auth.getPrincipal()) || "anonymousUser".equals(auth.getPrincipal()) ) {
            return null;
        }
        return (CustomUserDetails) auth.getPrincipal();
    }

    private static Authentication getAuthentication() {
        SecurityContext context = SecurityContextHolder.getContext();
        return (context != null) ? context.getAuthentication() : null;
    }
    
    /**
     * 取得当前用户IP
     * 
     * @return
     */
    public static String getCurrentUserIp() {
        Authentication authentication = getAuthentication();
        if (authentication != null) {
            Object details = authentication.getDetails();
            // Only web login details carry a remote address. Any other kind of details gives an
            // empty string.
            if (details instanceof WebAuthenticationDetails) {
            	WebAuthenticationDetails webDetails = (WebAuthenticationDetails) details;
                return webDetails.getRemoteAddress();
            }
        }
        return "";
    }

    /**
     * 获取当前登录人数据权限范围
     * @return
     */
	public static List<DeptUserDetails> getCurrentUserDeptAuth() {
		List<DeptUserDetails> list = new ArrayList<DeptUserDetails>();
		Authentication auth = SecurityContextHolder.getContext().getAuthentication();
		// This expects an authentication in the context, because a null one throws here.
		Object o = auth.getPrincipal();
		// A string principal means anonymous, so the empty list is returned.
		if (o instanceof String ){
			logger.info(" 匿名用户，数据范围权限为空！！ " +  o);
		} else {
			CustomUserDetails userDetails = (CustomUserDetails) SecurityContextHolder.getContext()
					.getAuthentication().getPrincipal();
			// The user's list is returned as is and may be null. Only the anonymous case is sure
			// to give an empty list.
			list = userDetails.getDudList();
			
			if (null == list){
				logger.info("List<DeptUserDetails> list is null ");
			} else {
				logger.info("List<DeptUserDetails> list.size()=" + list.size());
			}
		}
		return list;
	}
}
