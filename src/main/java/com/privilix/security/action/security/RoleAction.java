/*
 * Manages roles and their links to authorities and users. Add, edit, delete, enable, disable and
 * paging go straight to RoleService. linkAuthority and linkUser change links, and listAuthority
 * and listUser page through them. Each of these four methods picks its branch from the authorized
 * request parameter and writes JSON. The link methods report status 1 on success and status 0
 * after any exception. The list methods read the role field directly, so the model must already
 * exist through getModel or prepareUpdate.
 */
package com.privilix.security.action.security;

import com.privilix.core.orm.Page;
import com.privilix.core.orm.PropertyFilter;
import com.privilix.core.utils.json.JsonUtil;
import com.privilix.security.entity.Authority;
import com.privilix.security.entity.Role;
import com.privilix.security.entity.User;
import com.privilix.security.service.AuthorityService;
import com.privilix.security.service.RoleService;
import com.privilix.security.service.UserService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class RoleAction extends BaseSecurityAction<Role> {

	private static final long serialVersionUID = 9055295652259890311L;

	@Autowired
	RoleService roleService;
	
	@Autowired
	AuthorityService authorityService;
	
	@Autowired
	UserService userService;

	private Role role;

	private String pk_role;

	public String getPk_role() {
		return pk_role;
	}

	public void setPk_role(String pk_role) {
		this.pk_role = pk_role;
	}

	public Role getModel() {
		if (role == null) {
			role = new Role();
		}
		return role;
	}

	/**
	 * Replaces the model with the stored role for pk_role, so getModel returns that record
	 * afterwards.
	 */
	public void prepareUpdate() throws Exception {
		role = roleService.getById(pk_role);
	}

	public String linkAuthority() throws Exception {
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			Role role = getModel();
			String pk_authority = getParameter("pk_authority");
			String authorized = getParameter("authorized");
			// A value of "1" links the authority to the role and "0" unlinks it. Any other value
			// changes nothing yet still reports status 1.
			if(authorized!=null && authorized.equals("1")){
				roleService.linkAuthority(role.getPk_role(), pk_authority);
			}else if(authorized!=null && authorized.equals("0")){
				roleService.unlinkAuthority(role.getPk_role(), pk_authority);
			}
			result.put("status", 1);
		} catch (Exception e) {
			result.put("status", 0);
			e.printStackTrace();
		}
		renderJson(JsonUtil.getJSONString(result));
		
		return null;
	}

	@SuppressWarnings("rawtypes")
	public String listAuthority() throws Exception {
		Page<Authority> authorityPage = new Page<Authority>();
		String pageNo = getParameter("pageNo");
		if(StringUtils.isNotBlank(pageNo)){
			authorityPage.setPageNo(Integer.parseInt(pageNo));
		}
		List <PropertyFilter> filters = getSearchFilter();
		String authorized = getParameter("authorized");
		// A missing, empty or "undefined" value lists every authority for the role, "1" only
		// linked ones and "0" only unlinked ones. In all three cases the search filters and
		// requested page number are passed along. Any other value renders the empty page.
		if (authorized == null || authorized.equals("") || authorized.equals("undefined")) {
			authorityPage = roleService.listAuthority(role.getPk_role(),filters,authorityPage);
		} else if (authorized.equals("1")) {
			authorityPage = roleService.listlinkedAuthority(role.getPk_role(),filters,authorityPage);
		} else if (authorized.equals("0")) {
			authorityPage = roleService.listUnlinkedAuthority(role.getPk_role(),filters,authorityPage);
		}
		renderJson(JsonUtil.getJSONString(authorityPage));
		return null;
	}

	public String listUser() throws Exception {
		Page<User> userPage = new Page<User>();
		String pageNo = getParameter("pageNo");
		if(StringUtils.isNotBlank(pageNo)){
			userPage.setPageNo(Integer.parseInt(pageNo));
		}
		List <PropertyFilter> filters = getSearchFilter();
		String authorized = getParameter("authorized");
		// Unlike listAuthority, a missing or blank authorized value renders the empty page. Only
		// "1" and "0" page through linked and unlinked users.
		if (authorized == null || authorized.equals("") || authorized.equals("undefined")) {
			
		}
		else if (authorized.equals("1")) {
			userPage = roleService.listlinkedUser(role.getPk_role(),userPage,filters);
		} else if (authorized.equals("0")) {
			userPage = roleService.listUNlinkedUser(role.getPk_role(),userPage,filters);
		}
		
		renderJson(JsonUtil.getJSONString(userPage));
		return null;
	}

	public void linkUser() throws Exception {
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			Role role = getModel();
			String pk_user = getParameter("pk_user");
			String authorized = getParameter("authorized");
			// "ALL" links the role to every user matching the current search filters rather than
			// to a single pk_user.
			if ("ALL".equals(authorized)) {
				//全选全不选
				List<PropertyFilter> filters = getSearchFilter();
				roleService.linkUser(role.getPk_role(), filters);
			} else if ("0".equals(authorized)) {
				//取消绑定
				roleService.unlinkUser(role.getPk_role(), pk_user);
			} else if ("1".equals(authorized)) {
				//绑定
				roleService.linkUser(role.getPk_role(), pk_user);
			}
			result.put("status", 1);
		} catch (Exception e) {
			result.put("status", 0);
			e.printStackTrace();
		}
		renderJson(JsonUtil.getJSONString(result));
	}

	@Override
	protected void deleteEntity(Role entity) {
		roleService.delete(entity,entity.getPk_role());
	}

	@Override
	protected void disableEntity(Role entity) {
		roleService.disable(entity,entity.getPk_role());
	}

	@Override
	protected void enableEntity(Role entity) {
		roleService.enable(entity,entity.getPk_role());	
	}

	@Override
	public Page<Role> queryForPage(Page<Role> page, List<PropertyFilter> filters) {
		// Filters and paging go to the service unchanged, with no default ordering added here.
		return roleService.findPageByFilters(page, filters);
	}

	
	@Override
	protected String addEntity(Role entity) {
		return roleService.save(entity);
	}

	@Override
	protected String editEntity(Role entity) {
		// The returned key is the entity's own key, read after the update.
		roleService.update(entity);
		return entity.getPk_role();
	}



}
