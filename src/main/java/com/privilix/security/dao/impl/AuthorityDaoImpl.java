/*
 * Implements AuthorityDao by combining Hibernate entity access from BaseHibernateDaoImpl with
 * plain SQL through the injected SimpleJdbcDao. The join tables security_authority_resource and
 * security_role_authority are read and written only by SQL. Authority entities are loaded by key
 * with get or by property with findByProperty. Role-based lookups first read authority keys with
 * SQL and then load each entity with a separate get call.
 */
package com.privilix.security.dao.impl;

import com.privilix.core.orm.SimpleJdbcDao;
import com.privilix.core.orm.hibernate.BaseHibernateDaoImpl;
import com.privilix.core.utils.SQLUtils;
import com.privilix.security.dao.AuthorityDao;
import com.privilix.security.entity.Authority;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.support.rowset.SqlRowSet;
import org.springframework.stereotype.Repository;

/**
 * 权限管理Dao实现类
 */
@Repository
public class AuthorityDaoImpl extends
		BaseHibernateDaoImpl<Authority, String> implements
		AuthorityDao {

	/**
	 * Gives the JdbcTemplate used for the join tables, which this class never reaches through
	 * Hibernate.
	 */
	@Autowired
	private SimpleJdbcDao simpleJdbcDao;

	@Override
	public List<Authority> getAllAuthorities() {
		return getAll();
	}

	@Override
	public void unlinkResource(String pk_authority, String pk_resources){
		// split drops trailing empty pieces, so "r1,r2," gives two keys and two deletes; an empty
		// string gives one empty key and one delete.
		String[] pkResources = pk_resources.split("\\,");
		for(int i=0; i<pkResources.length;i++){
			String sql = "delete from security_authority_resource where " +
				"pk_authority=?" +
				" and " +
				"pk_resource=?";
			simpleJdbcDao.getJdbcTemplate().update(sql, pk_authority, pkResources[i]);	//删除关系
		}
	}

	@Override
	public void unlinkResource(String pk_authority) {
		// Removes every resource link of the authority in one statement, whatever resources it
		// had.
		String sql = "delete from security_authority_resource where " +
			"pk_authority=? ";
		simpleJdbcDao.getJdbcTemplate().update(sql, pk_authority);	//删除关系
	}

	@Override
	public String getRolePks(String pk_authority){
		String sql = "select pk_role from security_role_authority where pk_authority=?";
		// Builds keys each followed by a comma, so roles r1 and r2 give "r1,r2," and no rows give
		// "". On a query error the trace is printed and whatever was gathered so far is returned.
		String pk_roles = "";
			SqlRowSet srs;
			try {
				srs = simpleJdbcDao.getJdbcTemplate().queryForRowSet(sql, pk_authority);
				while (srs.next()) {
					Map<String, Object> map=SQLUtils.sqlRowSet2Map(srs);
					pk_roles += map.get("pk_role")+",";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		return pk_roles;
	}	
	
	@Override
	public List<Authority> getAuthorityListByRole(String pk_role) {
		String sql = "SELECT pk_authority FROM security_role_authority ur WHERE ur.pk_role=?";
		List<String> pk = new ArrayList<String>();
		// Only keys come from SQL here; each one then costs a separate get, so n linked
		// authorities mean n further loads.
		pk = simpleJdbcDao.getJdbcTemplate().queryForList(sql, String.class, pk_role);
		List<Authority> ret = new ArrayList<Authority>();
		for(String pkid : pk){
			ret.add(get(pkid));
		}
		return ret;
	}

	@Override
	public void linkResource(String pk_authority, String pk_resources) {
		// Uses the same comma split as unlinkResource, so a list that one call accepts maps to the
		// same keys in the other.
		String[] pks = pk_resources.split("\\,");
		for(int i=0; i<pks.length; i++){
			String sql = "INSERT INTO security_authority_resource (pk_authority,pk_resource) "
				+ "VALUES ( ?,?)";
			simpleJdbcDao.getJdbcTemplate().update(sql, pk_authority, pks[i]);		//添加对应关系		
		}	
	}

	/* (non-Javadoc)
	 * @see com.privilix.security.dao.AuthorityDao#getAuthorityListByRole(java.lang.String, java.lang.String)
	 */
	@Override
	public List<Authority> getAuthorityListByRole(String pk_role,
			String project) {
		
		// The a.project condition in WHERE drops link rows with no matching authority, so this
		// LEFT JOIN returns only authorities present in the given project.
		String sql = "SELECT ur.pk_authority FROM security_role_authority ur " +
					 "LEFT JOIN security_authority a ON ur.pk_authority = a.pk_authority " +
					 "WHERE  a.project=? AND ur.pk_role=?";
		List<String> pk = new ArrayList<String>();
		pk = simpleJdbcDao.getJdbcTemplate().queryForList(sql, String.class, project, pk_role);
		List<Authority> ret = new ArrayList<Authority>();
		for(String pkid : pk){
			ret.add(get(pkid));
		}
		return ret;
	}

	/* (non-Javadoc)
	 * @see com.privilix.security.dao.AuthorityDao#getAll(java.lang.String)
	 */
	@Override
	public List<Authority> getAll(String project) {
		// Matches the project property exactly through the inherited findByProperty.
		return findByProperty("project", project);
	}

}
