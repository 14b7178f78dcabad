/*
 * Declares the department operations on top of the generic enable, disable and delete contract of
 * SecurityService, with String keys. Departments are addressed by entity, by department code or by
 * primary key, and results come back as lists, tree nodes or pages.
 */
package com.privilix.security.service;

import com.privilix.core.common.tree.TreeModel;
import com.privilix.core.orm.Page;
import com.privilix.core.orm.PropertyFilter;
import com.privilix.security.entity.Dept;

import java.util.List;

public interface DeptService extends
        SecurityService<Dept, String>{
    // 判断是否有父部门，用于在页面的树中设置图标
    public boolean isRoot(Dept dept);

    // 判断是否有子部门，用于在页面的树中设置图标
    public boolean isLeaf(Dept dept);

    // 查找根部门
    public List<Dept> getAllRootDept();

    // 根据部门编码获得部门
    public Dept findDeptByDeptcode(String deptcode);

    // 获得上级部门
    public Dept getParentDept(String deptcode);

    // 获得部门的所有子部门
    public List<Dept> getChildrenDeptList(String deptcode);
    // 获取部门树
    public List<TreeModel> getDeptTreeList();
    
    /**
     * Returns Dept entities, whereas getDeptTreeList returns TreeModel nodes.
     */
    public List<Dept> getDeptTree();

    public List<TreeModel> createChildTree(Dept dept);

    public void setParentDept(String pk_child, String pk_parent);

    /**
     * The user names arrive as one String, and the start and end dates are also passed as Strings.
     */
    public void addDeptUser(String deptcode, String usernames, String startdate, String enddate);

    public void deleteDeptUser(String deptcode, String username, String startdate, String enddate);

    /**
     * 返回根节点部门
     */
    public Page<Dept> getRootDept(Page<Dept> page);

	public Page<Dept> findByKeyWord(Page<Dept> page, String keyWord);

	public void addOrUpdateListDeptByDeptCode(List<Dept> listDept);
	public List<Dept> findByFilters(List<PropertyFilter> filters);
}
