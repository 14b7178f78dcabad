/*
 * Builds resource trees from flat lists loaded by the resource DAO and finds which authorities a
 * resource links to. A tree is formed by matching each entry's parent code to another entry's
 * code: roots have a null or empty parent code, and the children of each node are found by
 * scanning the whole list again, recursively. The menu path keeps only menu-type descendants of a
 * project root and flags each with whether the caller's Spring Security authentication grants it.
 * Loaded entities are changed in place through setChildren and setAuthorized.
 */
package com.privilix.security.service.impl;

import com.privilix.core.orm.BaseDao;
import com.privilix.core.orm.MatchType;
import com.privilix.core.orm.Page;
import com.privilix.core.orm.PropertyFilter;
import com.privilix.security.dao.AuthorityDao;
import com.privilix.security.dao.ResourceDao;
import com.privilix.security.entity.Authority;
import com.privilix.security.entity.Resource;
import com.privilix.security.service.ResourceService;
import com.privilix.security.vo.CASUserDetails;
import com.privilix.security.vo.CustomUserDetails;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ResourceServiceImpl extends BaseSecurityServiceImpl<Resource, String> implements ResourceService {

    @Autowired
    private ResourceDao resourceDao;
    @Autowired
    private AuthorityDao authorityDao;
    protected final Log logger = LogFactory.getLog(getClass());

    @Override
    public BaseDao<Resource, String> getDao() {
        return resourceDao;
    }

    @Override
    public Page<Authority> listlinkedAuthority(String pk_resource) {
        Page<Authority> authorityPage = new Page<>();
        String pk_authoritys = resourceDao.getAuthorityPks(pk_resource);
        String[] pkAuthoritys = pk_authoritys.split("\\,");
        List<PropertyFilter> filters = new ArrayList<>();
        PropertyFilter filter = new PropertyFilter();
        filter.setPropertyName("pk_authority");
        filter.setMatchType(MatchType.IN.toString());
        filter.setPropertyValue(pkAuthoritys);
        filters.add(filter);
        authorityPage = authorityDao.findPageByFilters(authorityPage, filters);
        return authorityPage;
    }

    @Override
    public Resource getResourceByCode(String code) {
        return resourceDao.getResourceByCode(code);
    }

    @Override
    public List<Resource> getResourceTree() {
        List<Resource> all = resourceDao.getAll();
        List<Resource> list = new ArrayList<>();
        for (Resource entity : all) {
            if ("".equals(entity.getParent_resource_code()) || entity.getParent_resource_code() == null) {
                logger.info(((entity.getParent_resource_code() == null) ? "null" : entity.getParent_resource_code()) + "" + entity.getCode());
                List<Resource> childrenlist = createChildResource(entity, all);
                entity.setChildren(childrenlist);
                list.add(entity);
            } else {
                continue;
            }
        }
        return list;
    }

    /**
     * Collects the entries whose parent code equals the parent's code and recurses into each one.
     * Entries with a null or empty parent code are skipped as roots, and that check runs before
     * equals so equals is never called on null.
     */
    public List<Resource> createChildResource(Resource parent, List<Resource> all) {
        List<Resource> list = new ArrayList<>();
        for (Resource entity : all) {
            if ("".equals(entity.getParent_resource_code()) || entity.getParent_resource_code() == null) {
                continue;
            } else if (entity.getParent_resource_code().equals(parent.getCode())) {
                logger.debug("处理:" + entity.getParent_resource_code() + "" + entity.getCode());
                List<Resource> childrenlist = createChildResource(entity, all);
                entity.setChildren(childrenlist);
                list.add(entity);
            }
        }
        return list;
    }

    @Override
    public List<Resource> getMenuResource(String project, String parentCode) {
        // An empty parentCode is treated like null, so the DAO receives null for both empty and
        // missing codes.
        if ("".equals(parentCode) || parentCode == null) {
            return resourceDao.getAll(project, null);
        } else {
            return resourceDao.getAll(project, parentCode);
        }
    }

    @Override
    public List<Resource> getMenuResourceTree(String project, Authentication authentication) {
        List<Resource> all = resourceDao.getAll(project);
        List<Resource> list = new ArrayList<>();
        for (Resource entity : all) {
            if (!("".equals(entity.getParent_resource_code()) || entity.getParent_resource_code() == null)) {
                continue;
            }
            if (entity.getProject().equalsIgnoreCase(project)) {
                if (isProject(entity)) {
                    list = createMenuChildResource(entity, all, authentication);
                }
            }
        }
        return list;
    }

    /**
     * Unlike createChildResource, a child that is not of menu type is dropped together with
     * everything below it, even menu entries further down. Each kept entry gets "1" or "0" in
     * authorized, depending on isAuthorized.
     */
    public List<Resource> createMenuChildResource(Resource parent, List<Resource> all, Authentication authentication) {
        List<Resource> list = new ArrayList<>();
        for (Resource entity : all) {
            if ("".equals(entity.getParent_resource_code()) || entity.getParent_resource_code() == null) {
                continue;
            } else if (entity.getParent_resource_code().equals(parent.getCode())) {
                if (isMenu(entity)) {
                    List<Resource> childrenlist = createMenuChildResource(entity, all, authentication);
                    entity.setChildren(childrenlist);
                    if (isAuthorized(entity, authentication)) {
                        entity.setAuthorized("1");
                    } else {
                        entity.setAuthorized("0");
                    }
                    list.add(entity);
                }
            }
        }
        return list;
    }

    /**
     * Compares the resource type to the MENU type code ignoring case; isProject does the same with
     * the PROJECT code.
     */
    public boolean isMenu(Resource res) {
        boolean ret = false;
        if (res.getType().equalsIgnoreCase(Resource.ResourceType.MENU.getCode())) {
            ret = true;
        }
        return ret;
    }

    public boolean isProject(Resource res) {
        boolean ret = false;
        if (res.getType().equalsIgnoreCase(Resource.ResourceType.PROJECT.getCode())) {
            ret = true;
        }
        return ret;
    }

    /**
     * Anonymous requests, whose principal is the string anonymousUser, are never authorized.
     * Otherwise the admin flag and the authorities come from whichever of the two user detail
     * types the principal is. An admin passes for every resource; anyone else passes only when a
     * granted authority string equals the resource code exactly.
     */
    public boolean isAuthorized(Resource res, Authentication authentication) {
        boolean ret = false;
        if (authentication.getPrincipal().equals("anonymousUser")) {
            ret = false;
        } else {
            UserDetails u = (UserDetails) authentication.getPrincipal();
            boolean if_admin = false;
            Collection<GrantedAuthority> au = null;
            if (u instanceof CASUserDetails) {
                CASUserDetails casu = (CASUserDetails) u;
                if_admin = casu.getIf_admin();
                au = casu.getAuthorities();
            }
            if (u instanceof CustomUserDetails) {
                CustomUserDetails cu = (CustomUserDetails) u;
                if_admin = cu.getIf_admin();
                au = cu.getAuthorities();
            }
            if (if_admin) {// 管理员拥有所有权限
                ret = true;
            } else {
                // Stops at the first match; the else branch only keeps ret false while no
                // authority has matched.
                for (GrantedAuthority ga : au) {
                    if (ga.getAuthority().equals(res.getCode())) {
                        ret = true;
                        break;
                    } else {
                        ret = false;
                    }
                }
            }
        }
        return ret;
    }
}
