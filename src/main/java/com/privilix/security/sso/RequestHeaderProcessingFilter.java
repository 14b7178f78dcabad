package com.privilix.security.sso;

import com.privilix.core.orm.Page;
import com.privilix.core.orm.PropertyFilter;
import com.privilix.core.utils.DateUtils;
import com.privilix.core.utils.SpringContextHolder;
import com.privilix.security.entity.User;
import com.privilix.security.service.UserService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.authentication.AbstractAuthenticationProcessingFilter;

/**
 * 
 * 利用http request的参数(username、wxuserid)获取用户信息，并进行登录验证
 * 可做SSO登录
 */
public class RequestHeaderProcessingFilter extends
		AbstractAuthenticationProcessingFilter {

	private static String modelName = "";
	private String userCodeHeader = "userCode";
	private String ivHeader = "Iv";
	UserService userService = (UserService) SpringContextHolder
			.getBean("userServiceImpl");

	protected RequestHeaderProcessingFilter() {
		super("/");
	}

	// 当访问安全验证的rpc方法时，需要登录验证
	protected boolean requiresAuthentication(HttpServletRequest request,
			HttpServletResponse response) {
		String url = request.getRequestURI();

		if (url.endsWith("/rpc")) {
			return true;
		}
		return false;

	}

	public Authentication attemptAuthentication(HttpServletRequest request,
			HttpServletResponse response) throws AuthenticationException,
			IOException, ServletException {
		String username = null;
		username = request.getParameter("username");
		String time = request.getParameter("time");
		if (StringUtils.isBlank(username)) {
			List<PropertyFilter> filters = new ArrayList<PropertyFilter>();
			String wxuserid = request.getParameter("wxuserid");
			if (StringUtils.isNotBlank(wxuserid)) {
				filters.add(new PropertyFilter("wxuserid", "STRING", "EQ",
						wxuserid));
				Page<User> users = new Page<User>(1, 2);
				users.setCountTotal(false);
				users = userService.findPageByFilters(users, filters);
				List<User> results = users.getResult();
				if (results != null && results.size() == 1) {
					username = results.get(0).getUsername();
				}

			}

		}

		if (StringUtils.isNotBlank(time)) {
			Date inDate = DateUtils.convertStringToDate("yyyyMMddHHmmss", time);
			if (DateUtils.getIntervalDays(new Date(), inDate ) > 30) {
				throw new BadCredentialsException("权限不足！");
			} 
		}
		SignedUsernamePasswordAuthenticationToken authRequest = new SignedUsernamePasswordAuthenticationToken(
				username, null);
		return this.getAuthenticationManager().authenticate(authRequest);
	}

}
