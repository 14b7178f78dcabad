/* Stand-in for the maker's library com.privilix.core, which no registry serves. */
package com.privilix.core.orm;

import java.io.Serializable;
import java.util.List;

/**
 * 实体 DAO 接口
 */
public interface BaseDao<T, PK extends Serializable> {

	T get(PK id);

	PK save(T entity);

	void saveOrUpdate(T entity);

	void batchSaveOrUpdate(List<T> list);

	void delete(T entity);

	void delete(PK id);

	List<T> getAll();

	Page<T> getAllByPage(Page<T> page);

	List<T> findByProperty(String propertyName, Object value);

	List<T> findByFilters(List<PropertyFilter> filters);

	Page<T> findPageByFilters(Page<T> page, List<PropertyFilter> filters);
}
