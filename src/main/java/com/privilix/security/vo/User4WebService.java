/*
 * Holds one user's account fields, status flags and related role, authority, resource and
 * department-user collections as a plain bean. Each private field is read and written through its
 * own getter and setter pair, with no validation, defaults or required call order. Setters store
 * the given reference and getters return it unchanged, so changing a returned set or list changes
 * this object's state.
 */
package com.privilix.security.vo;

import com.privilix.security.entity.Authority;
import com.privilix.security.entity.Resource;
import com.privilix.security.entity.Role;

import java.util.List;
import java.util.Set;

/**
 * 供WebService传输用的用户信息
 */
public class User4WebService {

	private String username;
	
	private String password;
	
	private String name;

	/**
	 * Both dates are plain strings; nothing here parses them, checks their format or checks that
	 * valid_date comes before expiry_date.
	 */
	private String valid_date;

	private String expiry_date;

	/**
	 * These flags are Boolean wrappers, so each stays null until set, and unboxing a null one to
	 * boolean throws NullPointerException.
	 */
	private Boolean if_admin;

	private Boolean locked;

	private Boolean enabled;

	private Boolean credentialsNonExpired;

	private Set<Role> roles;

	private Set<Authority> authoritys;

	private Set<Resource> resources;

	private List<DeptUserDetails> dudList;

	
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

	public String getUsername() {
		return username;
	}
	
	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getValid_date() {
		return valid_date;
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

	/**
	 * The list is kept as passed, so a null argument makes getDudList return null.
	 */
	public void setDudList(List<DeptUserDetails> dudList) {
		this.dudList = dudList;
	}

}
