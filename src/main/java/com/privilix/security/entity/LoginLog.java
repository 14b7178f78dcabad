package com.privilix.security.entity;

import com.privilix.core.entity.BaseAbstractEntity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;

/**
 * 登录日志实体类
 */
@Entity
@Table(name = "security_login_log")
public class LoginLog extends BaseAbstractEntity {
	private static final long serialVersionUID = -2091536684180913271L;

	private String pk_login_log;
	private String username;//登录名
	private String ip;//登录IP
	private Date login_time;//登录时间

	@Id
	@GeneratedValue(generator = "hibernateOid")
	@GenericGenerator(name = "hibernateOid", strategy = "com.privilix.security.utils.HibernateOIDGenerator")
	public String getPk_login_log() {
		return pk_login_log;
	}

	@Transient
	public String getPrimaryKey() {
		return this.pk_login_log;
	}

	public void setPk_login_log(String pk_login_log) {
		this.pk_login_log = pk_login_log;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public Date getLogin_time() {
		return login_time;
	}

	public void setLogin_time(Date login_time) {
		this.login_time = login_time;
	}
}
