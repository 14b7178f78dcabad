/*
 * Manages roles, the authorities granted to them and the users assigned to them, delegating
 * persistence to role, authority and user DAOs. Grant and revoke calls take primary keys, and
 * every grant call accepts a comma-separated key list; each failure is rethrown as an
 * ApplicationException carrying the cause's message. Most listing calls append PropertyFilter
 * entries to the caller's filter list before handing it to the DAO, so that list grows with each
 * call. listAuthority instead flags the granted entries on a page of all authorities.
 */
package com.privilix.security.service.impl;

import com.privilix.core.orm.BaseDao;
import com.privilix.core.orm.MatchType;
import com.privilix.core.orm.Page;
import com.privilix.core.orm.PropertyFilter;
import com.privilix.core.utils.ApplicationException;
import com.privilix.security.dao.AuthorityDao;
import com.privilix.security.dao.RoleDao;
import com.privilix.security.dao.UserDao;
import com.privilix.security.entity.Authority;
import com.privilix.security.entity.Role;
import com.privilix.security.entity.User;
import com.privilix.security.service.RoleService;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class RoleServiceImpl extends BaseSecurityServiceImpl<Role, String> implements
		RoleService {

	@Autowired
	private RoleDao roleDao;
	@Autowired
	private AuthorityDao authorityDao;
	@Autowired
	private UserDao userDao;

	@Override
	public void linkAuthority(String pk_role, String pk_authority) {
		try {
			// Keys are comma-separated; empty pieces are skipped, so "a,,b" links only a and b,
			// each in its own DAO call.
			String[] pkAuths = pk_authority.split("\\,");
			for (int i = 0; i < pkAuths.length; i++) {
				if (pkAuths[i] != null && !pkAuths[i].equals(""))
					roleDao.linkAuthority(pk_role, pkAuths[i]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a null key list, is reported as an ApplicationException with
			// the cause's message appended.
			throw new ApplicationException("权限授予失败! " + e.getMessage());
		}
	}

	@Override
	public void unlinkAuthority(String pk_role, String pk_authority) {
		try {
			// The key string goes to the DAO unsplit, unlike linkAuthority.
			roleDao.unlinkAuthority(pk_role, pk_authority);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ApplicationException("权限取消授予失败! " + e.getMessage());
		}
	}

	@Override
	public BaseDao<Role, String> getDao() {
		return roleDao;
	}

	@Override
	public Page<Authority> listAuthority(String pk_role,
			List<PropertyFilter> filters, Page<Authority> authorityPage) {
		// Ordering is forced to code ascending, overriding any order the caller set on the page.
		authorityPage.setOrderBy("code");
		authorityPage.setOrderDir("asc");
		authorityPage = authorityDao.findPageByFilters(authorityPage, filters);
		List<Authority> authList = authorityDao.getAuthorityListByRole(pk_role);
		if (authList != null) {
			for (int i = 0; i < authList.size(); i++) {
				Authority authority = authList.get(i);
				// Only entries on the fetched page are flagged; if the role holds A and B and the
				// page holds B and C, only B gets authorized "1". The break stops at the first
				// match for each granted authority.
				for (int j = 0; j < authorityPage.getResult().size(); j++) {
					Authority authority2 = authorityPage
							.getResult().get(j);
					if (authority.getPk_authority().equals(
							authority2.getPk_authority())) {
						authority2.setAuthorized("1");
						authorityPage.getResult().set(j, authority2);
						break;
					}
				}
			}
		}
		return authorityPage;
	}

	@Override
	public Page<Authority> listlinkedAuthority(String pk_role,
			List<PropertyFilter> filters, Page<Authority> authorityPage) {
		String pk_authority = "";
		List<Authority> authList = authorityDao.getAuthorityListByRole(pk_role);
		if (authList != null) {
			for (int i = 0; i < authList.size(); i++) {
				Authority authority = authList.get(i);
				// Builds "a,b," from the granted keys; String.split drops the trailing empty
				// piece, giving {a, b} for the IN filter.
				pk_authority = pk_authority + authority.getPk_authority() + ",";
			}
		}
		String[] pk_authoritys = pk_authority.split("\\,");
		PropertyFilter filter = new PropertyFilter();
		filter.setPropertyName("pk_authority");
		filter.setMatchType(MatchType.IN.toString());
		filter.setPropertyValue(pk_authoritys);
		// Mutates the caller's filter list, so reusing it carries this IN filter into later
		// queries.
		filters.add(filter);
		authorityPage.setOrderBy("code");
		authorityPage.setOrderDir("asc");
		authorityPage = authorityDao.findPageByFilters(authorityPage, filters);
		return authorityPage;
	}

	@Override
	public Page<Authority> listUnlinkedAuthority(String pk_role,
			List<PropertyFilter> filters, Page<Authority> authorityPage) {
		List<Authority> authList = authorityDao.getAuthorityListByRole(pk_role);
		if (authList != null) {
			for (int i = 0; i < authList.size(); i++) {
				Authority authority = authList.get(i);
				PropertyFilter property1 = new PropertyFilter();
				// One not-equal filter per granted authority, so the filter list grows with the
				// number of grants.
				property1.setMatchType(MatchType.NE.toString());
				property1.setPropertyName("pk_authority");
				property1.setPropertyValue(authority.getPk_authority());
				filters.add(property1);
			}
		}
		return authorityDao.findPageByFilters(authorityPage, filters);
	}

	@Override
	public Page<User> listlinkedUser(String pk_role, Page<User> userPage,
			List<PropertyFilter> filters) {
		String pk_user = "";
		// The DAO returns user keys directly, which are joined and split into the IN filter the
		// same way as in listlinkedAuthority.
		List<String> userList = userDao.getUserListByRole(pk_role);
		if (userList != null) {
			for (int i = 0; i < userList.size(); i++) {
				pk_user = pk_user + userList.get(i) + ",";
			}
		}
		String[] pk_users = pk_user.split("\\,");

		PropertyFilter filter = new PropertyFilter();
		filter.setPropertyName("pk_user");
		filter.setMatchType(MatchType.IN.toString());
		filter.setPropertyValue(pk_users);

		filters.add(filter);
		userPage = userDao.findPageByFilters(userPage, filters);
		return userPage;
	}

	@Override
	public Page<User> listUNlinkedUser(String pk_role, Page<User> userPage,
			List<PropertyFilter> filters) {
		String pk_user = "";
		// Same query shape as listlinkedUser, but the key set comes from the users that the DAO
		// reports as lacking the role.
		List<String> userList = userDao.getUserNOTRole(pk_role);
		if (userList != null) {
			for (int i = 0; i < userList.size(); i++) {
				pk_user = pk_user + userList.get(i) + ",";
			}
		}
		String[] pk_users = pk_user.split("\\,");

		PropertyFilter filter = new PropertyFilter();
		filter.setPropertyName("pk_user");
		filter.setMatchType(MatchType.IN.toString());
		filter.setPropertyValue(pk_users);

		filters.add(filter);
		userPage = userDao.findPageByFilters(userPage, filters);
		return userPage;
	}

	@Override
	public void linkUser(String pk_role, String pk_user) {
		try {
			// Empty pieces are skipped, and each remaining user key is linked in its own DAO call.
			String[] pkUsers = pk_user.split("\\,");
			for (int i = 0; i < pkUsers.length; i++) {
				if (pkUsers[i] != null && !pkUsers[i].equals(""))
					roleDao.linkUser(pk_role, pkUsers[i]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new ApplicationException("权限授予失败! " + e.getMessage());
		}

	}

	@Override
	public void linkUser(String pk_role, List<PropertyFilter> filters) {
		try {
			// Every user matching the filters is linked, not just one page of them.
			List<User> userList = userDao.findByFilters(filters);
			StringBuffer pkUser = new StringBuffer();
			for (int i = 0; i < userList.size(); i++) {
				pkUser.append(userList.get(i).getPk_user()).append(",");
			}
			String pkUsers = pkUser.toString();
			if (StringUtils.isNotBlank(pkUsers)) {
				// The whole comma-joined key list, trailing comma included, goes to the DAO in one
				// call; the blank check skips the call when no user matched.
				roleDao.linkUser(pk_role, pkUser.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new ApplicationException("权限授予失败! " + e.getMessage());
		}
	}

	@Override
	public void unlinkUser(String pk_role, String pk_user) {
		try {
			// The key string goes to the DAO as given, and failures are wrapped the same way as
			// the grant calls.
			roleDao.unlinkUser(pk_role, pk_user);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ApplicationException("角色取消授予失败! " + e.getMessage());
		}

	}
}
