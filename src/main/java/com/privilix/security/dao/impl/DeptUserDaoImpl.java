/*
 * Stores department–user assignments as DeptUser rows, creating them with Hibernate save and
 * deleting them with built SQL through SimpleJdbcDao. A row is identified by usercode, deptcode
 * and optional start and end dates. The delete mirrors what linkUser writes: the user's username
 * goes into usercode, and a null department or date becomes an IS NULL condition. Reads use HQL
 * ordered by usercode, deptcode and startdate, returned as a full list or a Page.
 */
package com.privilix.security.dao.impl;

import com.privilix.core.orm.Page;
import com.privilix.core.orm.SimpleJdbcDao;
import com.privilix.core.orm.hibernate.BaseHibernateDaoImpl;
import com.privilix.security.dao.DeptUserDao;
import com.privilix.security.entity.Dept;
import com.privilix.security.entity.DeptUser;
import com.privilix.security.entity.User;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class DeptUserDaoImpl extends
		BaseHibernateDaoImpl<DeptUser, String> implements DeptUserDao {

	protected Logger logger = LoggerFactory.getLogger(getClass());
	
	@Autowired
	private SimpleJdbcDao simpleJdbcDao;
	
	@Override
	public void unlinkUser(Dept dept, User user, String startDate, String endDate) {
		// usercode holds User.getUsername(), the same value linkUser saves there.
		String sql = "delete from security_dept_user where  usercode=?";
		List<Object> params = new ArrayList<Object>();
		params.add(user.getUsername());
		// A "= ?" test never matches NULL, so a null department needs IS NULL to reach rows that
		// linkUser saved with a null deptcode.
		if(null== dept){
			 sql +=  " and deptcode is null ";
		}else{
			sql +=  " and deptcode=?";
			params.add(dept.getDeptcode());
		}
		
		if(null==startDate && null==endDate ){
			sql += " and startdate is null and enddate is null";
		}else{
			// Each date is handled on its own; for example, start s with end null gives
			// "startdate=? and enddate is null" with params [username, deptcode, s].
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
		// Params were appended in the same order as the placeholders, which the positional binding
		// relies on.
		simpleJdbcDao.getJdbcTemplate().update(sql, params.toArray());
	}

	@Override
	public void linkUser(Dept dept, User user, String startDate, String endDate) {
		DeptUser du = new DeptUser();
		// With no department, the row gets a null code and an empty name, which unlinkUser matches
		// through its IS NULL branch.
		if(null== dept){
			du.setDeptcode(null);
			du.setDeptname("");
		}else{
			du.setDeptcode(dept.getDeptcode());
			du.setDeptname(dept.getDeptname());			
		}
		// New links are always enabled; usercode takes the username, while the username column
		// takes the display name.
		du.setEnabled(true);
		du.setUsercode(user.getUsername());
		du.setUsername(user.getName());
		du.setStartdate(startDate);
		du.setEnddate(endDate);
		save(du);
	}


	@Override
	public List<DeptUser> getDeptUserList(String username) {
		// The argument is compared with usercode, which linkUser fills from User.getUsername().
		String hql = "from DeptUser d where  usercode=? order by usercode, deptcode, startdate" ;
		List<DeptUser> ret = createQuery(hql, new Object[] {username}).list();		
		return ret;
	}
	
	@Override
	public Page<DeptUser> getDeptUserPage(Page<DeptUser> page,String username) {
		String hql = "from DeptUser d where  usercode=? order by usercode,deptcode,startdate" ;
		page = findPage(page, hql, new Object[] {username});
		return page;
	}

	@Override
	public Page<DeptUser> findByKeyWord(Page<DeptUser> page, String keyWord) {
 
		// The keyword is wrapped for a substring match on any of four columns, so "ab" becomes
		// "%ab%" and a null keyword becomes "%null%".
		String likeWord = "%"+keyWord+"%";
		String hql = "from DeptUser t where t.deptcode like ? " +
				"or t.deptname like ?" +
				" or t.username like ?" +
				" or t.usercode like ?";
		return findPage(page, hql, new Object[] {likeWord, likeWord, likeWord, likeWord});
	}
 



}
