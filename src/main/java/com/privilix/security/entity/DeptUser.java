package com.privilix.security.entity;

import com.privilix.core.entity.BaseAbstractEntity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "security_dept_user")
public class DeptUser extends BaseAbstractEntity {
	private static final long serialVersionUID = -4713268145532709561L;
	private String pk_dept_user;
	private String deptcode;
	private String deptname;
	private String usercode;
	private String username;
    private String startdate;
    private String enddate;
    private Boolean enabled;
    private String note;
    
    @Id
    @GeneratedValue(generator = "hibernateOid") 
    @GenericGenerator(name = "hibernateOid", strategy = "com.privilix.security.utils.HibernateOIDGenerator") 
	public String getPk_dept_user() {
		return pk_dept_user;
	}
    
    @Transient
	public String getPrimaryKey() {
		return this.pk_dept_user;
	}
	public void setPk_dept_user(String pk_dept_user) {
		this.pk_dept_user = pk_dept_user;
	}
	public String getDeptcode() {
		return deptcode;
	}
	public void setDeptcode(String deptcode) {
		this.deptcode = deptcode;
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
	public String getDeptname() {
		return deptname;
	}
	public void setDeptname(String deptname) {
		this.deptname = deptname;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
}
