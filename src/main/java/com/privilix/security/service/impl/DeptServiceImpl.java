/*
 * Provides department operations on top of the generic security service, using the department DAO
 * for lookups and the department-user DAO for membership links. Departments form a hierarchy
 * through each record's parent department code, and a record whose parent code is null or empty
 * counts as a root. Two tree builders exist: the TreeModel path runs one query per node, while the
 * Dept path loads all departments once and links children in memory. Membership calls look up the
 * department and the user by code before delegating the link or unlink.
 */
package com.privilix.security.service.impl;

import com.privilix.core.common.tree.TreeModel;
import com.privilix.core.orm.BaseDao;
import com.privilix.core.orm.Page;
import com.privilix.core.orm.PropertyFilter;
import com.privilix.security.dao.DeptDao;
import com.privilix.security.dao.DeptUserDao;
import com.privilix.security.dao.UserDao;
import com.privilix.security.entity.Dept;
import com.privilix.security.entity.User;
import com.privilix.security.service.DeptService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class DeptServiceImpl extends BaseSecurityServiceImpl<Dept, String>  implements DeptService{
	protected final Log logger = LogFactory.getLog(getClass());
	@Autowired
	private UserDao userDao;
	@Autowired
	private DeptDao deptDao;
	@Autowired
	private DeptUserDao deptUserDao;

	/**
	 * Supplies the department DAO to the inherited generic save, lookup and delete operations.
	 */
	@Override
	public BaseDao<Dept, String> getDao() {
		return deptDao;
	}

	@Override
	public String save(Dept dept) {
		// A duplicate department code is rejected with the sentinel "-1" instead of a generated
		// key, so callers must check the return value.
		if (deptDao.getDeptByDeptcode(dept.getDeptcode()) != null) {
			return "-1";
		}
		return super.save(dept);
	}

	@Override
	public boolean isRoot(Dept dept) {
		// Root status is decided by whether the DAO finds a parent for the code, not by inspecting
		// the parent code field directly.
		Dept parientDept=deptDao.getParentDept(dept.getDeptcode());
		if(parientDept==null) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isLeaf(Dept dept) {
		// A department is a leaf when no record names its code as parent_dept_code.
		List<Dept> childrenDeptList=deptDao.findByProperty("parent_dept_code", dept.getDeptcode());
		if(childrenDeptList.isEmpty()) {
			return true;
		}
		return false;
	}

	@Override
	public List<Dept> getAllRootDept() {
		List<Dept> ret=new ArrayList<>();
		List<Dept> allDept=deptDao.getAll();
		for(Dept dept:allDept) {
			// Null and empty parent codes are both treated as "no parent".
			if("".equals(dept.getParent_dept_code()) || dept.getParent_dept_code()==null) {
				ret.add(dept);
			}else{
				continue;
			}
		}
		return ret;
	}

	@Override
	public Dept findDeptByDeptcode(String deptcode) {
		return deptDao.getDeptByDeptcode(deptcode);
	}

	@Override
	public Dept getParentDept(String deptCode) {
		return deptDao.getParentDept(deptCode);
	}

	@Override
	public List<Dept> getChildrenDeptList(String deptCode) {
		logger.info("getChildrenDeptList:"+deptCode);
		return deptDao.findByProperty("parent_dept_code", deptCode);
	}

	@Override
	public void setParentDept(String deptCode,String parentDeptCode) {
		// The department must exist, otherwise the setter call fails with a NullPointerException.
		Dept dept=deptDao.getDeptByDeptcode(deptCode);
		dept.setParent_dept_code(parentDeptCode);
		deptDao.saveOrUpdate(dept);
	}
	
	@Override
	public void addDeptUser(String deptCode, String userCode, String startDate, String endDate) {
		Dept dept=deptDao.getDeptByDeptcode(deptCode);
		User user=userDao.getUserByUsercode(userCode);
		// Both lookups may return null and are passed on as they are; the date strings go to the
		// link unchanged.
		deptUserDao.linkUser(dept, user, startDate, endDate);
	}

	@Override
	public void deleteDeptUser(String deptCode, String userCode, String startDate, String endDate) {
		Dept dept=deptDao.getDeptByDeptcode(deptCode);
		User user=userDao.getUserByUsercode(userCode);
		deptUserDao.unlinkUser(dept, user, startDate, endDate);
	}

	@Override
	public List<TreeModel> getDeptTreeList() {
		List<TreeModel> root=new ArrayList<>();
		List<Dept> allDept=deptDao.getAll();
		for(Dept dept:allDept) {
			if("".equals(dept.getParent_dept_code()) || dept.getParent_dept_code()==null) {
				// Each root's subtree is built recursively, so a tree of n departments costs about
				// n + 1 queries in total.
				List<TreeModel> childrenlist=createChildTree(dept);
				TreeModel tm=new TreeModel();
				tm.setChildren(childrenlist);
				tm.setName(dept.getDeptname());
				tm.setCode(dept.getDeptcode());
				root.add(tm);
			}else{
				continue;
			}
		}
		return root;
	}

	@Override
	public List<TreeModel> createChildTree(Dept parentDept) {
		List<TreeModel> root=new ArrayList<>();
		// Parent codes must form a tree without cycles, because the recursion keeps no record of
		// visited nodes.
		List<Dept> deptList=deptDao.findByProperty("parent_dept_code",parentDept.getDeptcode());
		for(Dept dept:deptList) {
			List<TreeModel> childrenlist=createChildTree(dept);
			TreeModel tm=new TreeModel();
			tm.setChildren(childrenlist);
			tm.setName(dept.getDeptname());
			tm.setCode(dept.getDeptcode());
			root.add(tm);
		}
		return root;
	}

	@Override
	public List<Dept> getDeptTree() {
		// One full load; children are then resolved by scanning this same list, avoiding a query
		// per node.
		List<Dept> allDept=deptDao.getAll();
		List<Dept> deptList=new ArrayList<>();
		for(Dept dept:allDept) {
			if("".equals(dept.getParent_dept_code()) || dept.getParent_dept_code()==null) {
				logger.info(((dept.getParent_dept_code()==null)?"null":dept.getParent_dept_code())+""+dept.getDeptcode());
				List<Dept> childrenlist=createChildDept(dept,allDept);
				// The children are stored on the entity objects themselves, so the returned roots
				// carry the whole hierarchy.
				dept.setChildren(childrenlist);
				deptList.add(dept);
			}else{
				continue;
			}
		}
		return deptList;
	}
	
	

	public List<Dept> createChildDept(Dept parentDept,List<Dept> allDept) {
		List<Dept> deptList=new ArrayList<>();
		// Each call scans the whole list, so building the tree takes roughly n² comparisons for n
		// departments.
		for(Dept dept:allDept) {
			if("".equals(dept.getParent_dept_code()) || dept.getParent_dept_code()==null) {
				continue;
			}else if(dept.getParent_dept_code().equals(parentDept.getDeptcode())){
				logger.debug("处理:"+dept.getParent_dept_code()+""+dept.getDeptcode());
				List<Dept> childrenlist=createChildDept(dept,allDept);
				dept.setChildren(childrenlist);
				deptList.add(dept);
			}
		}
		return deptList;
	}
	
	/**
	 * Query-per-node version of the builder above; it fills the children of the returned entities
	 * in place.
	 */
	public List<Dept> createChildDept(Dept parentDept) {
		List<Dept> deptList=deptDao.findByProperty("parent_dept_code",parentDept.getDeptcode());
		for(Dept dept:deptList) {
			List<Dept> childrenlist=createChildDept(dept);
			dept.setChildren(childrenlist);
		}
		return deptList;
	}

	@Override
	public Page<Dept> getRootDept(Page<Dept> page) {
		return deptDao.getRootDept(page);
	}

	@Override
	public Page<Dept> findByKeyWord(Page<Dept> page, String keyWord) {
		return deptDao.findByKeyWord(page, keyWord);
	}

	@Override
	public List<Dept> findByFilters(List<PropertyFilter> filters) {
		return deptDao.findByFilters(filters);
	}

	@Override
	public void addOrUpdateListDeptByDeptCode(List<Dept> deptList) {
		for(Dept dept:deptList){
			// Each incoming department is matched by code: for example, code "D01" stored with a
			// non-empty pk_dept is updated through the code-based update, while an unknown code
			// goes to saveOrUpdate.
			Dept deptDB=deptDao.getDeptByDeptcode(dept.getDeptcode());
			if(deptDB!=null && deptDB.getPk_dept() != null && !("".equals(deptDB.getPk_dept()))  ){
				deptDao.updateDeptByDeptcode(dept);
			}else{
				deptDao.saveOrUpdate(dept);
			}
		}
	}
	

}
