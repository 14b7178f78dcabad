/*
 * Declares access to DeptUser rows that tie a user to a department over optional start and end
 * date strings. linkUser and unlinkUser take the same four values, so an unlink removes exactly
 * what an equal link created.
 */
package com.privilix.security.dao;

import com.privilix.core.orm.BaseDao;
import com.privilix.core.orm.Page;
import com.privilix.security.entity.Dept;
import com.privilix.security.entity.DeptUser;
import com.privilix.security.entity.User;

import java.util.List;

public interface DeptUserDao extends BaseDao<DeptUser, String> {
	
	public void unlinkUser(Dept dept, User user, String startDate, String endDate);

	public void linkUser(Dept dept, User user, String startDate, String endDate);	

	public Page<DeptUser> getDeptUserPage(Page<DeptUser> page, String username);	
	
	public List<DeptUser> getDeptUserList(String username);
	
	public Page<DeptUser> findByKeyWord(Page<DeptUser> page, String keyWord);
	
}
