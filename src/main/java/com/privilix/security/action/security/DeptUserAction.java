/*
 * Serves department-user links for the user named by the pk_user request parameter, and hands add,
 * edit, enable, disable and delete to DeptUserService. A user flagged for all departments gets one
 * made-up row keyed "QBKS" instead of stored links. Deleting that row removes all of the user's
 * department links through UserService.
 */
package com.privilix.security.action.security;

import com.privilix.core.orm.MatchType;
import com.privilix.core.orm.Page;
import com.privilix.core.orm.PropertyFilter;
import com.privilix.security.entity.DeptUser;
import com.privilix.security.entity.User;
import com.privilix.security.service.DeptService;
import com.privilix.security.service.DeptUserService;
import com.privilix.security.service.UserService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class DeptUserAction extends BaseSecurityAction<DeptUser>{
	
	private static final long serialVersionUID = -5447429926337582887L;


	@Autowired
	UserService userService;
	@Autowired
	DeptService deptService;
	@Autowired
	DeptUserService deptUserService;

	private DeptUser deptuser;
	
	private String pk_dept_user;
	private String keyWord ;
	
	private Page<DeptUser> page = new Page<DeptUser>();
	private int pageNo = 1;
	private int pageSize = 10;
	
	/**
	 * Creates the model on first call, so binding always gets the same non-null instance.
	 */
	public DeptUser getModel() {
		if(deptuser == null){
			deptuser = new DeptUser();
		}
		return deptuser;
	}

	public String getPk_dept_user() {
		return pk_dept_user;
	}

	public void setPk_dept_user(String pk_dept_user) {
		this.pk_dept_user = pk_dept_user;
	}

	@Override
	protected void deleteEntity(DeptUser entity) {
		// "QBKS" is the key of the made-up row built in queryForPage and has no stored record.
		// Deleting it instead unlinks the pk_user user from every department.
		if(entity.getPk_dept_user().equals("QBKS")){
			String pk_user = getParameter("pk_user");
			userService.unlinkAllDept(pk_user);
		}else{
			deptUserService.delete(entity,entity.getPk_dept_user());
		}
	}

	@Override
	protected void disableEntity(DeptUser entity) {
		deptUserService.disable(entity,entity.getPk_dept_user());
	}

	@Override
	protected void enableEntity(DeptUser entity) {
		deptUserService.enable(entity,entity.getPk_dept_user());	
	}

	@Override
	public Page<DeptUser> queryForPage(Page<DeptUser> page, List<PropertyFilter> filters) {
		// Needs pk_user to name an existing user, because user is used without a null check.
		String pk_user = getParameter("pk_user");
		User user = userService.getById(pk_user);

		//不具备科室权限
		if(user.getIf_all_dept()!=null&&user.getIf_all_dept()){
			
			DeptUser deptUserEntity = new DeptUser();
			deptUserEntity.setPk_dept_user("QBKS");
			deptUserEntity.setDeptcode("000");
			deptUserEntity.setDeptname("全部科室");
			deptUserEntity.setUsercode(user.getUsername());
			deptUserEntity.setUsername(user.getName());
			deptUserEntity.setEnabled(true);
		
			// Paging is fixed for the single made-up row, whatever the caller asked for.
			page.setTotalCount(1);
			page.setPageNo(1);
			page.setPageSize(10);
			page.setTotalPages(1);
			List<DeptUser> result = new ArrayList<DeptUser>();
			result.add(deptUserEntity);
			page.setResult(result);
			
			return page;
		}else{
			// Otherwise adds a usercode IN filter on the username to the caller's list, so that
			// list must be mutable.
			PropertyFilter filter = new PropertyFilter();
			filter.setPropertyName("usercode");
			filter.setMatchType(MatchType.IN.toString());
			filter.setPropertyValue(user.getUsername());
			filters.add(filter);
			return deptUserService.findPageByFilters(page, filters);
		}
	}

	
	@Override
	protected String addEntity(DeptUser entity) {
		return deptUserService.save(entity);
	}

	@Override
	protected String editEntity(DeptUser entity) {
		deptUserService.update(entity);
		// update returns nothing, so the existing key is returned as the edited id.
		return entity.getPk_dept_user();
	}

	

	
}
