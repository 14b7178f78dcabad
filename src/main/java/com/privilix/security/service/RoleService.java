/*
 * Declares how roles are linked to and unlinked from authorities and users. It also declares how
 * the linked and unlinked sides are listed page by page with property filters, each list taking
 * the role key, the filters and a Page to fill.
 */
package com.privilix.security.service;

import com.privilix.core.orm.Page;
import com.privilix.core.orm.PropertyFilter;
import com.privilix.security.entity.Authority;
import com.privilix.security.entity.Role;
import com.privilix.security.entity.User;

import java.util.List;

public interface RoleService extends SecurityService<Role, String> {

	/**
	 * The authority identifiers arrive together as one String, while unlinkAuthority takes a
	 * single authority key.
	 */
	public void linkAuthority(String pk_role, String pk_authorityIds);

	public Page<Authority> listAuthority(String pk_role, List<PropertyFilter> filters, Page<Authority> authorityPage);

	public void unlinkAuthority(String pk_role, String pk_authority);

	public Page<Authority> listlinkedAuthority(String pk_role, List<PropertyFilter> filters, Page<Authority> authorityPage);

	public Page<Authority> listUnlinkedAuthority(String pk_role, List<PropertyFilter> filters, Page<Authority> authorityPage);

	public Page<User> listlinkedUser(String pkRole, Page<User> userPage, List<PropertyFilter> filters);

	public Page<User> listUNlinkedUser(String pkRole, Page<User> userPage, List<PropertyFilter> filters);

	/**
	 * 角色关联用户
	 * @param pk_role
	 * @param userId
	 */
	public void linkUser(String pk_role, String userId);

	/**
	 * Overload that selects users through property filters instead of a single user identifier.
	 */
	public void linkUser(String pk_role, List<PropertyFilter> filters);

	public void unlinkUser(String pk_role, String userId);

}
