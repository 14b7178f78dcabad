/*
 * Supplies advice methods for Spring AOP style interception: two that only trace the current time,
 * and an around advice that replaces the intercepted call's first argument with the signed-in
 * user's department-scope list before running the call. The user is read from the Spring Security
 * context of the calling thread, so the value reflects whoever is authenticated when the advised
 * method runs.
 */
package com.privilix.security.aop;

import com.privilix.security.dao.DeptUserDao;
import com.privilix.security.vo.CustomUserDetails;
import com.privilix.security.vo.DeptUserDetails;

import java.util.Date;
import java.util.List;

import org.aspectj.lang.ProceedingJoinPoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

public class Guardian {
	
	@Autowired 
	private DeptUserDao deptUserDao;
	
	protected Logger logger = LoggerFactory.getLogger(getClass());
	
	public void logBefore(){
		logger.trace("logBefore:现在时间是:"+ new Date());
	}
	
	public void logAfter(){
		logger.trace("logAfter:现在时间是:"+ new Date());
	}
	
	/**
	 * Calls with no arguments proceed untouched; otherwise the caller's first argument is always
	 * discarded, so the advised method's first parameter must accept a List of DeptUserDetails or
	 * null.
	 */
	public Object logAround(ProceedingJoinPoint joinPoint) throws Throwable {
		logger.trace("logAround开始:现在时间是:"+ new Date());
		logger.trace("logAround,target=" + joinPoint.getTarget().toString());
		logger.trace("logAround,class=" + joinPoint.getClass().toString());
		logger.trace("logAround,getSignature=" + joinPoint.getSignature().getName());
		logger.trace("logAround,getSignature=" + joinPoint.getSignature().getDeclaringTypeName());
		logger.trace("logAround,getKind=" + joinPoint.getKind());
		
	    Object[] args = joinPoint.getArgs();
	    Object obj = null;
	    if(args.length >= 1){
	    	// 第一个参数替换为当前用户的科室数据范围
	    	Authentication auth = SecurityContextHolder.getContext().getAuthentication();
	    	// No authentication, or a principal of any other type, yields a null first argument.
	    	if(auth != null && auth.getPrincipal() instanceof CustomUserDetails){
	    		CustomUserDetails userDetails =  (CustomUserDetails)SecurityContextHolder.getContext().getAuthentication().getPrincipal();
	    		List<DeptUserDetails> list = userDetails.getDudList();
	    		if(null == list)
	    			logger.info("List<DeptUserDetails> list is null ");
	    		else
	    			logger.info("List<DeptUserDetails> list.size()="+list.size());
	    		args[0] = list; 
	    	}else{
	    		logger.debug(" 匿名用户，数据范围权限为空！！ ");
	    		args[0] = null;
	    	}
	    }
	    obj = joinPoint.proceed(args);
	    logger.trace("logAround结束:现在时间是:"+ new Date());
	    return obj;
	}
}
