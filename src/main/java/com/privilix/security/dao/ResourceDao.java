/*
 * Declares data access for Resource entities keyed by String. Besides the BaseDao basics, it has
 * lookups by url, by code and by authority, and getAll overloads narrowed by project and
 * optionally by type.
 */
package com.privilix.security.dao;

import com.privilix.core.orm.BaseDao;
import com.privilix.security.entity.Resource;

import java.util.List;

/**
 * 资源管理DAO接口.
 */
public interface ResourceDao extends
		BaseDao<Resource, String> {

	String getAuthorityPks(String pk_authority);


	List<Resource> getResource(String url);

	public Resource getResourceByCode(String code);

	public List<Resource> getResourceListByAuthority(String pk_authority);

	public List<Resource> getResourceListByAuthority(String pk_authority, String project);

	public List<Resource> getAll(String project);
	/**
	 * @param project  项目
	 * @param type  资源
	 * @return
	 */
	public List<Resource> getAll(String project, String type);
}
