/*
 * Serves authority records to the client as JSON: it links and unlinks resources, lists resources
 * and roles by link state, and supplies the service hooks behind the add, update, delete, enable
 * and disable replies of BaseSecurityAction. Every method works on the one Authority held in the
 * authority field. getModel creates that object on first use. prepareUpdate replaces it with the
 * stored record found by pk_authority. listResource and listRole read the field directly rather
 * than through getModel, so one of those two must already have set it.
 */
package com.privilix.security.action.security;

import com.privilix.core.orm.Page;
import com.privilix.core.orm.PropertyFilter;
import com.privilix.core.utils.json.JsonUtil;
import com.privilix.security.entity.Authority;
import com.privilix.security.entity.Resource;
import com.privilix.security.entity.Role;
import com.privilix.security.service.AuthorityService;
import com.privilix.security.service.ResourceService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Authority  Action类
 * 
 */
public class AuthorityAction extends BaseSecurityAction<Authority> {

	private static final long serialVersionUID = 8880781752722158313L;

	protected Logger logger = LoggerFactory.getLogger(getClass());

	@Autowired
	AuthorityService authorityService;

	@Autowired
	ResourceService resourceService;

	/**
	 * The single model object shared by getModel, prepareUpdate and the list methods; it stays
	 * null until one of the first two runs.
	 */
	private Authority authority;

	/**
	 * Key that prepareUpdate uses to load the stored authority.
	 */
	private String pk_authority;

	public String getPk_authority() {
		return pk_authority;
	}

	public void setPk_authority(String pk_authority) {
		this.pk_authority = pk_authority;
	}

	@Override
	public Authority getModel() {
		if (authority == null) {
			authority = new Authority();
		}
		return authority;
	}

	public void prepareUpdate() throws Exception {
		// Replaces whatever getModel built with the record from the service, so later reads of
		// getModel see the stored values.
		authority = authorityService.getById(pk_authority);
	}

	// 连接和解连资源
	public String linkResource() throws Exception {
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			Authority authority = getModel();
			// The resource key comes from the request, while the authority key comes from the held
			// model.
			String pk_resource = this.getParameter("pk_resource");
			String authorized = this.getParameter("authorized");
			// "1" links and "0" unlinks; a missing or other value changes nothing yet still
			// reaches the status 1 line below.
			if (authorized != null && authorized.equals("1")) {
				authorityService.linkResource(authority.getPk_authority(),
						pk_resource);
			} else if (authorized != null && authorized.equals("0")) {
				authorityService.unlinkResource(authority.getPk_authority(),
						pk_resource);
			}
			result.put("status", 1);
		} catch (Exception e) {
			// Any exception from the service is turned into status 0 and printed rather than
			// rethrown, so the client always gets a JSON reply.
			result.put("status", 0);
			e.printStackTrace();
		}
		renderJson(JsonUtil.getJSONString(result));
		return null;
	}

	// 列出鉴权的资源 是1 否0 全部""
	public String listResource() throws Exception {
		Page<Resource> resourcePage = new Page<Resource>();
		String pageNo = this.getParameter("pageNo");
		if (StringUtils.isNotBlank(pageNo)) {
			// parseInt throws on a non-numeric pageNo, and with no try block here that exception
			// leaves the method.
			resourcePage.setPageNo(Integer.parseInt(pageNo));
		}
		List<PropertyFilter> filters = getSearchFilter();
		String authorized = this.getParameter("authorized");
		// Resources are always sorted by code ascending, whatever the client asked.
		resourcePage.setOrderBy("code");
		resourcePage.setOrderDir("asc");
		// A missing value, an empty string or the literal "undefined" lists every resource; a
		// value other than "1" or "0" returns the empty page with only the paging and order
		// settings.
		if (authorized == null || authorized.equals("")
				|| authorized.equals("undefined")) {
			resourcePage = authorityService.listResource(
					authority.getPk_authority(), filters, resourcePage);
		} else {
			if (authorized.equals("1")) {
				resourcePage = authorityService.listlinkedResource(
						authority.getPk_authority(), filters, resourcePage);
			} else if (authorized.equals("0")) {
				resourcePage = authorityService.listUnlinkedResource(
						authority.getPk_authority(), filters, resourcePage);
			}
		}
		renderJson(JsonUtil.getJSONString(resourcePage));
		return null;
	}

	// 列出鉴权的角色，仅"1"时查询已关联的角色
	public String listRole() throws Exception {
		// The page number and order set on this page are used only when no query runs, because
		// listlinkedRole takes just the authority key and its returned page replaces this one.
		Page<Role> rolePage = new Page<Role>();
		String pageNo = this.getParameter("pageNo");
		if (StringUtils.isNotBlank(pageNo)) {
			rolePage.setPageNo(Integer.parseInt(pageNo));
		}
		rolePage.setOrderBy("code");
		rolePage.setOrderDir("asc");
		String authorized = this.getParameter("authorized");
		// Only "1" runs a query; a missing, empty, "undefined", "0" or any other value renders the
		// empty page.
		if (authorized == null || authorized.equals("")
				|| authorized.equals("undefined")) {
		} else {
			if (authorized.equals("1")) {
				rolePage = authorityService.listlinkedRole(authority
						.getPk_authority());
			} else if (authorized.equals("0")) {
			}
		}
		renderJson(JsonUtil.getJSONString(rolePage));
		return null;
	}

	// 删除、启用、停用操作
	@Override
	protected void deleteEntity(Authority entity) {
		authorityService.delete(entity,entity.getPk_authority());
	}

	@Override
	protected void disableEntity(Authority entity) {
		authorityService.disable(entity,entity.getPk_authority());
	}

	@Override
	protected void enableEntity(Authority entity) {
		authorityService.enable(entity,entity.getPk_authority());
	}


	// 查询，新增，修改操作
	@Override
	public Page<Authority> queryForPage(Page<Authority> page,
			List<PropertyFilter> filters) {
		// Fixes the sort to code ascending, overwriting any order already set on the incoming
		// page.
		page.setOrderBy("code");
		page.setOrderDir("asc");
		return authorityService.findPageByFilters(page, filters);
	}

	@Override
	protected String addEntity(Authority entity) {
		return authorityService.save(entity);
	}

	@Override
	protected String editEntity(Authority entity) {
		authorityService.update(entity);
		// Returns the model's existing key, so the base update reports status 1 whenever that key
		// is non-null and update did not throw.
		return entity.getPk_authority();
	}
}
