/*
 * Hibernate-backed lookups and updates of Dept rows keyed by department code, run as positional
 * HQL through the inherited findUnique, findPage and executeByHql helpers.
 */
package com.privilix.security.dao.impl;

import com.privilix.core.orm.Page;
import com.privilix.core.orm.SimpleJdbcDao;
import com.privilix.core.orm.hibernate.BaseHibernateDaoImpl;
import com.privilix.security.dao.DeptDao;
import com.privilix.security.entity.Dept;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class DeptDaoImpl extends
		BaseHibernateDaoImpl<Dept, String> implements DeptDao {

	@Autowired
	private SimpleJdbcDao simpleJdbcDao;

	/**
	 * Returns only the direct parent, found by a second lookup on the department's
	 * parent_dept_code; null when the first lookup finds no department or the parent code is null
	 * or empty.
	 */
	@Override
	public Dept getParentDept(String deptCode) {
		String hql = "FROM Dept d WHERE d.deptcode=?";
		Dept dept = null;
		dept = findUnique(hql, new Object[] { deptCode });
		if(null==dept){
			return null;
		}
		if(dept.getParent_dept_code()!=null && !"".equals(dept.getParent_dept_code()))
			dept = findUnique("FROM Dept d WHERE d.deptcode=?", new Object[]{dept.getParent_dept_code()});
		else
			dept = null;
		return dept;
	}


	@Override
	public Dept getDeptByDeptcode(String deptCode) {
		String hql = "FROM Dept d WHERE d.deptcode=?";
		Dept dept = findUnique(hql, new Object[] { deptCode });
		return dept;
	}


	@Override
	public Page<Dept> getRootDept(Page<Dept> page) {
		// A department whose parent code is an empty string is not a root here, though
		// getParentDept treats it as having no parent.
		String hql = "from Dept d where parent_dept_code is null ";
		page = findPage(page, hql, new Object[] {});
		return page;
	}




	@Override
	public Page<Dept> findByKeyWord(Page<Dept> page, String keyWord) {
 
		// Code and name are both matched as substrings, so keyword 01 finds code D010 and any name
		// containing 01.
		String hql = "from Dept t where t.deptcode like ? or t.deptname like ?";
		return findPage(page, hql, new Object[] {"%"+keyWord+"%", "%"+keyWord+"%"});
	}


	@Override
	public void updateDeptByDeptcode(Dept dept) {
		// Overwrites all ten columns of the row whose deptcode matches, null values included;
		// deptcode is only the match key, and the bound values must stay in the order of the ?
		// marks.
		String hql = "update Dept t  set t.deptname = ?," +
				"t.input_code = ?," +
				"t.location = ?," +
				"t.parent_dept_code = ?," +
				"t.isroot = ?," +
				"t.organization = ?," +
				"t.note = ?," +
				"t.enabled = ?," +
				"t.parent_dept_name = ?," +
				"t.dept_note_type = ? where t.deptcode = ?";
		executeByHql(hql, new Object[]{
				dept.getDeptname(),
				dept.getInput_code(),
				dept.getLocation(),
				dept.getParent_dept_code(),
				dept.getIsroot(),
				dept.getOrganization(),
				dept.getNote(),
				dept.getEnabled(),
				dept.getParent_dept_name(),
				dept.getDept_note_type(),
				dept.getDeptcode()
		});
	}

}
