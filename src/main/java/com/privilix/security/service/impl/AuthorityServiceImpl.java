/*
 * Maintains the resource assignments of an authority and lists resources and roles relative to it.
 * `linkResource` replaces an authority's whole assignment from a comma-separated key string, and
 * `unlinkResource` removes given keys. `listResource` marks which matching resources are assigned.
 * `listlinkedResource` and `listUnlinkedResource` append IN or NE filters to the caller's filter
 * list before querying. `getDao` hands `authorityDao` to the base class for generic CRUD.
 */
package com.privilix.security.service.impl;

import com.privilix.core.orm.BaseDao;
import com.privilix.core.orm.MatchType;
import com.privilix.core.orm.Page;
import com.privilix.core.orm.PropertyFilter;
import com.privilix.core.utils.ApplicationException;
import com.privilix.security.dao.AuthorityDao;
import com.privilix.security.dao.ResourceDao;
import com.privilix.security.dao.RoleDao;
import com.privilix.security.entity.Authority;
import com.privilix.security.entity.Resource;
import com.privilix.security.entity.Role;
import com.privilix.security.service.AuthorityService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class AuthorityServiceImpl extends BaseSecurityServiceImpl<Authority, String>
		implements AuthorityService {
	@Autowired
	private AuthorityDao authorityDao;
	@Autowired
	private ResourceDao resourceDao;
    @Autowired
    private RoleDao roleDao;

	/**
	 * Gives the base class its DAO, so `getById`, `save`, `delete` and the other inherited
	 * operations act on authorities.
	 */
	@Override
	public BaseDao<Authority, String> getDao() {
		return authorityDao;
	}

	@Override
	public void linkResource(String pk_authority, String pk_resources) {
		try {
			// A null `pk_resources` throws here inside the try and leaves as
			// `ApplicationException`. For "r1,,r2" the split yields "r1", "", "r2", and the empty
			// item is skipped below.
			String[] pkResources = pk_resources.split("\\,");
			// 清除所有已分配的资源
			authorityDao.unlinkResource(pk_authority);
			for (int i = 0; i < pkResources.length; i++) {
				if(pkResources[i]!=null && !pkResources[i].equals("")){
				authorityDao.linkResource(pk_authority, pkResources[i]);}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Every failure, including DAO errors, surfaces as `ApplicationException` with the
			// cause's message appended.
			throw new ApplicationException("分配资源失败!" + e.getMessage());
		}
	}

	@Override
	public void unlinkResource(String pk_authority, String pk_resources) {
		try {
			authorityDao.unlinkResource(pk_authority, pk_resources);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ApplicationException("取消分配资源失败!" + e.getMessage());
		}
	}

	@Override
	public Page<Resource> listResource(String pk_authority, List<PropertyFilter> filters,
			Page<Resource> resourcePage) {
		// 查询条件所有资源
		resourcePage.setPageSize(Integer.MAX_VALUE);
		resourcePage = resourceDao
				.findPageByFilters(resourcePage, filters);
		// 已分配给当前权限的所有资源
		List<Resource> resourceList = resourceDao
				.getResourceListByAuthority(pk_authority);
		// 对所有资源过滤，设置已分配属性
		if (resourceList != null) {
			// Nested scan costing resources times assigned. A match sets authorized to "1", while
			// unmatched resources keep whatever value they already had.
			for (int j = 0; j < resourcePage.getResult().size(); j++) {
				Resource resource2 = resourcePage.getResult().get(j);
				for (int i = 0; i < resourceList.size(); i++) {
					Resource resource = resourceList.get(i);
					if (resource.getPk_resource().equals(
							resource2.getPk_resource())) {
						resource2.setAuthorized("1");
						// Writes the same object back to its own slot, so the list's contents are
						// unchanged apart from the mutation above.
						resourcePage.getResult().set(j, resource2);
						break;
					}
				}
			}
		}
		return resourcePage;
	}

	@Override
	public Page<Resource> listlinkedResource(String pk_authority, List<PropertyFilter> filters,
			Page<Resource> resourcePage) {
		resourcePage.setPageSize(Integer.MAX_VALUE);
		// Builds a string such as "a,b,". The split below drops the trailing empty item, giving
		// "a" and "b". With no assignments the split gives one empty string, so the IN filter only
		// matches an empty key.
		String Pk_resources = "";
		List<Resource> resourceList = resourceDao
				.getResourceListByAuthority(pk_authority);
		if (resourceList != null) {
			for (int i = 0; i < resourceList.size(); i++) {
				Resource resource = resourceList.get(i);
				Pk_resources += resource.getPk_resource() + ",";
			}
		}
		// 把所有已分配的资源加入到过滤条件
		String[] pkRoles = Pk_resources.split("\\,");
		PropertyFilter filter = new PropertyFilter();
		filter.setPropertyName("pk_resource");
		filter.setMatchType(MatchType.IN.toString());
		filter.setPropertyValue(pkRoles);
		// Appends to the caller's list, so the caller sees the extra filter after this returns.
		filters.add(filter);
		resourcePage = resourceDao
				.findPageByFilters(resourcePage, filters);
		return resourcePage;
	}

	// 查找未分配的资源
	@Override
	public Page<Resource> listUnlinkedResource(String pk_authority, List<PropertyFilter> filters,
			Page<Resource> resourcePage) {
		// Adds one NE filter per assigned resource, for example three NE filters for three
		// assigned keys. The caller's page size is kept.
		List<Resource> resourceList = resourceDao
				.getResourceListByAuthority(pk_authority);
		if (resourceList != null) {
			for (int i = 0; i < resourceList.size(); i++) {
				Resource resource = resourceList.get(i);
				PropertyFilter property1 = new PropertyFilter();
				property1.setMatchType(MatchType.NE.toString());
				property1.setPropertyName("pk_resource");
				property1.setPropertyValue(resource.getPk_resource());
				filters.add(property1);
			}
		}
		resourcePage = resourceDao
				.findPageByFilters(resourcePage, filters);
		return resourcePage;
	}

    @Override
    public Page<Role> listlinkedRole(String pk_authority) {
        Page<Role> rolePage = new Page<Role>();
        // The DAO returns the role keys as one comma-separated string, which is split into an IN
        // filter on pk_role. A fresh `Page` with its default settings is used.
        String pk_roles = authorityDao.getRolePks(pk_authority);
       String[] pkRoles = pk_roles.split("\\,");
        List<PropertyFilter> filters = new ArrayList<PropertyFilter>();
        PropertyFilter filter = new PropertyFilter();
        filter.setPropertyName("pk_role");
        filter.setMatchType(MatchType.IN.toString());
        filter.setPropertyValue(pkRoles);
        filters.add(filter);
        rolePage = roleDao
                .findPageByFilters(rolePage, filters);
        return rolePage;
    }

}
