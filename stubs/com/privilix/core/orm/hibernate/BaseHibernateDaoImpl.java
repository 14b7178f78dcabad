/* Stand-in for the maker's library com.privilix.core, which no registry serves. */
package com.privilix.core.orm.hibernate;

import com.privilix.core.orm.BaseDao;
import com.privilix.core.orm.MatchType;
import com.privilix.core.orm.Page;
import com.privilix.core.orm.PropertyFilter;

import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.SimpleTypeConverter;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * BaseDao 的 Hibernate 实现：使用当前事务或请求的 Session，实体类取自泛型参数
 */
public class BaseHibernateDaoImpl<T, PK extends Serializable> implements BaseDao<T, PK> {

	protected Class<T> entityClass;

	@Autowired
	protected SessionFactory sessionFactory;

	@SuppressWarnings("unchecked")
	public BaseHibernateDaoImpl() {
		Class<?> c = getClass();
		while (!(c.getGenericSuperclass() instanceof ParameterizedType)) {
			c = c.getSuperclass();
		}
		entityClass = (Class<T>) ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
	}

	public Session getSession() {
		return sessionFactory.getCurrentSession();
	}

	@SuppressWarnings("unchecked")
	public T get(PK id) {
		return (T) getSession().get(entityClass, id);
	}

	@SuppressWarnings("unchecked")
	public PK save(T entity) {
		return (PK) getSession().save(entity);
	}

	public void saveOrUpdate(T entity) {
		getSession().saveOrUpdate(entity);
	}

	public void batchSaveOrUpdate(List<T> list) {
		for (T entity : list) {
			saveOrUpdate(entity);
		}
	}

	public void delete(T entity) {
		getSession().delete(entity);
	}

	public void delete(PK id) {
		delete(get(id));
	}

	@SuppressWarnings("unchecked")
	public List<T> getAll() {
		return getSession().createCriteria(entityClass).list();
	}

	public Page<T> getAllByPage(Page<T> page) {
		return findPageByFilters(page, new ArrayList<PropertyFilter>());
	}

	@SuppressWarnings("unchecked")
	public List<T> findByProperty(String propertyName, Object value) {
		return getSession().createCriteria(entityClass).add(Restrictions.eq(propertyName, value)).list();
	}

	@SuppressWarnings("unchecked")
	public List<T> findByFilters(List<PropertyFilter> filters) {
		return createCriteria(filters).list();
	}

	@SuppressWarnings("unchecked")
	public Page<T> findPageByFilters(Page<T> page, List<PropertyFilter> filters) {
		if (page.isCountTotal()) {
			Number total = (Number) createCriteria(filters).setProjection(Projections.rowCount()).uniqueResult();
			setTotal(page, total.longValue());
		}
		Criteria criteria = createCriteria(filters);
		if (StringUtils.isNotBlank(page.getOrderBy())) {
			criteria.addOrder("desc".equalsIgnoreCase(page.getOrderDir()) ? Order.desc(page.getOrderBy())
					: Order.asc(page.getOrderBy()));
		}
		if (page.getPageSize() > 0) {
			criteria.setFirstResult((page.getPageNo() - 1) * page.getPageSize());
			criteria.setMaxResults(page.getPageSize());
		}
		page.setResult(criteria.list());
		return page;
	}

	/**
	 * HQL 查询唯一结果，参数按位置对应 ?
	 */
	@SuppressWarnings("unchecked")
	public <X> X findUnique(String hql, Object... values) {
		return (X) createQuery(hql, values).uniqueResult();
	}

	/**
	 * HQL 分页查询，countTotal 时统计总数
	 */
	@SuppressWarnings("unchecked")
	public Page<T> findPage(Page<T> page, String hql, Object... values) {
		if (page.isCountTotal()) {
			String from = hql.substring(StringUtils.indexOfIgnoreCase(hql, "from"));
			int orderAt = StringUtils.indexOfIgnoreCase(from, "order by");
			String countHql = "select count(*) " + (orderAt < 0 ? from : from.substring(0, orderAt));
			setTotal(page, ((Number) createQuery(countHql, values).uniqueResult()).longValue());
		}
		String pageHql = hql;
		if (StringUtils.isNotBlank(page.getOrderBy()) && StringUtils.indexOfIgnoreCase(hql, "order by") < 0) {
			pageHql += " order by " + page.getOrderBy() + ("desc".equalsIgnoreCase(page.getOrderDir()) ? " desc" : " asc");
		}
		Query query = createQuery(pageHql, values);
		if (page.getPageSize() > 0) {
			query.setFirstResult((page.getPageNo() - 1) * page.getPageSize());
			query.setMaxResults(page.getPageSize());
		}
		page.setResult(query.list());
		return page;
	}

	public Query createQuery(String hql, Object... values) {
		Query query = getSession().createQuery(hql);
		for (int i = 0; values != null && i < values.length; i++) {
			query.setParameter(i, values[i]);
		}
		return query;
	}

	public int executeByHql(String hql, Object[] values) {
		return createQuery(hql, values).executeUpdate();
	}

	private void setTotal(Page<T> page, long totalCount) {
		page.setTotalCount(totalCount);
		long size = page.getPageSize() > 0 ? page.getPageSize() : Math.max(totalCount, 1);
		page.setTotalPages((totalCount + size - 1) / size);
	}

	private Criteria createCriteria(List<PropertyFilter> filters) {
		Criteria criteria = getSession().createCriteria(entityClass);
		for (PropertyFilter filter : filters) {
			criteria.add(toCriterion(filter));
		}
		return criteria;
	}

	private Criterion toCriterion(PropertyFilter filter) {
		String name = filter.getPropertyName();
		Object value = filter.getPropertyValue();
		if (filter.getMatchType() == MatchType.IN) {
			Object[] values = value instanceof String ? ((String) value).split(",") : (Object[]) value;
			Object[] converted = new Object[values.length];
			for (int i = 0; i < values.length; i++) {
				converted[i] = convert(name, values[i]);
			}
			return Restrictions.in(name, converted);
		}
		value = convert(name, value);
		switch (filter.getMatchType()) {
		case NE:
			return Restrictions.ne(name, value);
		case GE:
			return Restrictions.ge(name, value);
		case LE:
			return Restrictions.le(name, value);
		default:
			return Restrictions.eq(name, value);
		}
	}

	/** 将文本值转为实体属性的类型（Boolean、Integer 等） */
	private Object convert(String propertyName, Object value) {
		PropertyDescriptor pd = BeanUtils.getPropertyDescriptor(entityClass, propertyName);
		if (pd == null || value == null || pd.getPropertyType().isInstance(value)) {
			return value;
		}
		return new SimpleTypeConverter().convertIfNecessary(value, pd.getPropertyType());
	}
}
