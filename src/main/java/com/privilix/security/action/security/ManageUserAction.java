/*
 * Lists, deletes, enables and disables manage-user records for the user named by the pk_user
 * request parameter. Storage goes to ManageUserService, and user lookups go to UserService. When
 * the user's if_all_user flag is true, queryForPage builds a single in-memory "全部人员" row keyed
 * QBRY. Otherwise it restricts stored records to that user's username. deleteEntity checks for the
 * same QBRY key, so the two methods must keep that key in step.
 */
package com.privilix.security.action.security;

import com.privilix.core.orm.MatchType;
import com.privilix.core.orm.Page;
import com.privilix.core.orm.PropertyFilter;
import com.privilix.security.entity.ManageUser;
import com.privilix.security.entity.User;
import com.privilix.security.service.ManageUserService;
import com.privilix.security.service.UserService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class ManageUserAction extends BaseSecurityAction<ManageUser>{
	
	private static final long serialVersionUID = -5447429926337582887L;


	@Autowired
	UserService userService;
	@Autowired
	ManageUserService manageUserService;

	/**
	 * Model instance, created lazily by getModel and reused for the rest of the action.
	 */
	private ManageUser manageuser;
	
	private String pk_manage_user;
	private String keyWord ;
	
	private Page<ManageUser> page = new Page<ManageUser>();
	private int pageNo = 1;
	private int pageSize = 10;
	
	public ManageUser getModel() {
		if(manageuser == null){
			manageuser = new ManageUser();
		}
		return manageuser;
	}

	public String getPk_manage_user() {
		return pk_manage_user;
	}

	public void setPk_manage_user(String pk_manage_user) {
		this.pk_manage_user = pk_manage_user;
	}

	@Override
	protected void deleteEntity(ManageUser entity) {
		// The QBRY row is built in memory by queryForPage. Deleting it calls unlinkAllManage for
		// the pk_user request parameter instead of deleting a stored manage-user record.
		if(entity.getPk_manage_user().equals("QBRY")){
			String pk_user = getParameter("pk_user");
			userService.unlinkAllManage(pk_user);
		}else{
			manageUserService.delete(entity,entity.getPk_manage_user());
		}
	}

	@Override
	protected void disableEntity(ManageUser entity) {
		manageUserService.disable(entity,entity.getPk_manage_user());
	}

	@Override
	protected void enableEntity(ManageUser entity) {
		manageUserService.enable(entity,entity.getPk_manage_user());	
	}

	@Override
	public Page<ManageUser> queryForPage(Page<ManageUser> page, List<PropertyFilter> filters) {
		String pk_user = getParameter("pk_user");
		// The user is looked up on every query, because the if_all_user flag decides which of the
		// two branches runs.
		User user = userService.getById(pk_user);

		//不具备全部人员权限
		if(user.getIf_all_user()!=null&&user.getIf_all_user()){
			
			ManageUser manageUserEntity = new ManageUser();
			manageUserEntity.setPk_manage_user("QBRY");
			manageUserEntity.setManagecode("000");
			manageUserEntity.setManagename("全部人员");
			manageUserEntity.setUsercode(user.getUsername());
			manageUserEntity.setUsername(user.getName());
			manageUserEntity.setEnabled(true);
		
			// On this branch paging is fixed at one page of size 10 with a total of one, and the
			// incoming filters are ignored.
			page.setTotalCount(1);
			page.setPageNo(1);
			page.setPageSize(10);
			page.setTotalPages(1);
			List<ManageUser> result = new ArrayList<ManageUser>();
			result.add(manageUserEntity);
			page.setResult(result);
			
			return page;
		}else{
			// An IN filter on usercode with the user's username is appended to the caller's filter
			// list. That list is changed in place before the service query runs.
			PropertyFilter filter = new PropertyFilter();
			filter.setPropertyName("usercode");
			filter.setMatchType(MatchType.IN.toString());
			filter.setPropertyValue(user.getUsername());
			filters.add(filter);
			return manageUserService.findPageByFilters(page, filters);
		}
	}

	
	@Override
	protected String addEntity(ManageUser entity) {
		return manageUserService.save(entity);
	}

	@Override
	protected String editEntity(ManageUser entity) {
		manageUserService.update(entity);
		return entity.getPk_manage_user();
	}

	

	
}
