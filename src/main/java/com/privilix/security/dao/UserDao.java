/*
 * Declares data access for User entities keyed by String. It has single-user lookups by username
 * or usercode, role link management, key lists by role, paged keyword search, and removal of
 * department links by department code.
 */
package com.privilix.security.dao;

import com.privilix.core.orm.BaseDao;
import com.privilix.core.orm.Page;
import com.privilix.security.entity.User;

import java.util.List;

/**
 * 用户管理DAO接口.
 */
public interface UserDao extends
		BaseDao<User, String> {

	/**
	 * @param username
	 * @return 用户
	 */
	public User getUserByUsername(String username);
	/**
	 * @param usercode
	 * @return 用户
	 */
	public User getUserByUsercode(String usercode);
	
	public void unlinkRole(String pk_user, String pk_role);
	
	public void linkRole(String pk_user, String pk_role);
	
	public List<String> getUserListByRole(String pk_role);
	
	public List<String> getUserNOTRole(String pk_role);
	
	public Page<User> findByKeyWord(Page<User> page, String keyWord);

	public void unlinkDept(String deptCode);
}
