/*
 * Declares authority operations on top of the SecurityService contract for Authority entities with
 * String ids: linking and unlinking a resource by key pair, paging resources with PropertyFilter
 * lists, and listing roles for an authority.
 */
package com.privilix.security.service;

import com.privilix.core.orm.Page;
import com.privilix.core.orm.PropertyFilter;
import com.privilix.security.entity.Authority;
import com.privilix.security.entity.Resource;
import com.privilix.security.entity.Role;

import java.util.List;

public interface AuthorityService extends SecurityService<Authority,String>{

	public void linkResource(String fk_authority,String fk_resource);

	public Page<Resource> listResource(String fk_authority,List<PropertyFilter> listQueryFilter,Page<Resource> page);

	public void unlinkResource(String fk_authority,String fk_resource);

	public Page<Resource> listlinkedResource(String fk_authority,List<PropertyFilter> listQueryFilter,Page<Resource> page);
	
	public Page<Resource> listUnlinkedResource(String fk_authority,List<PropertyFilter> listQueryFilter,Page<Resource> page);

	/**
	 * Unlike the resource listings, this takes neither filters nor a page argument, yet still
	 * returns a Page of Role.
	 */
	public Page<Role> listlinkedRole(String fk_authority);

}
