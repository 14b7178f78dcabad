/*
 * Generic entity service contract keyed by a Serializable id type, covering lookup by id, save,
 * single and batch update, full listing and filtered paging.
 */
package com.privilix.security.service;

import com.privilix.core.orm.Page;
import com.privilix.core.orm.PropertyFilter;

import java.io.Serializable;
import java.util.List;

public interface BaseService<T, PK extends Serializable> {

	public T getById(PK id);

	/**
	 * Returns a String whatever the PK type is.
	 */
	public String save(T entity);

	public void update(T entity);

	public void batchUpdate(List<T> list);

	public List<T> getAll();

	public Page<T> findPageByFilters(Page<T> page, List<PropertyFilter> filters);
}
