/*
 * Implements Spring Security's UserDetails directly, holding login name, password, validity dates,
 * admin flag, lock and enable flags, an organisation oid, roles, authorities, resources and
 * department and management detail lists. getAuthorities turns roles, authorities and resources
 * into prefixed authority strings. The account checks unbox the stored Boolean flags, so those
 * flags must be set before Spring calls them. The User-based constructor copies scalar fields
 * only; roles, authoritys and resources stay null until their setters run.
 */
package com.privilix.security.vo;

import com.privilix.core.utils.DateUtils;
import com.privilix.security.entity.Authority;
import com.privilix.security.entity.Resource;
import com.privilix.security.entity.Role;
import com.privilix.security.entity.User;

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
import org.springframework.security.core.userdetails.UserDetails;

/**
 * Spring Security的UserDetails接口化
 * 增加一些自己需要用的字段
 */
public class CustomUserDetails implements UserDetails {

    /**
     * Instance logger, used only for the debug line in getAuthorities.
     */
    protected Logger logger = LoggerFactory.getLogger(getClass());
    private static final long serialVersionUID = 4106768173653730445L;
    private String username;
    private String password;
    private String name;
    private String valid_date;
    private String expiry_date;
    private Boolean if_admin;
    private Boolean locked;
    private Boolean enabled;
    private Boolean credentialsNonExpired;
    private String hos_OID;  //用户所在机构oid
    private Set<Role> roles;
    private Set<Authority> authoritys;
    private Set<Resource> resources;

    /**
     * Department details, held here and only exposed through the getter and setter.
     */
    private List<DeptUserDetails> dudList;



    //管理和服务集合
    private List<ManageUserDetails> mudList;

    /**
     * Sets every field except hos_OID, dudList and mudList, which stay null until their setters
     * are called.
     */
    public CustomUserDetails(String username, String password, String name, Boolean if_admin, String valid_date, String expiry_date, Boolean locked, Boolean enabled, Boolean credentialsNonExpired, Set<Role> roles, Set<Authority> authoritys, Set<Resource> resources) {
        this.username = username;
        this.password = password;
        this.name = name;
        this.if_admin = if_admin;
        this.valid_date = valid_date;
        this.expiry_date = expiry_date;
        this.locked = locked;
        this.enabled = enabled;
        this.credentialsNonExpired = credentialsNonExpired;
        this.roles = roles;
        this.authoritys = authoritys;
        this.resources = resources;
    }




    /**
     * Copies account fields from the entity but not its roles, authorities or resources.
     * getAuthorities then yields only ROLE_USER (plus ROLE_SUPERVISOR for admins) until setRoles,
     * setAuthoritys and setResources are called.
     */
    public CustomUserDetails(User user) {
        this.username = user.getUsername();
        this.password = user.getPassword();
        this.name = user.getName();
        this.if_admin = user.getIf_admin();
        this.valid_date = user.getValid_date();
        this.expiry_date = user.getExpiry_date();
        this.locked = user.getLocked();
        this.enabled = user.getEnabled();
        this.credentialsNonExpired = user.getCredentialsNonExpired();
        this.hos_OID = user.getHos_OID();
    }

    /*
     * get from UserDetails classes
     *
     * 获取权限集合
     * 
     */
    @Transient
    public Collection<GrantedAuthority> getAuthorities() {
        // A HashSet, so the admin branch and the general loops below can add the same strings
        // without creating duplicates.
        Set<GrantedAuthority> authSet = new HashSet<>();
        logger.debug("if_admin"+ if_admin);
        // if_admin is unboxed here, so it must be non-null or this throws a NullPointerException.
        if (if_admin) {
            // Admins get the extra ROLE_SUPERVISOR marker. Their role, authority and resource
            // entries match what the loops below add for every user.
            authSet.add(new SimpleGrantedAuthority("ROLE_SUPERVISOR"));
            if(getResources()!=null && getResources().size()>0){
            	for (Resource resource : getResources()) {
                    authSet.add(new SimpleGrantedAuthority(resource.getCode()));
                }
            }
        	
            if (getRoles()!=null && getRoles().size()>0) {
	            for (Role role : getRoles()) {
		            authSet.add(new SimpleGrantedAuthority("ROLE_" + role.getCode()));
		        }
            }
            if (getAuthoritys()!=null && getAuthoritys().size()>0) {
            	 for (Authority authority : getAuthoritys()) {
	                authSet.add(new SimpleGrantedAuthority("ACT_" + authority.getCode()));
	            }
            }
        }

        // Every user gets ROLE_USER. Example: a role coded X, an authority coded Y and a resource
        // coded Z give {ROLE_USER, ROLE_X, ACT_Y, Z}, and an admin also gets ROLE_SUPERVISOR.
        authSet.add(new SimpleGrantedAuthority("ROLE_USER"));
        if (getRoles() != null)
        for (Role role : getRoles()) {
            authSet.add(new SimpleGrantedAuthority("ROLE_" + role.getCode()));
        }
        // Authority codes take the ACT_ prefix, which keeps them apart from ROLE_ role codes that
        // share the same code.
        if (getAuthoritys() != null)
        for (Authority authority : getAuthoritys()) {
            authSet.add(new SimpleGrantedAuthority("ACT_" + authority.getCode()));
        }

        // Resource codes are used unprefixed, so they must already be in the form the access rules
        // expect.
        if (getResources() != null)
        for (Resource resource : getResources()) {
            authSet.add(new SimpleGrantedAuthority(resource.getCode()));
        }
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

    public String getPassword() {
        return password;
    }

    public Set<Resource> getResources() {
        return resources;
    }

    public Set<Role> getRoles() {
        return roles;
    }

    @Override
    public String getUsername() {
        return username;
    }

    public String getValid_date() {
        return valid_date;
    }

    @Transient
    public boolean isAccountNonExpired() {
        // Ignores the enabled and lock flags and checks only the validity window against the
        // current time.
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
        // The comparisons are strict, so a moment exactly equal to either bound is still accepted.
        if (now.before(beginDate) || now.after(endDate)) {
            flag = false;
        }

        return flag;
    }

    @Transient
    public boolean isAccountNonLocked() {
        // Unboxes locked, so a null value throws instead of falling back to a default.
        return !getLocked();

    }


    public boolean isCredentialsNonExpired() {
        // Unboxes the field, so a null credentialsNonExpired throws a NullPointerException.
        return credentialsNonExpired;
    }

    public boolean isEnabled() {
        // Unboxes the field, so a null enabled throws a NullPointerException.
        return enabled;
    }

    public void setAuthoritys(Set<Authority> authoritys) {
        this.authoritys = authoritys;
    }

    public void setCredentialsNonExpired(
            Boolean credentialsNonExpired) {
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

    public void setPassword(String password) {
        this.password = password;
    }

    public void setResources(Set<Resource> resources) {
        this.resources = resources;
    }

    public void setRoles(Set<Role> roles) {
        this.roles = roles;
    }

    public void setUsername(String username) {
        this.username = username;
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

    public List<ManageUserDetails> getMudList() {
        return mudList;
    }

    public void setMudList(List<ManageUserDetails> mudList) {
        this.mudList = mudList;
    }


    /**
     * Organisation oid copied from the User entity, or set here. The full constructor leaves it
     * null.
     */
    public String getHos_OID() {
        return hos_OID;
    }

    public void setHos_OID(String hos_OID) {
        this.hos_OID = hos_OID;
    }
}
