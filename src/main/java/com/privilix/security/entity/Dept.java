/*
 * Hibernate entity for the security_dept table, holding a department's code, name, parent
 * reference and flags. The mapping annotations sit on the getters, so JPA uses property access,
 * and every getter without @Transient maps to a column named after its property. The key is
 * produced by HibernateOIDGenerator on insert. getPrimaryKey, authorized and children are
 * transient, so only code that sets them fills them.
 */
package com.privilix.security.entity;

import com.privilix.core.entity.BaseAbstractEntity;

import java.util.List;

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
@Table(name = "security_dept")
public class Dept extends BaseAbstractEntity {
	private static final long serialVersionUID = 7582858475891044349L;

	private String pk_dept;
	private String dept_id;
	private String deptcode;
	private String deptname;
	private String input_code;
	private String location;
	/**
	 * The parent is stored as a plain code and name, not as a mapped association; children is the
	 * only in-memory link between departments.
	 */
	private String parent_dept_code;
	private String parent_dept_name;
	/**
	 * Boolean wrappers, so an unset flag is null, distinct from false.
	 */
	private Boolean isroot;
	private Boolean enabled;
	private String organization;
	private String note;
	
	private String authorized;

	private String dept_note_type;
	
	/**
	 * Not loaded by Hibernate, so it stays null after a load unless a caller sets it.
	 */
	private List<Dept> children;
	
	private String hos_OID;
	
	/**
	 * The key is assigned on insert by HibernateOIDGenerator, reached through the hibernateOid
	 * generator name.
	 */
	@Id
	@GeneratedValue(generator = "hibernateOid")
	@GenericGenerator(name = "hibernateOid", strategy = "com.privilix.security.utils.HibernateOIDGenerator")
	public String getPk_dept() {
		return pk_dept;
	}
	
	/**
	 * Transient so this second accessor of pk_dept is not mapped as another column.
	 */
	@Transient
	public String getPrimaryKey() {
		return this.pk_dept;
	}
	
	public String getDept_id() {
		return dept_id;
	}
	
	public String getInput_code() {
		return input_code;
	}
	
	public Boolean getIsroot() {
		return isroot;
	}
	
	public String getLocation() {
		return location;
	}
	
	public String getNote() {
		return note;
	}
	
	public String getOrganization() {
		return organization;
	}
	
	public String getParent_dept_code() {
		return parent_dept_code;
	}
	
	public void setDept_id(String dept_id) {
		this.dept_id = dept_id;
	}
	
	public void setInput_code(String input_code) {
		this.input_code = input_code;
	}
	
	public void setIsroot(Boolean isroot) {
		this.isroot = isroot;
	}
	
	public void setLocation(String location) {
		this.location = location;
	}
	
	public void setNote(String note) {
		this.note = note;
	}
	public void setOrganization(String organization) {
		this.organization = organization;
	}
	
	public void setParent_dept_code(String parent_dept_code) {
		this.parent_dept_code = parent_dept_code;
	}
	
	public void setPk_dept(String pk_dept) {
		this.pk_dept = pk_dept;
	}
	
	public String getDeptcode() {
		return deptcode;
	}
	
	public String getDeptname() {
		return deptname;
	}
	
	public void setDeptcode(String deptcode) {
		this.deptcode = deptcode;
	}
	
	public void setDeptname(String deptname) {
		this.deptname = deptname;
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

	public String getParent_dept_name() {
		return parent_dept_name;
	}

	public void setParent_dept_name(String parent_dept_name) {
		this.parent_dept_name = parent_dept_name;
	}

	public String getDept_note_type() {
		return dept_note_type;
	}

	public void setDept_note_type(String dept_note_type) {
		this.dept_note_type = dept_note_type;
	}

	public String getHos_OID() {
		return hos_OID;
	}

	public void setHos_OID(String hos_OID) {
		this.hos_OID = hos_OID;
	}

	/**
	 * The child list is held in memory only and is never written to security_dept.
	 */
	@Transient
	public List<Dept> getChildren() {
		return children;
	}

	public void setChildren(List<Dept> children) {
		this.children = children;
	}
	
	
}
