/*
 * Hibernate entity for the security_resource table, describing a secured resource: its code, type,
 * path, owning project and parent, plus the nested ResourceType enum of type codes.
 * ResourceDaoImpl queries this table by project, enabled flag, parent code and ordinal, and links
 * it to authorities through security_authority_resource. Annotations on the getters select
 * property access, so authorized, children and getPrimaryKey are held in memory only.
 */
package com.privilix.security.entity;

import com.privilix.core.entity.BaseAbstractEntity;
import com.privilix.core.enums.EnumType;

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
@Table(name = "security_resource")
public class Resource extends BaseAbstractEntity {
	private static final long serialVersionUID = 433506580527900666L;
	/**
	 * 资源分类枚举
	 */
	public enum ResourceType implements EnumType {
		/**
		 * Each constant overrides both EnumType methods. URL, MENU and PROJECT use the same text
		 * for code and label, but METHOD and DATARANGE have the mixed-case codes "Method" and
		 * "DataRange". A stored type must therefore be compared with getCode, not name().
		 */
		URL {
			public String getCode() {
				return "URL";
			}
			public String getLabel() {
				return "URL";
			}
		},
		MENU {
			public String getCode() {
				return "MENU";
			}
			public String getLabel() {
				return "MENU";
			}
		},
		PROJECT {
			public String getCode() {
				return "PROJECT";
			}
			public String getLabel() {
				return "PROJECT";
			}
		},
		METHOD{
			public String getCode() {
				return "Method";
			}
			public String getLabel() {
				return "METHOD";
			}
		},
		DATARANGE{
			public String getCode() {
				return "DataRange";
			}
			public String getLabel() {
				return "DATARANGE";
			}
		}
}

	private String pk_resource;
	private String code;
	private String name;
	/**
	 * Plain String rather than ResourceType, so stored values are not checked against the enum
	 * codes.
	 */
	private String type;//资源分类
	private String project;//所属项目
	private String res;//资源路径
	/**
	 * The parent is referenced by code, not by key; getAll(project, parentCode) treats rows whose
	 * parent code is null as the top level.
	 */
	private String parent_resource_code;//父资源编码
	private String parent_resource_name;//父资源名称
	/**
	 * Primitive int, so an unset value reads and saves as 0.
	 */
	private int resource_note_type;//节点类型
	/**
	 * Sort key for ResourceDaoImpl.getAll, which orders by ordinal then code; two resources with
	 * ordinal 0 fall back to code order.
	 */
	private int ordinal;//排序
	private List<Resource> children;
	/**
	 * Integer wrapper, so priority can be null, unlike ordinal.
	 */
	private Integer priority;
	/**
	 * ResourceDaoImpl.getAll(project) keeps only rows whose enabled column is '1'.
	 */
	private Boolean enabled;
	private String description;
	private String note;
	
	private String authorized;

	@Transient
	public String getAuthorized() {
		return authorized;
	}

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public String getName() {
		return name;
	}

	public String getNote() {
		return note;
	}

	/**
	 * The key is assigned on insert by HibernateOIDGenerator through the hibernateOid generator
	 * name.
	 */
	@Id
	@GeneratedValue(generator = "hibernateOid")
	@GenericGenerator(name = "hibernateOid", strategy = "com.privilix.security.utils.HibernateOIDGenerator")
	public String getPk_resource() {
		return pk_resource;
	}
	
	/**
	 * Transient so the second accessor of pk_resource is not mapped as another column.
	 */
	@Transient
	public String getPrimaryKey() {
		return this.pk_resource;
	}
	
	public Integer getPriority() {
		return priority;
	}

	public String getRes() {
		return res;
	}

	public String getType() {
		return type;
	}

	public void setAuthorized(String authorized) {
		this.authorized = authorized;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}
	

	public void setName(String name) {
		this.name = name;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setPk_resource(String pk_resource) {
		this.pk_resource = pk_resource;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public void setRes(String resource) {
		this.res = resource;
	}

	public void setType(String type) {
		this.type = type;
	}
	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public String getParent_resource_code() {
		return parent_resource_code;
	}

	public void setParent_resource_code(String parent_resource_code) {
		this.parent_resource_code = parent_resource_code;
	}

	public String getParent_resource_name() {
		return parent_resource_name;
	}

	public void setParent_resource_name(String parent_resource_name) {
		this.parent_resource_name = parent_resource_name;
	}
	
	public int getResource_note_type() {
		return resource_note_type;
	}

	public void setResource_note_type(int resource_note_type) {
		this.resource_note_type = resource_note_type;
	}
	
	/**
	 * In memory only; Hibernate leaves it null when loading, and nothing in this class fills it.
	 */
	@Transient
	public List<Resource> getChildren() {
		return children;
	}

	public void setChildren(List<Resource> children) {
		this.children = children;
	}
	
	public int getOrdinal() {
		return ordinal;
	}

	public void setOrdinal(int ordinal) {
		this.ordinal = ordinal;
	}
	
}
