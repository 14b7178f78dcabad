/*
 * Spring Security UserDetailsService that builds a CASUserDetails by asking the userServiceImpl
 * bean for a User4WebService record of the configured project. The record's flags become the
 * account state. Exactly one role is granted, chosen by the admin flag. Roles, authorities,
 * resources and department lists are copied as already loaded rather than queried here.
 */
package com.privilix.security.service;

import com.privilix.core.utils.SpringContextHolder;
import com.privilix.security.service.impl.UserServiceImpl;
import com.privilix.security.vo.CASUserDetails;
import com.privilix.security.vo.User4WebService;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

public class CASUserDetailsService implements UserDetailsService{
	
	private static Logger logger = LoggerFactory.getLogger(CASUserDetailsService.class);

	private String wsUrl = "http://localhost:8180/cdrp/webServices/queryUser";
	
	/**
	 * Passed with the username to queryUserByUsername, so it picks which project's user is loaded;
	 * it can be replaced through setProject.
	 */
	private String project = "cdrp";
	
	
	@Override
	public UserDetails loadUserByUsername(String username)
			throws UsernameNotFoundException, DataAccessException {
		// The bean is looked up by name on every login and cast to the implementation class, so a
		// bean of another type under that name fails the cast.
		UserServiceImpl userService=(UserServiceImpl)SpringContextHolder.getBean("userServiceImpl");
		User4WebService user4WebService = userService.queryUserByUsername(username, project); 
		// A missing user ends the login with AuthenticationServiceException, not the
		// UsernameNotFoundException the signature declares.
		if (user4WebService == null) {
			throw new AuthenticationServiceException(" 用户名 " + username + " 不存在 ");
		}		
		Set<GrantedAuthority> grantedAuthoritySet = new HashSet<GrantedAuthority>();		
		// Only one authority goes into the set: ROLE_SUPERVISOR for admins, otherwise ROLE_USER.
		if (user4WebService.getIf_admin()) {
			// 如果是管理员，给予管理员权限
			grantedAuthoritySet.add(new SimpleGrantedAuthority("ROLE_SUPERVISOR"));
		} else {
			// 给予 普通用户 权限
			grantedAuthoritySet.add(new SimpleGrantedAuthority("ROLE_USER"));
		}
		
		// The arguments run username, password, enabled, account not expired (always true),
		// credentials not expired, account not locked. That last one inverts locked, so
		// locked=true gives accountNonLocked=false.
		CASUserDetails cud = new CASUserDetails(user4WebService.getUsername(), user4WebService.getPassword(), user4WebService.getEnabled(), true, user4WebService.getCredentialsNonExpired(), (!user4WebService.getLocked()), grantedAuthoritySet);
				
		// 用户的动态信息
		cud.setCredentialsNonExpired(user4WebService.getCredentialsNonExpired());
		// These repeat some constructor values on the CASUserDetails fields and add the dates,
		// admin flag and display name the constructor does not take.
		cud.setEnabled(user4WebService.getEnabled());
		cud.setExpiry_date(user4WebService.getExpiry_date());
		cud.setIf_admin(user4WebService.getIf_admin());
		cud.setLocked(user4WebService.getLocked());
		cud.setName(user4WebService.getName());
		cud.setValid_date(user4WebService.getValid_date());
		// 装载角色  权限  资源  部门机构
		cud.setResources(user4WebService.getResources());
		cud.setAuthoritys(user4WebService.getAuthoritys());
		cud.setRoles(user4WebService.getRoles());
		cud.setDudList(user4WebService.getDudList());		
		return cud;
	}


	public String getWsUrl() {
		return wsUrl;
	}


	public void setWsUrl(String wsUrl) {
		this.wsUrl = wsUrl;
	}


	public String getProject() {
		return project;
	}


	public void setProject(String project) {
		this.project = project;
	}
}
