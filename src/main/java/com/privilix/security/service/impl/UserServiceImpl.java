/*
 * Spring transactional service for user accounts. It enables, disables and deletes users given a
 * comma-separated id string, and registers users with a username check. It hashes passwords with
 * SHA, salted with the username, over the lowercased text. It builds a web-service view of a
 * user's roles, authorities, resources and departments in one project. Role, managed-user and
 * department links each have a link method, an unlink method, a full page with matches flagged, a
 * page of linked rows only and a page of unlinked rows only. An all-users or all-departments flag
 * on the user replaces per-row links.
 */
package com.privilix.security.service.impl;

import com.privilix.core.orm.BaseDao;
import com.privilix.core.orm.MatchType;
import com.privilix.core.orm.Page;
import com.privilix.core.orm.PropertyFilter;
import com.privilix.core.orm.PropertyType;
import com.privilix.core.orm.SimpleJdbcDao;
import com.privilix.core.utils.ApplicationException;
import com.privilix.security.dao.AuthorityDao;
import com.privilix.security.dao.DeptDao;
import com.privilix.security.dao.DeptUserDao;
import com.privilix.security.dao.ManageUserDao;
import com.privilix.security.dao.ResourceDao;
import com.privilix.security.dao.RoleDao;
import com.privilix.security.dao.UserDao;
import com.privilix.security.entity.Authority;
import com.privilix.security.entity.Dept;
import com.privilix.security.entity.DeptUser;
import com.privilix.security.entity.ManageUser;
import com.privilix.security.entity.Resource;
import com.privilix.security.entity.Role;
import com.privilix.security.entity.User;
import com.privilix.security.service.UserService;
import com.privilix.security.vo.DeptUserDetails;
import com.privilix.security.vo.User4WebService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.encoding.PasswordEncoder;
import org.springframework.security.authentication.encoding.ShaPasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * UserService Impl 类实现
 */
@Service
@Transactional
public class UserServiceImpl extends BaseSecurityServiceImpl<User, String> implements UserService {

	@Autowired
	private UserDao userDao;
	
	@Autowired
	private RoleDao roleDao;
	
	@Autowired
	private DeptDao deptDao;

	@Autowired
	private DeptUserDao deptUserDao;
	
	@Autowired
	private ManageUserDao manageUserDao;
	
	@Autowired
	private ResourceDao resourceDao;
	
	@Autowired
	private AuthorityDao authorityDao;
	
	/**
	 * Used only by getBiUserIdentity, for a raw SQL query that bypasses the entity DAOs.
	 */
	@Autowired
	private SimpleJdbcDao simpleJdbcDao;
	
	/**
	 * Splits pkStr on commas and loads, flags and updates each user in turn. A failure on any id,
	 * such as an unknown id giving a null user, is rethrown as an unchecked ApplicationException,
	 * so the transaction rolls back and users already updated in the loop revert.
	 */
	public void enable(User user, String pkStr) {
		try{
			String[] pks=pkStr.split("\\,");
			for(int i=0;i<pks.length;i++){
				user=this.getById(pks[i]);
				user.setEnabled(true);
				this.update(user);
			}
		}catch(Exception e){
			throw new ApplicationException("提交失败! "+e.getMessage());
		}
	}

	/**
	 * Mirror of enable with the flag set to false; "a,b" disables two users, and any failure rolls
	 * back the whole batch.
	 */
	public void disable(User user, String pkStr) {
		try{
			String[] pks=pkStr.split("\\,");
			for(int i=0;i<pks.length;i++){
				user=this.getById(pks[i]);
				user.setEnabled(false);
				this.update(user);
			}
		}catch(Exception e){
			throw new ApplicationException("提交失败! "+e.getMessage());
		}
	}
	
	/**
	 * Returns the sentinel "-1" when any stored user already has this username and null for a null
	 * user; otherwise it returns the generated id from the DAO, cast to String.
	 */
	public String save(User user) {
		if (user != null) {
			List<User> userList = userDao.findByProperty("username",user.getUsername());
			if(userList!=null&&userList.size()>0){
				return "-1";
			}else{
				return (String) userDao.save(user);
			}
		}
		return null;
	}

	/**
	 * Exposes userDao as the DAO behind this service; delete below reaches users through it.
	 */
	public BaseDao<User, String> getDao() {
		return this.userDao;
	}
	
	/**
	 * Checks the old password against the stored hash before storing the new one. Every failure,
	 * including the checked ones thrown here, leaves as an ApplicationException that keeps the
	 * original message.
	 */
	@Override
	public void changePwd(String originalPassword, User user)
			throws Exception {
		try{
			PasswordEncoder encoder = new ShaPasswordEncoder();
	        String shaPassword = "";
	        // The new plain password must be read before the next line swaps user for the stored
	        // record; after that, getPassword returns the stored hash.
	        String newPassword = user.getPassword();
			user = userDao.getUserByUsername(user.getUsername());
			
			if ((user == null) || user.getPassword() == null) {
				throw new Exception("请先登录!");
			} 
			// Lowercasing before hashing makes passwords case-insensitive: "Secret1" and "secret1"
			// give the same hash for the same username.
			shaPassword=encoder.encodePassword(originalPassword.toLowerCase(), user.getUsername());
			
			if (!shaPassword.equals(user.getPassword())) {
				throw new Exception("原始密码输错，请重新输入!");
			}	
			// The same username salt is used, so checkUserByUsernameAndPassword and a later
			// changePwd can check the new hash.
			shaPassword=encoder.encodePassword(newPassword.toLowerCase(), user.getUsername());
			user.setPassword(shaPassword);
			this.update(user);
		}catch(Exception e){
			throw new ApplicationException(e.getMessage());
		}
	}
	
	public User findUserByUsername(String username) {
		return userDao.getUserByUsername(username);
	}
	
	public User findUserByUsercode(String usercode) {
		return userDao.getUserByUsercode(usercode);
	}
	
	public Page<User> findByKeyWord(Page<User> page,String keyWord){
		return userDao.findByKeyWord(page,keyWord);
	}
	
	/**
	 * Sets a new hash without checking the old password. An unknown username gives a null user,
	 * and that error is reported only as the generic reset-failed message.
	 */
	@Override
	public void resetPwd(String password, String username) throws Exception {
		try{
			PasswordEncoder encoder = new ShaPasswordEncoder();
	        String shaPassword = "";
			shaPassword=encoder.encodePassword(password.toLowerCase(), username);
			User user=userDao.getUserByUsername(username);
			user.setPassword(shaPassword);
			this.update(user);
		}catch(Exception e){
			throw new ApplicationException("重置密码失败!");
		}
	}
	
	/**
	 * Deletes each id in order and stops at the first admin. The catch below wraps that admin
	 * error again, so its message gains the prefix a second time, and the rollback also undoes the
	 * deletes made earlier in the loop.
	 */
	public void delete(User entity,String pkStr) {
		try{
			String[] pks=pkStr.split("\\,");
			for(int i=0;i<pks.length;i++){
				User item=getDao().get(pks[i]);
			    if(item.getIf_admin()){
			    	throw new ApplicationException("删除失败! 不能删除管理员用户:"+item.getUsername());
			    }else{
			    	getDao().delete(item);
			    }
			    
			}
		}catch(Exception e){
			throw new ApplicationException("删除失败! "+e.getMessage());
		}
	}
	
	/**
	 * Applies the same lowercase-and-salt hashing as changePwd but reports the result as a
	 * boolean. An unknown user or a null stored password gives false rather than an exception.
	 */
	@Override
	public boolean checkUserByUsernameAndPassword(String username,String password) {
		PasswordEncoder encoder = new ShaPasswordEncoder();
        String shaPassword = "";
        User user = userDao.getUserByUsername(username);
		if ((user == null) || user.getPassword() == null) {
			return false;
		} 
		shaPassword=encoder.encodePassword(password.toLowerCase(), user.getUsername());
		if (!shaPassword.equals(user.getPassword())) {
			return false;
		}
		return true;
	}

	/**
	 * Returns null for an unknown username; otherwise it copies the account fields into a
	 * User4WebService and fills its permission sets for the given project.
	 */
	@Override
	public User4WebService queryUserByUsername(String username,String project) {
		User user = userDao.getUserByUsername(username);
		if(user==null){
			return null;
		}
		
		User4WebService user4WebService = new User4WebService();
		user4WebService.setUsername(user.getUsername());
		user4WebService.setPassword(user.getPassword());
		user4WebService.setCredentialsNonExpired(user.getCredentialsNonExpired());
		user4WebService.setEnabled(user.getEnabled());
		user4WebService.setExpiry_date(user.getExpiry_date());
		user4WebService.setIf_admin(user.getIf_admin());
		user4WebService.setLocked(user.getLocked());
		user4WebService.setName(user.getName());
		user4WebService.setValid_date(user.getValid_date());
		
		// Admins receive every role, authority and resource of the project without any walk
		// through their own role links.
		if(user4WebService.getIf_admin()){
			user4WebService.setResources(loadAllResouce(project));
			user4WebService.setAuthoritys(loadAllAuthority(project));
			user4WebService.setRoles(loadAllRole(project));	
		}else{
			// Walks role, then authority, then resource, with one query per role and one per
			// authority, so the cost grows with the number of links. HashSet merges repeats
			// reached through several roles only as far as the entities' equals and hashCode
			// allow.
			Set<Role> roleSet=new HashSet<Role>();
			Set<Authority> authSet=new HashSet<Authority>();
			Set<Resource> roseurceSet=new HashSet<Resource>();
			
			List<Role> roleList=roleDao.getRoleListByUser(user.getPk_user(),project);
			for(Role role:roleList){
				roleSet.add(role);
				List<Authority> authList=authorityDao.getAuthorityListByRole(role.getPk_role(),project);
				for(Authority authority:authList){
					authSet.add(authority);
					
					List<Resource> resourceList=resourceDao.getResourceListByAuthority(authority.getPk_authority(),project);
					for(Resource resource:resourceList){
						roseurceSet.add(resource);
					}
				}
			}
			user4WebService.setRoles(roleSet);
			user4WebService.setAuthoritys(authSet);
			user4WebService.setResources(roseurceSet);
		}
		
		// Department links are looked up by username and attached for admins and non-admins alike.
		List<DeptUser> duList=deptUserDao.getDeptUserList(user.getUsername());
		List<DeptUserDetails> dudList= new ArrayList<DeptUserDetails>();
		for(DeptUser du:duList){
			DeptUserDetails dud=new DeptUserDetails();
			dud.setDeptcode(du.getDeptcode());
			dud.setDeptname(du.getDeptname());
			dud.setStartdate(du.getStartdate());
			dud.setEnddate(du.getEnddate());
			dudList.add(dud);
		}
		user4WebService.setDudList(dudList);
		return user4WebService;
	}
	
	/**
	 * 获取所有角色
	 * @param project
	 * @return
	 */
	private Set<Role> loadAllRole(String project) {
		// Copies the DAO list into a HashSet so admins get the same Set shape the non-admin walk
		// builds.
		List<Role> roleList = roleDao.getAll(project);
		Set<Role> roleSet = new HashSet<Role>();
		for(Role r:roleList){
			roleSet.add(r);
		}
		return roleSet;
	}
	
	/**
	 * 获取所有功能
	 * @param project
	 * @return
	 */
	private Set<Resource> loadAllResouce(String project) {
		List<Resource> resourceList = resourceDao.getAll(project);
		Set<Resource> resourceSet = new HashSet<Resource>();
		for(Resource r:resourceList){
			resourceSet.add(r);
		}
		return resourceSet;
	}
	
	/**
	 * 获取所有权限
	 * @param project
	 * @return
	 */
	private Set<Authority> loadAllAuthority(String project) {
		List<Authority> authorityList = authorityDao.getAll(project);
		Set<Authority> authoritySet = new HashSet<Authority>();
		for(Authority r:authorityList){
			authoritySet.add(r);
		}
		return authoritySet;
	}
	
	//****************角色相关方法****************************************************
	public void linkRole(String pk_user, String pk_roles) {
		try{
			String[] pkRoles=pk_roles.split("\\,");
			for(int i=0;i<pkRoles.length;i++){
				if(pkRoles[i]!=null && !pkRoles[i].equals("") ){
					userDao.linkRole(pk_user, pkRoles[i]);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			throw new ApplicationException("角色赋予失败! "+e.getMessage());
		}
	}

	/**
	 * Removes one role link; errors are printed and then wrapped in ApplicationException.
	 */
	public void unlinkRole(String pk_user, String pk_role) {
		try{
			userDao.unlinkRole(pk_user, pk_role);
		}catch(Exception e){
			e.printStackTrace();
			throw new ApplicationException("角色取消赋予失败! "+e.getMessage());
		}
	}

	/**
	 * Fetches the filtered page, then marks each page row whose pk_role matches one of the user's
	 * roles with authorized "1". Only rows on the current page can be marked, and the nested loops
	 * cost roles × page size.
	 */
	public Page<Role> listRole(String pk_user, List<PropertyFilter> filters,Page<Role> rolePage) {
		rolePage=roleDao.findPageByFilters(rolePage,filters);
		List<Role> roleList=roleDao.getRoleListByUser(pk_user);
		if(roleList!=null){
			for(int i=0;i<roleList.size();i++){
				Role role=roleList.get(i);
				for(int j=0;j<rolePage.getResult().size();j++){
					Role role2=rolePage.getResult().get(j);
					if(role.getPk_role().equals(role2.getPk_role())){
						role2.setAuthorized("1");
						rolePage.getResult().set(j, role2);
						break;
					}
				}
			}
		}
		return rolePage;
	}

	/**
	 * Joins the user's role ids as "r1,r2," and splits them; split drops the trailing empty piece,
	 * giving {"r1","r2"} for an IN filter. With no roles the split gives a single empty string.
	 * The filter is appended to the caller's list, so that list is changed.
	 */
	public Page<Role> listAuthorizedRole(String pk_user,
			List<PropertyFilter> filters, Page<Role> rolePage) {
		String pk_role="";
		List<Role> roleList=roleDao.getRoleListByUser(pk_user);
		if(roleList!=null){
			for(int i=0;i<roleList.size();i++){
				Role role=roleList.get(i);
				pk_role+=role.getPk_role()+",";
			}
		}
		String[] Pk_roles=pk_role.split("\\,");
		PropertyFilter filter=new PropertyFilter();
		filter.setPropertyName("pk_role");
		filter.setMatchType(MatchType.IN.toString());
		filter.setPropertyValue(Pk_roles);
		filters.add(filter);
		
		rolePage=roleDao.findPageByFilters(rolePage,filters);
		return rolePage;
	}
	
	/**
	 * Builds a fresh filter list with one NE filter per role the user holds and leaves the
	 * combining of those filters to the DAO.
	 */
	public Page<Role> listUnAuthorizedRole(String pk_user,Page<Role> rolePage) {
		List<PropertyFilter> filters=new ArrayList<PropertyFilter>();
		List<Role> roleList=roleDao.getRoleListByUser(pk_user);
		if(roleList!=null){
			for(int i=0;i<roleList.size();i++){
				Role role=roleList.get(i);
				filters.add(new PropertyFilter("pk_role", PropertyType.STRING.name(), MatchType.NE.name(), role.getPk_role()));
			}
		}
		rolePage=roleDao.findPageByFilters(rolePage,filters);
		return rolePage;
	}
	//*********************************************************************************
	
	
	//****************管理员分配人员相关方法****************************************************
	public void linkManage(String admin, String pk_manage_user, String startDate,
			String endDate) {
		try{
			User user=userDao.get(admin);
			String[] pkManageUsers=pk_manage_user.split("\\,");
			for(int i=0;i<pkManageUsers.length;i++){
				if(pkManageUsers[i]!=null && !pkManageUsers[i].equals("") ){
					User manageUser=userDao.get(pkManageUsers[i]);
					manageUserDao.linkUser(manageUser,user,startDate,endDate);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			throw new ApplicationException("人员赋予失败! "+e.getMessage());
		}
	}

	/**
	 * Unlinks a single user from the admin for the date range; unlike linkManage, errors pass
	 * through unwrapped.
	 */
	public void unlinkManage(String admin,String pk_user, String startDate, String endDate) {
		User u=userDao.get(pk_user);
		User adminUser=userDao.get(admin);
		manageUserDao.unlinkUser(u,adminUser,startDate,endDate);
	}

	/**
	 * Same marking scheme as listRole, but it matches each page user's username against the
	 * managecode of the admin's managed-user rows.
	 */
	public Page<User> listManage(String pk_user,
			List<PropertyFilter> filters, Page<User> page) {
		page=userDao.findPageByFilters(page,filters);
		User user=userDao.get(pk_user);
		List<ManageUser> deptList=manageUserDao.getManageUserList(user.getUsername());
		for(ManageUser du:deptList){
			String  deptcode=du.getManagecode();
			for(int j=0;j<page.getResult().size();j++){
				User dept=page.getResult().get(j);
				if(dept.getUsername().equals(deptcode)){
					dept.setAuthorized("1");
					page.getResult().set(j, dept);
					break;
				}
			}
		}
		return page;
	}

	/**
	 * Same joined-code IN filter as listAuthorizedRole, applied to username and appended to the
	 * caller's filter list.
	 */
	public Page<User> listAuthorizedManage(String pk_user,
			List<PropertyFilter> filters, Page<User> page) {
		String deptcode="";
		User user=userDao.get(pk_user);
		List<ManageUser> deptList=manageUserDao.getManageUserList(user.getUsername());
		for(ManageUser du:deptList){
			deptcode+=du.getManagecode()+",";
		}
		String[] Pk_depts=deptcode.split("\\,");
		PropertyFilter filter=new PropertyFilter();
		filter.setPropertyName("username");
		filter.setMatchType(MatchType.IN.toString());
		filter.setPropertyValue(Pk_depts);
		filters.add(filter);
		
		page=userDao.findPageByFilters(page,filters);
		return page;
	}

	/**
	 * Loads an unfiltered page and removes in place each user whose username is already managed.
	 * The removal happens after paging, so a page can hold fewer rows than its size, and the
	 * page's counts are not changed here.
	 */
	public Page<User> listUnAuthorizedManage(String pk_user,
			Page<User> page) {
		page=userDao.getAllByPage(page);
		User user=userDao.get(pk_user);
		List<ManageUser> deptList=manageUserDao.getManageUserList(user.getUsername());
		for(ManageUser du:deptList){
			String deptcode=du.getManagecode();
			for(int j=0;j<page.getResult().size();j++){
				User dept=page.getResult().get(j);
				if(dept.getUsername().equals(deptcode)){
					page.getResult().remove(j);
					break;
				}
			}
		}
		return page;
	}
	
	/**
	 * Deletes every explicit managed-user row for the admin and then sets the all-users flag, so
	 * the flag replaces the per-user links.
	 */
	@Override
	public void linkAllManage(String admin, String startDate, String endDate) {
		User user=userDao.get(admin);
		List<ManageUser> list=manageUserDao.getManageUserList(user.getUsername());
		for(ManageUser entity:list){
			manageUserDao.delete(entity);
		}
		user.setIf_all_user(true);
		userDao.saveOrUpdate(user);
	}
	
	/**
	 * Only clears the flag; the per-user links deleted by linkAllManage are not restored, so the
	 * admin ends with no managed users.
	 */
	@Override
	public void unlinkAllManage(String admin) {
		User user=userDao.get(admin);
		user.setIf_all_user(false);
		userDao.saveOrUpdate(user);
	}
	//*********************************************************************************
	
	
	//****************员工分配科室相关方法****************************************************
	public void linkDept(String pk_user, String pk_dept, String startDate,
			String endDate) {
		try{
			User user=userDao.get(pk_user);
			userDao.unlinkDept(user.getUsername());
			String[] pkDepts=pk_dept.split("\\,");
			for(int i=0;i<pkDepts.length;i++){
				if(pkDepts[i]!=null && !pkDepts[i].equals("") ){
					Dept dept=deptDao.get(pkDepts[i]);
					deptUserDao.linkUser(dept,user,startDate,endDate);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			throw new ApplicationException("科室赋予失败! "+e.getMessage());
		}
	}

	/**
	 * Removes the link between one department and the user over the given date range.
	 */
	public void unlinkDept(String pk_user,String pk_dept,  String startDate, String endDate) {
		User user=userDao.get(pk_user);
		Dept dept=deptDao.get(pk_dept);
		deptUserDao.unlinkUser(dept,user,startDate,endDate);
	}

	/**
	 * Marks page departments whose deptcode matches one of the user's department links with
	 * authorized "1", in the same way as listRole.
	 */
	public Page<Dept> listDept(String pk_user,
			List<PropertyFilter> filters, Page<Dept> page) {
		page=deptDao.findPageByFilters(page,filters);
		User user=userDao.get(pk_user);
		List<DeptUser> deptList=deptUserDao.getDeptUserList(user.getUsername());
		for(DeptUser du:deptList){
			String  deptcode=du.getDeptcode();
			for(int j=0;j<page.getResult().size();j++){
				Dept dept=page.getResult().get(j);
				if(dept.getDeptcode().equals(deptcode)){
					dept.setAuthorized("1");
					page.getResult().set(j, dept);
					break;
				}
			}
		}
		return page;
	}

	/**
	 * Same IN-filter scheme on deptcode; the filter is appended to the caller's list.
	 */
	public Page<Dept> listAuthorizedDept(String pk_user,
			List<PropertyFilter> filters, Page<Dept> page) {
		String deptcode="";
		User user=userDao.get(pk_user);
		List<DeptUser> deptList=deptUserDao.getDeptUserList(user.getUsername());
		for(DeptUser du:deptList){
			deptcode+=du.getDeptcode()+",";
		}
		String[] Pk_depts=deptcode.split("\\,");
		PropertyFilter filter=new PropertyFilter();
		filter.setPropertyName("deptcode");
		filter.setMatchType(MatchType.IN.toString());
		filter.setPropertyValue(Pk_depts);
		filters.add(filter);
		
		page=deptDao.findPageByFilters(page,filters);
		return page;
	}

	/**
	 * Removes in place the departments the user already holds from an unfiltered page, so the page
	 * can come back shorter than its size.
	 */
	public Page<Dept> listUnAuthorizedDept(String pk_user,
			Page<Dept> page) {
		page=deptDao.getAllByPage(page);
		User user=userDao.get(pk_user);
		List<DeptUser> deptList=deptUserDao.getDeptUserList(user.getUsername());
		for(DeptUser du:deptList){
			String deptcode=du.getDeptcode();
			for(int j=0;j<page.getResult().size();j++){
				Dept dept=page.getResult().get(j);
				if(dept.getDeptcode().equals(deptcode)){
					page.getResult().remove(j);
					break;
				}
			}
		}
		return page;
	}
	
	/**
	 * 将所有科室分配给某个人员
	 */
	@Override
	public void linkAllDept(String pk_user, String startDate, String endDate) {
		User user=userDao.get(pk_user);
		List<DeptUser> list=deptUserDao.getDeptUserList(user.getUsername());
		for(DeptUser entity:list){
			deptUserDao.delete(entity);
		}
		user.setIf_all_dept(true);
		userDao.saveOrUpdate(user);
	}
	
	/**
	 * 将所有科室从员工取消分配
	 */
	@Override
	public void unlinkAllDept(String pk_user) {
		User user=userDao.get(pk_user);
		user.setIf_all_dept(false);
		userDao.saveOrUpdate(user);
	}
	
	//*********************************************************************************

	@Override
	public Page<Map<String, Object>> getBiUserIdentity() {
		String sql = "select pk_system_role as systemCode,custom_role_name as systemName from hmiap_system_role";
		List<Map<String,Object>> list = simpleJdbcDao.getJdbcTemplate().queryForList(sql);
		Page<Map<String,Object>> page = new Page<Map<String,Object>>();
		page.setResult(list);
		return page;
	}
}
