/*
 * Maintains role assignments through the security_role_authority and security_user_role link
 * tables and loads roles through the inherited Hibernate DAO. The link and unlink methods take a
 * comma-separated key list and run one INSERT or DELETE per element, each as its own statement.
 * Role lookups by user read role keys with JDBC and then load each Role with get.
 */
package com.privilix.security.dao.impl;

import com.privilix.core.orm.SimpleJdbcDao;
import com.privilix.core.orm.hibernate.BaseHibernateDaoImpl;
import com.privilix.security.dao.RoleDao;
import com.privilix.security.entity.Role;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class RoleDaoImpl extends BaseHibernateDaoImpl<Role, String> implements RoleDao {

	@Autowired
	private SimpleJdbcDao simpleJdbcDao;

	@Override
	public void unlinkAuthority(String pk_role, String pk_authority) {
		// Splitting "a1,a2" deletes two link rows for the same role; a key with no link row simply
		// deletes nothing.
		String[] pkAuths=pk_authority.split("\\,");
		for(int i=0;i<pkAuths.length;i++){
			String sql="delete from security_role_authority where pk_role=? and pk_authority=?";
			simpleJdbcDao.getJdbcTemplate().update(sql, pk_role, pkAuths[i]);
		}
	}

	@Override
	public List<Role> getRoleListByUser(String pk_user) {
		String sql = "SELECT pk_role FROM security_user_role ur WHERE ur.pk_user=?";
		List<String> pk = new ArrayList<String>();
		// Role keys come back in database order and each is loaded separately, so the result has
		// one entry per link row.
		pk = simpleJdbcDao.getJdbcTemplate().queryForList(sql, String.class, pk_user);
		List<Role> ret=new ArrayList<Role>();
		for(String rolepk:pk){
			ret.add(this.get(rolepk));
		}
		return ret;
	}

	@Override
	public void linkAuthority(String pk_role, String pk_authority) {
		String[] pkAuthoritys=pk_authority.split("\\,");
		// No existence check is made before each INSERT, so a pair that is already linked is
		// inserted again.
		for(int i=0;i<pkAuthoritys.length;i++){
			String sql = "INSERT INTO security_role_authority (pk_role,pk_authority) VALUES ( ?,?)";
			simpleJdbcDao.getJdbcTemplate().update(sql, pk_role, pkAuthoritys[i]);
		}
	}

	@Override
	public List<Role> getRoleListByUser(String pk_user, String project) {
		// Bound in order project then pk_user; only links whose joined role row has the given
		// project pass the WHERE test.
		String sql="SELECT ur.pk_role FROM security_user_role ur LEFT JOIN security_role a ON ur.pk_role = a.pk_role WHERE a.project=? AND ur.pk_user=?";
		List<String> pk=new ArrayList<String>();
		pk=simpleJdbcDao.getJdbcTemplate().queryForList(sql, String.class, project, pk_user);
		List<Role> ret=new ArrayList<Role>();
		for(String rolepk:pk){
			ret.add(this.get(rolepk));
		}
		return ret;
	}

	@Override
	public List<Role> getAll(String project) {
		// Uses the inherited property query and returns every role whose project equals the
		// argument.
		return this.findByProperty("project", project);
	}

	@Override
	public void linkUser(String pk_role, String pk_user) {
		// Writes the same link table as UserDaoImpl.linkRole but links one role to many users; the
		// arguments follow the column order pk_user, pk_role.
		String[] pkUsers=pk_user.split("\\,");
		for(int i=0;i<pkUsers.length;i++){
			String sql = "INSERT INTO security_user_role (pk_user, pk_role) VALUES ( ?,?)";
			simpleJdbcDao.getJdbcTemplate().update(sql, pkUsers[i], pk_role);
			
		}
	}

	@Override
	public void unlinkUser(String pk_role, String pk_user) {
		// Deletes the role-user pair once for each comma-separated user key.
		String[] pkUsers=pk_user.split("\\,");
		
		for(int i=0;i<pkUsers.length;i++){
			String sql="delete from security_user_role where pk_role=? and pk_user=?";
			simpleJdbcDao.getJdbcTemplate().update(sql, pk_role, pkUsers[i]);
			
		}
	}

}
