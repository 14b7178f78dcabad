/*
 * Declares data access for Dept entities keyed by String, with single-department lookups by
 * department code, paged queries and an update keyed by department code.
 */
package com.privilix.security.dao;

import com.privilix.core.orm.BaseDao;
import com.privilix.core.orm.Page;
import com.privilix.security.entity.Dept;

public interface DeptDao extends
		BaseDao<Dept, String> {
	
	/**
	 * 根据“部门id”获得该部门的直属上级
	 * @param deptCode 部门ID
	 * @return
	 */
	public Dept getParentDept(String deptCode);
	
	/**
	 * 根据"部门id"获得部门
	 * @param deptCode 部门ID
	 * @return
	 */
	public Dept getDeptByDeptcode(String deptCode);
	
	public Page<Dept> getRootDept(Page<Dept> page);
	
	public Page<Dept> findByKeyWord(Page<Dept> page, String keyWord);
	
	public void updateDeptByDeptcode(Dept dept);
}
