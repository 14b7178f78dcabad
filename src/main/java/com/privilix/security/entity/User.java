/*
 * JPA entity for the security_user table that holds one account: its identity, department, contact
 * details, on/off switches, validity window and admin scope flags. The mapping annotations sit on
 * getters, so Hibernate reads and writes the state through the getter/setter pairs and not the
 * fields. The key comes from a custom generator on first save, and getPrimaryKey hands the same
 * value to the shared base entity.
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
@Table(name="security_user")
public class User extends BaseAbstractEntity {

	/**
	 * Fixed serialization id, so serialized copies still load after the class gains fields;
	 * changing it makes older serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 2446358270581836437L;
	
	/**
	 * Empty until the first persist, when the hibernateOid generator named on getPk_user fills it.
	 */
	private String pk_user;//主键
	private String usercode;//用户编码
	private String deptcode;//所属部门编码
	private String deptname;
	private String username;//用户名
	private String password;//密码
	private String name;//姓名
	private String telephone;//电话
	private String mobile;//电话
	private String email;//邮箱
	private String address;//地址
	private String id_type;
	private String id_no;
	
	//账号开关
	private Boolean enabled;//账号是否激活
	/**
	 * The switches use Boolean rather than boolean, so each can be null when never set, and
	 * callers that unbox them must handle that case.
	 */
	private Boolean locked;//账号是否锁定
	private Boolean credentialsNonExpired;//密码是否过期
	private Boolean if_admin;
	private Boolean if_all_dept;//可查看全院
	private Boolean if_all_user;//可查看全院用户
	/**
	 * Both bounds of the validity window are plain strings; nothing in this class checks their
	 * format or that start comes before end.
	 */
	private String valid_date;//有效日期_开始
	private String expiry_date;//有效日期_结束
	private String note;//备注
	
	private String authorized;
	private String hos_OID;
	private String title;
	
	private String wxuserid;//微信号

	public String getHos_OID() {
		return hos_OID;
	}

	public void setHos_OID(String hos_OID) {
		this.hos_OID = hos_OID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public String getEmail() {
		return email;
	}

	public String getExpiry_date() {
		return expiry_date;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public Boolean getLocked() {
		return locked;
	}

	public Boolean getCredentialsNonExpired() {
		return credentialsNonExpired;
	}

	public Boolean getIf_admin() {
		return if_admin;
	}

	public String getId_no() {
		return id_no;
	}

	public String getId_type() {
		return id_type;
	}

	public String getMobile() {
		return mobile;
	}

	public String getName() {
		return name;
	}

	public String getNote() {
		return note;
	}

	public String getPassword() {
		return password;
	}
	@Id
	@GeneratedValue(generator = "hibernateOid")  
	@GenericGenerator(name = "hibernateOid", strategy = "com.privilix.security.utils.HibernateOIDGenerator")
	public String getPk_user() {
		return pk_user;
	}
	
	@Transient
	@Override
	public String getPrimaryKey() {
		return this.pk_user;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getUsername() {
		return username;
	}

	public String getValid_date() {
		return valid_date;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * The property name comes from the getter/setter name, not the parameter, so it maps as
	 * credentialsNonExpired.
	 */
	public void setCredentialsNonExpired(Boolean credentials_non_expired) {
		this.credentialsNonExpired = credentials_non_expired;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public void setExpiry_date(String expiry_date) {
		this.expiry_date = expiry_date;
	}

	public void setId_no(String id_no) {
		this.id_no = id_no;
	}

	public void setId_type(String id_type) {
		this.id_type = id_type;
	}

	public void setIf_admin(Boolean if_admin) {
		this.if_admin = if_admin;
	}

	public void setLocked(Boolean locked) {
		this.locked = locked;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPk_user(String pk_user) {
		this.pk_user = pk_user;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setValid_date(String valid_date) {
		this.valid_date = valid_date;
	}

	public String getUsercode() {
		return usercode;
	}

	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}

	public String getDeptcode() {
		return deptcode;
	}

	public void setDeptcode(String deptcode) {
		this.deptcode = deptcode;
	}

	public String getDeptname() {
		return deptname;
	}

	public void setDeptname(String deptname) {
		this.deptname = deptname;
	}

	@Transient
	public String getAuthorized() {
		return authorized;
	}

	public void setAuthorized(String authorized) {
		this.authorized = authorized;
	}

	public Boolean getIf_all_dept() {
		return if_all_dept;
	}

	public void setIf_all_dept(Boolean if_all_dept) {
		this.if_all_dept = if_all_dept;
	}

	public Boolean getIf_all_user() {
		return if_all_user;
	}

	public void setIf_all_user(Boolean if_all_user) {
		this.if_all_user = if_all_user;
	}

	public String getWxuserid() {
		return wxuserid;
	}

	public void setWxuserid(String wxuserid) {
		this.wxuserid = wxuserid;
	}
	
}
