/*
 * Stores which user an administrator manages, with optional start and end dates: linkUser saves a
 * ManageUser through Hibernate, unlinkUser deletes rows from security_manage_user with plain JDBC,
 * and the other methods list an administrator's links or search them by keyword. A missing managed
 * user is kept as a null managecode.
 */
package com.privilix.security.dao.impl;

import com.privilix.core.orm.Page;
import com.privilix.core.orm.SimpleJdbcDao;
import com.privilix.core.orm.hibernate.BaseHibernateDaoImpl;
import com.privilix.security.dao.ManageUserDao;
import com.privilix.security.entity.ManageUser;
import com.privilix.security.entity.User;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class ManageUserDaoImpl extends
		BaseHibernateDaoImpl<ManageUser, String> implements ManageUserDao {

	protected Logger logger = LoggerFactory.getLogger(getClass());
	
	@Autowired
	private SimpleJdbcDao simpleJdbcDao;
	
	/**
	 * Appends an IS NULL test for each null argument, since = with a bound null matches nothing;
	 * every matching row is deleted. Example: user null, startDate given, endDate null gives
	 * usercode=? and managecode is null and startdate=? and enddate is null, bound to the admin
	 * username and startDate.
	 */
	@Override
	public void unlinkUser(User user, User admin, String startDate, String endDate) {
		String sql = "delete from security_manage_user where  usercode=?";
		List<Object> params = new ArrayList<Object>();
		params.add(admin.getUsername());
		if(null== user){
			 sql +=  " and managecode is null ";
		}else{
			sql +=  " and managecode=?";
			params.add(user.getUsername());
		}
		
		if(null==startDate && null==endDate ){
			sql += " and startdate is null and enddate is null";
		}else{
			if(null==startDate)
				sql+=" and startdate is null";
			else{
				sql+=" and startdate=?";
				params.add(startDate);
			}
			
			if(null==endDate)
				sql+=" and enddate is null";
			else{
				sql+=" and enddate=?";
				params.add(endDate);
			}
		}
		logger.debug("unlinkUser:" + sql);
		simpleJdbcDao.getJdbcTemplate().update(sql, params.toArray());
	}

	@Override
	public void linkUser(User user, User admin, String startDate, String endDate) {
		// Dates are stored as the given strings, so unlinkUser needs the same strings to remove
		// this row; without a user, managename becomes an empty string.
		ManageUser mu = new ManageUser();
		if(null== user){
			mu.setManagecode(null);
			mu.setManagename("");
		}else{
			mu.setManagecode(user.getUsername());
			mu.setManagename(user.getName());		
		}
		mu.setEnabled(true);
		mu.setUsercode(admin.getUsername());
		mu.setUsername(admin.getName());
		mu.setStartdate(startDate);
		mu.setEnddate(endDate);
		save(mu);
	}


	@Override
	public List<ManageUser> getManageUserList(String username) {
		String hql = "from ManageUser d where  usercode=? order by usercode, managecode, startdate" ;
		List<ManageUser> ret = createQuery(hql, new Object[] {username}).list();		
		return ret;
	}
	
	@Override
	public Page<ManageUser> getManageUserPage(Page<ManageUser> page,String username) {
		String hql = "from ManageUser d where  usercode=? order by usercode,managecode,startdate" ;
		page = findPage(page, hql, new Object[] {username});
		return page;
	}

	@Override
	public Page<ManageUser> findByKeyWord(Page<ManageUser> page, String keyWord) {
 
		// Each of the four columns is matched as a substring; a null keyWord becomes the text
		// %null%.
		String likeWord = "%"+keyWord+"%";
		String hql = "from ManageUser t where t.managecode like ? " +
				"or t.managename like ?" +
				" or t.username like ?" +
				" or t.usercode like ?";
		return findPage(page, hql, new Object[] {likeWord, likeWord, likeWord, likeWord});
	}
 



}
