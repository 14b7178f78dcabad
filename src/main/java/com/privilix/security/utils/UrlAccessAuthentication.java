package com.privilix.security.utils;

import com.privilix.core.utils.SpringContextHolder;
import com.privilix.security.entity.Resource;
import com.privilix.security.service.ResourceService;
import com.privilix.security.vo.CASUserDetails;
import com.privilix.security.vo.CustomUserDetails;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;

public class UrlAccessAuthentication {

	ResourceService resourceServiceImpl = (ResourceService) SpringContextHolder
			.getBean("resourceServiceImpl");

	protected static Logger logger = LoggerFactory
			.getLogger(UrlAccessAuthentication.class);

	public List<Resource> getAllResource() {
		return resourceServiceImpl.getAll();
	}

	public List<Resource> getAllResourceByProject(String project,
			String parentCode) {
		return resourceServiceImpl.getMenuResource(project, parentCode);
	}

	public static LinkedHashMap<String, Resource> getMenu(String project,
			String parentCode) {

		UrlAccessAuthentication uaa = new UrlAccessAuthentication();
		List<Resource> list = uaa.getAllResourceByProject(project, parentCode);
		String ret = "";
		LinkedHashMap<String, Resource> retList = new LinkedHashMap<String, Resource>();
		SecurityContext context = SecurityContextHolder.getContext();
		Authentication authentication = context.getAuthentication();
		logger.debug("authentication.getPrincipal()"
				+ authentication.getPrincipal());
		if (authentication.getPrincipal().equals("anonymousUser")) {
			// 首先判断现在是不是匿名用户
			logger.info(" 匿名用户--菜单为空！ ");
		} else {
			// 表明是一个正常的用户
			CASUserDetails u = (CASUserDetails) authentication.getPrincipal();
			logger.debug("User.getName()" + u.getName());
			if (u.getIf_admin()) {
				logger.info(" 管理员用户无需验证！ ");
				for (Resource res : list) {
					String name = res.getName();
					if (StringUtils.indexOf(name, "-") > 0) {
						name = StringUtils.substringAfterLast(name, "-");
					}
					logger.info(res.getName() + "<a href=\"" + res.getRes()
							+ "\">" + name + "</a>");
					res.setAuthorized("1");
					retList.put(name, res);
				}
			} else {
				logger.info(" 普通用户，生成菜单。 ");
				Collection<GrantedAuthority> au = u.getAuthorities();
				for (Resource res : list) {
					for (GrantedAuthority ga : au) {
						logger.debug("ga.getAuthority()===" + ga.getAuthority());
						String name = res.getName();
						if (StringUtils.indexOf(name, "-") > 0) {
							name = StringUtils.substringAfterLast(name, "-");
						}
						if (ga.getAuthority().equals(res.getCode())) {
							logger.info(res.getName() + "<a href=\""
									+ res.getRes() + "\">" + name + "</a>");
							res.setAuthorized("1");
							retList.put(name, res);
							// 已匹配到权限，不再被后续权限覆盖
							break;
						} else {
							res.setAuthorized("0");
							retList.put(name, res);
						}
					}

				}
			}
		}
		return retList;
	}

	/**
	 * <br>
	 * 类说明：判断当前用户是否有权限访问某 url
	 * 
	 * @param url
	 *            资源
	 */
	public static boolean canAccess(String url) {
		int firstQuestionMarkIndex = url.indexOf("?");
		if (firstQuestionMarkIndex != -1) {
			url = url.substring(0, firstQuestionMarkIndex);
		}

		boolean flag = false;
		// 首先获取当前登录用户信息
		SecurityContext context = SecurityContextHolder.getContext();
		Authentication authentication = context.getAuthentication();
		logger.debug("authentication.getPrincipal()"
				+ authentication.getPrincipal());
		if (authentication.getPrincipal().equals("anonymousUser")) {
			// 首先判断现在是不是匿名用户
			// 遍历所有受管控的URL进行匹配，如果有匹配，则return false；如果没有则说明url是一个不被验证的资源，return true;
			UrlMatcher urlMatcher = new AntUrlPathMatcher();
			UrlAccessAuthentication uaa = new UrlAccessAuthentication();
			List<Resource> resources = uaa.getAllResource();
			for (Resource r : resources) {
				logger.info("r.getCode()=" + r.getCode() + "r.getRes()="
						+ r.getRes());
				// 第一步，路径匹配。
				if (urlMatcher.pathMatchesUrl(r.getRes(), url)) {
					flag = true;
					break;
				}
			}
			logger.info(" 匿名用户是否： " + !flag + " 可以访问url= " + url);
			return !flag;

		} else {
			// 表明是一个正常的用户
			CustomUserDetails u = (CustomUserDetails) authentication
					.getPrincipal();
			logger.debug("User.getName()" + u.getName());
			if (u.getIf_admin()) {
				logger.info(" 管理员用户无需验证！ ");
				return true;
			}
			boolean isAResource = false;
			boolean canAccess = false;
			// 遍历所有受管控的URL进行匹配
			UrlMatcher urlMatcher = new AntUrlPathMatcher();
			UrlAccessAuthentication uaa = new UrlAccessAuthentication();
			List<Resource> resources = uaa.getAllResource();
			for (Resource r : resources) {
				logger.info("r.getCode()=" + r.getCode() + "r.getRes()="
						+ r.getRes());
				// 第一步，路径匹配。
				if (urlMatcher.pathMatchesUrl(r.getRes(), url)) {
					isAResource = true;
					// 第二步，匹配成功！验证用户的资源权限，如果有匹配，则return
					// true;否则，如果是匹配上某一个资源但不是用户权限，返回false。
					Collection<GrantedAuthority> au = u.getAuthorities();
					for (GrantedAuthority ga : au) {
						logger.debug("ga.getAuthority()===" + ga.getAuthority());
						if (ga.getAuthority().equals(r.getCode())) {
							canAccess = true;
							logger.debug(" 匹配成功!：用户  " + u.getName()
									+ "Resource:" + r.getCode() + "url:" + url);
							break;
						}
					}
					if (canAccess) {
						break;
					}
				}
			}
			// 如果访问的是一个资源。
			if (isAResource) {
				if (canAccess) {
					flag = true;
				} else {
					flag = false;
				}
			} else {
				// 如果不是一个资源，则，可以被访问
				flag = true;
			}
			logger.info(" 匹配结果： " + flag);
			return flag;

		}
	}

	/**
	 * 判断用户是否有权限访问某一组 url
	 * 
	 * @param urlsString
	 * @return
	 */
	public static boolean canAccessUrlsAnd(String urlsString) {

		String[] urls = urlsString.split(",");
		boolean ret = false;
		for (String url : urls) {
			if (!canAccess(url)) {
				ret = true;
				break;
			}
		}
		logger.debug("canAccessUrlsAnd:" + urlsString + " 结果： " + !ret);
		return !ret;
	}

	public static boolean canAccessUrlsOr(String urlsString) {

		String[] urls = urlsString.split(",");
		boolean ret = false;
		for (String url : urls) {
			if (canAccess(url)) {
				ret = true;
				break;
			}
		}
		logger.debug("canAccessUrlsOr:" + urlsString + " 结果： " + ret);
		return ret;
	}

}
