/* Stand-in for the maker's library com.privilix.core, which no registry serves. */
package com.privilix.core.entity;

import java.io.Serializable;

/**
 * 实体基类
 */
public abstract class BaseAbstractEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public abstract Serializable getPrimaryKey();
}
