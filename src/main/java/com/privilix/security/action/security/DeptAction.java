/*
 * Serves departments to the client as JSON and adds department rules to the shared base actions.
 * Adding treats a "-1" key from the service as a duplicate. Deleting is refused while any selected
 * department has children. Add and edit fill in the parent department's name. Queries can leave
 * out a given department and all its children. It also offers lookups for child, parent and root
 * departments and for the department tree. The model lives in the dept field, which getModel
 * creates on demand and prepareUpdate reloads by pk_dept; the enable, disable and delete hooks act
 * on that field rather than on their argument.
 */
package com.privilix.security.action.security;

import com.privilix.core.common.tree.TreeModel;
import com.privilix.core.orm.MatchType;
import com.privilix.core.orm.Page;
import com.privilix.core.orm.PropertyFilter;
import com.privilix.core.utils.json.JsonUtil;
import com.privilix.security.entity.Dept;
import com.privilix.security.service.DeptService;
import com.privilix.security.service.UserService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class DeptAction extends BaseSecurityAction<Dept> {

	private static final long serialVersionUID = -2822052510272952434L;

	
	@Autowired
	UserService userService;
	
	@Autowired
	DeptService deptService;

	private Dept dept;

	private String pk_dept;

	@Override
	public String add() throws Exception {
		Dept entity = getModel();
		entity = mapEnumValue(entity);
		String pk = addEntity(entity);
		Map<String, Object> result = new HashMap<String, Object>();
		if (pk != null) {
			// The service returns "-1" as the key when the department already exists, and the
			// reply then carries status 0 plus a message.
			if("-1".equals(pk)){
				result.put("status", 0);
				result.put("msg"," 此科室已存在！ ");
			}else{
				result.put("status", 1);
			}
		} else {
			result.put("status", 0);
		}
		renderJson(JsonUtil.getJSONString(result));
		return null;
	}

	@Override
	protected String editEntity(Dept dept) {
		// The parent is looked up by this department's own deptcode, and parent_dept_name is only
		// overwritten when a parent is found.
		Dept parent=deptService.getParentDept(dept.getDeptcode());
		if(parent!=null){
			dept.setParent_dept_name(parent.getDeptname());
		}
		deptService.update(dept);
		return dept.getPk_dept();
	}
	
	@Override
	public String delete() throws Exception {
		logger.info("DeptAction...");
		Dept entity = getModel();
		Map<String, Object> result = new HashMap<String, Object>();
		boolean flag = false ;
		// pk_dept may hold several keys joined by commas, for example "a,b" gives two lookups;
		// each key must resolve to a record, because getDeptcode is called on the result.
		String[] pks = entity.getPk_dept().split("\\,");		
		for(int i=0;i<pks.length;i++){
			Dept dept = deptService.getById(pks[i]);
			List<Dept> childDeptList = deptService.getChildrenDeptList(dept.getDeptcode()); // 获得所有下属部门
			// One department with children is enough to block the whole request, so none of the
			// listed keys are deleted.
			if(childDeptList.size()>0){
				flag = true ;
				break ;
			}
		}
		if (flag) {
			result.put("status", 0);
			result.put("msg", " 所选择的科室有子科室存在不能删除！ ");
		} else {
			// The local dept in the loop has gone out of scope, so this passes the model field
			// together with the full comma-separated key string.
			deptService.delete(dept,entity.getPk_dept());
			result.put("status", 1);			
		}		
		renderJson(JsonUtil.getJSONString(result));
		return null;
	}

	public Dept getModel() {
		if (dept == null) {
			dept = new Dept();
		}
		return dept;
	}

	public void prepareUpdate() throws Exception {
		dept = deptService.getById(pk_dept);
	}

	public String getPk_dept() {
		return pk_dept;
	}

	public void setPk_dept(String pk_dept) {
		this.pk_dept = pk_dept;
	}

	@Override
	protected void deleteEntity(Dept entity) {
		// Checks the children of the argument's deptcode but deletes the held model, and writes
		// its own status reply.
		List<Dept> childDeptList = deptService.getChildrenDeptList(entity.getDeptcode()); // 获得所有下属部门
		Map<String, Object> result = new HashMap<String, Object>();
		if (childDeptList.size()>0) {
			result.put("status", 0);
			result.put("msg", " 此科室有子科室存在不能删除！ ");
		} else {
			deptService.delete(dept,dept.getPk_dept());
			result.put("status", 1);
		}
		renderJson(JsonUtil.getJSONString(result));
	}

	@Override
	protected void disableEntity(Dept entity) {
		// Acts on the held model and its key, not on the argument, which is always the same object
		// when called through getModel.
		deptService.disable(dept,dept.getPk_dept());
	}

	@Override
	protected void enableEntity(Dept entity) {
		deptService.enable(dept,dept.getPk_dept());
	}

	@Override
	public Page<Dept> queryForPage(Page<Dept> page,
			List<PropertyFilter> filters) {		
		//传入科室编码时，排除该科室自身及其下级科室
		String currentDeptcode = this.getParameter("deptcode");
		// With deptcode "01" and children "0101" and "0102", three NE filters on deptcode are
		// appended to the caller's list, so a department cannot pick itself or one of its
		// children.
		if(null != currentDeptcode && !currentDeptcode.equals("")){
			//自身不能选择自身
			PropertyFilter property1 = new PropertyFilter();
			property1.setMatchType(MatchType.NE.toString());
			property1.setPropertyName("deptcode");
			property1.setPropertyValue(currentDeptcode);
			filters.add(property1);
			
			List<Dept> childList = deptService.getChildrenDeptList(currentDeptcode);
			for(Dept dept : childList){
				PropertyFilter property = new PropertyFilter();
				property.setMatchType(MatchType.NE.toString());
				property.setPropertyName("deptcode");
				property.setPropertyValue(dept.getDeptcode());
				filters.add(property);
			}
		}
		// No order is set here, unlike in AuthorityAction, so the page keeps whatever order the
		// caller gave.
		return deptService.findPageByFilters(page, filters);
	}

	@Override
	protected String addEntity(Dept entity) {
		// The parent is found by the parent code on the entity, and its name is copied only when
		// that parent exists.
		Dept parent=deptService.findDeptByDeptcode(entity.getParent_dept_code());
		if(parent!=null){
			entity.setParent_dept_name(parent.getDeptname());
		}
		return deptService.save(entity);
	}

	/**
	 * 获取一个部门的直接下级部门
	 */
	public String getChildrenDept() {
		Dept dept = getModel();
		renderJson(JsonUtil.getJSONString(deptService
				.getChildrenDeptList(dept.getDeptcode())));
		return null;
	}

	/**
	 * 获取一个部门的直接上级部门
	 */
	public String getParentDept() {
		Dept dept = getModel();
		Dept parentDept = deptService.getParentDept(dept.getDeptcode());
		renderJson(JsonUtil.getJSONString(parentDept));
		return null;
	}

	/**
	 * 获取最上级部门列表
	 */
	public String getRootDeptList() {
		renderJson(JsonUtil.getJSONString(deptService.getAllRootDept()));
		return null;
	}

	/**
	 * 分页获取最上级部门列表
	 */
	public String getRootDeptPage() {
		Page<Dept> page = new Page<Dept>();
		String pageNo = this.getParameter("pageNo");
		if (StringUtils.isNotBlank(pageNo)) {
			page.setPageNo(Integer.parseInt(pageNo));
		}
		// Sorts by deptcode but sets no direction, so the Page default applies.
		page.setOrderBy("deptcode");
		renderJson(JsonUtil.getJSONString(deptService.getRootDept(page)));
		return null;
	}

	/**
	 * 查询部门记录
	 * 无过滤条件时返回部门树，否则返回按条件查询的第一页数据
	 */
	public String getAllDept() {
		List<PropertyFilter> filters = getSearchFilter();
		// Without filters the full department tree is returned; with filters only the first page
		// of at most ten rows is returned, as the page number is fixed at 1.
		if(filters.size()==0){/*如果过滤条件是空的 使用树形结构*/
			List<Dept> list = deptService.getDeptTree();
			renderJson(JsonUtil.getJSONString(list));
		}else{
			Page<Dept> page = new Page<Dept>(1, 10);
			page = deptService.findPageByFilters(page, filters);
			renderJson(JsonUtil.getJSONString(page));
		}
		return null;
	}
	
	public String getAllDeptTree() {
		List<TreeModel> list = deptService.getDeptTreeList();
		renderJson(JsonUtil.getJSONString(list));
		return null;				
	}
	
}
