/*
 * Declares data access for Authority entities keyed by String on top of BaseDao. In the
 * implementation shown, several resource keys are passed as one comma-separated string, and
 * authority–resource and role–authority links live in join tables.
 */
package com.privilix.security.dao;

import com.privilix.core.orm.BaseDao;
import com.privilix.security.entity.Authority;

import java.util.List;

/**
 * 权限管理DAO接口.
 */
public interface AuthorityDao extends
		BaseDao<Authority, String> {

	List<Authority> getAllAuthorities();

	/**
	 * pk_resources may hold several keys separated by commas, and each key is unlinked on its own.
	 */
	void unlinkResource(String pk_authority, String pk_resources);

	void unlinkResource(String pk_authority);
	
	String getRolePks(String pk_authority);

	/**
	 * pk_resources may hold several comma-separated keys, and one link row is added per key.
	 */
	void linkResource(String pk_authority, String pk_resources);

	List<Authority> getAuthorityListByRole(String pk_role);

	public List<Authority> getAuthorityListByRole(String pk_role, String project);
	public List<Authority> getAll(String project);
}
