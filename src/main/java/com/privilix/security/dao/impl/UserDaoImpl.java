/*
 * Stores users and manages their role and department links, combining base-DAO Hibernate queries
 * with JDBC statements on security_user_role and security_dept_user. save overrides the inherited
 * save so that each user written through it gets a salted SHA password hash and
 * credentialsNonExpired set to true. The role link methods mirror those in RoleDaoImpl from the
 * user side. The role membership queries return plain user keys, not entities.
 */
package com.privilix.security.dao.impl;

import com.privilix.core.orm.Page;
import com.privilix.core.orm.SimpleJdbcDao;
import com.privilix.core.orm.hibernate.BaseHibernateDaoImpl;
import com.privilix.security.dao.UserDao;
import com.privilix.security.entity.User;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.encoding.PasswordEncoder;
import org.springframework.security.authentication.encoding.ShaPasswordEncoder;
import org.springframework.stereotype.Repository;
import org.springframework.util.Assert;

@Repository
public class UserDaoImpl extends BaseHibernateDaoImpl<User, String> implements UserDao {

	@Autowired
	private SimpleJdbcDao simpleJdbcDao;

	@Override
	public User getUserByUsername(String username) {
		// username and usercode are separate columns; this lookup matches username only.
		String hql = "FROM User u WHERE u.username=?";
		User user = this.findUnique(hql, username);
		return user;
	}
	
	@Override
	public User getUserByUsercode(String usercode) {
		String hql = "FROM User u WHERE u.usercode=?";
		User user = this.findUnique(hql, usercode);
		return user;
	}

	@Override
	public void unlinkRole(String pk_user, String pk_role) {
		
		// For "r1,r2" removes both of this user's role links; other users' links to those roles
		// stay.
		String[] pkRoles=pk_role.split("\\,");
		for(int i=0;i<pkRoles.length;i++){
			String sql = "delete from security_user_role where pk_user=? and pk_role=?";
			simpleJdbcDao.getJdbcTemplate().update(sql, pk_user, pkRoles[i]);
		}
	}
	

	@Override
	public String save(User user) {
		// The password must be non-null as well, since it is lowercased before hashing.
		Assert.notNull(user, "user不能为空");
		PasswordEncoder encoder = new ShaPasswordEncoder();
		// The password is lowercased and then hashed with the username as salt, so "Secret" and
		// "secret" give the same hash. Any later check must lowercase and salt the same way, and a
		// changed username changes the salt.
		String shaPassword = encoder.encodePassword(user.getPassword().toLowerCase(), user.getUsername());
		user.setPassword(shaPassword);
		user.setCredentialsNonExpired(true);
		// The password is hashed on every call, so it must be passed in as plain text; the
		// generated key is returned as a String.
		return (String)getSession().save(user);
	}

	@Override
	public Page<User> findByKeyWord(Page<User> page, String keyWord) {
		String hql = "from User t where t.usercode like ? or t.username like ? or t.name like ?";
		// keyWord "li" becomes "%li%", matched as a substring against usercode, username and name;
		// a null keyWord becomes "%null%" by string concatenation.
		String pattern = "%" + keyWord + "%";
		return this.findPage(page, hql, pattern, pattern, pattern);
	}

	@Override
	public void linkRole(String pk_user, String pk_role) {
		// One INSERT per comma-separated role key, with no check for an existing link.
		String[] pkRoles=pk_role.split("\\,");
		for(int i=0;i<pkRoles.length;i++){
			String sql = "INSERT INTO security_user_role (pk_user,pk_role) VALUES ( ?,?)";
			simpleJdbcDao.getJdbcTemplate().update(sql, pk_user, pkRoles[i]);
		}
	}
	
	@Override
	public List<String> getUserListByRole(String pk_role) {
		String sql = "SELECT pk_user FROM security_user_role ur WHERE ur.pk_role=?";
		List<String> pkList = new ArrayList<String>();
		pkList = simpleJdbcDao.getJdbcTemplate().queryForList(sql, String.class, pk_role);
		return pkList;
	}
	
	@Override
	public List<String> getUserNOTRole(String pk_role) {
		// Returns keys of users with no link row to the role, including users that have no roles
		// at all.
		String sql = "SELECT u.pk_user from security_user u where u.pk_user not in ( SELECT pk_user FROM security_user_role ur WHERE ur.pk_role =  ?)";
		List<String> pkList = new ArrayList<String>();
		pkList = simpleJdbcDao.getJdbcTemplate().queryForList(sql, String.class, pk_role);
		return pkList;
	}

	@Override
	public void unlinkDept(String usercode) {
		// Removes every department link of the user, matched by usercode rather than pk_user.
		String sql = "delete from security_dept_user where usercode=?";
		simpleJdbcDao.getJdbcTemplate().update(sql, usercode);
	}
}
