/*
 * Declares access to ManageUser rows keyed by String that pair a User with an admin User over
 * start and end date strings. Lookups by username come as a list or a Page, and keyword search is
 * paged.
 */
package com.privilix.security.dao;

import com.privilix.core.orm.BaseDao;
import com.privilix.core.orm.Page;
import com.privilix.security.entity.ManageUser;
import com.privilix.security.entity.User;

import java.util.List;

/**
 * 用户-管理者关系 DAO接口.
 */
public interface ManageUserDao extends
		BaseDao<ManageUser, String> {

	public void unlinkUser(User user, User admin, String startDate, String endDate);

	public void linkUser(User user, User admin, String startDate, String endDate);	

	public Page<ManageUser> getManageUserPage(Page<ManageUser> page, String username);	
	
	public List<ManageUser> getManageUserList(String username);
	
	public Page<ManageUser> findByKeyWord(Page<ManageUser> page, String keyWord);
	
}
