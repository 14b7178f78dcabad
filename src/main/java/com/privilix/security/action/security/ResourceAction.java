/*
 * Manages resources arranged in a tree by parent code, creating, editing, deleting, toggling and
 * paging them through ResourceService and rendering tree or page data as JSON. addEntity and
 * editEntity derive each resource's depth (resource_note_type) from its parent before saving.
 * addResource checks that the code is free before calling the inherited add. prepareUpdate loads
 * the stored record by pk_resource so later steps act on it. getAllMenuResource passes the current
 * Spring Security authentication to the service to build the menu tree.
 */
package com.privilix.security.action.security;

import com.privilix.core.orm.Page;
import com.privilix.core.orm.PropertyFilter;
import com.privilix.core.utils.ApplicationException;
import com.privilix.core.utils.json.JsonUtil;
import com.privilix.security.entity.Authority;
import com.privilix.security.entity.Resource;
import com.privilix.security.service.ResourceService;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;

public class ResourceAction extends BaseSecurityAction<Resource>{

	protected Logger logger = LoggerFactory.getLogger(getClass());
	
	private static final long serialVersionUID = -8148252744934893367L;

	@Autowired
	ResourceService resourceService;
	
	private Resource resource;
	private String pk_resource;
	
	public Resource getModel() {
		if(resource == null){
			resource = new Resource();
		}
		return resource;
	}

	/**
	 * Replaces the model with the stored record for pk_resource, so getModel returns that record
	 * afterwards.
	 */
	public void prepareUpdate() throws Exception {
		resource = resourceService.getById(pk_resource);
	}
	
	@SuppressWarnings("rawtypes")
	public String listAuthority() throws Exception {
		Page<Authority> authorityPage = new Page<Authority>();
		// A non-numeric pageNo makes Integer.parseInt throw NumberFormatException.
		String pageNo = getParameter("pageNo");
		if(StringUtils.isNotBlank(pageNo)){
			authorityPage.setPageNo(Integer.parseInt(pageNo));
		}
		authorityPage.setOrderBy("code");
		authorityPage.setOrderDir("asc");
		String authorized = getParameter("authorized");
		// Only an authorized value of "1" loads data. It replaces the page object with the
		// resource's linked authorities, so the page number and ordering set above are not passed
		// to the service. Any other value renders the empty page as built.
		if (authorized == null || authorized.equals("") || authorized.equals("undefined")) {
			// authorized - 0-未授权，1-已授权
		} else if (authorized.equals("1")) {
			authorityPage = resourceService.listlinkedAuthority(resource.getPk_resource());
		} else if (authorized.equals("0")) {
			
		}
		renderJson(JsonUtil.getJSONString(authorityPage));
		return null;
	}
	
	@Override
	protected void deleteEntity(Resource entity) {
		resourceService.delete(entity,entity.getPk_resource());
	}

	@Override
	protected void disableEntity(Resource entity) {
		resourceService.disable(entity,entity.getPk_resource());
	}

	@Override
	protected void enableEntity(Resource entity) {
		resourceService.enable(entity,entity.getPk_resource());	
	}

	@Override
	public Page<Resource> queryForPage(Page<Resource> page, List<PropertyFilter> filters) {
		// Results are ordered by code ascending whatever the request asks.
		page.setOrderBy("code");
		page.setOrderDir("asc");
		return resourceService.findPageByFilters(page, filters);
	}

	
	@Override
	protected String addEntity(Resource entity) {
		// A null or empty parent code marks a root resource: it gets depth 1 and its parent fields
		// are cleared. Otherwise depth is the parent's depth plus one; for example, a parent at
		// level 2 gives the new resource level 3.
		String parentCode = entity.getParent_resource_code();
		if(StringUtils.isEmpty(parentCode)){
			entity.setResource_note_type(1);
			entity.setParent_resource_code(null);
			entity.setParent_resource_name(null);
		}else{
			Resource parent = resourceService.getResourceByCode(parentCode);
			int level = parent.getResource_note_type();
			entity.setResource_note_type(level+1);
		}
		return resourceService.save(entity);
	}

	@Override
	protected String editEntity(Resource entity) {
		// The same depth rule as addEntity is applied again, so moving a resource under another
		// parent updates its level on save.
		String parentCode = entity.getParent_resource_code();
		if(StringUtils.isEmpty(parentCode)){
			entity.setResource_note_type(1);
			entity.setParent_resource_code(null);
			entity.setParent_resource_name(null);
		}else{
			Resource parent = resourceService.getResourceByCode(parentCode);
			int level = parent.getResource_note_type();
			entity.setResource_note_type(level+1);
		}
		resourceService.update(entity);
		return entity.getPk_resource();
	}

	public String getAllResource(){
		
		List<PropertyFilter> filters = getSearchFilter();
		// With no search filters the whole resource tree is returned. With any filter, only the
		// first page of 10 matching resources is returned.
		if(filters.size()==0){
			List<Resource> list = resourceService.getResourceTree();
				renderJson(JsonUtil.getJSONString(list));
		}else{
			Page<Resource> page = new Page<Resource>(1,10);
			page = resourceService.findPageByFilters(page, filters);
			renderJson(JsonUtil.getJSONString(page));
		}
		
		return null;
	}
	
	public String getAllMenuResource() {
		String project = getParameter("project");
		// The current thread's authentication from the Spring Security context goes to the service
		// together with the project parameter to build the menu tree.
		SecurityContext context = SecurityContextHolder.getContext();
		Authentication authentication = context.getAuthentication();
		List<Resource> list = resourceService.getMenuResourceTree(project,authentication);
		renderJson(JsonUtil.getJSONString(list));
		return null;
	}

	public void addResource() throws Exception {
		// Looks up the submitted code first. If a resource already uses it, an
		// ApplicationException stops the request before the inherited add runs.
		Resource resource =  resourceService.getResourceByCode(getModel().getCode());
		if(resource!=null){
			throw new ApplicationException("资源编码已被占用，请重新填写。");
		}
		add();
	}

	public String getPk_resource() {
		return pk_resource;
	}

	public void setPk_resource(String pk_resource) {
		this.pk_resource = pk_resource;
	}

}
