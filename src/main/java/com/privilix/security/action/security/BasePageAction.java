/*
 * Base XWork action that serves one entity type to a client as JSON, handling paged search plus
 * add, update and delete through the model supplied by ModelDriven. query turns paging, ordering
 * and JSON search parameters into a Page and a PropertyFilter list, then passes them to the
 * subclass's queryForPage. add and update first convert label-valued fields to enum codes with
 * mapEnumValue, then call the subclass's addEntity or editEntity. Each JSON-writing action reports
 * a status of 1 or 0 and returns null.
 */
package com.privilix.security.action.security;

import com.privilix.core.entity.EnumClass;
import com.privilix.core.enums.EnumType;
import com.privilix.core.orm.MatchType;
import com.privilix.core.orm.Page;
import com.privilix.core.orm.PropertyFilter;
import com.privilix.core.orm.PropertyType;
import com.privilix.core.utils.EnumUtils;
import com.privilix.core.utils.ReflectionUtils;
import com.privilix.core.utils.json.JsonUtil;
import com.privilix.core.web.BaseAction;
import com.opensymphony.xwork2.ModelDriven;
import com.opensymphony.xwork2.Preparable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BasePageAction<T> extends BaseAction implements Preparable,ModelDriven<T>{

	protected Logger logger = LoggerFactory.getLogger(getClass());
		
	private static final long serialVersionUID = 5856535773787687281L;	
	
	/**
	 * Used when the pageSize parameter is blank; a non-numeric pageSize instead makes parseInt
	 * throw out of query.
	 */
	private static int DEFAULT_PAGE_SIZE = 20;
	
	public String execute() throws Exception {
		return SUCCESS;

	}

	public String query() throws Exception {
		Page<T> page = new Page<T>();
		String pageSize = this.getParameter("pageSize");
		if (StringUtils.isNotBlank(pageSize)) {
			page.setPageSize(Integer.parseInt(pageSize));			
		}else{
			page.setPageSize(DEFAULT_PAGE_SIZE);			
		}
		List<PropertyFilter> filters = new ArrayList<PropertyFilter>();
		String querystr = this.getParameter("searchStr");
		if (!StringUtils.isBlank(querystr)) {
			// searchStr is a JSON array of objects with keys propertyName, propertyType,
			// matchType, propertyValue and optionally enumType.
			Object[] object = JsonUtil.getDTOArray(querystr, Map.class);
			for (int i = 0; i < object.length; i++) {
				Map<String, String> temp = (Map<String, String>) object[i];
				// Criteria with a blank propertyValue are skipped, so they add no filter.
				if(!StringUtils.isNotBlank(temp.get("propertyValue"))) continue;
				
				// Every criterion that has a value needs a matchType, which is compared
				// case-insensitively, so "bt" also takes the range branch.
				String matchType=temp.get("matchType");
				//「・・・から・・・まで」スタイルの場合
				if(matchType.equalsIgnoreCase("BT")){
					//値は「,」で下限と上限に分割
					String enumValue=temp.get("propertyValue");
					// The value must contain a comma: "10,20" gives lower bound "10" and upper
					// bound "20", while ",20" gives a blank lower bound.
					String enumValueGE=enumValue.substring(0, enumValue.indexOf(","));
					String enumValueLE=enumValue.substring(enumValue.indexOf(",")+1);
					//列挙型の場合はコードに変更
					String enumType=temp.get("enumType");
					PropertyFilter filterGE=null;
					PropertyFilter filterLE=null;
					// For ENUM properties, each non-blank bound label is looked up in the enum
					// class named by enumType and replaced by its code, and the filters then
					// compare as STRING; filters are built only when enumType is given.
					if(PropertyType.ENUM.name().equals(temp.get("propertyType"))){
						if(StringUtils.isNotBlank(enumType)){
							String enumCodeGE=StringUtils.isBlank(enumValueGE)?null:EnumUtils.getEnumByLabel(Class.forName(enumType), enumValueGE).getCode();
							String enumCodeLE=StringUtils.isBlank(enumValueLE)?null:EnumUtils.getEnumByLabel(Class.forName(enumType), enumValueLE).getCode();
							filterGE=new PropertyFilter(temp.get("propertyName"), PropertyType.STRING.name(), 
									MatchType.GE.name(), enumCodeGE);
							filterLE=new PropertyFilter(temp.get("propertyName"), PropertyType.STRING.name(), 
									MatchType.LE.name(), enumCodeLE);
						}
					}else{
						filterGE=new PropertyFilter(temp.get("propertyName"), temp.get("propertyType"), 
								MatchType.GE.name(), enumValueGE);
						filterLE=new PropertyFilter(temp.get("propertyName"), temp.get("propertyType"),
								MatchType.LE.name(), enumValueLE);
					}
					//判断是否加入下限
					if(StringUtils.isNotBlank(enumValueGE)){
						filters.add(filterGE);
					}
					//判断是否加入上限
					if(StringUtils.isNotBlank(enumValueLE)){
						filters.add(filterLE);
					}
				}else{
					PropertyFilter filter=null;
					if(PropertyType.ENUM.name().equals(temp.get("propertyType"))){
						String enumValue=temp.get("propertyValue");
						String enumType=temp.get("enumType");
						if(StringUtils.isNotBlank(enumType)){
							// Class.forName throws ClassNotFoundException if enumType names no
							// loadable class.
							String enumCode=EnumUtils.getEnumByLabel(Class.forName(enumType), enumValue).getCode();
							filter = new PropertyFilter(temp.get("propertyName"), PropertyType.STRING.name(), 
									temp.get("matchType"), enumCode);
						}
					}else{
						// Non-enum criteria pass their type, match type and value through
						// unchanged.
						filter = new PropertyFilter(temp.get("propertyName"), temp.get("propertyType"), 
								temp.get("matchType"), temp.get("propertyValue"));
					}
					filters.add(filter);
				}
			}
		}
		// 附加初始过滤条件
		PropertyFilter initFilter = getInitPropertity();
		// getInitPropertity returns null here; a subclass can override it to add one fixed filter
		// to every query.
		if (initFilter != null) {
			filters.add(initFilter);
		}
		// 查询
 		page.setCountTotal(true);
		// When pageNo is blank, the page number is left at the Page default.
		String pageNo = this.getParameter("pageNo");
		if (StringUtils.isNotBlank(pageNo)) {
			page.setPageNo(Integer.parseInt(pageNo));
		}
		
		// orderBy and orderDir are passed on as received and may be null.
		page.setOrderBy(this.getParameter("orderBy"));
		page.setOrderDir(this.getParameter("orderDir"));
		page = queryForPage(page, filters);
		renderJson(JsonUtil.getJSONString(page));
		// Returning null means no result is rendered; the JSON page has already been written by
		// renderJson.
		return null;
	}

	/**
	 * @param filters
	 *            查询列表的过滤条件
	 * @return 分页
	 */
	public abstract Page<T> queryForPage(Page<T> page,
			List<PropertyFilter> filters);
	
	/**
	 * 映射T值
	 */
	protected T mapEnumValue(T bean) {
		// 通过反射机制获得对象中的所有字段
		Field[] fields = ReflectionUtils.getAccessibleFields(bean);
		// Each accessible field is checked, and only fields whose getter carries EnumClass are
		// changed: a non-null, non-empty value is treated as a label and replaced by that enum's
		// code.
		for (int i = 0; i < fields.length; i++) { // 遍历每一个字段
			
			String fieldName = fields[i].getName();
			logger.debug("filedName:"+fieldName);
			String getterMethodName = "get" + StringUtils.capitalize(fieldName);
			Method method = ReflectionUtils.getAccessibleMethod(bean,
					getterMethodName);
			// Boolean-style fields are found through an "is" getter; fields with neither getter
			// are skipped.
			if(method==null){
				getterMethodName="is"+StringUtils.capitalize(fieldName);
				method = ReflectionUtils.getAccessibleMethod(bean,
						getterMethodName);
				if(method==null){
					logger.info("找不到对象的getter方法 可以跳过: "+getterMethodName);
					continue;
				}
			}
			// The annotation is read from the getter method, not from the field itself.
			if(method.isAnnotationPresent(EnumClass.class)){
				Object fieldValue = ReflectionUtils.getFieldValue(bean, fieldName);
				if (fieldValue != null && !"".equals(fieldValue)) {
					EnumClass anno=method.getAnnotation(EnumClass.class);
					Class enumClass=anno.value();
					EnumType enumType=EnumUtils.getEnumByLabel(enumClass, fieldValue.toString());
					ReflectionUtils.setFieldValue(bean, fieldName, enumType.getCode());
				}
			}
		}
		return bean;
	}

	public String add() throws Exception {
		T entity = getModel();
		entity=mapEnumValue(entity);
		String pk=addEntity(entity);
		Map<String, Object> result=new HashMap<String, Object>();
		// A non-null key from addEntity means success; exceptions thrown by mapEnumValue or
		// addEntity propagate instead of producing status 0.
		if(pk!=null){
			result.put("status",1);
		}
		else{
			result.put("status",0);
		}
		renderJson(JsonUtil.getJSONString(result));
		return null;
	}
	
	public String delete() throws Exception {
		logger.info("BasePageAction...");
		Map<String, Object> result=new HashMap<String, Object>();
		// Any exception during deletion is caught and reported as status 0.
		try{
			T entity = getModel();
			deleteEntity(entity);
			result.put("status",1);
		}catch(Exception e){
			result.put("status",0);
			e.printStackTrace();
		}
		renderJson(JsonUtil.getJSONString(result));
		return null;
	}


	public String update() throws Exception {
		T entity = getModel();
		entity=mapEnumValue(entity);
		Map<String, Object> result=new HashMap<String, Object>();
		// Only editEntity is inside the try; exceptions from mapEnumValue above still propagate.
		try{
			String pk=editEntity(entity);
			if(pk!=null){
				result.put("status",1);
			}
			else{
				result.put("status",0);
			}
		}
		catch(Exception e){
			result.put("status",0);		}
		renderJson(JsonUtil.getJSONString(result));
		return null;
	}

	protected abstract String addEntity(T entity);

	protected abstract String editEntity(T entity);

	protected abstract void deleteEntity(T entity);
	/**
	 * Excel导出
	 */
	public String exportExcel() throws Exception {
		
		return null;

	}

	public String importExcel() throws Exception {
		
		return null;

	}	

	public void prepare() throws Exception {
		
	}
	/** 
	 * 获得权限过滤
	 */
	public PropertyFilter getInitPropertity() {
		// Default: no initial filter.
		return null;
	}

}
