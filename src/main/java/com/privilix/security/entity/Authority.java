package com.privilix.security.entity;

import com.privilix.core.entity.BaseAbstractEntity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;

/**
 * 系统数据存储实体类
 */
@Entity
@Table(name = "security_authority")
public class Authority extends BaseAbstractEntity {
	private static final long serialVersionUID = -7251358016414702837L;

	private String pk_authority;
	private String code;
	private String name;
	private String project;//所属项目
	private Boolean enabled;

	private String authorized;

	@Id
	@GeneratedValue(generator = "hibernateOid")
	@GenericGenerator(name = "hibernateOid", strategy = "com.privilix.security.utils.HibernateOIDGenerator")
	public String getPk_authority() {
		return pk_authority;
	}

	@Transient
	public String getPrimaryKey() {
		return this.pk_authority;
	}

	public void setPk_authority(String pk_authority) {
		this.pk_authority = pk_authority;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	@Transient
	public String getAuthorized() {
		return authorized;
	}

	public void setAuthorized(String authorized) {
		this.authorized = authorized;
	}
}
