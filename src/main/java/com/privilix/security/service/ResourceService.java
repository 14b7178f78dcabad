/*
 * Declares resource lookups over SecurityService with String keys: linked authorities, lookup by
 * code, a resource tree and menus for a system.
 */
package com.privilix.security.service;

import com.privilix.core.orm.Page;
import com.privilix.security.entity.Authority;
import com.privilix.security.entity.Resource;

import java.util.List;

import org.springframework.security.core.Authentication;

public interface ResourceService extends  SecurityService<Resource, String> {

	public Page<Authority> listlinkedAuthority(String pkResource);

    /**
     * 通过资源编码获取资源
     * @param resourceCode
     */
    public Resource getResourceByCode(String resourceCode);
    public List<Resource> getResourceTree();
	public List<Resource> getMenuResource(String usercode,String systemCode);
	/**
	 * Unlike getMenuResource, which takes a user code, this identifies the caller through a Spring
	 * Security Authentication.
	 */
	public List<Resource> getMenuResourceTree(String systemCode,Authentication authentication);
}
