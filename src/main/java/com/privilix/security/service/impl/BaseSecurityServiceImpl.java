/*
 * Generic service base whose every operation delegates to the DAO a subclass returns from
 * `getDao`. Saving and single updates work on entities. `enable`, `disable` and `delete` take
 * comma-separated primary keys and handle each key in turn.
 */
package com.privilix.security.service.impl;

import com.privilix.core.orm.BaseDao;
import com.privilix.core.orm.Page;
import com.privilix.core.orm.PropertyFilter;
import com.privilix.core.utils.ApplicationException;
import com.privilix.core.utils.ReflectionUtils;
import com.privilix.security.service.SecurityService;

import java.io.Serializable;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

@Transactional
public abstract class BaseSecurityServiceImpl<T, PK extends Serializable>
		implements SecurityService<T, PK> {
	public abstract BaseDao<T, PK> getDao();

	@Override
	public T getById(PK id) {
		return getDao().get(id);
	}

	@Override
	public String save(T entity) {
		try {
			// The generated key is cast to String. Any exception is printed and null is returned
			// instead of being thrown.
			return (String) getDao().save(entity);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void update(T entity) {
		try {
			getDao().saveOrUpdate(entity);
		} catch (Exception e) {
			// Update failures surface as `ApplicationException` with the cause's message.
			throw new ApplicationException("提交失败! " + e.getMessage());
		}
	}

	@Override
	public void batchUpdate(List<T> list) {
		getDao().batchSaveOrUpdate(list);
	}

	@Override
	public List<T> getAll() {
		return getDao().getAll();
	}

	@Override
	public Page<T> findPageByFilters(Page<T> page, List<PropertyFilter> filters) {
		return getDao().findPageByFilters(page, filters);
	}

	/**
	 * The `entity` argument is overwritten on each pass. Each key is loaded, its enabled property
	 * is set to true through reflection, and the entity is saved through `update`. The first
	 * failure stops the loop, after the earlier keys have already been updated.
	 */
	@Override
	public void enable(T entity, String ids){
        try {
            String[] pks = ids.split("\\,");
            for (int i = 0; i < pks.length; i++) {
                // The cast to PK is unchecked, so the String key reaches `get` unchanged.
                entity = getById((PK) pks[i]);
                ReflectionUtils.invokeSetterMethod(entity, "enabled", true);
                this.update(entity);
            }
        } catch (Exception e) {
            throw new ApplicationException("提交失败! " + e.getMessage());
        }
    }

    @Override
    public void disable(T entity, String ids) {
        try {
            String[] pks = ids.split("\\,");
            for (int i = 0; i < pks.length; i++) {
                entity = getById((PK) pks[i]);
                ReflectionUtils.invokeSetterMethod(entity, "enabled", false);
                this.update(entity);
            }
        } catch (Exception e) {
            throw new ApplicationException("提交失败! " + e.getMessage());
        }
    }

    @Override
    public void delete(T entity, String ids) {
        try {
            String[] pks = ids.split("\\,");
            for (int i = 0; i < pks.length; i++) {
                getDao().delete((PK)pks[i]);
            }
        } catch (Exception e) {
            throw new ApplicationException("删除失败! " + e.getMessage());
        }
    }
}
