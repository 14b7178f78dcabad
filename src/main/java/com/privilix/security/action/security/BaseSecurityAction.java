/*
 * Shared base for the security actions: add, update, enable, disable and delete each take the
 * object from getModel, pass it to a subclass hook and render a JSON map whose status is 1 on
 * success and 0 otherwise. getSearchFilter turns the client's searchStr parameter into
 * PropertyFilter conditions that subclasses pass to their queries.
 */
package com.privilix.security.action.security;

import com.privilix.core.orm.PropertyFilter;
import com.privilix.core.utils.json.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Action基类
 * 
 */
public abstract class BaseSecurityAction<T> extends BasePageAction<T> {

	private static final long serialVersionUID = 161679849647275127L;
	protected Logger logger = LoggerFactory.getLogger(BaseSecurityAction.class);
	
	public String add() throws Exception {
		T entity = getModel();
		// The object returned by mapEnumValue replaces the model and is what reaches addEntity.
		entity=mapEnumValue(entity);
		
		// No try block here, unlike update, so an exception from addEntity leaves the method
		// instead of producing status 0; only a null key gives status 0.
		String pk=addEntity(entity);
	
		Map<String, Object> result=new HashMap<String, Object>();
		if(pk!=null){
			result.put("status",1);
		}
		else{
			result.put("status",0);
		}
		renderJson(JsonUtil.getJSONString(result));
		return null;
	}

	public String update() throws Exception {
		T entity = getModel();
		entity=mapEnumValue(entity);
		Map<String, Object> result=new HashMap<String, Object>();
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
			// Only the exception message is logged, not the stack trace, before status 0 is
			// returned.
			logger.error("update:"+e.getMessage());
			result.put("status",0);		
		}
		renderJson(JsonUtil.getJSONString(result));
		return null;		
	}
	
	public String enable() throws Exception {
		Map<String, Object> result = new HashMap<String, Object>();
		try{
			T entity = getModel();
			// Success means only that the hook returned without throwing; the hook's own outcome
			// is not checked.
			enableEntity(entity);
			result.put("status", 1);
		}catch(Exception e){
			result.put("status", 0);
			e.printStackTrace();
		}
		renderJson(JsonUtil.getJSONString(result));
		return null;
	}
	public String disable() throws Exception {
		Map<String, Object> result = new HashMap<String, Object>();
		try{
			T entity = getModel();
			disableEntity(entity);
			result.put("status", 1);
		}catch(Exception e){
			result.put("status", 0);
			e.printStackTrace();
		}
		renderJson(JsonUtil.getJSONString(result));
		return null;
	}

	public String delete() throws Exception {
		logger.info("BaseSecurityAction...");
		Map<String, Object> result = new HashMap<String, Object>();
		try{
			T entity = getModel();
			deleteEntity(entity);
			result.put("status", 1);
		}catch(Exception e){
			result.put("status", 0);
			e.printStackTrace();
		}
		renderJson(JsonUtil.getJSONString(result));
		return null;
	}
	
	
	/**
	 * Expects searchStr to be a JSON array of objects with propertyName, propertyType, matchType
	 * and propertyValue; a missing or blank parameter yields an empty list, never null.
	 */
	protected List<PropertyFilter> getSearchFilter(){
		List<PropertyFilter> filters = new ArrayList<PropertyFilter>();
		String querystr = this.getParameter("searchStr");
		if (!StringUtils.isBlank(querystr)) {
			Object[] object = JsonUtil.getDTOArray(querystr, Map.class);
			for (int i = 0; i < object.length; i++) {
				Map<String, String> temp = (Map<String, String>) object[i];
				// Skips entries whose value is blank, so
				// [{"propertyName":"code","matchType":"EQ","propertyValue":" "}] produces no
				// filter at all.
				if(!StringUtils.isNotBlank(temp.get("propertyValue"))) continue;

				PropertyFilter filter = new PropertyFilter(temp.get("propertyName"),temp.get("propertyType"),temp.get("matchType"),temp.get("propertyValue"));

				filters.add(filter);
			}
		}
		return filters;
	}
	
	protected abstract void disableEntity(T entity);
	protected abstract void enableEntity(T entity);

}
