/*
 * Declares data access for Role entities keyed by String. It covers role–authority and role–user
 * link management, and role lists by user with an optional project filter.
 */
package com.privilix.security.dao;

import com.privilix.core.orm.BaseDao;
import com.privilix.security.entity.Role;

import java.util.List;

/**
 * 角色管理DAO接口.
 */
public interface RoleDao extends
		BaseDao<Role, String> {

	void unlinkAuthority(String pk_role, String pk_authority);

	public List<Role> getRoleListByUser(String pk_user);

	public List<Role> getRoleListByUser(String pk_user, String project);

	public List<Role> getAll(String project);

	public void linkAuthority(String pk_role, String pk_authority);
	
	public void linkUser(String pk_role, String pk_user);	
	
	public void unlinkUser(String pk_role, String pk_user);	
	
}
