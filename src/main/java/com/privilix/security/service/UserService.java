/*
 * Declares user management: password changes and checks, and lookups by user name or user code. It
 * also covers linking a user to roles, departments and managers, one at a time or all at once,
 * with paged lists of the linked and unlinked sides.
 */
package com.privilix.security.service;

import com.privilix.core.orm.Page;
import com.privilix.core.orm.PropertyFilter;
import com.privilix.security.entity.Dept;
import com.privilix.security.entity.Role;
import com.privilix.security.entity.User;
import com.privilix.security.vo.User4WebService;

import java.util.List;
import java.util.Map;

public interface UserService extends
		SecurityService<User, String> {
	/**
	 * Role links take only two String keys, while the department and manage links below also carry
	 * start and end dates as Strings.
	 */
	public void linkRole(String pkUser, String pkRoleId);

	public Page<Role> listRole(String pkUser, List<PropertyFilter> filters, Page<Role> rolePage);

	public Page<Role> listAuthorizedRole(String pkUser, List<PropertyFilter> filters, Page<Role> rolePage);

	/**
	 * Unlike listRole and listAuthorizedRole, this takes no property filters.
	 */
	public Page<Role> listUnAuthorizedRole(String pkUser, Page<Role> rolePage);

	public void unlinkRole(String pkUser, String pkRoleId);

	/**
	 * Declared to throw Exception, as resetPwd is, so callers must catch or propagate it.
	 */
	public void changePwd(String pkUser, User user) throws Exception;
	
	public void resetPwd(String pkUser,String password)throws Exception;

	public User findUserByUsername(String username);

	/**
	 * Checks a user name against a password argument and answers with a boolean rather than a
	 * User.
	 */
	public boolean checkUserByUsernameAndPassword(String username, String loadOldPwd);

	public User findUserByUsercode(String usercode);

	public void linkDept(String pkUser, String deptcode, String startdate, String enddate);

	public void unlinkDept(String pkUser, String deptcode, String startdate, String enddate);

	public Page<Dept> listDept(String pkUser, List<PropertyFilter> filters, Page<Dept> deptPage);

	public Page<Dept> listAuthorizedDept(String pkUser, List<PropertyFilter> filters, Page<Dept> rolePage);

	public Page<Dept> listUnAuthorizedDept(String pkUser, Page<Dept> rolePage);
	
	public Page<User> findByKeyWord(Page<User> page,String keyWord);
	
	/**
	 * Returns a User4WebService value object instead of the User entity.
	 */
	public User4WebService queryUserByUsername(String username, String password);
	public void linkManage(String pkUser, String manageCode, String startdate, String enddate);
    public void unlinkManage(String pkUser, String managecode, String startdate, String enddate);
    public Page<User> listManage(String pkUser, List<PropertyFilter> filters, Page<User> deptPage);
    public Page<User> listAuthorizedManage(String pkUser, List<PropertyFilter> filters, Page<User> rolePage);
    public Page<User> listUnAuthorizedManage(String pkUser, Page<User> rolePage);

	/**
	 * Bulk variants take no manage or department code; only the link side carries dates.
	 */
	public void linkAllManage(String pkUser, String startdate, String enddate);
	public void unlinkAllManage(String pkUser);
	
	public void linkAllDept(String pkUser, String startdate, String enddate);
	public void unlinkAllDept(String pkUser);
	
	/**
	 * Takes no arguments and returns a page of untyped maps rather than entities.
	 */
	public Page<Map<String, Object>> getBiUserIdentity();
}
