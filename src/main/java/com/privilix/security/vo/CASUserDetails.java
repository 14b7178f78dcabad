/*
 * Adapts Spring Security's User into a holder for extra account data: display name, validity
 * dates, admin flag, roles, authorities, resources and a list of department details. Optional
 * Boolean fields override the flags passed to the superclass constructor; when a field is null,
 * the superclass value is used. getAuthorities merges resource codes with the authorities given at
 * construction. isAccountNonExpired ignores the superclass flag and checks the current time
 * against the stored date window.
 */
package com.privilix.security.vo;

import com.privilix.core.utils.DateUtils;
import com.privilix.security.entity.Authority;
import com.privilix.security.entity.Resource;
import com.privilix.security.entity.Role;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.Transient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.User;

/**
 * Spring Security的UserDetails接口化
 * 增加一些自己需要用的字段
 */
public class CASUserDetails extends User {

	private static final long serialVersionUID = -5969289040829755537L;

	/**
	 * Instance logger, used only for the debug line in getAuthorities.
	 */
	protected Logger logger = LoggerFactory.getLogger(getClass());

	private String name;

	/**
	 * Start of the validity window, as a string read by isAccountNonExpired; null or empty means
	 * no lower bound.
	 */
	private String valid_date;

	/**
	 * End of the validity window; null or empty means no upper bound.
	 */
	private String expiry_date;

	private Boolean if_admin;

	/**
	 * The Boolean flags below are nullable on purpose: null means "use the value given to the
	 * superclass constructor".
	 */
	private Boolean locked;

	private Boolean enabled;

	private Boolean credentialsNonExpired;

	private Set<Role> roles;

	private Set<Authority> authoritys;

	private Set<Resource> resources;

	private List<DeptUserDetails> dudList;

	/**
	 * The flags passed here become the fallbacks for the overrides below.
	 */
	public CASUserDetails(String username, String password, boolean enabled, boolean accountNonExpired,
			boolean credentialsNonExpired, boolean accountNonLocked, Collection<? extends GrantedAuthority> authorities) {
		super(username, password, enabled, accountNonExpired, credentialsNonExpired, accountNonLocked, authorities);
	}

	/**
	 * Spring's three-argument User constructor sets every account flag to true, so the overrides
	 * fall back to true.
	 */
	public CASUserDetails(String username, String password, Collection<? extends GrantedAuthority> authorities) {
		super(username, password, authorities);
	}

	/*
	 * get from UserDetails classes
	 * 
	 * 获取权限集合
	 * 
	 */
	@Transient
	public Collection<GrantedAuthority> getAuthorities() {
		// A HashSet collapses duplicate authority strings, so a resource code that is added twice
		// appears once.
		Set<GrantedAuthority> authSet = new HashSet<GrantedAuthority>();
		logger.debug("if_admin" + if_admin);
		// Boolean.TRUE.equals accepts a null if_admin and treats it as false.
		if (Boolean.TRUE.equals(if_admin)) {

			if (getResources() != null && getResources().size() > 0) {
				for (Resource resource : getResources()) {
					authSet.add(new SimpleGrantedAuthority(resource.getCode()));
				}
			}

		}
		// Resource codes are added for every user, admin or not. Example: resources with codes A
		// and B, plus a constructor authority X, give {A, B, X}.
		if (getResources() != null)
		for (Resource resource : getResources()) {
			authSet.add(new SimpleGrantedAuthority(resource.getCode()));
		}
		// Authorities passed to the constructor are merged in last and kept alongside the resource
		// codes.
		authSet.addAll(super.getAuthorities());

		return authSet;
	}

	public Set<Authority> getAuthoritys() {
		return authoritys;
	}

	public Boolean getCredentialsNonExpired() {
		return credentialsNonExpired;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public String getExpiry_date() {
		return expiry_date;
	}

	public Boolean getIf_admin() {
		return if_admin;
	}

	public Boolean getLocked() {
		return locked;
	}

	public String getName() {
		return name;
	}

	public Set<Resource> getResources() {
		return resources;
	}

	public Set<Role> getRoles() {
		return roles;
	}

	public String getValid_date() {
		return valid_date;
	}

	@Transient
	public boolean isAccountNonExpired() {
		// Reads only the two date strings. The accountNonExpired value passed to the constructor
		// plays no part.
		boolean flag = true;

		Date now = new Date();
		String begin = getValid_date();
		String end = getExpiry_date();

		// Missing bounds are replaced with a far-past and a far-future date string, so an unset
		// window never expires.
		if (begin == null || "".equals(begin)) {
			begin = "1900-01-01";
		}
		if (end == null || "".equals(end)) {
			end = "9999-01-01";
		}
		Date beginDate = DateUtils.convertStringToDate(begin);
		Date endDate = DateUtils.convertStringToDate(end);
		// Date.before and Date.after are strict, so a moment exactly equal to either bound still
		// counts as valid.
		if (now.before(beginDate) || now.after(endDate)) {
			flag = false;
		}

		return flag;
	}

	@Transient
	public boolean isAccountNonLocked() {
		// A null locked falls back to the superclass flag; otherwise the result is the inverse of
		// locked.
		return getLocked() == null ? super.isAccountNonLocked() : !getLocked();
	}

	public boolean isCredentialsNonExpired() {
		// A null field defers to the superclass value set in the constructor.
		return credentialsNonExpired == null ? super.isCredentialsNonExpired() : credentialsNonExpired;
	}

	public boolean isEnabled() {
		return enabled == null ? super.isEnabled() : enabled;
	}

	public void setAuthoritys(Set<Authority> authoritys) {
		this.authoritys = authoritys;
	}

	public void setCredentialsNonExpired(Boolean credentialsNonExpired) {
		this.credentialsNonExpired = credentialsNonExpired;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public void setExpiry_date(String expiry_date) {
		this.expiry_date = expiry_date;
	}

	public void setIf_admin(Boolean if_admin) {
		this.if_admin = if_admin;
	}

	public void setLocked(Boolean locked) {
		this.locked = locked;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setResources(Set<Resource> resources) {
		this.resources = resources;
	}

	public void setRoles(Set<Role> roles) {
		this.roles = roles;
	}

	public void setValid_date(String valid_date) {
		this.valid_date = valid_date;
	}

	public List<DeptUserDetails> getDudList() {
		return dudList;
	}

	public void setDudList(List<DeptUserDetails> dudList) {
		this.dudList = dudList;
	}

}
