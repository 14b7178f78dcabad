/*
 * Hibernate entity for the security_manage_user table, linking a manage code and name to a user
 * code and name, with a validity window and an enabled flag. Annotations on the getters select
 * property access. The key comes from HibernateOIDGenerator, and getPrimaryKey is excluded from
 * the mapping.
 */
package com.privilix.security.entity;

import com.privilix.core.entity.BaseAbstractEntity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "security_manage_user")
public class ManageUser extends BaseAbstractEntity {
	private static final long serialVersionUID = 5029321268584589557L;
	private String pk_manage_user;
	private String managecode;
	private String managename;
	/**
	 * The user is identified by stored usercode and username strings, not by an association to
	 * User, so nothing here updates them when a User changes.
	 */
	private String usercode;
	private String username;
    /**
     * Dates are kept as strings, so their format and any comparison between them depend on the
     * text that callers write.
     */
    private String startdate;
    private String enddate;
    /**
     * Boolean wrapper; null means unset, distinct from false.
     */
    private Boolean enabled;
    private String note;
    
    /**
     * The key is generated on insert through the hibernateOid generator name.
     */
    @Id
    @GeneratedValue(generator = "hibernateOid") 
    @GenericGenerator(name = "hibernateOid", strategy = "com.privilix.security.utils.HibernateOIDGenerator") 
	public String getPk_manage_user() {
		return pk_manage_user;
	}
    
    /**
     * Transient so the key accessor is not mapped a second time.
     */
    @Transient
	public String getPrimaryKey() {
		return this.pk_manage_user;
	}
	public void setPk_manage_user(String pk_manage_user) {
		this.pk_manage_user = pk_manage_user;
	}
	public String getManagecode() {
		return managecode;
	}
	public void setManagecode(String managecode) {
		this.managecode = managecode;
	}
	public String getUsercode() {
		return usercode;
	}
	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}
	public String getStartdate() {
		return startdate;
	}
	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}
	public String getEnddate() {
		return enddate;
	}
	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public Boolean getEnabled() {
		return enabled;
	}
	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}
	public String getManagename() {
		return managename;
	}
	public void setManagename(String managename) {
		this.managename = managename;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
}
