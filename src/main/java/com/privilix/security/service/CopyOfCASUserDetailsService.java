/*
 * UserDetailsService that builds a CASUserDetails for a username straight from the DAOs. The user
 * row sets the account flags and a single ROLE_SUPERVISOR or ROLE_USER authority. Admins then
 * receive every role, authority and resource in the store, while other users get only what their
 * roles reach. Department memberships are attached for both kinds of user, looked up by username.
 */
package com.privilix.security.service;

import com.privilix.security.dao.AuthorityDao;
import com.privilix.security.dao.DeptDao;
import com.privilix.security.dao.DeptUserDao;
import com.privilix.security.dao.ResourceDao;
import com.privilix.security.dao.RoleDao;
import com.privilix.security.dao.UserDao;
import com.privilix.security.entity.Authority;
import com.privilix.security.entity.DeptUser;
import com.privilix.security.entity.Resource;
import com.privilix.security.entity.Role;
import com.privilix.security.entity.User;
import com.privilix.security.vo.CASUserDetails;
import com.privilix.security.vo.DeptUserDetails;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

public class CopyOfCASUserDetailsService implements UserDetailsService {

	private static Logger logger = LoggerFactory
			.getLogger(CopyOfCASUserDetailsService.class);

	// 用户
	@Autowired
	private UserDao userDao;

	// 部门
	@Autowired
	private DeptDao deptDao;

	// 用户和部门
	@Autowired
	private DeptUserDao deptUserDao;

	// 角色
	@Autowired
	private RoleDao roleDao;

	// 资源
	@Autowired
	private ResourceDao resourceDao;

	// 权限
	@Autowired
	private AuthorityDao authorityDao;

	@Override
	public UserDetails loadUserByUsername(String username)
			throws UsernameNotFoundException, DataAccessException {
		// 获取用户
		//如果没有找到用户就抛出AuthenticationServiceException异常
		User user = userDao.getUserByUsername(username);
		// Throws AuthenticationServiceException rather than UsernameNotFoundException, so the
		// login ends here before any role or department query runs.
		if (user == null) {
			throw new AuthenticationServiceException(" 用户名 " + username + " 不存在 ");
		}
		Set<GrantedAuthority> grantedAuthoritySet = new HashSet<GrantedAuthority>();		
		// Exactly one granted authority is added, chosen by the admin flag; the loaded roles below
		// never become granted authorities.
		if (user.getIf_admin()) {
			// 如果是管理员，给予管理员权限
			grantedAuthoritySet.add(new SimpleGrantedAuthority("ROLE_SUPERVISOR"));
		} else {
			// 给予 普通用户 权限
			grantedAuthoritySet.add(new SimpleGrantedAuthority("ROLE_USER"));
		}
		
		// The fourth argument, account not expired, is fixed at true. The sixth inverts locked, so
		// a locked user yields accountNonLocked=false.
		CASUserDetails cud = new CASUserDetails(user.getUsername(), user.getPassword(), user.getEnabled(), true, user.getCredentialsNonExpired(), (!user.getLocked()), grantedAuthoritySet);
				
		// 用户的动态信息
		cud.setCredentialsNonExpired(user.getCredentialsNonExpired());
		cud.setEnabled(user.getEnabled());
		cud.setExpiry_date(user.getExpiry_date());
		cud.setIf_admin(user.getIf_admin());
		cud.setLocked(user.getLocked());
		cud.setName(user.getName());
		cud.setValid_date(user.getValid_date());
		// 装载角色  权限  资源  部门机构
		
		if (cud.getIf_admin()){
			// Admins skip the per-role walk and get the full contents of the role, authority and
			// resource tables.
			cud.setResources(loadAllResouce());
			cud.setAuthoritys(loadAllAuthority());
			cud.setRoles(loadAllRole());
		} else {
			// Sets remove duplicates by the entities' equality, so shared grants appear once. For
			// example, two roles that both hold authority A with resources R1 and R2 yield authSet
			// {A} and resources {R1, R2}. A and its resources are still queried once per role.
			Set<Role> roleSet = new HashSet<Role>();
			Set<Authority> authSet = new HashSet<Authority>();
			Set<Resource> roseurceSet = new HashSet<Resource>();			
			// Roles are found by the user's primary key, then authorities per role and resources
			// per authority, which is one query per role and one per authority reached.
			List<Role> roleList = roleDao.getRoleListByUser(user.getPk_user());			
			for (Role role : roleList) {
				roleSet.add(role);
				List<Authority> authList = authorityDao.getAuthorityListByRole(role.getPk_role());
				for (Authority authority : authList) {
					authSet.add(authority);
					List<Resource> resourceList = resourceDao.getResourceListByAuthority(authority.getPk_authority());
					for (Resource resource : resourceList) {
						roseurceSet.add(resource);
					}					
				}
			}			
			cud.setRoles(roleSet);
			cud.setAuthoritys(authSet);
			cud.setResources(roseurceSet);
		}
		
		// Runs for admins and non-admins alike and keys on username, not pk_user.
		List<DeptUser> duList = deptUserDao.getDeptUserList(user.getUsername());		
		List<DeptUserDetails> dudList = new ArrayList<DeptUserDetails>();
		for (DeptUser du : duList) {
			// Only code, name and start and end dates of each membership are carried over into the
			// details object.
			DeptUserDetails dud = new DeptUserDetails();
			dud.setDeptcode(du.getDeptcode());
			dud.setDeptname(du.getDeptname());
			dud.setStartdate(du.getStartdate());
			dud.setEnddate(du.getEnddate());			
			dudList.add(dud);
		}
		cud.setDudList(dudList);	
		return cud;
	}
	
	/**
	 * Turns the full role list into a set; entries equal to each other collapse into one.
	 */
	private Set<Role> loadAllRole() {
		List<Role> roleList = roleDao.getAll();
		Set<Role> roleSet = new HashSet<Role>();
		for (Role r :roleList) {
			roleSet.add(r);
		}
		return roleSet;
	}
	
	/**
	 * Same list-to-set conversion as loadAllRole, over every resource.
	 */
	private Set<Resource> loadAllResouce() {
		List<Resource> resourceList = resourceDao.getAll();
		Set<Resource> resourceSet = new HashSet<Resource>();		
		for (Resource r : resourceList) {
			resourceSet.add(r);
		}		
		return resourceSet;
	}

	/**
	 * Same list-to-set conversion, over every authority.
	 */
	private Set<Authority> loadAllAuthority() {
		List<Authority> authorityList = authorityDao.getAll();
		Set<Authority> authoritySet = new HashSet<Authority>();		
		for (Authority r : authorityList) {
			authoritySet.add(r);
		}
		return authoritySet;
	}
}
